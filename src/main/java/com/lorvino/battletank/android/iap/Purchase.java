package com.lorvino.battletank.android.iap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app purchase, read from the purchase JSON the billing service signs.
 */
public class Purchase {
	private final String mSku;
	private final int mPurchaseState;
	private final String mDeveloperPayload;

	Purchase(String purchaseJson) throws JSONException {
		JSONObject o = new JSONObject(purchaseJson);
		// A missing productId throws JSONException. A missing purchaseState reads as 0 and a
		// missing developerPayload as null.
		mSku = o.getString("productId");
		mPurchaseState = o.optInt("purchaseState");
		mDeveloperPayload = o.optString("developerPayload", null);
	}

	public String getSku() {
		return mSku;
	}

	/** 0 purchased, 1 canceled, 2 refunded. */
	public int getPurchaseState() {
		return mPurchaseState;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}
}
