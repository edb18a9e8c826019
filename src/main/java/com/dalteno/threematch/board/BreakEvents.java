/*
 * Collects "break" GameEvents. addBreak stores the score in the event's count field, with a null
 * Piece and an extra value of 0.
 */
package com.dalteno.threematch.board;

import com.badlogic.gdx.utils.Array;

/**
 * List of piece activation events.
 */
public class BreakEvents
{
	private Array<GameEvent> events = new Array<GameEvent>();
	
	public void addBreak(int row, int column, int score)
	{
	   events.add(new GameEvent(null, "break", row, column, score, 0));
	}
}
