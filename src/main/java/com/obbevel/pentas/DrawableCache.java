/*
 * Holds two static lookup tables indexed by enum ordinal, filled once in the static initializer,
 * along with per-instance drawable fields that start null.
 */
package com.obbevel.pentas;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.obbevel.common.sound.SoundEffect;
import com.obbevel.common.ui.TileKind;

/**
 * Pentas' tile drawables, each loaded on first use, and the case numbers that Pentas' getIcon
 * and getSoundId switch on.
 */
final class DrawableCache {
	/**
	 * Both arrays are sized to the full enum, so any kind or effect that the static block does not
	 * set reads 0.
	 */
	private static final int[] kindCases = new int[TileKind.values().length];
	private static final int[] soundCases = new int[SoundEffect.values().length];

	static {
		kindCases[TileKind.SHADOW.ordinal()] = 3;
		kindCases[TileKind.HINT.ordinal()] = 4;
		kindCases[TileKind.ICON.ordinal()] = 6;
		kindCases[TileKind.SELECTION.ordinal()] = 10;
		kindCases[TileKind.BALL_0.ordinal()] = 11;
		soundCases[SoundEffect.GAME_START.ordinal()] = 1;
		soundCases[SoundEffect.BLOW.ordinal()] = 2;
		soundCases[SoundEffect.FALL_DOWN.ordinal()] = 3;
		soundCases[SoundEffect.GAME_OVER.ordinal()] = 4;
		soundCases[SoundEffect.NO_MOVES.ordinal()] = 5;
	}

	final Context context;
	/**
	 * These fields are package-private and start null; nothing in this class assigns them.
	 */
	Drawable shadowDrawable, hintDrawable, iconDrawable, selectionDrawable, ballDrawable;

	DrawableCache(Context context) {
		this.context = context;
	}

	static int[] kindCases() {
		return kindCases;
	}

	static int[] soundCases() {
		return soundCases;
	}
}
