/*
 * Reads the referrer string extra of a broadcast. When it contains gclid, it sets the TrafficCPC
 * flag in the common GameStore and, if a campaignid parameter is present, stores its value under
 * the same key as a string.
 */
package com.obbevel.common.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.game.lib.storage.GameStore;

public class TrafficTracker extends BroadcastReceiver
{
    public void onReceive(Context context, Intent intent)
    {
        // Any exception below is swallowed, so the receiver returns normally.
        try
        {
            // Null when the extra is absent, which skips everything.
            String rawReferrerString = intent.getStringExtra("referrer");
            System.err.println("ADD: BROAD rawReferrerString=" + rawReferrerString);
            if (rawReferrerString != null)
            {
                // A plain substring test: gclid anywhere in the string counts, even inside another
                // parameter's value.
                if (rawReferrerString.contains("gclid"))
                {

                    System.err.println("ADD: BROAD DONE!!!");
                    GameStore store = new GameStore(context, "common");
                    store.setSavedBoolean("TrafficCPC", true);
                    // "gclid=x&campaignid=42&utm=y" gives "42", and so does "gclid=x&campaignid=42".
                    // With no campaign id, nothing more is stored.
                    int start = rawReferrerString.indexOf("campaignid=");
                    if (start >= 0) {
                        start += "campaignid=".length();
                        int end = rawReferrerString.indexOf("&", start);
                        String campId = rawReferrerString.substring(start, end < 0 ? rawReferrerString.length() : end);
                        store.setGameString("TrafficCPC", campId);
                    }
                }
            }
        }
        catch (Exception e)
        {

        }
    }
}
