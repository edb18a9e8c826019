/*
 * Handles a yes/no choice. Confirming stores the hammer flag, adds hammers, refreshes the labels
 * and starts the level. Declining sets state 5 and marks flag 4.
 */
package com.dalteno.threematch.screen;

import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.TouchListener;
import com.dalteno.threematch.state.GameBonus;
import com.dalteno.threematch.state.GameStat;

class ConditionalConfirmAction implements TouchListener {

	final GameScreen2 scene;
	private final boolean confirm;

	ConditionalConfirmAction(GameScreen2 scene, boolean confirm) {
		this.scene = scene;
		this.confirm = confirm;
	}

	@Override
	public void onTouch(Actor button) {
		scene.showPopup(button);
		if (confirm) {
			GameStat.getInstance().storeHammersActive(true, true);
			GameBonus.getInstance().addHammers();
			// Labels refresh after addHammers, so they read the new count before the level starts.
			scene.refreshLabels();
			scene.startLevel();
		} else {
			GameStat.getInstance().setGfState(5);
			scene.markFlag(4);
		}
	}

}
