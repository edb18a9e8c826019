/*
 * Touch listener that shows the popup for the touched actor through the screen, then stores the
 * current time in milliseconds as the rate-dialog time in main preferences.
 */
package com.dalteno.threematch.screen;

import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.TouchListener;
import com.dalteno.threematch.state.MainPrefs;

class TimeListener implements TouchListener {

	final BaseGameScreen screen;
	TimeListener(BaseGameScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onTouch(Actor action) {
		this.screen.showPopup(action);
		MainPrefs.getInstance().setRateDialogTime(System.currentTimeMillis(), true);
	}
}
