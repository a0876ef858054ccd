package com.lorvino.battletank.android.iap;

/**
 * The outcome of a billing operation: a response code (0 is success) and a message saying what
 * happened.
 */
public class IabResult {
	private final int mResponse;
	private final String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		// The code is kept in the message, e.g. "Setup successful (response: 0)".
		mMessage = message + " (response: " + response + ")";
	}

	public boolean isSuccess() {
		// Only 0 is success. A cancel (1) and every negative helper code are failures.
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public String getMessage() {
		return mMessage;
	}
}
