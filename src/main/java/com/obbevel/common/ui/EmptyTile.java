/*
 * A non-movable placeholder with kind EMPTY, drawn with the cache's shadow image and no overlay;
 * create builds a fresh one at the given cell.
 */
package com.obbevel.common.ui;

import android.content.Context;
import com.obbevel.common.TileDrawables;

public class EmptyTile extends Tile {
	boolean shadowed = false;
	public EmptyTile(Context context, TileDrawables cache, int row, int col) {
		super(context, cache, row, col);
		image = cache.getTile(TileKind.SHADOW);
		kind = TileKind.EMPTY;
	}

	@Override
	public Tile create(int row, int col) {
		return new EmptyTile(context, cache, row, col);
	}
}
