// Stand-in for Google Play services' (Google Mobile Ads) com.google.android.gms.ads.AdRequest: an ad request
// with no targeting; no ad server is reached.
package com.google.android.gms.ads;

public final class AdRequest {

	private AdRequest() {
	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
