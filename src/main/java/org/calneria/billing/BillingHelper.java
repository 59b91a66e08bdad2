/*
 * Talks to the Play Store's in-app billing service over a bound AIDL interface and reports every
 * outcome to listener callbacks as a BillingResult. startSetup must run first, because it binds
 * the service and fills the shared service field that every later call dereferences. Inventory
 * queries and consumption run in AsyncTask background threads and call back on the main thread.
 * The purchase flow starts the store's buy screen, and the activity must then pass its result to
 * handleActivityResult, which matches it by the saved request code and listener. Purchase data is
 * accepted only when its RSA signature verifies against the key given to the constructor.
 */
package org.calneria.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

// Google Play in-app billing v3 client
public class BillingHelper {
	final Context ctx;
	final String key, pkg;
	boolean debug;
	/**
	 * Null until onServiceConnected runs, and null again after a disconnect or dispose. Calls made
	 * meanwhile throw NullPointerException, which each method catches and turns into an error
	 * code.
	 */
	IInAppBillingService service;
	ServiceConnection conn;
	/**
	 * Set only when a buy screen was actually launched. handleActivityResult clears the listener,
	 * so one result is delivered only once.
	 */
	int requestCode;
	OnPurchaseFinishedListener purchaseListener;

	public BillingHelper(Context ctx, String base64PublicKey) {
		this.ctx = ctx;
		key = base64PublicKey;
		pkg = ctx.getPackageName();
	}

	public void enableDebugLogging(boolean enable) { debug = enable; }

	BillingResult log(BillingResult r) {
		if (debug) Log.d("BillingHelper", r.toString());
		return r;
	}

	public void startSetup(OnSetupFinishedListener l) {
		// The intent names the store package explicitly, because binding to an implicit service
		// intent is refused on current Android versions.
		Intent i = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		// When no service answers the intent, the listener is told synchronously with response 3
		// and nothing is bound. conn then stays null, and dispose skips unbinding.
		if (ctx.getPackageManager().queryIntentServices(i, 0).isEmpty()) l.onSetupFinished(log(new BillingResult(3, "Billing service unavailable on device.")));
		else ctx.bindService(i, conn = new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder binder) {
				service = IInAppBillingService.Stub.asInterface(binder);
				// -1001 remains when isBillingSupported throws, so the listener hears once every
				// time the service connects.
				int r = -1001;
				try { r = service.isBillingSupported(3, pkg, "inapp"); } catch (Exception e) {}
				l.onSetupFinished(log(new BillingResult(r, "Billing setup")));
			}
			// The binding is kept after a disconnect, so Android may reconnect, and setup's
			// listener then runs again.
			public void onServiceDisconnected(ComponentName name) { service = null; }
		}, Context.BIND_AUTO_CREATE);
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener l) { queryInventoryAsync(false, null, l); }

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener l) {
		new AsyncTask<Void, Void, BillingResult>() {
			final Inventory inv = new Inventory();
			// This runs off the main thread. The extra SKU list is queried only when
			// querySkuDetails is true.
			protected BillingResult doInBackground(Void... v) { return query(inv, querySkuDetails ? moreSkus : null); }
			// inv is handed over even on failure, holding whatever was read before the error.
			protected void onPostExecute(BillingResult r) { l.onQueryInventoryFinished(log(r), inv); }
		}.execute();
	}

	// fills inv with the verified owned items and the details of skus
	BillingResult query(Inventory inv, List<String> skus) {
		// cont carries the continuation token between pages. bad remembers only the last SKU that
		// failed verification.
		String cont = null, bad = null;
		try {
			do {
				// A null token asks for the first page, and the loop ends when no token comes
				// back.
				Bundle b = service.getPurchases(3, pkg, "inapp", cont);
				if (b.getInt("RESPONSE_CODE") != 0) return new BillingResult(b.getInt("RESPONSE_CODE"), "Owned items query");
				List<String> data = b.getStringArrayList("INAPP_PURCHASE_DATA_LIST"), sigs = b.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				for (int i = 0; i < data.size(); i++) {
					Purchase p = new Purchase(data.get(i));
					// The data and signature lists are paired by index. An item with a failing
					// signature is left out, but the rest keep loading, and the failure shows only
					// in the final result.
					if (verify(p.json, sigs.get(i))) inv.purchases.put(p.sku, p);
					else bad = p.sku;
				}
				cont = b.getString("INAPP_CONTINUATION_TOKEN");
			} while (cont != null);
			// A null or empty SKU list skips the details request entirely.
			if (skus != null && !skus.isEmpty()) {
				Bundle q = new Bundle();
				q.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus));
				Bundle b = service.getSkuDetails(3, pkg, "inapp", q);
				if (b.getInt("RESPONSE_CODE") != 0) return new BillingResult(b.getInt("RESPONSE_CODE"), "Product details query");
				// A detail entry that fails to parse throws into the catch, giving -1001, while
				// inv keeps what was already added.
				for (String s : b.getStringArrayList("DETAILS_LIST")) {
					ProductDetails d = new ProductDetails(s);
					inv.details.put(d.sku, d);
				}
			}
		} catch (Exception e) {
			return new BillingResult(-1001, "Inventory query: " + e);
		}
		// Example: two owned items, one with a bad signature, give -1003 naming that SKU, while
		// inv still holds the good item.
		return bad == null ? new BillingResult(0, "Inventory query") : new BillingResult(-1003, "Signature verification failed for sku " + bad);
	}

	// SHA1withRSA check of purchase data against the app's public key
	boolean verify(String data, String signature) {
		// Any failure here gives false rather than an exception: a malformed key or signature, a
		// null signature or a missing algorithm.
		try {
			Signature s = Signature.getInstance("SHA1withRSA");
			// The key is decoded and parsed anew on every call. Base64 flag 0 means the DEFAULT
			// alphabet.
			s.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(key, 0))));
			s.update(data.getBytes("UTF-8"));
			return s.verify(Base64.decode(signature, 0));
		} catch (Exception e) {
			return false;
		}
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnPurchaseFinishedListener l, String developerPayload) {
		int r;
		try {
			// A null service or a missing BUY_INTENT throws, which lands in the catch as -1004.
			Bundle b = service.getBuyIntent(3, pkg, sku, "inapp", developerPayload);
			r = b.getInt("RESPONSE_CODE");
			// Request code and listener are stored only on success, so the listener then hears
			// back through handleActivityResult instead of here.
			if (r == 0) {
				this.requestCode = requestCode;
				purchaseListener = l;
				act.startIntentSenderForResult(((PendingIntent) b.getParcelable("BUY_INTENT")).getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				return;
			}
		} catch (Exception e) {
			r = -1004;
			purchaseListener = null;
		}
		// This is reached for a non-zero response from getBuyIntent or for an exception, and the
		// listener gets a null purchase.
		l.onPurchaseFinished(log(new BillingResult(r, "Unable to buy " + sku)), null);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		OnPurchaseFinishedListener l = purchaseListener;
		// Returns false for another request code or when no purchase is pending, so the activity
		// can handle the result itself.
		if (requestCode != this.requestCode || l == null) return false;
		purchaseListener = null;
		// A missing Intent counts as -1002. A missing RESPONSE_CODE extra counts as success (0).
		int r = data == null ? -1002 : data.getIntExtra("RESPONSE_CODE", 0);
		// A cancelled screen that reported 0 becomes -1005. A non-zero code from the store is kept
		// unchanged.
		if (r == 0 && resultCode != Activity.RESULT_OK) r = -1005;
		Purchase p = null;
		// Example: RESULT_OK, response 0 and valid JSON with a wrong signature build p, then
		// verify fails and r becomes -1003.
		if (r == 0) try {
			p = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"));
			if (!verify(p.json, data.getStringExtra("INAPP_DATA_SIGNATURE"))) r = -1003;
		} catch (Exception e) {
			// Null or malformed purchase JSON ends here, and p stays null.
			r = -1002;
		}
		// The purchase is passed on only when r is 0. Every other outcome hands over null.
		l.onPurchaseFinished(log(new BillingResult(r, r == -1003 ? "Signature verification failed for sku " + p.sku : "Purchase")), r == 0 ? p : null);
		return true;
	}

	public void consumeAsync(Purchase p, OnConsumeFinishedListener l) {
		new AsyncTask<Void, Void, BillingResult>() {
			protected BillingResult doInBackground(Void... v) {
				int r = -1001;
				// Consumption is keyed by the purchase token. When the call throws, r keeps -1001.
				try { r = service.consumePurchase(3, pkg, p.token); } catch (Exception e) {}
				return new BillingResult(r, "Consume " + p.sku);
			}
			protected void onPostExecute(BillingResult r) {
				// A null listener is allowed, and the result is then neither logged nor reported.
				if (l != null) l.onConsumeFinished(p, log(r));
			}
		}.execute();
	}

	public void dispose() {
		// Unbinds only if startSetup bound. The cleared fields make later calls fail with error
		// codes instead of reaching a released service.
		if (conn != null) ctx.unbindService(conn);
		conn = null;
		service = null;
		purchaseListener = null;
	}
}
