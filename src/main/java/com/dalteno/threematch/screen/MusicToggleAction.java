package com.dalteno.threematch.screen;

import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.DragListener;
import com.dalteno.threematch.state.MainPrefs;

class MusicToggleAction implements DragListener {

	final GameScreen2 scene;

	MusicToggleAction(GameScreen2 scene) {
		this.scene = scene;
	}

	@Override
	public void onDrag(Actor button, boolean enabled) {
		// The switch state is stored as the sound setting; the click plays only when it is
		// turned on.
		MainPrefs.getInstance().setSoundOn(enabled);
		if (enabled)
			scene.playClickSound();
	}

}
