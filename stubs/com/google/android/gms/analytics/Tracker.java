// Stand-in for the analytics SDK's tracker: a plain stand-in in stubs/, not the real code (see README).
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the analytics SDK's tracker (not the SDK): it logs each hit and keeps the hits
 * sent in this process, in order, instead of sending them to a server.
 */
public final class Tracker {
	private static final List<Map<String, String>> sent = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	final String name;
	boolean exceptionReporting, advertisingId, autoActivity;
	String screen;

	Tracker(String name) {
		this.name = name;
	}

	/** Automatic activity tracking. */
	public void enableAutoActivityTracking(boolean enabled) {
		autoActivity = enabled;
	}

	/** Advertising id collection. */
	public void enableAdvertisingIdCollection(boolean enabled) {
		advertisingId = enabled;
	}

	/** Exception reporting. */
	public void enableExceptionReporting(boolean enabled) {
		exceptionReporting = enabled;
	}

	/** The screen name of later hits. */
	public void setScreenName(String screen) {
		this.screen = screen;
	}

	/** Sends a hit built by HitBuilders.EventBuilder. */
	public void send(Map<String, String> hit) {
		Log.i("Analytics", name + " " + hit);
		sent.add(hit);
	}

	/** The hits sent so far. */
	public static List<Map<String, String>> sentHits() {
		return sent;
	}
}
