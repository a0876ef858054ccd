/*
 * Wraps one GoogleApiClient, built by setup, whose connect and disconnect follow the activity's
 * onStart and onStop, and reports the outcome to the listener as onSignInSucceeded, onSignInFailed
 * or onSignOut. A flag in the activity's private preferences survives restarts and stops onStart
 * from connecting once the player signed out; beginUserInitiatedSignIn clears it again.
 * mUserInitiated marks the one connect attempt allowed to open the resolution screen, whose result
 * must come back through onActivityResult. setup has to run before onStart, onStop, signOut or a
 * sign-in, since these use the client and listener it sets.
 */
package com.lorvino.battletank.android.achievements;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.lorvino.battletank.android.misc.Constants;

/**
 * Signs the player in to the games services through the API client: silently on start unless the player
 * signed out, and on request, with the resolution the client offers when a user-initiated sign-in fails.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	public interface GameHelperListener {
		void onSignInFailed();
		void onSignInSucceeded();
		void onSignOut();
	}

	/**
	 * Bit flag for the clients argument; setup adds the games API only when this bit is set.
	 */
	public static final int CLIENT_GAMES = 1;

	private static final String ERROR_TAG = "com.lorvino.battletank.android.achievements: ";
	private static final String PREFS_NAME = "GameHelper";
	private static final String SIGNED_OUT_KEY = "SIGNED_OUT";
	private static final int RC_RESOLVE = Constants.CONNECTION_FAILURE_RESOLUTION_REQUEST;

	private Activity mActivity;
	private final int mClients;
	private GameHelperListener mListener;
	private GoogleApiClient mClient;
	private boolean mUserInitiated;

	public GameHelper(Activity activity, int clients) {
		mActivity = activity;
		mClients = clients;
	}

	public void setup(GameHelperListener listener) {
		mListener = listener;
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(mActivity, this, this);
		if ((mClients & CLIENT_GAMES) != 0) {
			builder.addApi(Games.API);
		}
		mClient = builder.build();
	}

	public void onStart(Activity activity) {
		// The activity is replaced on each start, so the preferences and the resolution screen use
		// the current one.
		mActivity = activity;
		if (!prefs().getBoolean(SIGNED_OUT_KEY, false)) {
			// A silent connect: if it fails, onConnectionFailed reports failure without showing
			// any screen.
			mUserInitiated = false;
			mClient.connect();
		}
	}

	public void onStop() {
		mClient.disconnect();
	}

	public void beginUserInitiatedSignIn() {
		// Cleared first so later onStart calls connect again, even when the client is already
		// connected here.
		prefs().edit().putBoolean(SIGNED_OUT_KEY, false).apply();
		if (mClient.isConnected()) {
			mListener.onSignInSucceeded();
			return;
		}
		mUserInitiated = true;
		mClient.connect();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != RC_RESOLVE) {
			return;
		}
		if (resultCode == Activity.RESULT_OK) {
			// The player resolved the problem, so connect again; mUserInitiated is already false,
			// so a second failure is reported instead of reopening the screen.
			mClient.connect();
		} else {
			mListener.onSignInFailed();
		}
	}

	public boolean isSignedIn() {
		return mClient != null && mClient.isConnected();
	}

	public void signOut() {
		prefs().edit().putBoolean(SIGNED_OUT_KEY, true).apply();
		mClient.disconnect();
		mListener.onSignOut();
	}

	public GoogleApiClient getApiClient() {
		return mClient;
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		mListener.onSignInSucceeded();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// A silent sign-in never shows UI; a user-initiated one tries the offered resolution once.
		if (mUserInitiated && result.hasResolution()) {
			// Cleared before the screen starts so the connect after it cannot lead to another
			// resolution.
			mUserInitiated = false;
			try {
				result.startResolutionForResult(mActivity, RC_RESOLVE);
				return;
			} catch (IntentSender.SendIntentException e) {
				Log.e(ERROR_TAG + "onConnectionFailed", e.toString());
			}
		}
		mListener.onSignInFailed();
	}

	private SharedPreferences prefs() {
		return mActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
