package com.dalteno.threematch.screen;

import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.TouchListener;

class ShowDialogAction implements TouchListener {

	final GameScreen2 scene;

	ShowDialogAction(GameScreen2 scene) {
		this.scene = scene;
	}

	@Override
	public void onTouch(Actor button) {
		// Opens the promo dialog directly; this button gets no popup.
		scene.showPromoDialog();
	}

}
