package com.dalteno.threematch.screen;

import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.TouchListener;
import com.dalteno.threematch.assets.GameAssets;

class LoadLevelAction implements TouchListener {

	final GameScreen2 scene;
	private final GameAssets levelInfo;

	LoadLevelAction(GameScreen2 scene, GameAssets level) {
		this.scene = scene;
		this.levelInfo = level;
	}

	@Override
	public void onTouch(Actor button) {
		scene.playClickSound();
		// The animation flag is cleared after the board reset and before the redraw.
		scene.showNoMovesDialog(false);
		scene.refresh();
	}

}
