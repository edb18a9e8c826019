/*
 * Switches the game to the "menu" screen, then calls onScoreChanged with 0 on the same screen
 * object; no button popup is shown.
 */
package com.dalteno.threematch.screen;

import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.TouchListener;

class OpenMenuAction implements TouchListener {

	final GameScreen menu;

	OpenMenuAction(GameScreen menu) {
		this.menu = menu;
	}

	@Override
	public void onTouch(Actor button) {
		menu.game.switchScreen("menu");
		menu.onScoreChanged(0);
	}

}
