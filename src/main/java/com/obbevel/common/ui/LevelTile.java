/*
 * A movable tile showing a transparent base image under a LEVEL_n overlay picked from its level;
 * levels above getMaxLevel fall back to 0.
 */
package com.obbevel.common.ui;

import android.content.Context;
import com.obbevel.common.TileDrawables;

public abstract class LevelTile extends Tile {
	int level = 0;
	public LevelTile(Context context, TileDrawables cache, int row, int col, int level) {
		super(context, cache, row, col);

		// getMaxLevel is a subclass method called before the subclass constructor body runs, so it
		// must not rely on subclass instance fields; for example level 9 with maximum 6 stores 0.
		this.level = level>getMaxLevel() ? 0 : level;
		image = cache.getTile(TileKind.TRANS);
		TileKind kind = TileKind.LEVEL_0;
		// A level with no case, such as a negative one, keeps LEVEL_0 as the kind while the stored
		// level stays negative.
		switch (this.level) {
		case 0:
			kind = TileKind.LEVEL_0;
			break;
		case 1:
			kind = TileKind.LEVEL_1;
			break;
		case 2:
			kind = TileKind.LEVEL_2;
			break;
		case 3:
			kind = TileKind.LEVEL_3;
			break;
		case 4:
			kind = TileKind.LEVEL_4;
			break;
		case 5:
			kind = TileKind.LEVEL_5;
			break;
		case 6:
			kind = TileKind.LEVEL_6;
			break;
		}
		this.kind = kind;
		setOverlay(cache.getTile(kind));
	}

	public final int getLevel() {
		return level;
	}

	@Override
	public final boolean isMovable() {
		return true;
	}

	abstract int getMaxLevel();

	private int alpha = 255;
	@Override
	protected final int getOverlayAlpha()   {
		return !active?90: marked && !isSpecial()?140 :
			alpha;
	}
}
