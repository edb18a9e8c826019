package com.dalteno.threematch.screen;

import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.TouchListener;
import com.dalteno.threematch.assets.GameAssets;

class LoadLevelAction implements TouchListener {

	final GameScreen2 scene;
	private final GameAssets assets;

	LoadLevelAction(GameScreen2 scene, GameAssets assets) {
		this.scene = scene;
		this.assets = assets;
	}

	@Override
	public void onTouch(Actor button) {
		scene.playClickSound();
		// The lose dialog or the map opens (see showNoMovesDialog) as refresh slides the menu away.
		scene.showNoMovesDialog(false);
		scene.refresh();
	}

}
