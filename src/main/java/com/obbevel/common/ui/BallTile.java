/*
 * A movable tile whose overlay is the cache drawable for its kind, installed during construction
 * through applyKind and loadDrawable, which subclasses override.
 */
package com.obbevel.common.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import com.obbevel.common.TileDrawables;

public class BallTile extends Tile {
	private int alpha = 255;

	public BallTile(Context context, TileDrawables cache, int row, int col, TileKind kind) {
		super(context, cache, row, col);
		this.kind = kind;
		applyKind(kind);

	}

	protected void applyKind(TileKind kind) {
		setOverlay(loadDrawable(kind));
	}

	protected Drawable loadDrawable(TileKind kind) {
		return cache.getTile(kind);
	}

	@Override
	public boolean isMovable() {
		return true;
	}

	@Override
	protected final int getOverlayAlpha()   {
		// Inactive gives 90; active, marked and not special gives 140; otherwise the private
		// alpha, which stays 255 here.
		return !active?90: marked && !isSpecial()?140 :
			alpha;
	}
}
