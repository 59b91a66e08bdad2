/*
 * Parses one product's details JSON into SKU, title, price and description. A missing key makes
 * the constructor throw, which BillingHelper's query reports as a failed inventory query.
 */
package org.calneria.billing;

import org.json.JSONObject;

public class ProductDetails {
	final String sku, title, price, description;
	ProductDetails(String json) throws Exception {
		JSONObject o = new JSONObject(json);
		sku = o.getString("productId");
		title = o.getString("title");
		price = o.getString("price");
		description = o.getString("description");
	}
	public String getTitle() { return title; }
	public String getPrice() { return price; }
	public String getDescription() { return description; }
}
