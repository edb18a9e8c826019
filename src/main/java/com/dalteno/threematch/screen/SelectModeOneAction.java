/*
 * Sets GameStat's state to 2 and marks flag 1 on the scene. SelectModeTwoAction uses 3 and 2. The
 * touched button gets no popup.
 */
package com.dalteno.threematch.screen;

import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.TouchListener;
import com.dalteno.threematch.state.GameStat;

class SelectModeOneAction implements TouchListener {

	final BaseGameScreen scene;

	SelectModeOneAction(BaseGameScreen scene) {
		this.scene = scene;
	}

	@Override
	public void onTouch(Actor button) {
		GameStat.getInstance().setGfState(2);
		scene.markFlag(1);
	}

}
