package com.dalteno.threematch.screen;

import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.DragListener;
import com.dalteno.threematch.state.MainPrefs;

class SoundToggleAction implements DragListener {

	final GameScreen2 scene;

	SoundToggleAction(GameScreen2 scene) {
		this.scene = scene;
	}

	@Override
	public void onDrag(Actor button, boolean enabled) {
		// The switch state is stored as the music setting, and the game's track follows it.
		MainPrefs.getInstance().setMusicOn(enabled);
		scene.getGame().getHud().setMenuMode(false);
	}

}
