/*
 * Starts a local RecordsServer and routes the app's HTTP through it as a proxy, and maps the
 * billing service to BillingStoreStandIn. It then builds the collection from the package's real
 * launch intent. If a list item's text matches -Dgame, ignoring case, the intent that the click
 * starts becomes the captured screen. After the main looper idles, the decor view is drawn into a
 * bitmap, and the server is stopped at the end.
 */
package com.obbevel.puzzle.collection;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.BillingStoreStandIn;
import com.example.scores.RecordsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the app as its launcher intent would, beside the store and records stand-ins,
 * picks the game named by -Dgame (if any), writes target/screen.png and prints the views' texts.
 * Run by the README's start command; not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		RecordsServer records = new RecordsServer(0).start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(records.getPort()));
		// Binding to this billing service component returns the given binder.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", "BillingService"), new BillingStoreStandIn());

		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = Robolectric.buildActivity(GamesActivity.class, launcher).setup().get();
		String game = System.getProperty("game", "");
		ListView list = (ListView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		// The loop goes on after a match, but it still reads the collection's list, not the
		// game's.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (game.equalsIgnoreCase((String) list.getAdapter().getItem(i))) {
				list.performItemClick(null, i, i);
				Intent started = shadowOf(screen).getNextStartedActivity();
				screen = Robolectric.buildActivity(
						Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started)
						.setup().get();
			}
		}
		// Runs posted main-thread work so that layout has sized the decor view;
		// Bitmap.createBitmap rejects a zero width or height.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View root = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(screen.getClass().getSimpleName() + " written to " + png.getAbsolutePath());
		print(root, "");
		records.stop();
	}

	private static void print(View view, String indent) {
		// Prints one line per view, indented two more spaces per level, with a TextView's text in
		// quotes; a TextView reading Score inside a LinearLayout prints as LinearLayout, then
		// TextView "Score".
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
