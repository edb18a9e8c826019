package com.dalteno.threematch.screen;

import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.TouchListener;

class DeferredAction implements TouchListener {

	final GameScreen2 scene;
	private final boolean locked;
	private final int bonusId;

	DeferredAction(GameScreen2 scene, boolean locked, int bonusId) {
		this.scene = scene;
		this.locked = locked;
		this.bonusId = bonusId;
	}

	@Override
	public void onTouch(Actor button) {
		// While locked, only message 54 shows; otherwise bonus dialog bonusId opens from the
		// touched button.
		if (locked) {
			scene.showMessage(54);
		} else {
			scene.showBonusDialog(bonusId, button);
		}
	}

}
