package com.app.core.nativead;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import com.game.lib.storage.GameStore;
import com.obbevel.common.ObbevelActivity;

/**
 * The activity's ad helper: the ad view of the result dialog, shown only while ads are not
 * removed or bought.
 */
public final class AdManager {

	private final Activity activity;
	private final GameStore store;
	private View adView;

	public AdManager(Activity activity, GameStore store) {
		this.activity = activity;
		this.store = store;
	}

	public boolean isEnabled() {
		return !ObbevelActivity.adsDisabled && !ObbevelActivity.adsRemoved && !ObbevelActivity.noAdsPurchased
				&& !store.isAdFree();
	}

	/** Tablets get the large ad layout. */
	public boolean isLargeLayout() {
		return (activity.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public View createAdView(Dialog dialog) {
		adView = new com.google.android.gms.ads.AdView(dialog.getContext());
		return adView;
	}

	/** Counts the ad shown. */
	public void onAdShown() {
		store.incrementInterstitial();
	}

	public void hideAds() {
		if (adView != null) {
			adView.setVisibility(View.GONE);
		}
	}

	/** A new game starts without the last one's ad. */
	public void reset() {
		releaseResources();
	}

	public void releaseResources() {
		if (adView != null && adView.getParent() instanceof ViewGroup) {
			((ViewGroup) adView.getParent()).removeView(adView);
		}
		adView = null;
	}
}
