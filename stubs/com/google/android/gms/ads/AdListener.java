/*
 * Stand-in for Google Mobile Ads, which no registry here serves: it loads and shows nothing.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {
	}
}
