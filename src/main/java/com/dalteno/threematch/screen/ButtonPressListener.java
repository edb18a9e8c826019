package com.dalteno.threematch.screen;

import com.dalteno.threematch.actor.DialogGroup;

class ButtonPressListener implements aurelienribon.tweenengine.TweenCallback {

	final GameScreen2 scene;
	private final DialogGroup target;

	ButtonPressListener(GameScreen2 scene, DialogGroup target) {
		this.scene = scene;
		this.target = target;
	}

	@Override
	public void onEvent(int type, aurelienribon.tweenengine.BaseTween<?> source) {
		// Only COMPLETE and END make the target selectable and reload the board; others are ignored.
		if (type == COMPLETE || type == END) {
			target.setSelectable(true);
			scene.reloadBoard(false);
		}
	}

}
