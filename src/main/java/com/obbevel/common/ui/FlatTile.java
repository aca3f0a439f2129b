/*
 * A ball tile with no image or overlay inset, whose overlay is the kind's drawable when flat and
 * otherwise ROCK on row 0 or SHADOW on other rows.
 */
package com.obbevel.common.ui;

import android.content.Context;
import com.obbevel.common.TileDrawables;

public final class FlatTile extends BallTile {
	boolean flat = false;
	public FlatTile(Context context, TileDrawables cache, int row, int col, TileKind kind, boolean flat) {
		super(context, cache, row, col, kind);
		if (!flat) applyKind(row==0?TileKind.ROCK:TileKind.SHADOW);
		this.overlayInset = 0.0;
		// The field initializer has already set flat to false here, so this test passes only when
		// the flat argument is true, and it re-applies the kind's drawable.
		if (this.flat!=flat) applyKind(flat ? this.kind : row==0?TileKind.ROCK:TileKind.SHADOW);
		this.flat = flat;
	}

	public final boolean isFlat() {
		return flat;
	}

	@Override
	public final Tile create(int row, int col) {
		return new FlatTile(context, cache, row, col, kind, flat);
	}
	@Override
	public final double getInsetRatio() {
		return 0.0;
	}
}
