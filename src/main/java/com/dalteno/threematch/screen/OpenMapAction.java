/*
 * Pops up the touched button, then switches the game to the screen registered as "map".
 */
package com.dalteno.threematch.screen;

import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.TouchListener;

class OpenMapAction implements TouchListener {

	final GameScreen2 scene;

	OpenMapAction(GameScreen2 scene) {
		this.scene = scene;
	}

	@Override
	public void onTouch(Actor button) {
		scene.showPopup(button);
		scene.game.switchScreen("map");
	}

}
