// Stand-in for the Facebook SDK 3.x com.facebook.Response: the answer to a Request, with its error if it failed.
package com.facebook;

public class Response {
	private final FacebookException mError;

	Response(FacebookException error) {
		mError = error;
	}
}
