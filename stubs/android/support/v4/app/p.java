// Stand-in for the support library's notification compat class: a plain stand-in in stubs/, not the real code (see README).
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Stand-in for the support library's notification compat class (not the library): it hands on
 * to android.app.Notification.Builder.
 */
public final class p {

	/** The builder; B holds the icon and flags that are set on it directly. */
	public static final class d {
		public final Notification B = new Notification();
		private final Notification.Builder builder;

		public d(Context context) {
			builder = new Notification.Builder(context);
		}

		/** The title. */
		public d a(CharSequence title) {
			builder.setContentTitle(title);
			return this;
		}

		/** The text. */
		public d b(CharSequence text) {
			builder.setContentText(text);
			return this;
		}

		public d a(c style) {
			builder.setStyle(style.style);
			return this;
		}

		public d a(PendingIntent intent) {
			builder.setContentIntent(intent);
			return this;
		}

		public Notification a() {
			builder.setSmallIcon(B.icon);
			builder.setAutoCancel((B.flags & Notification.FLAG_AUTO_CANCEL) != 0);
			Notification notification = builder.build();
			notification.flags |= B.flags;
			return notification;
		}
	}

	/** The big text style. */
	public static final class c {
		final Notification.BigTextStyle style = new Notification.BigTextStyle();

		public c a(CharSequence text) {
			style.bigText(text);
			return this;
		}
	}
}
