package com.gamelib.shared.anims;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * The short fade-in with which a new preview appears.
 */
public final class PreviewAnimation {
	public static Animation create() {
		Animation animation = new AlphaAnimation(0f, 1f);
		animation.setDuration(300);
		return animation;
	}
}
