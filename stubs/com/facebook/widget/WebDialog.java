// Stand-in for the Facebook SDK 3.x com.facebook.widget.WebDialog: the web feed dialog that posts a story.
// There is no Facebook server to post to: the dialog completes, on the main thread, without a post id unless a
// test has set the id the post would get (setPostIdForTests).
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog {
	private static String sPostId;

	private final OnCompleteListener mListener;

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private WebDialog(OnCompleteListener listener) {
		mListener = listener;
	}

	/** The post id the next feed dialogs complete with, as if the user posted; null as if the user cancelled. */
	public static void setPostIdForTests(String postId) {
		sPostId = postId;
	}

	public void show() {
		final Bundle values = new Bundle();
		if (sPostId != null) {
			values.putString("post_id", sPostId);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					// The error is always null here; the SDK reports a closed dialog as
					// FacebookOperationCanceledException.
					mListener.onComplete(values, null);
				}
			}
		});
	}

	public static class FeedDialogBuilder {
		private OnCompleteListener mListener;

		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
		}

		public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			mListener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(mListener);
		}
	}
}
