/*
 * Records that a push notification was sent, as an event with PUSH category, SENT action, the
 * given label and value 0.
 */
package com.obbevel.common.tracking;

public final class PushEvents
{
    private static String tutorialInitEvent = "tutorialInit";
    private static String tutorialCompleteEvent = "tutorialComplete";
    private static String gameFirstFinishEvent = "gameFirstFinish";
    private static String gameFirstStartEvent = "gameFirstStart";
    private static String startViewEvent = "StartView";

    public static void trackPushSent(EventTracker.EventLabel event)
    {
        // Throws IllegalStateException if EventTracker.initInstance has not run.
        EventTracker.getInstance().trackEvent(
                EventTracker.EventCategory.PUSH,
                EventTracker.EventAction.SENT,
                event,
                0
        );
    }
}
