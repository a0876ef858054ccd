package com.lorvino.battletank.android.iap;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.util.Log;

import com.lorvino.battletank.android.R;
import com.lorvino.battletank.android.misc.Constants;
import com.lorvino.battletank.android.misc.CustomProgressDialog;
import com.lorvino.battletank.entities.ObjectiveModel;
import com.lorvino.battletank.entities.TankModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps IabHelper. Setup is lazy and happens on the first checkInventory or buySKU. This class
 * handles restoring owned items and launching purchases.
 */
public class InAppPurchaseHelper {

	// The helper object
	private IabHelper mHelper;

	private final String ERROR_TAG = "com.lorvino.battletank.android.iap: ";

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {

			// Hidden before the disposed check, so the spinner is removed even if dispose() ran
			// while the query was in flight.
			hideProgressDialog();

			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null)
				return;

			// Is it a failure?
			if (result.isFailure()) {
				Log.e(ERROR_TAG + "onQueryInventoryFinished", result.getMessage());
				mListener.showNoticeDialogWithOKButton(R.string.query_inventory_failed_msg, Constants.DIALOG_DISMISS_ONLY_CALLERID);
				return;
			} else {

				/*
				 * Check for items we own. Notice that for each purchase, we
				 * check the developer payload to see if it's correct! See
				 * verifyDeveloperPayload().
				 */
				// Do we have the premium upgrade?
				Purchase premiumPurchase = inventory.getPurchase("unlock_premium");
				// The premium unlock needs three things: a purchase is present, its payload
				// matches getFirstPart(), and its purchase state is 0.
				if (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase)
						&& premiumPurchase.getPurchaseState() == 0) {
					updateEntitiesBought();
				}
			}
		}
	};

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			// if we were disposed of in the meantime, quit.
			if (mHelper == null)
				return;

			// Order matters. Failure is checked first, then the payload. The success message and
			// status update happen only when both pass.
			if (result.isFailure()) {
				Log.e(ERROR_TAG + "onIabPurchaseFinished", result.getMessage());
				mListener.showNoticeDialogWithOKButton(R.string.purchase_failed_msg, Constants.DIALOG_DISMISS_ONLY_CALLERID);
				return;
			}

			boolean verifiedPayload = verifyDeveloperPayload(purchase);
			if (!verifiedPayload) {
				Log.e(ERROR_TAG + "onIabPurchaseFinished", "Payloads didn't match");
				mListener.showNoticeDialogWithOKButton(R.string.purchase_failed_authenticity_msg,
						Constants.DIALOG_DISMISS_ONLY_CALLERID);
				return;
			}
			mListener.showNoticeDialogWithOKButton(R.string.purchase_success_msg, Constants.DIALOG_DISMISS_ONLY_CALLERID);
			mListener.updatePurchaseStatus(purchase.getSku());

		}
	};

	/**
	 * Request code for launchPurchaseFlow. handleActivityResult must receive the result of that
	 * launch, so IabHelper can match this code.
	 */
	static final int RC_REQUEST = 10001;

	private InAppPurchaseHelperListener mListener;

	private CustomProgressDialog mProgressDialog;

	public InAppPurchaseHelper(Activity activity) {
		try {
			// If the activity does not implement the listener, the cast failure is only logged and
			// mListener stays null.
			mListener = (InAppPurchaseHelperListener) activity;
		} catch (ClassCastException e) {
			Log.e(ERROR_TAG + "InAppPurchaseHelper", "Calling activity doesn't implement InAppPurchaseHelperListener listener");
		}
		// The app's RSA public key from the Google Play developer console
		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

		// Only the object is created here. startSetup runs later, from checkInventory or buySKU,
		// when mSetupDone is false.
		mHelper = new IabHelper(activity, base64EncodedPublicKey);
		// Debug logging stays off
		mHelper.enableDebugLogging(false);
	}

	/**
	 * Shows a non-cancelable progress dialog. Both a setup failure and the inventory callback hide
	 * it again.
	 */
	public void checkInventory() {

		// Restore items and state
		showProgressDialog();
		if (mHelper.mSetupDone) {
			mHelper.queryInventoryAsync(mGotInventoryListener);
		} else {

			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					if (!result.isSuccess()) {
						// Oh no, there was a problem.
						hideProgressDialog();
						Log.e(ERROR_TAG + "checkInventory",  result.getMessage());
						mListener.showNoticeDialogWithOKButton(R.string.in_app_billing_error, Constants.DIALOG_DISMISS_ONLY_CALLERID);
						return;
					}

					// Have we been disposed of in the meantime? If so, quit.
					if (mHelper == null)
						return;
					mHelper.queryInventoryAsync(mGotInventoryListener);
				}
			});
		}
	}

	/**
	 * A premium purchase always grants this fixed set of four tanks and three objectives,
	 * whichever SKU was bought.
	 */
	private void updateEntitiesBought() {
		List<TankModel> tanksBought = new ArrayList<TankModel>();
		tanksBought.add(TankModel.STEAMER);
		tanksBought.add(TankModel.THUNDER);
		tanksBought.add(TankModel.FIREBOLT);
		tanksBought.add(TankModel.KONQUEROR);

		List<ObjectiveModel> objectivesBought = new ArrayList<ObjectiveModel>();
		objectivesBought.add(ObjectiveModel.OBJECTIVE3);
		objectivesBought.add(ObjectiveModel.OBJECTIVE4);
		objectivesBought.add(ObjectiveModel.OBJECTIVE5);

		mListener.updateEntitiesBought(tanksBought, objectivesBought);
	}

	/**
	 * Verifies the developer payload of a purchase.
	 */
	boolean verifyDeveloperPayload(Purchase p) {
		// A null payload fails verification.
		String payload = p.getDeveloperPayload();

		// The payload must match the fixed one sent when launching a purchase
		String sentPayload = getFirstPart();
		return payload != null && payload.equals(sentPayload);
	}

	/**
	 * The same fixed value is sent with every purchase and compared on return. Changing it makes
	 * purchases that already exist fail verification.
	 */
	private String getFirstPart() {
		String r = "ar";
		r = r + "shast";
		r = r + "th";
		String s = "thoug";
		return r + s;
	}

	/**
	 * Unlike checkInventory, no progress dialog is shown here. A setup failure shows the billing
	 * error notice instead.
	 */
	public void buySKU(final String sku) {
		if (mHelper.mSetupDone) {
			String payload = getFirstPart();
			mHelper.launchPurchaseFlow((Activity) mListener, sku, RC_REQUEST,
					mPurchaseFinishedListener, payload);
		} else {
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					if (!result.isSuccess()) {
						// Oh no, there was a problem.
						Log.e(ERROR_TAG + "buySKU", result.getMessage());
						mListener.showNoticeDialogWithOKButton(R.string.in_app_billing_error, Constants.DIALOG_DISMISS_ONLY_CALLERID);
						return;
					}
					else {
						String payload = getFirstPart();
						mHelper.launchPurchaseFlow((Activity) mListener, sku,
								RC_REQUEST, mPurchaseFinishedListener, payload);
					}

				}
			});
		}
	}

	public boolean handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Returns false once disposed, so the caller handles the result itself.
		return mHelper == null ? false : mHelper.handleActivityResult(
				requestCode, resultCode, data);
	}

	private void showProgressDialog() {
		// Any earlier dialog is dismissed first, so only one is ever tracked in mProgressDialog.
		hideProgressDialog();
		mProgressDialog = CustomProgressDialog.newInstance(((Activity) mListener)
				.getString(R.string.loading_game_settings));
		mProgressDialog.setCancelable(false);
		FragmentTransaction ft = ((Activity) mListener).getFragmentManager()
				.beginTransaction();
		ft.remove(mProgressDialog);
		ft.add(mProgressDialog, null);
		// Allowing state loss avoids an IllegalStateException when the activity state is already
		// saved. In that case the dialog may not survive a restore.
		ft.commitAllowingStateLoss();
	}

	private void hideProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * After this, mHelper is null. Pending inventory and purchase callbacks check for that and
	 * return early.
	 */
	public void dispose() {
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
	}
	public static interface InAppPurchaseHelperListener {
		public void showNoticeDialogWithOKButton(int messageId, int callerId);
		public void updateEntitiesBought(List<TankModel> tankModels, List<ObjectiveModel> objectiveModels);
		public void updatePurchaseStatus(String sku);
	}
}
