/*
 * Adds in-app purchases to the base activity. It binds the store's billing service on a background
 * thread and, once connected, restores past purchases unless gameState already marks ownership as
 * checked. Purchase results arrive in onActivityResult, where each request code credits hints,
 * removes ads or both in gameState and reports a tracking event. Removing ads sets a static flag,
 * stores it in gameState and hides ads on the main thread through the handler. The static list and
 * bundle hold the four product ids.
 */
package com.obbevel.common.billing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.app.core.nativead.AdManager;
import com.game.core.billing.BillingService;
import com.obbevel.common.ObbevelActivity;
import com.obbevel.common.ObbevelBaseActivity;
import com.obbevel.common.tracking.EventTracker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

public abstract class ObbevelBillingActivity extends ObbevelBaseActivity {

	/**
	 * The static block fills these once per class load; itemBundle wraps the ids under
	 * ITEM_ID_LIST.
	 */
	public static ArrayList itemIds = new ArrayList();
	public static Bundle itemBundle = new Bundle();

	static {
		itemIds.add("no_ads");
		itemIds.add("20hints_noads");
		itemIds.add("10hints");
		itemIds.add("25hints");

		itemBundle.putStringArrayList("ITEM_ID_LIST", itemIds);
	}

	protected AdManager adManager;

	BillingService billingService;

	/**
	 * When 1, each hint purchase grants 10 extra hints: the 25 pack then gives 35.
	 */
	public int hintBonusFlag = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Binding runs off the main thread; billingConnection is notified when the service
		// connects.
		new Thread(new Runnable() {
			@Override
			public void run() {

				Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
				intent.setPackage("com.android.vending");
				bindService(intent, billingConnection, Context.BIND_AUTO_CREATE);

			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// billingService is null before connecting and after a disconnect, and unbinding is
		// skipped then.
		if (billingService != null)
			unbindService(billingConnection);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// On a successful result for request 1001, the code sets the flag, stores ad removal,
		// hides ads on the main thread and tracks a language-tagged event.
		if (requestCode == 1001 && intent != null) {

			intent.getIntExtra("RESPONSE_CODE", 0);
			intent.getStringExtra("INAPP_PURCHASE_DATA");
			intent.getStringExtra("INAPP_DATA_SIGNATURE");

			// Only RESULT_OK grants anything; a cancelled result changes nothing.
			if (resultCode == RESULT_OK) {

				ObbevelActivity.noAdsPurchased = true;

				gameState.removeAds();

				handler.post(new Runnable() {
					public void run() {
						if (adManager != null) {
							adManager.hideAds();
						}
					}
				});

				// The event value is the stored count of saved games as a string.
				EventTracker.getInstance().trackCustomEvent("NoAds_" + Locale.getDefault().getLanguage(), "Buy", gameState.getTotalSavedGames() + "", 1);

			}
		}

		// Request 1003 removes ads and adds 20 hints, or 30 when hintBonusFlag is 1.
		if (requestCode == 1003 && intent != null) {

			intent.getIntExtra("RESPONSE_CODE", 0);
			intent.getStringExtra("INAPP_PURCHASE_DATA");
			intent.getStringExtra("INAPP_DATA_SIGNATURE");

			if (resultCode == RESULT_OK) {

				ObbevelActivity.noAdsPurchased = true;

				if (hintBonusFlag == 1)
					gameState.setHints(gameState.getHints() + 20 + 10);
				else
					gameState.setHints(gameState.getHints() + 20);
				gameState.removeAds();

				EventTracker.getInstance().trackCustomEvent("Hint_" + Locale.getDefault().getLanguage(), "BuyPack2", gameState.getTotalSavedGames() + "", 1);
				
				handler.post(new Runnable() {
					public void run() {
						if (adManager != null) {
							adManager.hideAds();
						}
					}
				});

			}
		}

		// Request 1002 adds 10 hints, or 20 with the bonus, and leaves ads unchanged.
		if (requestCode == 1002 && intent != null) {

			intent.getIntExtra("RESPONSE_CODE", 0);
			intent.getStringExtra("INAPP_PURCHASE_DATA");
			intent.getStringExtra("INAPP_DATA_SIGNATURE");

			if (resultCode == RESULT_OK) {

				if (hintBonusFlag == 1)
					gameState.setHints(gameState.getHints() + 10 + 10);
				else
					gameState.setHints(gameState.getHints() + 10);

				EventTracker.getInstance().trackCustomEvent("Hint_" + Locale.getDefault().getLanguage(), "BuyPack1", gameState.getTotalSavedGames() + "", 1);

			}
		}

		// Request 1004 adds 25 hints, or 35 with the bonus.
		if (requestCode == 1004 && intent != null) {

			intent.getIntExtra("RESPONSE_CODE", 0);
			intent.getStringExtra("INAPP_PURCHASE_DATA");
			intent.getStringExtra("INAPP_DATA_SIGNATURE");

			if (resultCode == RESULT_OK) {

				if (hintBonusFlag == 1)
					gameState.setHints(gameState.getHints() + 25 + 10);
				else
					gameState.setHints(gameState.getHints() + 25);

				EventTracker.getInstance().trackCustomEvent("Hint_" + Locale.getDefault().getLanguage(), "BuyPack3", gameState.getTotalSavedGames() + "", 1);

			}
		}

	}

	/**
	 * Holds the bound service; a disconnect clears it so that restorePurchases and onDestroy see
	 * null.
	 */
	ServiceConnection billingConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			billingService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			billingService = BillingService.Stub.asInterface(service);
			// The restore makes remote service calls and may consume purchases, so it runs on its
			// own thread.
			new Thread(new Runnable() {
				public void run() {
					// The restore is skipped when gameState is not set yet or ownership was
					// already checked.
					if (gameState != null && !gameState.isOwnershipChecked())
						restorePurchases();
				}
			}).start();
		}
	};

	/**
	 * Created with the activity on the main thread, so posted runnables hide ads there.
	 */
	Handler handler = new Handler();

	protected final void restorePurchases() {
		try {

			// Returns quietly when no connection has been made yet.
			if (billingService == null)
				return;

			Bundle ownedItems = billingService.getPurchases(3, getPackageName(), "inapp", (String) null);

			int response = ownedItems.getInt("RESPONSE_CODE");

			// Only response 0 counts as success; the check is marked done before the lists are
			// validated, so null lists still prevent later restores.
			if (response == 0) {

				ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
				ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

				gameState.markOwnershipChecked();

				if (purchaseDataList == null || signatureList == null || ownedSkus == null)
					return;

				for (Iterator<String> it = purchaseDataList.iterator(); it.hasNext();) {

					final String s = it.next();

					// Each data entry is JSON whose productId picks the action; a malformed entry
					// throws, which ends the loop and is only logged below.
					JSONObject jo = new JSONObject(s);
					String sku = jo.getString("productId");

					if (sku.equals("no_ads")) {
						ObbevelActivity.noAdsPurchased = true;
						gameState.removeAds();

						handler.post(new Runnable() {
							public void run() {
								if (adManager != null) {
									adManager.hideAds();
								}
							}
						});
						
					}

					if (sku.equals("20hints_noads")) {
						ObbevelActivity.noAdsPurchased = true;
						gameState.removeAds();

						handler.post(new Runnable() {
							public void run() {
								if (adManager != null) {
									adManager.hideAds();
								}
							}
						});
						
					}

					// Hint packs are consumable, so owned ones are consumed
					if (sku.equals("10hints")) {
						// The token is read from "token", then from "purchaseToken", and is empty
						// if neither is present; consuming here credits no hints, since hints are
						// added only in onActivityResult.
						String token = jo.optString("token", jo.optString("purchaseToken"));
						billingService.consumePurchase(3, getPackageName(), token);
					}

					if (sku.equals("25hints")) {
						String token = jo.optString("token", jo.optString("purchaseToken"));
						billingService.consumePurchase(3, getPackageName(), token);
					}
				}

			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String pendingSku = null;
	public String pendingToken = null;
	public String pendingOrderId = null;
	public String pendingPayload = null;

}
