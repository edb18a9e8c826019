package com.dalteno.threematch.screen;

import com.dalteno.threematch.event.Handler;
import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.TouchListener;

class PauseToggleListener implements TouchListener {
	final LevelResultScreen screen;

	PauseToggleListener(final LevelResultScreen levResultScr) {
		screen = levResultScr;
	}

	@Override
	public void onTouch(final Actor instigator) {
		screen.playClickSound();

		// Without a network, message 56 is shown instead of toggling. Without a handler, the touch
		// only plays the click.
		if (!screen.getGame().getPlatform().isNetworkConnected()) {
			screen.showMessage(56);
		} else {
			final Handler handler = screen.game.getPlatform().getHandler();

			if (handler != null) {
				// Toggles the handler: an active one is hidden, an inactive one shown.
				if (handler.isActive()) {
					handler.onHide();
				} else {
					handler.onShow();
				}
			}
		}
	}
}
