// Stand-in for the Facebook SDK 3.x com.facebook.UiLifecycleHelper: follows an activity's lifecycle for the
// Facebook session and for a share dialog call waiting on its activity result.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {
	private static final String PENDING_CALL_KEY = "com.facebook.UiLifecycleHelper.pendingCallRequestCode";

	private final Session.StatusCallback mCallback;
	private FacebookDialog.PendingCall mPendingCall;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		mCallback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		if (Session.getActiveSession() == null) {
			Session.setActiveSession(new Session());
		}
		if (savedInstanceState != null && savedInstanceState.containsKey(PENDING_CALL_KEY)) {
			mPendingCall = new FacebookDialog.PendingCall(savedInstanceState.getInt(PENDING_CALL_KEY));
		}
	}

	/** Tells the callback, if one was given, the state the active session is in now. */
	public void onResume() {
		Session session = Session.getActiveSession();
		if (mCallback != null && session != null) {
			mCallback.call(session, session.getState(), null);
		}
	}

	public void onPause() {
		// nothing to stop: the stand-in session runs no background work
	}

	/** Results of the login activity; the stand-in's login opens no activity, so there are none. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/** Finishes the tracked share dialog call whose request code this result carries. */
	public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback callback) {
		if (mPendingCall == null || mPendingCall.getRequestCode() != requestCode) {
			return;
		}
		FacebookDialog.PendingCall call = mPendingCall;
		mPendingCall = null;
		Bundle extras = data != null && data.getExtras() != null ? data.getExtras() : new Bundle();
		if (resultCode == Activity.RESULT_OK) {
			callback.onComplete(call, extras);
		} else {
			callback.onError(call, new FacebookOperationCanceledException(), extras);
		}
	}

	public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall) {
		mPendingCall = pendingCall;
	}

	public void onSaveInstanceState(Bundle outState) {
		if (mPendingCall != null) {
			outState.putInt(PENDING_CALL_KEY, mPendingCall.getRequestCode());
		}
	}

	public void onDestroy() {
		mPendingCall = null;
	}
}
