// Stand-in for the interstitial ad SDK: a plain stand-in in stubs/, not the real code (see README).
package com.chartboost.sdk;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the interstitial ad SDK (not the SDK): it follows the activity it is started
 * with, caches one interstitial a location and "shows" a cached one by counting it.
 */
public final class Chartboost {
	private static final Set<String> cached = new HashSet<String>();
	private static Activity activity;
	private static boolean showing;
	private static int shown;

	/** Starts the SDK with the activity. */
	public static void onCreate(Activity started) {
		activity = started;
	}

	/** onStart, onResume, onPause, onStop, onDestroy of the activity. */
	public static void onStart(Activity started) {
		activity = started;
	}

	public static void onResume(Activity resumed) {
		activity = resumed;
	}

	public static void onPause(Activity paused) {
		showing = false;
	}

	public static void onStop(Activity stopped) {
		showing = false;
	}

	public static void onDestroy(Activity destroyed) {
		if (activity == destroyed) {
			activity = null;
		}
	}

	/** Back closes a showing interstitial; true when it did. */
	public static boolean onBackPressed() {
		boolean closed = showing;
		showing = false;
		return closed;
	}

	/** Whether an interstitial is cached for the location. */
	public static boolean hasInterstitial(String location) {
		return cached.contains(location);
	}

	/** Caches an interstitial for the location. */
	public static void cacheInterstitial(String location) {
		if (activity != null) {
			cached.add(location);
		}
	}

	/** Shows the cached interstitial of the location. */
	public static void showInterstitial(String location) {
		if (cached.remove(location)) {
			showing = true;
			shown++;
		}
	}

	/** How many interstitials were shown. */
	public static int shownCount() {
		return shown;
	}
}
