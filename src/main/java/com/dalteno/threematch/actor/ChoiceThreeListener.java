/*
 * Handles a touch on the right button of a three-button choice row: it relights the row so all
 * three buttons are lit, then passes 3 to the listener.
 */
package com.dalteno.threematch.actor;

import com.dalteno.threematch.assets.GameAssets;

class ChoiceThreeListener implements TouchListener {
	private final GameAssets assets;
	private final ActorGroup group;
	private final int start;
	private final IntListener listener;

	ChoiceThreeListener(GameAssets assets, ActorGroup group, int start, IntListener listener) {
		this.assets = assets;
		this.group = group;
		this.start = start;
		this.listener = listener;
	}
	
	@Override public void onTouch(Actor actor) {
		DialogFactory.refreshButtons(assets, group, start, 3);
		listener.onValue(3);
	}
}
