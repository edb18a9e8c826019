/*
 * Called by Actor.notifyListener, at most once per throttle interval.
 */
package com.dalteno.threematch.actor;

public interface TouchListener {
	public void onTouch(Actor actor);
}
