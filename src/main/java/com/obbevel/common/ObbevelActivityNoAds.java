/*
 * Base for ad-free games: loading it clears adsReady and sets adsDisabled in the shared static
 * flags.
 */
package com.obbevel.common;

import android.os.Bundle;

public abstract class ObbevelActivityNoAds extends ObbevelActivity {
    static {
        adsReady = false;
        adsDisabled = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
