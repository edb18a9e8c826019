/*
 * Click handler from setOnShown that passes the clicked actor on to the wrapped touch listener.
 */
package com.dalteno.threematch.actor;

class ForwardListener implements ClickListener {

	final DialogGroup dialog;
	private final TouchListener tl;	

	ForwardListener(DialogGroup dialog, TouchListener tl) {
		this.dialog = dialog;
		this.tl = tl;
	}

	@Override
	public void onClick(Actor target) {
		tl.onTouch(target);
	}
}
