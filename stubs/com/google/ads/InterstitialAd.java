// Stand-in for the ad SDK's interstitial: there is no ad network here, so every request fails and
// no ad is ever shown (see README).
package com.google.ads;

import android.app.Activity;
import android.util.Log;

public class InterstitialAd implements Ad {
	private static final String TAG = "InterstitialAd";
	private AdListener adListener;

	public InterstitialAd(Activity activity, String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * Calls the listener synchronously inside loadAd; the SDK reports asynchronously, after the
	 * network request.
	 */
	public void loadAd(AdRequest request) {
		Log.i(TAG, "no ad network: request failed");
		if (adListener != null) {
			adListener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NETWORK_ERROR);
		}
	}

	public void show() {
	}
}
