// Stand-in for the ad service's interstitial: no ad network is reached here. It serves no ad, so
// loadAd reports no fill, unless a test calls serveAds(true): then loadAd reports a loaded ad and
// show() reports it closed. Each report is posted to the main looper and goes to the listener set
// by then.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private static final int ERROR_CODE_NO_FILL = 3;
	private static boolean serving = false;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener listener = new AdListener();
	private boolean loaded = false;

	public static void serveAds(boolean serve) {
		serving = serve;
	}

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	public void loadAd(AdRequest request) {
		handler.post(new Runnable() {
			public void run() {
				loaded = serving;
				if (loaded) {
					listener.onAdLoaded();
				} else {
					listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
				}
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Reports a close even when nothing has loaded, whereas the real show() displays the ad and
	 * ignores the call until one has loaded.
	 */
	public void show() {
		handler.post(new Runnable() {
			public void run() {
				listener.onAdClosed();
			}
		});
	}
}
