// Stand-in for the Play store's in-app billing service (billing API version 3), which only the store
// app provides. It answers unpaid: billing is supported, nothing is owned, and a buy request hands
// back the store's purchase screen, which is not here, so no purchase comes back from it: what the
// activity gets is RESULT_CANCELED. Only a test's own markPaid(...) call records an item as owned.
// It is not declared in the app's manifest: a test registers it with Robolectric's package manager.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class InAppBillingService extends Service {

	private static final int RESULT_OK = 0;
	private static final int RESULT_BILLING_UNAVAILABLE = 3;
	private static final int RESULT_ITEM_ALREADY_OWNED = 7;

	// SKU -> {purchase JSON, its signature}, filled only by markPaid
	private static final Map<String, String[]> sOwned = new LinkedHashMap<String, String[]>();

	/** Records the SKU as owned with the given purchase JSON and signature (tests only). */
	public static synchronized void markPaid(String sku, String purchaseJson, String signature) {
		sOwned.put(sku, new String[] { purchaseJson, signature });
	}

	private static synchronized boolean isOwned(String sku) {
		return sOwned.containsKey(sku);
	}

	private final IInAppBillingService.Stub mBinder = new IInAppBillingService.Stub() {
		public int isBillingSupported(int apiVersion, String packageName, String type) {
			return apiVersion >= 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
		}

		// Type and continuationToken are ignored here, so every marked item comes back in one
		// bundle; the store filters by type and pages with INAPP_CONTINUATION_TOKEN.
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			ArrayList<String> skus = new ArrayList<String>();
			ArrayList<String> data = new ArrayList<String>();
			ArrayList<String> signatures = new ArrayList<String>();
			synchronized (InAppBillingService.class) {
				for (Map.Entry<String, String[]> e : sOwned.entrySet()) {
					skus.add(e.getKey());
					data.add(e.getValue()[0]);
					signatures.add(e.getValue()[1]);
				}
			}
			Bundle b = new Bundle();
			b.putInt("RESPONSE_CODE", RESULT_OK);
			b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
			b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
			b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
			return b;
		}

		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
				String developerPayload) {
			Bundle b = new Bundle();
			if (isOwned(sku)) {
				b.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
				return b;
			}
			// The store's purchase screen for this SKU
			Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
					.putExtra("sku", sku).putExtra("developerPayload", developerPayload);
			b.putInt("RESPONSE_CODE", RESULT_OK);
			b.putParcelable("BUY_INTENT", PendingIntent.getActivity(InAppBillingService.this, 0, screen,
					PendingIntent.FLAG_IMMUTABLE));
			return b;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
}
