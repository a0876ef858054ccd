// Stand-in for the Facebook SDK 3.x com.facebook.FacebookException: an error from a Facebook operation.
package com.facebook;

public class FacebookException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public FacebookException() {
	}

	public FacebookException(String message) {
		super(message);
	}
}
