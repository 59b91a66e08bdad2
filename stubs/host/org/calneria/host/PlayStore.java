// Play store stand-in: billing v3 over the catalogue stubs/store.tsv; a buy stays unpaid unless a test sets it paid.
package org.calneria.host;

import android.app.*;
import android.content.*;
import android.os.Bundle;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import java.nio.file.*;
import java.security.*;
import java.util.*;

import org.json.JSONObject;

public class PlayStore extends IInAppBillingService.Stub {
	final Context ctx;
	final KeyPair keys;
	final Map<String, String[]> catalogue = new HashMap<>();    // id -> id, title, price, description
	final Map<String, String[]> owned = new LinkedHashMap<>();  // token -> sku, purchase JSON, signature
	String[] pending;  // sku, payload
	boolean paid;
	int orders;

	public PlayStore(Context ctx) {
		this.ctx = ctx;
		try {
			for (String line : Files.readAllLines(Paths.get("stubs/store.tsv"))) {
				String[] f = line.split("\t");
				catalogue.put(f[0], f);
			}
			KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
			g.initialize(2048);
			keys = g.generateKeyPair();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public void setPaid(boolean paid) { this.paid = paid; }

	static Bundle answer(int code) {
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", code);
		return b;
	}

	public int isBillingSupported(int api, String pkg, String type) { return api == 3 && "inapp".equals(type) ? 0 : 3; }

	public Bundle getSkuDetails(int api, String pkg, String type, Bundle skus) {
		ArrayList<String> list = new ArrayList<>();
		for (String id : skus.getStringArrayList("ITEM_ID_LIST")) {
			String[] f = catalogue.get(id);
			// Play's JSON also has type, price_amount_micros and price_currency_code.
			if (f != null) list.add(new JSONObject(Map.of("productId", id, "title", f[1], "price", f[2], "description", f[3])).toString());
		}
		Bundle b = answer(0);
		b.putStringArrayList("DETAILS_LIST", list);
		return b;
	}

	public synchronized Bundle getBuyIntent(int api, String pkg, String sku, String type, String payload) {
		pending = new String[] {sku, payload};
		// Always 0, where Play answers 7 (ITEM_ALREADY_OWNED) for an item already owned.
		Bundle b = answer(0);
		b.putParcelable("BUY_INTENT", PendingIntent.getActivity(ctx, 0, new Intent("com.android.vending.billing.PURCHASE"), PendingIntent.FLAG_IMMUTABLE));
		return b;
	}

	// the buy screen the app started: fills data with the store's answer, returns the Activity result code
	public synchronized int buyScreen(Intent data) {
		String[] p = pending;
		pending = null;
		if (p == null || !paid) {
			data.putExtra("RESPONSE_CODE", 1);  // canceled, nothing paid
			return Activity.RESULT_CANCELED;
		}
		String token = UUID.randomUUID().toString(), json = new JSONObject(Map.of("orderId", "GPA." + ++orders, "packageName", ctx.getPackageName(),
				"productId", p[0], "purchaseTime", System.currentTimeMillis(), "purchaseState", 0, "developerPayload", Objects.toString(p[1], ""), "purchaseToken", token)).toString();
		try {
			// Signed with a key pair made per instance, not the app's key as on Play.
			Signature s = Signature.getInstance("SHA1withRSA");
			s.initSign(keys.getPrivate());
			s.update(json.getBytes("UTF-8"));
			owned.put(token, p = new String[] {p[0], json, Base64.encodeToString(s.sign(), Base64.NO_WRAP)});
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		data.putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", json).putExtra("INAPP_DATA_SIGNATURE", p[2]);
		return Activity.RESULT_OK;
	}

	/**
	 * The continuation token is ignored; Play pages long lists with INAPP_CONTINUATION_TOKEN.
	 */
	public synchronized Bundle getPurchases(int api, String pkg, String type, String continuationToken) {
		Bundle b = answer(0);
		String[] names = {"INAPP_PURCHASE_ITEM_LIST", "INAPP_PURCHASE_DATA_LIST", "INAPP_DATA_SIGNATURE_LIST"};
		for (int i = 0; i < 3; i++) {
			ArrayList<String> list = new ArrayList<>();
			for (String[] o : owned.values()) list.add(o[i]);
			b.putStringArrayList(names[i], list);
		}
		return b;
	}

	public synchronized int consumePurchase(int api, String pkg, String token) { return owned.remove(token) != null ? 0 : 8; }  // 8 ITEM_NOT_OWNED
}
