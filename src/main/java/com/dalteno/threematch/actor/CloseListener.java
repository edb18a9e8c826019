/*
 * Close-button handler that first runs an optional wrapped touch listener and then calls the
 * dialog's hideOrAnimate with animation on.
 */
package com.dalteno.threematch.actor;

import com.dalteno.threematch.GameHost;

class CloseListener implements TouchListener {

	private final TouchListener tl;
	private final DialogGroup dialog;
	private final GameHost host;

	CloseListener(TouchListener tl, DialogGroup dialog, GameHost host) {
		this.tl = tl;
		this.dialog = dialog;
		this.host = host;
	}

	@Override
	public void onTouch(Actor actor) {
		if(tl != null) tl.onTouch(actor);
		dialog.hideOrAnimate(host, true);
	}
	
}
