/*
 * Contract an activity offers to shared game code: context, typeface, opening scores and reload.
 */
package com.obbevel.common;

import android.content.Context;
import android.graphics.Typeface;

public interface ActivityHost {
	
	public Context getContext();

	public Typeface getTypeface();
	
	public void openScores(String key, boolean now);
	
	public void reload();

}
