// Stand-in for the app store's billing service: a plain stand-in in stubs/, not the real code (see README).
package com.android.vending.billing;

import android.os.Bundle;

import com.game.core.billing.BillingService;

import java.util.ArrayList;

/**
 * Stand-in for the app store's billing service (not the store): nothing is bought here, so it
 * answers that no item is owned. Only a test's own call to own() gives it an owned item.
 */
public final class BillingStoreStandIn extends BillingService.Stub {
	private final ArrayList<String> owned = new ArrayList<String>();

	public synchronized void own(String sku) {
		owned.add(sku);
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		for (String sku : owned) {
			data.add("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + sku + "-token\"}");
			signatures.add("");
		}
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", 0);
		bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(owned));
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return bundle;
	}

	/** A consumed item is no longer owned; 0 when it was, 8 (not owned) otherwise. */
	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return owned.remove(purchaseToken.replace("-token", "")) ? 0 : 8;
	}
}
