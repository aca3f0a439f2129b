/*
 * Robolectric tests of billing, ads and tracking around Quadris. Each test can mark products as
 * owned in store, then launch binds the billing component to that object, starts the game and
 * waits for GameStore's ownership check. The tests then read the ad-free state, hint counts, the
 * child count of the result dialog's top layout, Chartboost's shown count, the last tracker hit,
 * and what an install referrer broadcast saves.
 */
package com.obbevel.common.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;

import com.android.vending.billing.BillingStoreStandIn;
import com.game.core.ads.AdsManager;
import com.game.lib.storage.GameStore;
import com.google.android.gms.analytics.Tracker;
import com.obbevel.common.ObbevelActivity;
import com.obbevel.puzzle.collection.Play;
import com.obbevel.puzzle.collection.R;
import com.obbevel.quadris.Quadris;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	/**
	 * JUnit makes a new test object for each test method, so products recorded with own in one
	 * test do not carry into the next.
	 */
	BillingStoreStandIn store = new BillingStoreStandIn();

	/** Starts the game beside the store stand-in and waits until it restored the purchases. */
	Quadris launch() throws Exception {
		// This is registered before the launch so that a bind to this component made while the
		// game starts reaches store.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", "BillingService"), store);
		Quadris quadris = Play.launch(Quadris.class);
		GameStore state = new GameStore(quadris, "quadris");
		// The assert repeats the condition so that a wait which ended without the check fails
		// here.
		Play.await(state::isOwnershipChecked);
		assertTrue(state.isOwnershipChecked());
		Play.idle(0);
		return quadris;
	}

	/** The ad view the result dialog shows, if any. */
	static int adsInResult(Activity game) {
		game.onKeyDown(android.view.KeyEvent.KEYCODE_MENU, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_MENU));
		new GameStore(game, "quadris").setGlobalSavedScore(-1);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_highscores).performClick();
		// The tests read a count of 1 as an ad shown in the result dialog and 0 as none.
		return ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.result_top_layout)).getChildCount();
	}

	@Test
	public void againstTheUnpaidStoreNothingIsRemovedAndNoHintAdded() throws Exception {
		Quadris quadris = launch();
		GameStore state = new GameStore(quadris, "quadris");
		// With nothing owned, the game is not ad-free, the static flag stays false and no hints
		// are granted.
		assertFalse(state.isAdFree());
		assertFalse(ObbevelActivity.noAdsPurchased);
		assertEquals(0, state.getHints());
		assertEquals(1, adsInResult(quadris));
	}

	@Test
	public void anOwnedNoAdsRemovesTheAdsAndHintPacksAreConsumed() throws Exception {
		// Both products are owned before launch. Afterwards only no_ads is left in the purchase
		// list, so the hint pack was consumed while the purchases were restored.
		store.own("no_ads");
		store.own("10hints");
		Quadris quadris = launch();
		assertTrue(new GameStore(quadris, "quadris").isAdFree());
		assertTrue(ObbevelActivity.noAdsPurchased);
		assertEquals(Arrays.asList("no_ads"), store.getPurchases(3, "", "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST"));
		assertEquals(0, adsInResult(quadris));

		// Once ads are removed, a hundred user actions must leave Chartboost's shown count
		// unchanged.
		int shown = com.chartboost.sdk.Chartboost.shownCount();
		for (int i = 0; i < 100; i++) {
			AdsManager.getInstance().onUserAction();
		}
		assertEquals(shown, com.chartboost.sdk.Chartboost.shownCount());
	}

	@Test
	public void boughtHintPacksAddHints() throws Exception {
		Quadris quadris = launch();
		GameStore state = new GameStore(quadris, "quadris");
		ObbevelBillingActivity billing = quadris;
		// Request code 1002 with RESULT_OK adds 10 hints (0 to 10). With hintBonusFlag at 1 the
		// same result adds 20 (10 to 30). A cancelled 1004 adds none, and 1001 with RESULT_OK
		// makes the game ad-free.
		billing.onActivityResult(1002, Activity.RESULT_OK, new Intent());
		assertEquals(10, state.getHints());
		billing.hintBonusFlag = 1;
		billing.onActivityResult(1002, Activity.RESULT_OK, new Intent());
		assertEquals(30, state.getHints());
		billing.onActivityResult(1004, Activity.RESULT_CANCELED, new Intent());
		assertEquals(30, state.getHints());
		billing.onActivityResult(1001, Activity.RESULT_OK, new Intent());
		assertTrue(state.isAdFree());
	}

	@Test
	public void eventsGoOutThroughTheTracker() throws Exception {
		Quadris quadris = launch();
		quadris.onKeyDown(android.view.KeyEvent.KEYCODE_MENU, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_MENU));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_help).performClick();
		// The help button's click is the newest hit, so only the last entry is checked.
		Map<String, String> hit = Tracker.sentHits().get(Tracker.sentHits().size() - 1);
		assertEquals("Menu", hit.get("category"));
		assertEquals("Click", hit.get("action"));
		assertEquals("Help", hit.get("label"));
	}

	@Test
	public void anInstallReferrerWithGclidStoresItsCampaign() {
		// A referrer that carries gclid makes the receiver save campaignid 42 under TrafficCPC in
		// the common store and set the saved boolean of that name.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
				.setPackage(RuntimeEnvironment.getApplication().getPackageName())
				.putExtra("referrer", "gclid=abc&campaignid=42&utm_source=x"));
		Play.idle(0);
		GameStore common = new GameStore(RuntimeEnvironment.getApplication(), "common");
		assertEquals("42", common.getGameString("TrafficCPC", null));
		assertTrue(common.getSavedBoolean("TrafficCPC"));
	}
}
