// Stand-in for Google Play services' (Google Mobile Ads) com.google.android.gms.ads.InterstitialAd: a full-screen ad.
// No ad server is reached: a load completes with an empty ad, and showing it shows nothing and uses it up.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
	private AdListener mAdListener;
	private String mAdUnitId;
	private boolean mLoaded;

	public InterstitialAd(Context context) {
	}

	public void setAdListener(AdListener adListener) {
		mAdListener = adListener;
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	/**
	 * No ad unit id is needed here; the SDK throws without one.
	 */
	public void loadAd(AdRequest request) {
		mLoaded = true;
		if (mAdListener != null) {
			mAdListener.onAdLoaded();
		}
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	public void show() {
		mLoaded = false;
	}
}
