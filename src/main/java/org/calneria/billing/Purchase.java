/*
 * Parses one purchase's JSON and keeps the raw text for signature checks and receipts, plus the
 * SKU and token. A missing field makes the constructor throw.
 */
package org.calneria.billing;

import org.json.JSONObject;

public class Purchase {
	final String json, sku, token;
	Purchase(String json) throws Exception {
		JSONObject o = new JSONObject(json);
		this.json = json;
		sku = o.getString("productId");
		token = o.getString("purchaseToken");
	}
	public String getReceipt() { return json; }
	public String toString() { return "Purchase: " + json; }
}
