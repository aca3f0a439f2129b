/*
 * Sends Google Analytics event hits through lazily built trackers held by a singleton.
 * initInstance must run first, as ObbevelCBAndTrackActivity.onCreate does, or getInstance throws;
 * later initInstance calls keep the first context. The three enums carry the strings sent as
 * category, action and label. Every track method uses the app tracker, which the constructor
 * creates up front.
 */
package com.obbevel.common.tracking;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.obbevel.common.AppResources;

import java.util.HashMap;

public final class EventTracker
{
	static EventTracker instance = null;
	/**
	 * Raw map from TrackerId to Tracker, filled only in getTracker under the instance lock.
	 */
	HashMap trackers = new HashMap();
	Context context;
	
	public static enum TrackerId { APP_TRACKER, GLOBAL_TRACKER }
	
	public static enum EventCategory
	{
		GAMEPLAY("Gameplay"),
		FEATURE("Feature"),
		MENU("Menu"),
		TUTORIAL("Tutorial"),
		MONETIZATION("Monetization"),
		PUSH("Push");
				
		private String label;
		
		private EventCategory(String label)
		{
			this.label = label;
		}

		public String getLabel()
		{
			return label;
		}
		
		/**
		 * toString returns the sent string, so string concatenation gives "Gameplay" rather than
		 * the constant name.
		 */
		public String toString()
		{
			return label;
		}
	}
	
	public static enum EventAction
	{
		FINISH("Finish"),
		START("Start"),
		REFER("Refer"),
		RATE("Rate"),
		NOAD("NoAdOffer"),
		CLICK("Click"),
		FIRST_FINISH("FirstFinish"),
		REWARDED_VIDEO("RewardedVideo"),
		FIRST_START("FirstStart"),
		OPEN("Open"),
		SENT("Sent"),
		UPDATE("Update");

		private String label;

		private EventAction(String label)
		{
			this.label = label;
		}

		public String getLabel()
		{
			return label;
		}
		
		public String toString()
		{
			return label;
		}
	}
		
	public static enum EventLabel
	{
		GAME("Game"),
		OFFER("Offer"),
		ACCEPT("Accept"),
		REJECT("Reject"),
		DONE("Done"),
		SHOW("Show"),
		DENY("Deny"),
		RECORD("Record"),
		INFO("Info");
 
		private String label;
 
		private EventLabel(String label)
		{
			this.label = label;
		}
 
		public String getLabel()
		{
			return label;
		}
		
		public String toString()
		{
			return label;
		}
	}
	
	private EventTracker(Context context)
	{
		this.context = context;
		getAppTracker(); //need to init
	}
	
	public static void initInstance(Context context)
	{
		if (instance == null)
		{
			instance = new EventTracker(context);
		}
	}
	
	public static EventTracker getInstance()
	{
		if (instance == null)
		{
			throw new IllegalStateException("EventTracker not instanciated. Call initInstance from your main activity.");
		}

		return instance;
	}

	private synchronized Tracker getAppTracker()
	{
		return getTracker(TrackerId.APP_TRACKER);
	}

	private synchronized Tracker getTracker(TrackerId trackerId)
	{
		// Each TrackerId gets one tracker, built from its XML configuration on first request and
		// reused after that; both kinds get exception reporting and automatic activity tracking
		// on, and advertising id collection off.
		if (!trackers.containsKey(trackerId))
		{
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
			Tracker tracker = null;

			if (trackerId == TrackerId.APP_TRACKER)
			{
				tracker = analytics.newTracker(AppResources.xml.app_tracker);
			}
			else
			{
				tracker = analytics.newTracker(AppResources.xml.global_tracker);
			}
					
			tracker.enableExceptionReporting(true);
			tracker.enableAdvertisingIdCollection(false);
			tracker.enableAutoActivityTracking(true);
			trackers.put(trackerId, tracker);
		}
	
		return (Tracker) trackers.get(trackerId);
	}	

	public final void trackMenuClick(String clickType)
	{
		final Tracker tracker = this.getAppTracker();
		// Clearing the screen name keeps a name set elsewhere on this shared tracker from being
		// sent with the click.
		tracker.setScreenName(null);
		tracker.send( 
				new HitBuilders.EventBuilder()
				.setCategory(EventCategory.MENU.getLabel())
				.setAction(EventAction.CLICK.getLabel())
				.setLabel(clickType).build()
		);
	}
	
	/**
	 * The enum labels become the hit fields, and value is sent as the event value, for example 0
	 * from PushEvents.
	 */
	public final void trackEvent(EventCategory category, EventAction action, EventLabel label, long value)
	{
		final Tracker tracker = this.getAppTracker();
		tracker.send(
				new HitBuilders.EventBuilder()
				.setCategory(category.getLabel())
				.setAction(action.getLabel())
				.setLabel(label.getLabel())
				.setValue(value)
				.build()
		);
	}
	
	/**
	 * Free-form variant for strings outside the enums.
	 */
	public final void trackCustomEvent(String category, String action, String label, long value)
	{
		final Tracker tracker = this.getAppTracker();
		tracker.send(
				new HitBuilders.EventBuilder()
				.setCategory(category)
				.setAction(action)
				.setLabel(label)
				.setValue(value)
				.build()
		);
	}
}
