// Stand-in for the in-app billing helper's inventory (com.android.vending.billing.Inventory).
// The stand-in store owns nothing and lists no prices, so every look-up finds nothing.
package com.android.vending.billing;

public class Inventory {

	Inventory() {
	}

	/** Returns null: the store reports no details for any SKU. */
	public SkuDetails getSkuDetails(String sku) {
		return null;
	}

	/** Returns null: nothing is owned. */
	public Purchase getPurchase(String sku) {
		return null;
	}
}
