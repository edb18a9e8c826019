/*
 * Stand-in for Google Play services' full-screen ad (com.google.android.gms.ads.InterstitialAd).
 * No ad network is reached here: a load request is counted but no ad ever loads, so isLoaded()
 * stays false and show() is never reached by the game.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private int loadRequests;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
		loadRequests++;
	}

	/** How many loads were asked for (no ad network: none ever completes). */
	public int getLoadRequests() {
		return loadRequests;
	}

	public boolean isLoaded() {
		return false;
	}

	/**
	 * Shows nothing, whereas the real ad opens full screen.
	 */
	public void show() {
	}
}
