/*
 * Runs in the background for one game per intent: if push notifications are on for that game, it
 * asks a lookup task for the player's online place from the saved score, then posts a
 * notification. onHandleIntent sets the game name and target class that updateNotification and
 * showNotification later read, and the static place field carries the lookup result between them.
 * When online, the reply is handled on a separate HandlerThread while the service thread waits for
 * it; offline, the place is reset and an info notification is shown.
 */
package com.obbevel.notification;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.game.lib.storage.GameStore;
import com.game.lib.records.OnlineRecords;
import com.game.lib.records.PlaceLookupTask;
import com.obbevel.common.AppResources;
import com.obbevel.common.tracking.EventTracker;
import com.obbevel.common.tracking.PushEvents;

public class NotificationService extends IntentService {
	
	/**
	 * Last looked-up place, one-based, or -1 when unknown; being static, it outlives a single
	 * service instance.
	 */
	static int place = -1;
	
	String gameName = null;
	Class targetClass = null;

    public NotificationService() {

        super("NotificationService");

    }
	
	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle bundle = intent.getExtras();
		try
		{
			if (bundle != null)
			{
				gameName = (String) bundle.get("gamename");
				// A class name that cannot be loaded throws here and lands in the catch at the
				// end, so no notification is shown.
				targetClass = Class.forName( (String) bundle.get("classname"));
			}
			final GameStore store = new GameStore(this, gameName);
			// Gives up silently when either extra is missing or push notifications are turned off
			// for the game.
			if (gameName == null || targetClass==null || !store.getPushNotif())
				return;
				String category ="classic";
				final OnlineRecords onlineRecords = new OnlineRecords(store.getSavedScore(),gameName, category);
				
				final ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
				boolean connected = networkInfo != null && networkInfo.isConnectedOrConnecting();
				if (connected)
				{
					// The reply runs on a looper of its own, so quitting it leaves the service's
					// thread, and the intents queued on it, running.
					final HandlerThread replies = new HandlerThread("PlaceLookup");
					replies.start();
					final PlaceLookupTask lookup = new PlaceLookupTask(new Handler(replies.getLooper()) {
						@Override
			            public void handleMessage(Message msg) {
							if (msg.obj != null)
							{
								String reply = "" + msg.obj;
								try
								{
									// The reply is treated as zero-based and shifted to one-based,
									// so a reply of 4 becomes place 5; a negative reply is kept as
									// it is.
									place = Integer.parseInt(reply);
									if (place>=0)
										place++;
								}
								catch(Exception e)
								{
									place = -1;
								}
							}
							else
							{
								place = -1;
							}
							updateNotification();
							// Quitting this looper ends the HandlerThread, which is what releases
							// the join below.
							Looper.myLooper().quit();
			            }
					}
						, onlineRecords);
					lookup.start();
					// Blocks until the handler above quits the reply looper.
					replies.join();
				}
				else
				{
				   // Reset first, so offline no place that an earlier run left in this static
				   // field is shown or saved.
				   place = -1;
				   updateNotification();
				}

		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	private void showNotification(String mess, boolean newRecord)
	{
		
		// The time-derived request code keeps each PendingIntent distinct, so FLAG_UPDATE_CURRENT
		// does not overwrite the extras of an earlier one.
		int uniqueId = (int) System.currentTimeMillis();
		
		NotificationManager manager = (NotificationManager)this.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(getApplicationContext(), targetClass);
		if (newRecord)
			intent.putExtra("PushRecord", true);
		else
			intent.putExtra("PushSimple", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
		                    Intent.FLAG_ACTIVITY_SINGLE_TOP |
		                    Intent.FLAG_ACTIVITY_NEW_TASK );
		PendingIntent pintent = PendingIntent.getActivity(this, uniqueId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        Notification.Builder builder = new Notification.Builder(getApplicationContext());
		builder.setSmallIcon(AppResources.drawable.notification_icon);
        builder.setContentTitle(getApplicationContext().getResources().getString(AppResources.string.notification_title));
        
        Notification.BigTextStyle style = new Notification.BigTextStyle().bigText(mess);
        builder.setStyle(style);
        builder.setContentText(mess);
        builder.setAutoCancel(true);
        builder.setContentIntent(pintent);

		// Using the game name's hash as the id replaces any earlier notification for the same game
		// instead of adding another.
		manager.notify(gameName.hashCode(), builder.build());
		
		EventTracker.initInstance(this);
		PushEvents.trackPushSent(newRecord?EventTracker.EventLabel.RECORD:EventTracker.EventLabel.INFO);
	}

	public final void updateNotification() {
		
		GameStore store = new GameStore(this, gameName);
		int savedPlace = store.getSavedPosition();
		String s = "";
		
		// Example: place 5 with saved place 3 gives the suffix " (-2)"; a place at or better than
		// the saved one gives no suffix.
		if (place > 0) {
			// Show how many places were lost since the last saved position.
			if (place > savedPlace)
				s = " (-" + (place - savedPlace) + ")";
			
			// Stored before the branch, which still uses the old value, so the first known place
			// only yields an info notification and later runs compare against it.
			store.setSavedPosition(place);
			if (savedPlace > 0 && place > 0) {
				showNotification(String.format(getResources().getString(AppResources.string.record_notification), place + s), true);
			} else {
				showNotification(getResources().getString(AppResources.string.info_notification), false);
			}
		} else {
			// An unknown place, from a failed, empty or offline lookup, leaves the saved position
			// unchanged.
			showNotification(getResources().getString(AppResources.string.info_notification), false);
		}
		
	}
}
