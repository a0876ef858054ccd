/*
 * Shows an untitled progress dialog with an optional message, given as a string resource id or a
 * literal string through fragment arguments. The host activity is bound in onAttach if it
 * implements CustomProgressDialogListener. Dismiss and cancel events are then forwarded to it. A
 * host without the interface is only logged, so the dialog still shows but sends no callbacks.
 */
package com.lorvino.battletank.android.misc;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvino.battletank.android.R;

/** 
 * A Custom ProgressDialog class to show progress while performing 
 * a certain action
 */
public class CustomProgressDialog extends DialogFragment {
	
	//The calling activity must implement the listener
	public interface CustomProgressDialogListener {
		/**
		 * A user cancel, such as the back key, is followed by a dismiss, so a host can receive
		 * both calls.
		 */
		public void onDialogDismissed();
		public void onDialogCancelled();
	}
	
	private CustomProgressDialogListener mListener;
	
	private final String ERROR_TAG = "com.lorvino.battletank.android.misc: ";
	
	private static final String MESSAGEID_EXTRA = "messageId";
	private static final String MESSAGE_EXTRA = "message";
	
	private int mMessageId = Constants.INVALID_INT_ID;
	private String mMessage;

	public CustomProgressDialog() { }

	public static CustomProgressDialog newInstance(int message) {
		CustomProgressDialog f = new CustomProgressDialog();
		
		Bundle args = new Bundle();
		args.putInt(MESSAGEID_EXTRA, message);
		
		f.setArguments(args);
		// Cancelable by default. A caller can override this after newInstance, as
		// InAppPurchaseHelper does with setCancelable(false).
		f.setCancelable(true);
		return f;
	}
	
	public static CustomProgressDialog newInstance(String message) {
		CustomProgressDialog f = new CustomProgressDialog();
		
		Bundle args = new Bundle();
		args.putString(MESSAGE_EXTRA, message);
		
		f.setArguments(args);
		f.setCancelable(true);
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Instantiate the listener so we can send events to the host
			mListener = (CustomProgressDialogListener) activity;
		} catch (ClassCastException e) {
			// Not fatal, unlike in AlertManager: mListener stays null, and the null checks in
			// onDismiss and onCancel skip the callbacks.
			Log.e(ERROR_TAG + "onAttach","Calling activity must implement CustomProgressDialogListener");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();
		if (args != null) {
			// A missing id key yields INVALID_INT_ID, and a missing string key yields null, so
			// exactly one source is set per overload.
			mMessageId = args.getInt(MESSAGEID_EXTRA, Constants.INVALID_INT_ID);
			mMessage = args.getString(MESSAGE_EXTRA);
		}
		int style = DialogFragment.STYLE_NO_TITLE, theme = android.R.style.Theme_Dialog;
		setStyle(style, theme);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.custom_progress_dialog, container, false);
		// A transparent window background lets only the custom layout draw.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		String message = null;
        
        // A non-blank literal message beats the resource id. For example, "  " with id -1 leaves
        // message null, so the text view is hidden.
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
	        // Touches outside do not cancel, even when the dialog is cancelable; the back key
	        // still can.
	        getDialog().setCanceledOnTouchOutside(false);
        }
        
	    return v;
	}
	
	@Override
    public void onDismiss(DialogInterface dialog) {
        // super runs first, so the fragment's own dismissal handling completes before the host is
        // notified.
        super.onDismiss(dialog);
        if (mListener != null) {
        	mListener.onDialogDismissed();
        }
    }
	
	@Override
    public void onCancel(DialogInterface dialog) {
        // Only reached when the dialog is cancelable. A dialog made non-cancelable by the caller
        // never reports onDialogCancelled.
        super.onCancel(dialog);
        if (mListener != null) {
        	mListener.onDialogCancelled();
        }
    }
}
