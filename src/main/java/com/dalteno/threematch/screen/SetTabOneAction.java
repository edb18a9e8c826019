/*
 * Pops up the touched button, then notifies the scene's listener with 1; SetTabZeroAction does the
 * same with 0.
 */
package com.dalteno.threematch.screen;

import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.TouchListener;

class SetTabOneAction implements TouchListener {

	final GameScreen2 scene;

	SetTabOneAction(GameScreen2 scene) {
		this.scene = scene;
	}

	@Override
	public void onTouch(Actor button) {
		scene.showPopup(button);
		scene.notifyListener(1);
	}

}
