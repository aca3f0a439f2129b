package com.gamelib.shared.balls;

import com.obbevel.common.ui.TileKind;

/**
 * A board cell and the kind it held.
 */
public final class TileCoord {
	final int row;
	final int col;
	final TileKind kind;

	public TileCoord(int row, int col, TileKind kind) {
		this.row = row;
		this.col = col;
		this.kind = kind;
	}
}
