// Stand-in for the Facebook SDK 3.x com.facebook.widget.FacebookDialog: the share dialog of the Facebook app.
// It can be presented only when that app is installed; it is then started for result with the share's fields.
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class FacebookDialog {
	static final String FACEBOOK_APP_PACKAGE = "com.facebook.katana";

	public enum ShareDialogFeature {
		SHARE_DIALOG
	}

	public interface Callback {
		void onError(PendingCall pendingCall, Exception error, Bundle data);

		void onComplete(PendingCall pendingCall, Bundle data);
	}

	/** A dialog call waiting for its activity result. */
	public static class PendingCall {
		private final int mRequestCode;

		public PendingCall(int requestCode) {
			mRequestCode = requestCode;
		}

		public int getRequestCode() {
			return mRequestCode;
		}
	}

	private final Activity mActivity;
	private final Intent mIntent;
	private final int mRequestCode;

	private FacebookDialog(Activity activity, Intent intent, int requestCode) {
		mActivity = activity;
		mIntent = intent;
		mRequestCode = requestCode;
	}

	/**
	 * The features are ignored and only the presence of the Facebook app's package is checked,
	 * unlike the SDK, which also asks whether the installed app supports the requested dialog
	 * features.
	 */
	public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
		try {
			context.getPackageManager().getPackageInfo(FACEBOOK_APP_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public PendingCall present() {
		mActivity.startActivityForResult(mIntent, mRequestCode);
		return new PendingCall(mRequestCode);
	}

	public static class ShareDialogBuilder {
		private final Activity mActivity;
		private final Intent mIntent = new Intent(Intent.ACTION_SEND).setPackage(FACEBOOK_APP_PACKAGE).setType("text/plain");
		private int mRequestCode;

		public ShareDialogBuilder(Activity activity) {
			mActivity = activity;
		}

		public ShareDialogBuilder setLink(String link) {
			mIntent.putExtra(Intent.EXTRA_TEXT, link);
			return this;
		}

		public ShareDialogBuilder setName(String name) {
			mIntent.putExtra("name", name);
			return this;
		}

		public ShareDialogBuilder setCaption(String caption) {
			mIntent.putExtra("caption", caption);
			return this;
		}

		public ShareDialogBuilder setPicture(String picture) {
			mIntent.putExtra("picture", picture);
			return this;
		}

		public ShareDialogBuilder setDescription(String description) {
			mIntent.putExtra("description", description);
			return this;
		}

		public ShareDialogBuilder setRequestCode(int requestCode) {
			mRequestCode = requestCode;
			return this;
		}

		public FacebookDialog build() {
			return new FacebookDialog(mActivity, mIntent, mRequestCode);
		}
	}
}
