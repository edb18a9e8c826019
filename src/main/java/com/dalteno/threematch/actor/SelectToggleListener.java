/*
 * Touch listener that flips its own SelectableActor's selection and ignores the actor argument.
 */
package com.dalteno.threematch.actor;

class SelectToggleListener implements TouchListener {
	final SelectableActor selectable;
	SelectToggleListener( SelectableActor selectable ) {
		this.selectable = selectable;
	}
	@Override
	public void onTouch(Actor actor) {
		selectable.toggleSelected();
	}
};
