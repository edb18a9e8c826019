/*
 * Pops up the touched button, then notifies the scene's listener with 0; SetTabOneAction does the
 * same with 1.
 */
package com.dalteno.threematch.screen;

import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.TouchListener;

class SetTabZeroAction implements TouchListener {

	final GameScreen2 scene;

	SetTabZeroAction(GameScreen2 scene) {
		this.scene = scene;
	}

	@Override
	public void onTouch(Actor button) {
		scene.showPopup(button);
		scene.notifyListener(0);
	}

}
