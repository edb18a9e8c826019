/*
 * Keeps a player's swap: the first cell, a direction that sets the second cell, the touch point
 * and the matches found. first and second are the inherited from and to objects, so either name
 * moves the same cell. clear() resets everything for the next touch.
 */
package com.dalteno.threematch.board;

/**
 * The player's swap: the touched cell (first), the neighbour the drag points at (second), the
 * touch that started it and the matches the swap makes.
 */
public class SwapSelection extends Edge
{
	public Coord first;
	public Coord second;
	private int touchX;
	private int touchY;
	private int direction;
	private MatchList matches;
	
	/**
	 * The constructor is private. Instances come from create(), starting with both cells at -1.
	 */
	private SwapSelection()
	{
		super(-1, -1, -1, -1);
		// These are aliases, not copies. Changing first also changes from, which Edge uses.
		first = from;
		second = to;
	}
	
	public static SwapSelection create()
	{
		return new SwapSelection();
	}
	
	public int getTouchX()
	{
		return touchX;
	}
	
	public int getTouchY()
	{
		return touchY;
	}
	
	public void setTouchX(int x)
	{
		touchX = x;
	}
	
	public void setTouchY(int y)
	{
		touchY = y;
	}
	
	/**
	 * 1 left (row - 1), 2 right (row + 1), 3 up (column - 1), 4 down (column + 1) of the first
	 * cell; 0 clears the second cell.
	 */
	public void setDirection(int direction)
	{
		this.direction = direction;
		// For example, with first at row 4 and column 2, direction 3 puts second at row 4, column
		// 1. No bounds check is made here.
		switch (direction)
		{
			case 1: second.setPosition(first.row - 1, first.column); break;
			case 2: second.setPosition(first.row + 1, first.column); break;
			case 3: second.setPosition(first.row, first.column - 1); break;
			case 4: second.setPosition(first.row, first.column + 1); break;
			// Any value other than 1 to 4 is stored as 0, so hasTarget is false afterwards.
			default: second.reset(); this.direction = 0;
		}
	}
	
	public boolean hasTarget()
	{
		return direction != 0;
	}
	
	public void setMatches(MatchList matches)
	{
		this.matches = matches;
	}
	
	public MatchList getSource()
	{
		return matches;
	}
	
	public void clear()
	{
		// Resetting the shared Coord objects also clears from and to. The touch point is left as
		// it was.
		first.reset();
		second.reset();
		direction = 0;
		matches = null;
	}
}
