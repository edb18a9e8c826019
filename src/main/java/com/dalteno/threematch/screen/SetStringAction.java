/*
 * Plays the video named by the text given at construction through the platform when touched; the
 * button itself gets no popup.
 */
package com.dalteno.threematch.screen;

import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.TouchListener;

class SetStringAction implements TouchListener {

	final GameScreen2 scene;
	private final String text;

	SetStringAction(GameScreen2 scene, String text) {
		this.scene = scene;
		this.text = text;
	}

	@Override
	public void onTouch(Actor button) {
		scene.game.getPlatform().playVideo(text);
	}

}
