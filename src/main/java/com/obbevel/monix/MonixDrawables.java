/*
 * Maps each tile kind to a Monix drawable id and loads it through the context's resources the
 * first time it is asked for. Each instance keeps its loaded drawables in its own EnumMap.
 */
package com.obbevel.monix;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.obbevel.common.ui.TileKind;
import com.obbevel.puzzle.collection.R;

import java.util.EnumMap;

/**
 * Monix' tile drawables, each loaded once: the empty slot (BALL_0), the three ball colours, the
 * rock, the shadow, the selection and the icon.
 */
final class MonixDrawables {
	private final Context context;
	private final EnumMap<TileKind, Drawable> cache = new EnumMap<TileKind, Drawable>(TileKind.class);

	MonixDrawables(Context context) {
		this.context = context;
	}

	Drawable getDrawable(TileKind kind) {
		Drawable drawable = cache.get(kind);
		if (drawable == null) {
			drawable = context.getResources().getDrawable(resourceOf(kind));
			cache.put(kind, drawable);
		}
		return drawable;
	}

	private static int resourceOf(TileKind kind) {
		switch (kind) {
		case BALL_0:
			return R.drawable.monix_ball_0;
		case BALL_1:
			return R.drawable.monix_ball_1;
		case BALL_2:
			return R.drawable.monix_ball_2;
		case BALL_3:
			return R.drawable.monix_ball_3;
		case ROCK:
			return R.drawable.monix_rock;
		case SHADOW:
			return R.drawable.monix_shadow;
		case SELECTION:
			// SELECTION uses the shared selection drawable rather than a monix_ one.
			return R.drawable.selection;
		case ICON:
			return R.drawable.monix_icon;
		// Kinds with no case here, such as TRANS and HINT, throw IllegalArgumentException, and
		// getDrawable passes it on without caching anything.
		default:
			throw new IllegalArgumentException();
		}
	}
}
