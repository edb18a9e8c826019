package com.dalteno.threematch.screen;

import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.TouchListener;

class ResetBoardAction implements TouchListener {

	final GameScreen2 scene;

	ResetBoardAction(GameScreen2 scene) {
		this.scene = scene;
	}

	@Override
	public void onTouch(Actor button) {
		// The click plays, then refresh slides the menu in or out.
		scene.playClickSound();
		scene.refresh();
	}

}
