/*
 * Starts loading a new interstitial with a default request, posted to the UI thread by
 * loadInterstitial.
 */
package com.dalteno.threematch.android;

import com.google.android.gms.ads.AdRequest;

class LoadAdTask implements Runnable {
	final AndroidServices services;
	LoadAdTask(AndroidServices services) {
		this.services = services;
	}

	@Override
	public void run() {
		services.interstitialAd.loadAd(new AdRequest.Builder().build());
	}

}
