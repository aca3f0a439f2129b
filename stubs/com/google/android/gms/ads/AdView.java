// Stand-in for the ads SDK's banner view: a plain stand-in in stubs/, not the real code (see README).
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * Stand-in for the ads SDK's banner view (not the SDK): a plain placeholder where the ad would
 * be.
 */
public final class AdView extends TextView {
	public AdView(Context context) {
		super(context);
		setText("Ad");
		setGravity(android.view.Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.LTGRAY);
	}
}
