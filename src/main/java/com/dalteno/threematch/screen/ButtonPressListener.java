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
	public void onEvent(int name, aurelienribon.tweenengine.BaseTween<?> animation) {
		// Only events 8 and 4 make the target selectable and reload the board; others are ignored.
		if (name == 8 || name == 4) {
			target.setSelectable(true);
			scene.reloadBoard(false);
		}
	}

}
