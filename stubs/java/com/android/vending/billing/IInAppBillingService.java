// Stand-in for Google's AIDL interface of the Play billing service (local, in-process only).
package com.android.vending.billing;

import android.os.*;

public interface IInAppBillingService extends IInterface {
	int isBillingSupported(int api, String pkg, String type) throws RemoteException;
	Bundle getSkuDetails(int api, String pkg, String type, Bundle skus) throws RemoteException;
	Bundle getBuyIntent(int api, String pkg, String sku, String type, String payload) throws RemoteException;
	Bundle getPurchases(int api, String pkg, String type, String continuationToken) throws RemoteException;
	int consumePurchase(int api, String pkg, String token) throws RemoteException;

	abstract class Stub extends Binder implements IInAppBillingService {
		static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
		public Stub() { attachInterface(this, DESCRIPTOR); }
		/**
		 * A remote binder gives null here; generated AIDL code would wrap it in a Proxy.
		 */
		public static IInAppBillingService asInterface(IBinder b) {
			return b == null ? null : (IInAppBillingService) b.queryLocalInterface(DESCRIPTOR);
		}
		public IBinder asBinder() { return this; }
	}
}
