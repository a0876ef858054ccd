package com.lorvino.battletank.android.iap;

import java.util.HashMap;
import java.util.Map;

/**
 * The verified purchases the billing service lists as owned, by SKU.
 */
public class Inventory {
	private final Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();

	void addPurchase(Purchase purchase) {
		// Keyed by SKU, so a second purchase with the same SKU replaces the first.
		mPurchases.put(purchase.getSku(), purchase);
	}

	/** The owned purchase of the given SKU, or null if it is not owned. */
	public Purchase getPurchase(String sku) {
		return mPurchases.get(sku);
	}
}
