// Stand-in for the analytics SDK's entry point: a plain stand-in in stubs/, not the real code (see README).
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics SDK's entry point (not the SDK): one instance a process, which makes
 * the trackers named by the app's tracker xml files.
 */
public final class c {
	private static c instance;
	private final Context context;
	private final Logger logger = new Logger();

	private c(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized c a(Context context) {
		if (instance == null) {
			instance = new c(context);
		}
		return instance;
	}

	/** The SDK's logger. */
	public Logger e() {
		return logger;
	}

	/** A tracker configured by the given xml resource. */
	public g a(int xmlRes) {
		return new g(context.getResources().getResourceEntryName(xmlRes));
	}

	public static final class Logger {
		int level;

		/** Sets the log level. */
		public void a(int level) {
			this.level = level;
		}
	}
}
