/*
 * Click handler installed by fitThen that hands its stored closing flag and host to the dialog's
 * hideOrAnimate.
 */
package com.dalteno.threematch.actor;

import com.dalteno.threematch.GameHost;

class FitThenListener implements ClickListener {

	final DialogGroup dialog;
	private final GameHost host;
	private final boolean closing;
	
	FitThenListener(DialogGroup dialog, GameHost host, boolean closing) {
		this.dialog = dialog;
		this.host = host;
		this.closing = closing;
	}

	@Override public void onClick(Actor actor) {
		dialog.hideOrAnimate(host, closing);
	}
}
