// Stand-in for the in-app billing helper's SKU details (com.android.vending.billing.SkuDetails):
// the store's formatted price of one SKU. The stand-in store reports none, so nothing makes one.
package com.android.vending.billing;

public class SkuDetails {

	private final String price;

	SkuDetails(String price) {
		this.price = price;
	}

	public String getPrice() {
		return price;
	}
}
