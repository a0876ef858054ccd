/*
 * startSetup binds to the store's billing service and, once it connects, sets mSetupDone when
 * isBillingSupported answers OK; until then the query and purchase calls report
 * IABHELPER_NOT_SET_UP. queryInventoryAsync fills an Inventory on its own thread and posts the
 * result to the main looper, while launchPurchaseFlow stores the request code and listener that
 * handleActivityResult later matches and consumes. Both paths pass each purchase JSON and its
 * signature through verifyPurchase before a Purchase is built from it. dispose unbinds and marks
 * the helper disposed, so a late service connection is ignored. The helper's own failures are the
 * negative codes from -1001 to -1005.
 */
package com.lorvino.battletank.android.iap;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Drives Google Play in-app billing (API version 3): binds to the store's billing service, lists
 * the owned items and runs the store's purchase screen. Every purchase the service hands back must
 * carry a signature that verifies against the app's public key, or it is refused.
 */
public class IabHelper {

	private static final String TAG = "IabHelper";

	/**
	 * Passed to every service call; the service is only ever asked about version 3.
	 */
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";

	// Response codes of the billing service, then the helper's own failures
	static final int BILLING_RESPONSE_RESULT_OK = 0;
	static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	static final int IABHELPER_BAD_RESPONSE = -1002;
	static final int IABHELPER_VERIFICATION_FAILED = -1003;
	static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	static final int IABHELPER_NOT_SET_UP = -1005;

	// Bundle and intent keys of the billing service
	static final String RESPONSE_CODE = "RESPONSE_CODE";
	static final String BUY_INTENT = "BUY_INTENT";
	static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

	/**
	 * Package-private; set only by checkBillingSupported after an OK answer and cleared by
	 * dispose.
	 */
	boolean mSetupDone = false;

	private boolean mDebugLog = false;
	private boolean mDisposed = false;
	private final Context mContext;
	private final String mSignatureBase64;
	/**
	 * Bound to the main looper so inventory results reach the listener on the UI thread, whichever
	 * thread queried.
	 */
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Set and cleared by the connection callbacks; the query and purchase methods copy it into a
	 * local first, so a disconnect between the null check and the call cannot null it under them.
	 */
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	/**
	 * Request code of the purchase in progress, compared in handleActivityResult; it counts only
	 * while mPurchaseListener is non-null.
	 */
	private int mRequestCode;
	/**
	 * Non-null only between a started purchase screen and its result; handleActivityResult clears
	 * it before calling the listener, so each purchase reports once.
	 */
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		public void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
		// The application context outlives any activity, so the binding and package lookups do not
		// hold on to the activity.
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/**
	 * Binds to the billing service and checks that it supports in-app items. The listener hears
	 * at once if no billing service is there, otherwise once the service is connected.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		// The package is set so only the store's service can answer the bind intent.
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		// No matching service means nothing can be bound; the listener hears synchronously and
		// mServiceConn stays null, so dispose does not unbind.
		if (mContext.getPackageManager().queryIntentServices(intent, 0).isEmpty()) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device"));
			return;
		}
		mServiceConn = new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder binder) {
				// A connection that arrives after dispose is dropped, so a disposed helper never
				// becomes set up again.
				if (mDisposed)
					return;
				mService = IInAppBillingService.Stub.asInterface(binder);
				// The setup result is worked out on the connection callback, so the listener runs
				// there too.
				listener.onIabSetupFinished(checkBillingSupported());
			}

			public void onServiceDisconnected(ComponentName name) {
				// Only the interface is dropped; mSetupDone stays true, so later calls fail the
				// service null check and report IABHELPER_NOT_SET_UP.
				mService = null;
			}
		};
		// false means no connection will ever arrive; the connection is forgotten so dispose skips
		// unbindService.
		if (!mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			mServiceConn = null;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service could not be bound"));
		}
	}

	private IabResult checkBillingSupported() {
		if (mService == null)
			return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service gave no interface");
		try {
			// Any code other than 0 is passed on as the result, for example 3 for billing
			// unavailable, and mSetupDone stays false.
			int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
			if (response != BILLING_RESPONSE_RESULT_OK)
				return new IabResult(response, "In-app billing v3 not supported");
			mSetupDone = true;
			logDebug("Setup done");
			return new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful");
		} catch (RemoteException e) {
			return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception during setup: " + e);
		}
	}

	/**
	 * Lists the owned items on a background thread and tells the listener on the main thread.
	 */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		new Thread(new Runnable() {
			public void run() {
				// Made here so the listener always gets an Inventory, even on failure, when it may
				// be partly filled.
				final Inventory inventory = new Inventory();
				final IabResult result = queryPurchases(inventory);
				mMainHandler.post(new Runnable() {
					public void run() {
						listener.onQueryInventoryFinished(result, inventory);
					}
				});
			}
		}, "iab-query-inventory").start();
	}

	private IabResult queryPurchases(Inventory inventory) {
		IInAppBillingService service = mService;
		if (!mSetupDone || service == null)
			return new IabResult(IABHELPER_NOT_SET_UP, "Billing is not set up");
		try {
			// The null continuation token asks for the first page of owned items.
			Bundle owned = service.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
			int response = getResponseCode(owned);
			if (response != BILLING_RESPONSE_RESULT_OK)
				return new IabResult(response, "Owned items could not be listed");
			ArrayList<String> data = owned.getStringArrayList(INAPP_PURCHASE_DATA_LIST);
			ArrayList<String> signatures = owned.getStringArrayList(INAPP_DATA_SIGNATURE_LIST);
			// The two lists are read pairwise by index, so a missing list or differing lengths
			// rejects the whole response.
			if (data == null || signatures == null || data.size() != signatures.size())
				return new IabResult(IABHELPER_BAD_RESPONSE, "Owned items list is incomplete");
			for (int i = 0; i < data.size(); i++) {
				// One bad signature fails the whole query: later items are not checked and earlier
				// ones stay added, so with three items and a bad second one the listener gets
				// -1003 and an inventory holding only the first.
				if (!verifyPurchase(data.get(i), signatures.get(i)))
					return new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature of owned item " + i + " does not verify");
				inventory.addPurchase(new Purchase(data.get(i)));
			}
			logDebug("Inventory holds " + data.size() + " purchases");
			return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refreshed");
		} catch (RemoteException e) {
			return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while listing owned items: " + e);
		} catch (JSONException e) {
			return new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data: " + e);
		}
	}

	/**
	 * Asks the billing service for the purchase screen of the SKU and starts it for a result
	 * with the request code; the result comes back through handleActivityResult.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String developerPayload) {
		IInAppBillingService service = mService;
		if (!mSetupDone || service == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_NOT_SET_UP, "Billing is not set up"), null);
			return;
		}
		try {
			Bundle buy = service.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP,
					developerPayload);
			int response = getResponseCode(buy);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				listener.onIabPurchaseFinished(new IabResult(response, "Purchase of " + sku + " could not start"), null);
				return;
			}
			PendingIntent buyIntent = buy.getParcelable(BUY_INTENT);
			// Stored only once the service handed out a buy intent, because the result can be
			// matched only through these two.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			// Empty fill-in intent and zero flags, so the pending intent is sent as the service
			// built it.
			act.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (RemoteException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
					"Remote exception while starting the purchase: " + e), null);
		} catch (IntentSender.SendIntentException e) {
			// Cleared so a later result with the same code cannot reach a listener that has
			// already heard of this failure.
			mPurchaseListener = null;
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED,
					"Purchase screen could not be started: " + e), null);
		}
	}

	/**
	 * Takes the result of the purchase screen. Returns false if the result is not that of the
	 * purchase in progress.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// false lets the caller route the result elsewhere; a matching code with no purchase
		// pending also returns false.
		if (requestCode != mRequestCode || mPurchaseListener == null)
			return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		// Any result other than RESULT_OK, or a missing intent, is reported as a user cancel, code
		// 1.
		if (resultCode != Activity.RESULT_OK || data == null) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED,
					"Purchase canceled, result code " + resultCode), null);
			return true;
		}
		// A missing response code counts as OK, so success then rests on the data and signature
		// being present.
		int response = getResponseCode(data.getExtras());
		String purchaseData = data.getStringExtra(INAPP_PURCHASE_DATA);
		String signature = data.getStringExtra(INAPP_DATA_SIGNATURE);
		if (response != BILLING_RESPONSE_RESULT_OK || purchaseData == null || signature == null) {
			// A failing service code is passed on as it is; with code OK but no data or signature,
			// -1002 is reported.
			listener.onIabPurchaseFinished(new IabResult(response != BILLING_RESPONSE_RESULT_OK ? response
					: IABHELPER_BAD_RESPONSE, "Purchase failed"), null);
			return true;
		}
		if (!verifyPurchase(purchaseData, signature)) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
					"Signature of the purchase does not verify"), null);
			return true;
		}
		try {
			Purchase purchase = new Purchase(purchaseData);
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchase successful"), purchase);
		} catch (JSONException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data: " + e), null);
		}
		return true;
	}

	/** Unbinds from the billing service; the helper is not used again. */
	public void dispose() {
		// Cleared first so query and purchase calls made afterwards report IABHELPER_NOT_SET_UP.
		mSetupDone = false;
		mDisposed = true;
		// Unbinds only after a bind that succeeded; Android throws when unbinding a connection it
		// never registered.
		if (mServiceConn != null)
			mContext.unbindService(mServiceConn);
		mServiceConn = null;
		mService = null;
		mPurchaseListener = null;
	}

	// A bundle without a response code means OK; the code may come as an Integer or a Long
	private static int getResponseCode(Bundle b) {
		// No bundle at all is a bad response, unlike a bundle that merely lacks the key.
		if (b == null)
			return IABHELPER_BAD_RESPONSE;
		Object code = b.get(RESPONSE_CODE);
		if (code == null)
			return BILLING_RESPONSE_RESULT_OK;
		// A code of another type, such as a String, is reported as -1002.
		return code instanceof Number ? ((Number) code).intValue() : IABHELPER_BAD_RESPONSE;
	}

	// Checks the purchase JSON's SHA1withRSA signature against the app's public key
	private boolean verifyPurchase(String purchaseData, String signature) {
		try {
			// The key is decoded on each check; bad Base64 throws IllegalArgumentException and a
			// bad key spec a GeneralSecurityException, both caught below as a failed check.
			byte[] key = Base64.decode(mSignatureBase64, Base64.DEFAULT);
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key)));
			// The signature covers the exact UTF-8 bytes of the JSON string, which is why it is
			// checked before the JSON is parsed.
			sig.update(purchaseData.getBytes(StandardCharsets.UTF_8));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			Log.e(TAG, "Purchase signature check failed: " + e);
			// Any failure counts as not verified, so the purchase is refused instead of the
			// exception reaching the caller.
			return false;
		}
	}

	private void logDebug(String msg) {
		if (mDebugLog)
			Log.d(TAG, msg);
	}
}
