// Stand-in for Google Play services' (Google Mobile Ads) com.google.android.gms.ads.AdView: a banner view.
// No ad server is reached, so a banner loads nothing and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	private AdSize mAdSize;
	private String mAdUnitId;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		mAdSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		// nothing to fetch: there is no ad server
	}

	public void destroy() {
		mAdSize = null;
		mAdUnitId = null;
	}
}
