/*
 * Decodes the current step of a TutorialSequence into a text id and two cells. It then answers
 * whether a cell is lit and whether a move is allowed. bind must run before the other queries,
 * because they read the decoded fields. hasNextStep advances the sequence, so a new bind is needed
 * after it.
 */
package com.dalteno.threematch.board;

/**
 * Walks a level's tutorial steps. Each step (tut[i] of the level file) is one int,
 * text * 10000 + x1 * 1000 + y1 * 100 + x2 * 10 + y2: the text line to show and the two cells
 * the player must swap; a step whose second cell is its first asks for a tap (the hammer). Only
 * the step's cells are lit and only its move is allowed; the step is done once a move is made.
 */
public class ObjectiveTracker
{
	private final TutorialSequence sequence;
	private boolean active;
	private boolean swapped;
	private int textId;
	private int x1, y1, x2, y2;
	
	public ObjectiveTracker(TutorialSequence sequence)
	{
		this.sequence = sequence;
	}
	
	/** Takes the current step; it is active when it exists and its cells are on the board. */
	public void bind(Board2 board)
	{
		int step = sequence.current();
		swapped = false;
		// Tracing step 31223 gives text 3, x1 1, y1 2, x2 2 and y2 3. Any step below 10000 gets
		// text -1.
		textId = step / 10000 > 0 ? step / 10000 : -1;
		x1 = step / 1000 % 10;
		y1 = step / 100 % 10;
		x2 = step / 10 % 10;
		y2 = step % 10;
		// A step of 0 or less means there is nothing to do. Both cells must pass canSwap, or the
		// step stays inactive and restricts nothing.
		active = step > 0 && board.canSwap(x1, y1) && board.canSwap(x2, y2);
	}
	
	public boolean isActive()
	{
		return active;
	}
	
	public boolean isDone()
	{
		// Done is read from the sequence, not from swapped, so it only turns true once advance has
		// run past the last step.
		return sequence.current() <= 0;
	}
	
	public int getTextId()
	{
		return textId;
	}
	
	public boolean isHighlighted(int x, int y)
	{
		return x == x1 && y == y1 || x == x2 && y == y2;
	}
	
	/** x2, y2 of -1 test a single tapped cell. */
	public boolean allowsSwap(int ax, int ay, int bx, int by)
	{
		// A negative second cell means a tap, which is allowed on either lit cell.
		if (bx < 0 || by < 0)
		{
			return isHighlighted(ax, ay);
		}
		
		// The swap may be made in either direction, from the first cell to the second or back.
		return ax == x1 && ay == y1 && bx == x2 && by == y2 || ax == x2 && ay == y2 && bx == x1 && by == y1;
	}
	
	public void setSwapped(boolean swapped)
	{
		this.swapped = swapped;
	}
	
	public boolean isStepDone()
	{
		return swapped;
	}
	
	/** Moves on to the next step; false when there is none. */
	public boolean hasNextStep()
	{
		// Calling this always advances the sequence, even when the result is not used.
		return sequence.advance() > 0;
	}
}
