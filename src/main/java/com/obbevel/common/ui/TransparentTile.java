/*
 * An empty tile of kind EMPTY with a transparent base image instead of the shadow, whose overlay
 * alpha is always its private 255; create keeps the type.
 */
package com.obbevel.common.ui;

import android.content.Context;
import com.obbevel.common.TileDrawables;

public final class TransparentTile extends EmptyTile {
	public TransparentTile(Context context, TileDrawables cache, int row, int col) {
		super(context, cache, row, col);
		image = cache.getTile(TileKind.TRANS);
	}
	private int alpha = 255;
	@Override
	protected final int getOverlayAlpha() {
		return alpha;
	}

	@Override
	public final Tile create(int row, int col) {
		return new TransparentTile(context, cache, row, col);
	}

}
