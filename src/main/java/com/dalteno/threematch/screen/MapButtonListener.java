/*
 * Switches to the "map" screen with a click sound. First, when game 1 is installed and the
 * GameStat state is not 1, it sets that state to 1. If the state was above 1, a confirm is shown
 * before the reset.
 */
package com.dalteno.threematch.screen;

import com.dalteno.threematch.state.GameStat;
import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.TouchListener;

class MapButtonListener implements TouchListener {
	final LevelResultScreen screen;

	MapButtonListener(final LevelResultScreen levResultScr) {
		screen = levResultScr;
	}

	@Override
	public void onTouch(final Actor instigator) {
		if (screen.game != null) {
			boolean unlocked = screen.getGame().getPlatform().isGameInstalled(1);
			int st = GameStat.getInstance().getGfState();
			// For example, state 3 shows the confirm "GF2+" and is then set to 1.
			if (st != 1 && unlocked) {
				if (st > 1 && screen.getGame().getPlatform().getDialogs() != null) {
					screen.getGame().getPlatform().getDialogs().showConfirm("GF" + ((st - 1) + "+"), false);
				}

				GameStat.getInstance().setGfState(1);
			}

			screen.playClickSound();
			screen.game.switchScreen("map");
		}
	}
}
