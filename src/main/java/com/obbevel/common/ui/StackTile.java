/*
 * A non-movable tile with a layer count; one layer shows the kind's drawable and more layers show
 * the cache's stack drawable.
 */
package com.obbevel.common.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import com.obbevel.common.TileDrawables;

public final class StackTile extends BallTile {
	public int layers = 1;
	public StackTile(Context context, TileDrawables cache, int row, int col,
			TileKind kind, int layers) {
		super(context, cache, row, col, kind);
		this.layers = layers;
		setOverlay(loadDrawable(kind));
	}

	@Override
	protected final Drawable loadDrawable(TileKind kind) {
		return layers<=1 ? super.loadDrawable(kind) : cache.getStackDrawable();
	}

	/**
	 * Empty so the BallTile constructor installs no overlay while layers is still unset; this
	 * constructor sets the overlay once layers is known.
	 */
	@Override
	protected final void applyKind(TileKind kind) {
	}

	@Override
	public final boolean isMovable() {
		return false;
	}

	public final int getLayers() {
		return layers;
	}

	@Override
	public final Tile create(int row, int col) {
		return new StackTile(context, cache, row, col, kind, layers);
	}
}
