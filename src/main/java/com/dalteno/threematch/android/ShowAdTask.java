/*
 * Shows the interstitial only if loading has finished; otherwise it does nothing.
 */
package com.dalteno.threematch.android;

class ShowAdTask implements Runnable {
	final AndroidServices services;
	ShowAdTask(AndroidServices services) {
		this.services = services;
	}

	@Override
	public void run() {
		if (services.interstitialAd.isLoaded()) {
			services.interstitialAd.show();
		}
	}

}
