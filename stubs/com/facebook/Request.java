// Stand-in for the Facebook SDK 3.x com.facebook.Request: a Graph API request. There is no Graph server, so the
// "me" request completes on the main thread without a user and with an error in its response.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {
	private final GraphUserCallback mCallback;

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private Request(GraphUserCallback callback) {
		mCallback = callback;
	}

	/**
	 * The session is ignored here; the SDK sends its access token.
	 */
	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(callback);
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mCallback.onCompleted(null, new Response(new FacebookException("No Graph API server to answer the request")));
			}
		});
	}
}
