/*
 * Runs the actions for the menu dialog's first three buttons on the owning LevelResultScreen,
 * choosing by the touched actor's z-index. buildMenu creates one instance for those buttons and
 * passes 57, 27 and 78 as each button's depth, and these are the values handled here.
 */
package com.dalteno.threematch.screen;

import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.TouchListener;

class ButtonActionListener implements TouchListener {
	final LevelResultScreen screen;

	ButtonActionListener(final LevelResultScreen levResultScr) {
		screen = levResultScr;
	}

	@Override
	public void onTouch(final Actor instigator) {
		// Any other value matches no case, so the touch does nothing.
		final int id = instigator.getZIndex();

		switch (id) {
			case 27:
				screen.activatePopup(instigator, true);

				// Without a network, message 56 is shown. Otherwise the game event listener, if
				// present, receives the screen input.
				if (!screen.getGame().getPlatform().isNetworkConnected()) {
					screen.showMessage(56);
				} else {
					if (screen.game.getPlatform().getGameEventListener() != null) {
						screen.game.getPlatform().getGameEventListener().onCommand(screen.getInput());
					}
				}

				break;
			case 57:
				screen.activatePopup(instigator, true);
				screen.showTitledPopup(screen.game, screen.getLine(57), screen.getLine(55),
						null);
				break;
			case 78:
				screen.activatePopup(instigator, true);
				screen.showLevelStartPopup(screen.game);
				break;
		}
	}
}
