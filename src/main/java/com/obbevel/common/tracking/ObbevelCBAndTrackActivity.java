/*
 * Base activity that turns on event tracking at creation and forwards each lifecycle step to the
 * Chartboost SDK after the superclass has handled it. Every SDK call is wrapped, so an exception
 * from it is swallowed and the activity goes on.
 */
package com.obbevel.common.tracking;

import android.os.Bundle;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.obbevel.common.billing.ObbevelBillingActivity;

public abstract class ObbevelCBAndTrackActivity extends ObbevelBillingActivity
{

    public static boolean primaryFlag = false;
    public static boolean secondaryFlag = false;
    public static boolean tertiaryFlag = false;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        GoogleAnalytics.getInstance(this).getLogger().setLogLevel(0);
        // This has to run before any screen calls EventTracker.getInstance, which throws until
        // then.
        EventTracker.initInstance(this);
    }

    protected void onStart()
    {
        super.onStart();
        try
        {
            com.chartboost.sdk.Chartboost.onStart(this);
        }
        catch (Exception e)
        {
        }
    }

    protected void onResume()
    {
        super.onResume();
        try
        {
            com.chartboost.sdk.Chartboost.onResume(this);
        }
        catch (Exception e)
        {
        }
    }

    protected void onPause()
    {
        super.onPause();
        try
        {
            com.chartboost.sdk.Chartboost.onPause(this);
        }
        catch (Exception e)
        {
        }
    }

    protected void onStop()
    {
        super.onStop();
        try
        {
            com.chartboost.sdk.Chartboost.onStop(this);
        }
        catch (Exception e)
        {
        }
    }

    protected void onDestroy()
    {
        super.onDestroy();
        try
        {
            com.chartboost.sdk.Chartboost.onDestroy(this);
        }
        catch (Exception e)
        {
        }
    }

    public void onBackPressed()
    {
        try
        {
            // The SDK sees the back press first; the activity handles it only when the SDK returns
            // false, and not at all if the call throws.
            if (!com.chartboost.sdk.Chartboost.onBackPressed())
                super.onBackPressed();
        }
        catch (Exception e)
        {
        }
    }
}
