// Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient: the client the games
// API is reached through. There is no server: connect() connects at once and reports it; a client built
// for no API has nothing to connect to and reports a failure with no resolution.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public final class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder {
		private final ConnectionCallbacks mCallbacks;
		private final OnConnectionFailedListener mFailedListener;
		private final List<Api> mApis = new ArrayList<Api>();

		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
			mCallbacks = callbacks;
			mFailedListener = failedListener;
		}

		public Builder addApi(Api api) {
			mApis.add(api);
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(mCallbacks, mFailedListener, mApis);
		}
	}

	private final ConnectionCallbacks mCallbacks;
	private final OnConnectionFailedListener mFailedListener;
	private final List<Api> mApis;
	private boolean mConnected;

	private GoogleApiClient(ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener, List<Api> apis) {
		mCallbacks = callbacks;
		mFailedListener = failedListener;
		mApis = apis;
	}

	public void connect() {
		if (mConnected) {
			return;
		}
		if (mApis.isEmpty()) {
			mFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.API_UNAVAILABLE, null));
			return;
		}
		mConnected = true;
		// This is reported inside connect() here; the library connects asynchronously and reports
		// after connect returns.
		mCallbacks.onConnected(null);
	}

	public void disconnect() {
		mConnected = false;
	}

	public boolean isConnected() {
		return mConnected;
	}
}
