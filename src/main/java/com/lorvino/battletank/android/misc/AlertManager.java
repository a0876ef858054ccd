/*
 * Shows a non-cancelable, untitled dialog with a message and up to two buttons. Its content comes
 * from either string resource ids or literal strings passed in fragment arguments. onAttach binds
 * the host activity as listener, onCreate reads the arguments, and onCreateView resolves the
 * texts, hides empty parts and wires the buttons. Each click is reported to the host with the
 * caller id. If a game listener was set, the click is also posted to the libGDX thread.
 */
package com.lorvino.battletank.android.misc;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.lorvino.battletank.android.R;
import com.lorvino.battletank.services.IAPManager;

/** 
 * A Custom AlertDialog class to show alerts 
 * and receive callbacks on user's response
 */
public class AlertManager extends DialogFragment {

	// The calling activity must implement the listener
	public interface AlertManagerListener {
		/**
		 * Every callback carries the callerId given to newInstance, so one host can tell several
		 * dialogs apart.
		 */
		public void onDialogYesButtonClick(DialogFragment dialog, int callerId);
		public void onDialogNoButtonClick(DialogFragment dialog, int callerId);
		public void showNoticeDialogWithOKButton(String errorMsg, int callerId);
		public void showNoticeDialogWithYesNoButtons(String message, int callerId, IAPManager.DialogResponseListener listener);
		public void showNoticeDialogWithOKButton(String message, int callerId, IAPManager.DialogResponseListener listener);
		public void showNoticeDialogWithYesNoButtons(int messageId, int callerId);
		public void showNoticeDialogWithOKButton(int messageId, int callerId);
	}

	/**
	 * Set in onAttach rather than kept in arguments, so it is bound again whenever the fragment
	 * attaches to an activity.
	 */
	AlertManagerListener mListener;

	private final String ERROR_TAG = "com.lorvino.battletank.android.misc: ";

	private static final String CALLERID_EXTRA = "callerId";
	private static final String MESSAGEID_EXTRA = "messageId";
	private static final String POSITIVEBUTTONID_EXTRA = "positiveButtonId";
	private static final String NEGATIVEBUTTONID_EXTRA = "negativeButtonId";
	private static final String MESSAGE_EXTRA = "message";
	private static final String POSITIVEBUTTON_EXTRA = "positiveButton";
	private static final String NEGATIVEBUTTON_EXTRA = "negativeButton";

	/**
	 * Stays 0 when there is no arguments Bundle. It becomes INVALID_INT_ID only when a Bundle
	 * exists but lacks the key.
	 */
	private int mCallerId;

	/**
	 * INVALID_INT_ID (-1) means no resource id was given, so onCreateView falls back to hiding
	 * that part.
	 */
	private int mMessageId = Constants.INVALID_INT_ID;
	private int mPositiveButtonLabelId = Constants.INVALID_INT_ID;
	private int mNegativeButtonLabelId = Constants.INVALID_INT_ID;
	private String mMessage;
	private String mPositiveButtonLabel;
	private String mNegativeButtonLabel;
	/**
	 * Held only in this field, not in the arguments Bundle. An instance the framework rebuilds
	 * from its arguments therefore has it null, and clicks then reach only the host.
	 */
	private IAPManager.DialogResponseListener mGameListener;

	/**
	 * The framework needs a public no-argument constructor to recreate the fragment; all state
	 * comes from setArguments.
	 */
	public AlertManager() {
	}

	/**
	 * All three ints are string resource ids. Pass INVALID_INT_ID for a button to hide it.
	 */
	public static AlertManager newInstance(int message, int positiveButton,
			int negativeButton, int callerId) {
		AlertManager f = new AlertManager();

		Bundle args = new Bundle();
		args.putInt(CALLERID_EXTRA, callerId);
		args.putInt(MESSAGEID_EXTRA, message);
		args.putInt(POSITIVEBUTTONID_EXTRA, positiveButton);
		args.putInt(NEGATIVEBUTTONID_EXTRA, negativeButton);

		f.setArguments(args);
		// Not cancelable, so the back key does not close it and the buttons are the only way to
		// respond.
		f.setCancelable(false);
		return f;
	}

	/**
	 * With literal strings, a null or blank button label hides that button.
	 */
	public static AlertManager newInstance(String message, String positiveButton,
			String negativeButton, int callerId) {
		AlertManager f = new AlertManager();

		Bundle args = new Bundle();
		args.putInt(CALLERID_EXTRA, callerId);
		args.putString(MESSAGE_EXTRA, message);
		args.putString(POSITIVEBUTTON_EXTRA, positiveButton);
		args.putString(NEGATIVEBUTTON_EXTRA, negativeButton);

		f.setArguments(args);
		f.setCancelable(false);
		return f;
	}

	public static AlertManager newInstance(String message, String positiveButton,
			String negativeButton, int callerId, IAPManager.DialogResponseListener listener) {
		// Builds the Bundle through the String overload, then attaches the listener to the
		// instance directly.
		AlertManager f = AlertManager.newInstance(message, positiveButton, negativeButton, callerId);
		f.mGameListener = listener;
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Instantiate the listener so we can send events to the host
			mListener = (AlertManagerListener) activity;
		} catch (ClassCastException e) {
			// The calling activity has to implement the listener
			Log.e(ERROR_TAG + "onAttach", e.toString());
			// A host without the interface is fatal here, because both button handlers call
			// mListener without a null check.
			throw new ClassCastException(activity.toString()
					+ " must implement NoticeDialogListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if (args != null) {
			// Missing keys default to INVALID_INT_ID. A String-built dialog therefore has no
			// resource ids, and an int-built one has null strings.
			mCallerId = args.getInt(CALLERID_EXTRA, Constants.INVALID_INT_ID);
			mMessageId = args.getInt(MESSAGEID_EXTRA, Constants.INVALID_INT_ID);
			mPositiveButtonLabelId = args.getInt(POSITIVEBUTTONID_EXTRA,
					Constants.INVALID_INT_ID);
			mNegativeButtonLabelId = args.getInt(NEGATIVEBUTTONID_EXTRA,
					Constants.INVALID_INT_ID);

			mMessage = args.getString(MESSAGE_EXTRA);
			mPositiveButtonLabel = args.getString(POSITIVEBUTTON_EXTRA);
			mNegativeButtonLabel = args.getString(NEGATIVEBUTTON_EXTRA);
		}
		int style = DialogFragment.STYLE_NO_TITLE, theme = android.R.style.Theme_Dialog;

		setStyle(style, theme);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.custom_alert_dialog, container,
				false);
		// A transparent window background lets only the custom layout draw.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		Button yesButton = (Button) v.findViewById(R.id.dialogYesButton);
		Button noButton = (Button) v.findViewById(R.id.dialogNoButton);

		yesButton.setOnClickListener(new View.OnClickListener() {
			// Neither handler dismisses the dialog. The fragment itself is handed to the host.
			public void onClick(View v) {
				// Send the positive button event back to the host activity
				mListener
						.onDialogYesButtonClick(AlertManager.this, mCallerId);
				// The host is told first, synchronously on the UI thread. The game listener runs
				// later on the libGDX render thread through postRunnable.
				if (mGameListener != null) {
					Gdx.app.postRunnable(new Runnable() {
						
						@Override
						public void run() {
							mGameListener.onYesButtonClicked();							
						}
					});
				}
			}
		});
		noButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Send the negative button event back to the host activity
				mListener.onDialogNoButtonClick(AlertManager.this, mCallerId);
				if (mGameListener != null) {
					Gdx.app.postRunnable(new Runnable() {
						
						@Override
						public void run() {
							mGameListener.onNoButtonClicked();							
						}
					});
				}
			}
		});
		// A non-blank literal wins, then the resource id, otherwise the button is GONE. For
		// example, a label of "  " is blank and the id is -1, so the label stays null and No is
		// hidden.
		String negativeButtonLabel = null;

		if (mNegativeButtonLabel != null
				&& mNegativeButtonLabel.trim().length() > 0) {
			negativeButtonLabel = mNegativeButtonLabel;
		}

		if (negativeButtonLabel == null
				&& mNegativeButtonLabelId != Constants.INVALID_INT_ID) {
			negativeButtonLabel = getString(mNegativeButtonLabelId);
		}

		// The positive label follows the same rule: literal first, then resource id, otherwise the
		// Yes button is hidden.
		String positiveButtonLabel = null;

		if (mPositiveButtonLabel != null
				&& mPositiveButtonLabel.trim().length() > 0) {
			positiveButtonLabel = mPositiveButtonLabel;
		}

		if (positiveButtonLabel == null
				&& mPositiveButtonLabelId != Constants.INVALID_INT_ID) {
			positiveButtonLabel = getString(mPositiveButtonLabelId);
		}

		if (negativeButtonLabel == null
				|| negativeButtonLabel.trim().length() == 0) {
			noButton.setVisibility(View.GONE);
		} else {
			noButton.setText(negativeButtonLabel);
		}

		if (positiveButtonLabel == null
				|| positiveButtonLabel.trim().length() == 0) {
			yesButton.setVisibility(View.GONE);
		} else {
			yesButton.setText(positiveButtonLabel);
		}

		String message = null;

		// The message follows the same priority. When it resolves to null, the text view is
		// hidden.
		if (mMessage != null && mMessage.trim().length() > 0) {
			message = mMessage;
		}

		if (message == null && mMessageId != Constants.INVALID_INT_ID) {
			message = getString(mMessageId);
		}

		TextView messageView = (TextView) v.findViewById(R.id.dialogMessage);

		if (message != null) {
			messageView.setText(message);
		} else {
			messageView.setVisibility(View.GONE);
		}

		if (getDialog() != null) {
			// Touches outside the dialog are ignored too, in line with setCancelable(false).
			getDialog().setCanceledOnTouchOutside(false);
		}

		return v;
	}

	@Override
	public void show(FragmentManager mgr, String tag) {
		try {
			// show throws IllegalStateException once the FragmentManager has saved state.
			// Swallowing it means such a dialog never appears and no callback fires.
			super.show(mgr, tag);
		} catch (IllegalStateException e) {
			// Showing after the state was saved fails; the dialog is skipped
		}
	}
}
