/*
 * Stand-in for Google Play services' ad request (com.google.android.gms.ads.AdRequest and its
 * Builder). It carries nothing: the InterstitialAd stand-in never loads an ad.
 */
package com.google.android.gms.ads;

public class AdRequest {
	AdRequest() {
	}

	public static class Builder {
		public Builder() {
		}

		/**
		 * This Builder offers no targeting options.
		 */
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
