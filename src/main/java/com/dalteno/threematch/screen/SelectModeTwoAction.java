/*
 * Sets GameStat's state to 3 and marks flag 2 on the scene. SelectModeOneAction uses 2 and 1. The
 * touched button gets no popup.
 */
package com.dalteno.threematch.screen;

import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.TouchListener;
import com.dalteno.threematch.state.GameStat;

class SelectModeTwoAction implements TouchListener {

	final BaseGameScreen scene;

	SelectModeTwoAction(BaseGameScreen scene) {
		this.scene = scene;
	}

	@Override
	public void onTouch(Actor button) {
		GameStat.getInstance().setGfState(3);
		scene.markFlag(2);
	}

}
