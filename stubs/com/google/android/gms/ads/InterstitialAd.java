/*
 * Stand-in for Google Mobile Ads, which no registry here serves: it loads and shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private AdListener adListener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public void setAdListener(AdListener listener) {
		// Stored but never invoked here, unlike the real SDK.
		adListener = listener;
	}
}
