/*
 * Handles a touch on the left button of a three-button choice row: it relights the row so only the
 * first button is lit, then passes 1 to the listener.
 */
package com.dalteno.threematch.actor;

import com.dalteno.threematch.assets.GameAssets;

class ChoiceOneListener implements TouchListener {
	private final GameAssets assets;
	private final ActorGroup group;
	private final int start;
	private final IntListener listener;

	ChoiceOneListener(GameAssets assets, ActorGroup group, int start, IntListener listener) {
		this.assets = assets;
		this.group = group;
		this.start = start;
		this.listener = listener;
	}
	
	@Override public void onTouch(Actor actor) {
		DialogFactory.refreshButtons(assets, group, start, 1);
		listener.onValue(1);					
	}
}
