/*
 * Robolectric tests of NotificationService. Each test starts a records server, launches Quadris
 * and stops the server afterwards. scheduled reads the intent of the daily alarm the game set, and
 * handle runs the service on a worker thread, then returns every notification posted. The tests
 * cover the rank-change text, the offline text, two queued intents, and notifications turned off.
 */
package com.obbevel.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.example.scores.RecordsServer;
import com.game.lib.records.OnlineRecords;
import com.game.lib.storage.GameStore;
import com.obbevel.pentas.Pentas;
import com.obbevel.puzzle.collection.Play;
import com.obbevel.puzzle.collection.R;
import com.obbevel.quadris.Quadris;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
	RecordsServer server;
	Quadris quadris;
	GameStore store;

	@Before
	public void start() throws Exception {
		server = Play.records();
		quadris = Play.launch(Quadris.class);
		store = new GameStore(quadris, "quadris");
	}

	@After
	public void stop() {
		// The server from Play.records is stopped after every test.
		server.stop();
	}

	/** The intent of the daily alarm that the game set. */
	Intent scheduled() {
		AlarmManager alarms = (AlarmManager) quadris.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		// The alarm must repeat daily, and its PendingIntent's saved intent is what the service is
		// given.
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		return shadowOf(alarm.operation).getSavedIntent();
	}

	/** Runs the service on a worker thread with a looper, as IntentService does. */
	List<Notification> handle(Intent intent) throws Exception {
		NotificationService service = Robolectric.buildIntentService(NotificationService.class, intent).create().get();
		Thread worker = new Thread(() -> {
			Looper.prepare();
			service.onHandleIntent(intent);
		});
		worker.start();
		// The join waits at most ten seconds. A handler still running by then leaves the list
		// short.
		worker.join(10000);
		return shadowOf((NotificationManager) quadris.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void theDailyAlarmPostsThePlaceLostSinceTheLastLook() throws Exception {
		// Records of 90, 80 and 70 are submitted, and the saved score of 75 ranks third, one place
		// below the saved position 2. The notification therefore reads "3 (-1)" and the saved
		// position becomes 3.
		assertTrue(new OnlineRecords("quadris", "classic", "a", "A", 90, null).submit());
		assertTrue(new OnlineRecords("quadris", "classic", "b", "B", 80, null).submit());
		assertTrue(new OnlineRecords("quadris", "classic", "c", "C", 70, null).submit());
		store.setSavedScore(75);
		store.setSavedPosition(2);
		Intent intent = scheduled();
		assertEquals("quadris", intent.getStringExtra("gamename"));
		assertEquals(Quadris.class.getName(), intent.getStringExtra("classname"));

		List<Notification> posted = handle(intent);
		assertEquals(1, posted.size());
		assertEquals(quadris.getString(R.string.record_notification, "3 (-1)"),
				posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(3, store.getSavedPosition());

		// Offline, the place the last look found is neither shown again nor saved.
		shadowOf((ConnectivityManager) quadris.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		posted = handle(intent);
		assertEquals(quadris.getString(R.string.info_notification),
				posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(3, store.getSavedPosition());
	}

	@Test
	public void intentsQueuedBehindALookupAreEachHandled() throws Exception {
		Intent daily = scheduled();
		NotificationService service = Robolectric.buildIntentService(NotificationService.class, daily).create().get();
		// The second start, for Pentas, arrives while the first is still queued. Waiting for two
		// notifications shows that each intent was handled.
		service.onStartCommand(daily, 0, 1);
		service.onStartCommand(new Intent().putExtra("gamename", "pentas").putExtra("classname", Pentas.class.getName()), 0, 2);
		NotificationManager manager = (NotificationManager) quadris.getSystemService(Context.NOTIFICATION_SERVICE);
		Play.await(() -> shadowOf(manager).size() == 2);
		assertEquals(2, shadowOf(manager).size());
	}

	@Test
	public void nothingIsPostedWhenNotificationsAreOff() throws Exception {
		// With push notifications off, handling the daily intent posts nothing.
		store.setPushNotif(false);
		assertEquals(0, handle(scheduled()).size());
	}
}
