package com.game.core.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The in-app billing service that the store binds to the activity.
 */
public interface BillingService extends IInterface {

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
			throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	abstract class Stub extends Binder implements BillingService {

		static final String DESCRIPTOR = "com.game.core.billing.BillingService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * The service behind the binder, or null when there is none in this process.
		 */
		public static BillingService asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			return local instanceof BillingService ? (BillingService) local : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
