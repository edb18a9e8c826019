/*
 * Summarises one match: its size, its shape from Match.getShape, and which of piece states 1, 2, 5
 * and 6 occur among its cells.
 */
package com.dalteno.threematch.board;

public class MatchStats
{
	private int matchCount;
	private int shape;
	private boolean kindTwo;
	private boolean kindOne;
	private boolean kindSix;
	private boolean kindFive;
	
	protected MatchStats()
	{
		reset();
	}
	
	public int getMatchCount()
	{
		return matchCount;
	}
	
	/**
	 * Count and shape are overwritten on each call. The state flags are only ever set here, so
	 * they accumulate across calls until reset() or a null or empty match clears them. Board cells
	 * are read as cells[row][column].
	 */
	public void recordMatch(Match match, Board2 board)
	{
		if (match == null || match.size <= 0)
		{
			reset();
		}
		else
		{
			matchCount = match.size;
			shape = match.getShape();
			Piece[][] cells = board.getCells();
			for (int i = 0; i < match.size; i++)
			{
				Coord point = match.get(i);
				Piece piece = cells[point.row][point.column];
				switch (piece.getState())
				{
				case 1: kindOne = true; break;
				case 2: kindTwo = true; break;
				case 6: kindSix = true; break;		
				case 5: kindFive = true; break;
				}
			}
		}
	}
	
	public int getShape()
	{
		return shape;
	}
	
	public boolean getKindTwo()
	{
		return kindTwo;
	}
	
	public boolean getKindOne()
	{
		return kindOne;
	}
	
	public boolean hasKindOneOrTwo()
	{
		return getKindTwo() || getKindOne();
	}
	
	public boolean getKindSix()
	{
		return kindSix;
	}
	
	public boolean getKindFive()
	{
		return kindFive;
	}
	
	public void reset()
	{
		matchCount = 0;
		shape = 0;
		kindTwo = false;
		kindOne = false;
		kindSix = false;
		kindFive = false;
	}
}
