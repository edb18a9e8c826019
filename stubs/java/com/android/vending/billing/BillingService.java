/*
 * Stand-in for Google Play's in-app billing service (the Play Store app behind
 * com.android.vending.billing). No store is reached: every purchase answers unpaid (the buyer
 * cancelled) unless a test marks the product paid with setPaid. A paid product stays owned until it
 * is consumed or the test unmarks it.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingService {
	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;

	/**
	 * These sets are static, so paid and owned products are shared by every BillingService until
	 * setPaid(false) or consume clears them.
	 */
	private static final Set<String> paid = new HashSet<String>();
	private static final Set<String> owned = new HashSet<String>();

	public interface OnPurchaseFinishedListener {
		void onPurchaseFinished(int response, String productId);
	}

	/** For tests: the next purchases of productId are paid (true) or refused (false, also un-owns it). */
	public static synchronized void setPaid(String productId, boolean isPaid) {
		if (isPaid) {
			paid.add(productId);
		} else {
			paid.remove(productId);
			owned.remove(productId);
		}
	}

	public BillingService(Context context) {
	}

	/**
	 * The store's purchase screen; the real one answers through the activity's onActivityResult
	 * with requestCode, this one answers the listener at once.
	 */
	public void launchPurchaseFlow(Activity activity, String productId, int requestCode, OnPurchaseFinishedListener listener) {
		int response;
		synchronized (BillingService.class) {
			response = paid.contains(productId) ? RESULT_OK : RESULT_USER_CANCELED;
			if (response == RESULT_OK) {
				owned.add(productId);
			}
		}
		// The activity and requestCode go unused.
		listener.onPurchaseFinished(response, productId);
	}

	/** True when the result belongs to a purchase flow; this stand-in never has one open. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public List<String> getOwnedProducts() {
		synchronized (BillingService.class) {
			return new ArrayList<String>(owned);
		}
	}

	/** A consumed product can be bought again and is no longer owned. */
	public void consume(String productId) {
		synchronized (BillingService.class) {
			owned.remove(productId);
		}
	}

	public void dispose() {
	}
}
