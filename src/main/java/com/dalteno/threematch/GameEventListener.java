package com.dalteno.threematch;

/**
 * Returned by Platform.getGameEventListener(); callers pass the KeyHandler that raised the input.
 */
public interface GameEventListener {
	void dispose();
	void onEvent(int event, KeyHandler input);
	void onCommand(KeyHandler input);
	boolean onTrigger(int id, int confirmed, Object data);
}
