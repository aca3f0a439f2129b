// Stand-in for the analytics SDK's entry point: a plain stand-in in stubs/, not the real code (see README).
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics SDK's entry point (not the SDK): one instance a process, which makes
 * the trackers named by the app's tracker xml files.
 */
public final class GoogleAnalytics {
	private static GoogleAnalytics instance;
	private final Context context;
	private final Logger logger = new Logger();

	private GoogleAnalytics(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics(context);
		}
		return instance;
	}

	/** The SDK's logger. */
	public Logger getLogger() {
		return logger;
	}

	/** A tracker configured by the given xml resource. */
	public Tracker newTracker(int xmlRes) {
		return new Tracker(context.getResources().getResourceEntryName(xmlRes));
	}

	public static final class Logger {
		int level;

		/** Sets the log level. */
		public void setLogLevel(int level) {
			this.level = level;
		}
	}
}
