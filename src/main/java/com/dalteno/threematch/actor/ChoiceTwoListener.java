/*
 * Handles a touch on the middle button of a three-button choice row: it relights the row so the
 * first two buttons are lit, then passes 2 to the listener.
 */
package com.dalteno.threematch.actor;

import com.dalteno.threematch.assets.GameAssets;

class ChoiceTwoListener implements TouchListener {
	private final GameAssets assets;
	private final ActorGroup group;
	private final int start;
	private final IntListener listener;

	ChoiceTwoListener(GameAssets assets, ActorGroup group, int start, IntListener listener) {
		this.assets = assets;
		this.group = group;
		this.start = start;
		this.listener = listener;
	}
	
	@Override public void onTouch(Actor actor) {
		DialogFactory.refreshButtons(assets, group, start, 2);
		listener.onValue(2);
	}
}
