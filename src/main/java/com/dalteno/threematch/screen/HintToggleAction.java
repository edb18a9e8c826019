/*
 * Pops up the touched button. It then shows the end popup if the platform reports game 0 as
 * compatible, and otherwise launches game 0.
 */
package com.dalteno.threematch.screen;

import com.dalteno.threematch.Platform;
import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.TouchListener;

class HintToggleAction implements TouchListener {

	final BaseGameScreen scene;

	HintToggleAction(BaseGameScreen scene) {
		this.scene = scene;
	}

	@Override
	public void onTouch(Actor button) {
		scene.showPopup(button);
		Platform platform = scene.getGame().getPlatform();
		// Without a platform, only the button popup appears.
		if (platform == null)
			return;
		if (platform.isFirstGameCompatible(0)) {
			scene.showEndPopup();
		} else {
			platform.launchGame(0);
		}
	}

}
