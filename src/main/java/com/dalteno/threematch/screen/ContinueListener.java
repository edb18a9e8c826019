package com.dalteno.threematch.screen;

import com.dalteno.threematch.Platform;
import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.TouchListener;
import com.dalteno.threematch.state.MainPrefs;

class ContinueListener implements TouchListener {

	final BaseGameScreen screen;
	ContinueListener(BaseGameScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onTouch(Actor action) {
		this.screen.showPopup(action);
		Platform platform = screen.getGame().getPlatform();
		// This runs only while the network is connected: the store page opens and rate-game
		// value 2 is stored.
		if (platform != null && platform.isNetworkConnected()) {
			platform.openAppStore();
			MainPrefs.getInstance().setRateGame(2, true);
		}
	}
}
