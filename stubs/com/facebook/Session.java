// Stand-in for the Facebook SDK 3.x com.facebook.Session: the user's Facebook session, one of them active.
// There is no Facebook server: opening a session is the login and succeeds at once, reported to the callback.
package com.facebook;

import android.app.Activity;

public class Session {
	private static Session sActiveSession;

	private SessionState mState = SessionState.CREATED;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static final class OpenRequest {
		private StatusCallback mCallback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setCallback(StatusCallback callback) {
			mCallback = callback;
			return this;
		}
	}

	public static synchronized Session getActiveSession() {
		return sActiveSession;
	}

	public static synchronized void setActiveSession(Session session) {
		sActiveSession = session;
	}

	/** Makes a new active session and, when the login UI may be shown, opens it; otherwise returns null. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session();
		// This returns null yet a new session stays active; the SDK activates one only when
		// opening it.
		setActiveSession(session);
		if (!allowLoginUI) {
			return null;
		}
		session.open(callback);
		return session;
	}

	public SessionState getState() {
		return mState;
	}

	public boolean isOpened() {
		return mState.isOpened();
	}

	public boolean isClosed() {
		return mState.isClosed();
	}

	public void openForRead(OpenRequest request) {
		open(request.mCallback);
	}

	private void open(StatusCallback callback) {
		mState = SessionState.OPENED;
		if (callback != null) {
			callback.call(this, mState, null);
		}
	}
}
