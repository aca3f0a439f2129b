// Stand-in for the analytics SDK's hit builders: a plain stand-in in stubs/, not the real code (see README).
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics SDK's hit builders (not the SDK).
 */
public final class d {

	/** Builds an event hit: category, action, label and value. */
	public static final class b {
		private final Map<String, String> hit = new HashMap<String, String>();

		public b() {
			hit.put("type", "event");
		}

		public b a(String category) {
			hit.put("category", category);
			return this;
		}

		public b b(String action) {
			hit.put("action", action);
			return this;
		}

		public b c(String label) {
			hit.put("label", label);
			return this;
		}

		public b a(long value) {
			hit.put("value", Long.toString(value));
			return this;
		}

		public Map<String, String> a() {
			return new HashMap<String, String>(hit);
		}
	}
}
