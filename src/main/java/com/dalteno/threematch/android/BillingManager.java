/*
 * Buys and restores store products for the game. onEvent launches a purchase flow, onCommand
 * checks owned products, and onTrigger passes activity results on to the store. The store is
 * always reached on the UI thread through runOnUiThread. Results always come back through
 * postResult on the GL thread, which grants the item through GameBonus before it reports the code.
 * Once dispose() has cleared billing, every entry point reports no connection or declines.
 */
package com.dalteno.threematch.android;

import android.content.Intent;

import com.android.vending.billing.BillingService;
import com.badlogic.gdx.Gdx;
import com.dalteno.threematch.GameEventListener;
import com.dalteno.threematch.KeyHandler;
import com.dalteno.threematch.state.GameBonus;

/**
 * In-app purchases of the four packs GameBonus.buyItem grants: 0 moves, 1 hammers, 2 max lives
 * (kept, so it can be restored), 3 lives refill. The game calls in on the GL thread; the store is
 * asked on the UI thread and the answer goes back on the GL thread through KeyHandler.handleKey:
 * 1 bought or restored, -1 no connection, -2 not paid, -5 nothing to restore.
 */
public class BillingManager implements GameEventListener {
	/**
	 * The request code handed to launchPurchaseFlow. onTrigger leaves it to the store to recognise
	 * its own results.
	 */
	static final int PURCHASE_REQUEST = 10001;
	/**
	 * A product index is the position here and is also the pack number passed to
	 * GameBonus.buyItem.
	 */
	static final String[] PRODUCTS = { "moves_pack", "hammer_pack", "max_lives", "lives_refill" };
	/**
	 * The index in PRODUCTS of the only purchase that is kept and never consumed.
	 */
	private static final int MAX_LIVES = 2;

	private final AndroidLauncher launcher;
	/**
	 * Becomes null after dispose(). Each method checks it before use.
	 */
	private BillingService billing;

	public BillingManager(AndroidLauncher launcher) {
		this.launcher = launcher;
		billing = new BillingService(launcher);
	}

	@Override
	public void dispose() {
		if (billing != null) {
			billing.dispose();
			billing = null;
		}
	}

	/** Buys product productIdx (0 to 3). */
	@Override
	public void onEvent(final int productIdx, final KeyHandler input) {
		// The field is copied into a local, so the runnables below keep using this instance even
		// if dispose() clears the field before they run.
		final BillingService store = billing;
		// An index out of range returns without calling the handler, so no result code is ever
		// delivered.
		if ((productIdx < 0) || (productIdx >= PRODUCTS.length)) {
			return;
		}
		// Without a store or a network connection, the handler gets -1 at once and no purchase
		// flow starts.
		if ((store == null) || !launcher.isNetworkConnected()) {
			postResult(-1, -1, input);
			return;
		}
		launcher.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				store.launchPurchaseFlow(launcher, PRODUCTS[productIdx], PURCHASE_REQUEST,
						new BillingService.OnPurchaseFinishedListener() {
					@Override
					public void onPurchaseFinished(int response, String productId) {
						// Any response other than RESULT_OK, cancel included, reports -2 and
						// grants nothing.
						if (response != BillingService.RESULT_OK) {
							postResult(-1, -2, input);
							return;
						}
						// Packs are used up in the game, so the store may sell them again.
						if (productIdx != MAX_LIVES) {
							store.consume(productId);
						}
						// The item is granted through postResult before code 1 is reported, so the
						// handler sees the new balance.
						postResult(productIdx, 1, input);
					}
				});
			}
		});
	}

	/** Restores the kept purchase (the max lives upgrade). */
	@Override
	public void onCommand(final KeyHandler input) {
		final BillingService store = billing;
		if ((store == null) || !launcher.isNetworkConnected()) {
			postResult(-1, -1, input);
			return;
		}
		launcher.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Ownership is read from the store's list of owned products. A match grants
				// MAX_LIVES again and reports 1.
				if (store.getOwnedProducts().contains(PRODUCTS[MAX_LIVES])) {
					postResult(MAX_LIVES, 1, input);
				} else {
					postResult(-1, -5, input);
				}
			}
		});
	}

	/** Hands an activity result to the store; true when it was the store's. */
	@Override
	public boolean onTrigger(int requestCode, int resultCode, Object data) {
		// Data that is not an Intent is passed as null. The method returns false when billing has
		// been disposed.
		return (billing != null) && billing.handleActivityResult(requestCode, resultCode, (data instanceof Intent) ? (Intent) data : null);
	}

	/** On the GL thread: grants product (when not -1), then reports code. */
	private void postResult(final int product, final int code, final KeyHandler input) {
		// The grant and the report are posted to the GL thread, so GameBonus and the handler are
		// only touched there, whichever thread called.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				// A product of -1 means there is nothing to grant and only the code is reported.
				if (product >= 0) {
					GameBonus.getInstance().buyItem(product);
				}
				// A null handler still receives the grant, but gets no code.
				if (input != null) {
					input.handleKey(code);
				}
			}
		});
	}
}
