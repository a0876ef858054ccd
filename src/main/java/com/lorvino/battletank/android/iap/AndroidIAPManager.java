/*
 * Adapts the game's IAPManager service to Android. Inventory checks and purchases go to an
 * InAppPurchaseHelper. Dialogs and URL opening go through the host listener, which is cast to
 * Activity wherever a Context or startActivity is needed.
 */
package com.lorvino.battletank.android.iap;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.lorvino.battletank.android.R;
import com.lorvino.battletank.android.misc.AlertManager;
import com.lorvino.battletank.android.misc.Constants;
import com.lorvino.battletank.android.misc.Utils;
import com.lorvino.battletank.services.IAPManager;

public class AndroidIAPManager implements IAPManager {

	private final String ERROR_TAG = "com.lorvino.battletank.android.iap: ";

	private InAppPurchaseHelper mHelper;

	private AlertManager.AlertManagerListener mActivity;
	
	/**
	 * The activity argument must also be an Activity: checkInventory and displayURLInBrowser cast
	 * it, and the cast throws ClassCastException otherwise.
	 */
	public AndroidIAPManager(AlertManager.AlertManagerListener activity, InAppPurchaseHelper helper) {
		mActivity = activity;
		mHelper = helper;
	}

	public void checkInventory() {
		// Without connectivity the request is dropped with no dialog and no callback.
		if (Utils.isConnected((Activity) mActivity)) {
			mHelper.checkInventory();
		}
	}
	
	public void purchaseSKU(String item) {
		mHelper.buySKU(item);
	}
	
	public void showNoticeDialogWithOKButton(String message, DialogResponseListener listener) {
		// The caller id is fixed to DIALOG_DISMISS_ONLY_CALLERID, and the game's listener is
		// passed on unchanged.
		mActivity.showNoticeDialogWithOKButton(message, Constants.DIALOG_DISMISS_ONLY_CALLERID, listener);
	}
	
	public void showNoticeDialogWithYesNoButtons(String message, DialogResponseListener listener) {
		mActivity.showNoticeDialogWithYesNoButtons(message, Constants.DIALOG_DISMISS_ONLY_CALLERID, listener);
	}
	
	public void displayURLInBrowser(String url) {
		try {
			Uri uri = Uri.parse(url);
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			((Activity) mActivity).startActivity(i);
		} catch (ActivityNotFoundException err) {
			// ActivityNotFoundException means no installed app handles ACTION_VIEW for this URI.
			// The user gets a message that includes the url.
			Log.e(ERROR_TAG + "displayURLInBrowser", err.toString());
			mActivity.showNoticeDialogWithOKButton(((Activity) mActivity).getString(R.string.activity_missing_error, url),
					Constants.DIALOG_DISMISS_ONLY_CALLERID);
		} catch (Exception e) {
			// Any other failure, such as from parsing or starting, gets a separate message.
			Log.e(ERROR_TAG + "visitURL", e.toString());
			mActivity.showNoticeDialogWithOKButton(((Activity) mActivity).getString(R.string.error_opening_url, url),
					Constants.DIALOG_DISMISS_ONLY_CALLERID);
		}
	}
}
