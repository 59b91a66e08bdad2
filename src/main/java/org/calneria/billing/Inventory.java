/*
 * Maps SKUs to owned purchases and to product details, both filled by BillingHelper's query. An
 * unknown SKU gives null.
 */
package org.calneria.billing;

import java.util.HashMap;

public class Inventory {
	final HashMap<String, ProductDetails> details = new HashMap<>();
	final HashMap<String, Purchase> purchases = new HashMap<>();
	public Purchase getPurchase(String sku) { return purchases.get(sku); }
	public ProductDetails getProductDetails(String sku) { return details.get(sku); }
}
