package com.game.core.ads;

import com.obbevel.common.ObbevelActivity;

/**
 * Shows an interstitial after every INTERVAL user actions, while ads are not removed and until it
 * is stopped.
 */
public final class AdsManager {

	static final int INTERVAL = 25;
	static final String LOCATION = "Default";

	private static final AdsManager instance = new AdsManager();

	private int actions = 0;
	private boolean stopped = false;

	public static AdsManager getInstance() {
		return instance;
	}

	public void onUserAction() {
		if (stopped || ObbevelActivity.adsDisabled || ObbevelActivity.adsRemoved || ObbevelActivity.noAdsPurchased) {
			return;
		}
		if (++actions % INTERVAL == 0) {
			if (com.chartboost.sdk.Chartboost.hasInterstitial(LOCATION)) {
				com.chartboost.sdk.Chartboost.showInterstitial(LOCATION);
			} else {
				com.chartboost.sdk.Chartboost.cacheInterstitial(LOCATION);
			}
		}
	}

	public void stop() {
		stopped = true;
	}
}
