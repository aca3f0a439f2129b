/*
 * A palette tile that toggles itself as the cache's single current selection on release, showing
 * the SELECTION image while chosen and TRANS after reset. It consumes every touch event and,
 * unlike Tile, does not consult isInputBlocked.
 */
package com.obbevel.common.ui;

import android.content.Context;
import android.view.MotionEvent;
import com.obbevel.common.TileDrawables;

public final class SelectionTile extends Tile {
	TileKind baseKind;

	public SelectionTile(Context context, TileDrawables cache, int row, int col, TileKind kind) {
		super(context, cache, row, col);
		setOverlay(cache.getTile(kind));
		baseKind = kind;
	}
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			cache.touchDown();
			break;
		}
		case MotionEvent.ACTION_UP: {
			if (cache.isReleaseBlocked()) break;
			// Releasing on the tile that is already selected clears the selection.
			if (cache.selection!=null && cache.selection==this) {
				cache.selection.reset();
				cache.selection = null;
			} else {
				// Marked tiles cannot become selected; a new selection resets the previous one so
				// only one tile shows the highlight.
				if (!marked) {
					cache.selectedCol = col;
					if (!chosen) {
						image = cache.getTile(TileKind.SELECTION);
						chosen = true;
						invalidate();
					}

					if (cache.selection!=null && cache.selection!=this) {
						cache.selection.reset();
					}
					cache.selection = this;
				}
			}
			break;
		}
		default:
			break;
		}
		return true;
	}

	public final TileKind getBaseKind() { return baseKind; }

	@Override
	public final void reset() {
		image = cache.getTile(TileKind.TRANS);
		chosen = false;
		invalidate();
	}

	@Override
	public final double getInsetRatio() {
		return 0.05;
	}

	@Override
	protected final int getOverlayAlpha() {
		return marked ? 100 : super.getOverlayAlpha();
	}

	@Override
	public final Tile create(int row, int col) {
		return new SelectionTile(context, cache, row, col, baseKind);
	}
}
