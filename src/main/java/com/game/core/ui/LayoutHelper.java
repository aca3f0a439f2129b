package com.game.core.ui;

import android.util.DisplayMetrics;
import android.widget.LinearLayout;

/**
 * Button sizes for the dialogs, in pixels taken from the screen width.
 */
public final class LayoutHelper {

	/**
	 * Two buttons side by side; large ones where the dialog is widened for a large ad.
	 */
	public static LinearLayout.LayoutParams createButtonParams(DisplayMetrics metrics, boolean large) {
		int width = metrics.widthPixels;
		return margins(new LinearLayout.LayoutParams(large ? width * 2 / 7 : width / 4, width / 9), width);
	}

	public static LinearLayout.LayoutParams createSingleButtonParams(DisplayMetrics metrics) {
		int width = metrics.widthPixels;
		return margins(new LinearLayout.LayoutParams(width / 3, width / 9), width);
	}

	/**
	 * Two buttons in a prompt that is ten thirteenths of the screen wide.
	 */
	public static LinearLayout.LayoutParams createParams(DisplayMetrics metrics) {
		int width = metrics.widthPixels;
		return margins(new LinearLayout.LayoutParams(width * 3 / 10, width / 9), width);
	}

	private static LinearLayout.LayoutParams margins(LinearLayout.LayoutParams params, int width) {
		params.setMargins(width / 60, width / 60, width / 60, width / 60);
		return params;
	}
}
