package com.obbevel.quadris;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Quadris' tile drawables, each loaded on first use by Quadris.getIcon.
 */
final class DrawableCache {
	final Context context;
	Drawable shadow, hint, icon, selection;
	Drawable ball0, ball1, ball2, ball3, ball4, ball5, ball6, ball7, ball8, ball9, ball10, ball11;

	DrawableCache(Context context) {
		this.context = context;
	}
}
