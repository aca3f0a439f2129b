package com.obbevel.puzzle.collection;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.example.scores.RecordsServer;
import com.obbevel.common.ObbevelActivity;
import com.obbevel.common.sound.MusicPlayer;
import com.obbevel.common.sound.SoundEffectPlayer;
import com.obbevel.puzzle.pentas.shapes.Point;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helpers: start a game as the collection does, and touch its board. */
public final class Play {

	public static <T extends Activity> T launch(Class<T> game) {
		newProcess();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), game);
		T activity = Robolectric.buildActivity(game, intent).setup().get();
		idle(0);
		return activity;
	}

	/**
	 * The app's singletons outlive a test here, where a device would start a new process: they
	 * forget the last test's activity.
	 */
	public static void newProcess() {
		MusicPlayer.releasePlayer();
		ReflectionHelpers.setField(MusicPlayer.getInstance(), "audioManager", null);
		SoundEffectPlayer.getInstance().release();
		ObbevelActivity.adsRemoved = false;
		ObbevelActivity.noAdsPurchased = false;
	}

	/** Taps the cell at (row, col) of the board, the board's first and second index. */
	public static boolean tap(GridView grid, int row, int col) {
		return touch(grid, row, col, MotionEvent.ACTION_DOWN);
	}

	/** Sends a touch event of the given action at the cell (row, col) of the board. */
	public static boolean touch(GridView grid, int row, int col, int action) {
		float cell = grid.getWidth() / (float) grid.getNumColumns();
		MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
				action, (col + 0.5f) * cell, (row + 0.5f) * cell, 0);
		boolean handled = grid.dispatchTouchEvent(event);
		event.recycle();
		return handled;
	}

	/** Taps each cell of a piece, moved by dx rows and dy columns. */
	public static void tap(GridView grid, Iterable<?> cells, int dx, int dy) {
		for (Object cell : cells) {
			tap(grid, ((Point) cell).getX() + dx, ((Point) cell).getY() + dy);
		}
	}

	/** Runs what the main thread has due within the given time. */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets background threads answer, running what they post to the main thread, until done. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle(0);
		}
	}

	/** Points the app's HTTP at the records stand-in, as its proxy. */
	public static RecordsServer records() throws java.io.IOException {
		RecordsServer server = new RecordsServer(0).start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(server.getPort()));
		return server;
	}

	/** Shows the activity's screen frame by frame for the given time, so its animations run. */
	public static void frames(Activity activity, long millis) {
		View root = activity.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		for (long t = 0; t <= millis; t += 50) {
			idle(50);
			// As the screen's frame does, stamp the frame's time before drawing.
			ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime",
					SystemClock.uptimeMillis());
			root.draw(canvas);
		}
	}
}
