/*
 * Reports the panel as closed whenever the isSelectable it inherits from DialogGroup is true.
 */
package com.dalteno.threematch.board.actor;

import com.dalteno.threematch.actor.DialogGroup;

/**
 * The debug panel of the play screen. Like every dialog it counts as closed once its close
 * tween has ended, and GameScreen2 then drops it.
 */
public class DebugPanel extends DialogGroup {

	public boolean isClosed() {
		return isSelectable();
	}
}
