// Stand-in for the ad service's listener (no ad network is reached here): the three callbacks the
// app overrides, empty by default.
package com.google.android.gms.ads;

public class AdListener {
	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
