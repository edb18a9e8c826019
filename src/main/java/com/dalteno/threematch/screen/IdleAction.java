/*
 * Only pops up the touched button through the scene; touching it has no other effect.
 */
package com.dalteno.threematch.screen;

import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.TouchListener;

class IdleAction implements TouchListener {

	final BaseGameScreen scene;

	IdleAction(BaseGameScreen scene) {
		this.scene = scene;
	}

	@Override
	public void onTouch(Actor button) {
		scene.showPopup(button);
	}

}
