/*
 * A level tile capped at the static maxLevel, default 6; LevelTile's constructor reads it, so
 * changing it affects only tiles built afterwards.
 */
package com.obbevel.common.ui;

import android.content.Context;
import com.obbevel.common.TileDrawables;

public final class BoardLevelTile extends LevelTile {
	public static int maxLevel = 6;

	public BoardLevelTile(Context context, TileDrawables cache, int row, int col,
			int level) {
		super(context, cache, row, col, level);
	}

	@Override
	public final int getMaxLevel() {
		return maxLevel;
	}

	@Override
	public final Tile create(int row, int col) {
		return new BoardLevelTile(context, cache, row, col, level);
	}

}
