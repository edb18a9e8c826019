/*
 * A match is an array of Coords, compared by equals rather than identity. It answers overlap and
 * containment queries, merges in another match without duplicates, and classifies its shape.
 * containsCell reuses one probe Coord, overwriting it on each call instead of allocating.
 */
package com.dalteno.threematch.board;

import com.badlogic.gdx.utils.Array;
import com.dalteno.threematch.GameUtils;

public class Match extends Array<Coord>
{
	private Coord probe = new Coord();
	
	public Coord findOverlap(Match other)
	{
		for (Coord coord : other)
		{
			if (containsPoint(coord))
			{
				return coord;
			}
		}
		
		return null;
	}
	
	public boolean containsCell(int row, int column)
	{
		probe.row = row;
		probe.column = column;
		return containsPoint(probe);
	}
	
	public boolean containsPoint(Coord coord)
	{
		return contains(coord, false);
	}
	
	public void mergeFrom(Match other)
	{
		for (Coord coord : other)
		{
			if (!containsPoint(coord))
			{
				add(coord);
			}
		}
	}
	
	public void activate()
	{
		GameUtils.log("Match");
		for (int i = 0; i < size; i++)
		{
			Coord point = get(i);
			if (point != null)
			{
				point.log();
			}
		}
	}
	
	/**
	 * Four cells sharing one row give 2, and four sharing one column give 1. Any other count or
	 * layout below 5 gives 0. With 5 or more cells, it gives 5 when some cell among the first
	 * size-4 shares a row or column with at least four others, and 6 otherwise. Example: five in a
	 * row gives 5; an L of three and three cells (5 cells) gives 6.
	 */
	public int getShape()
	{
		int shape = 0;
		if (size >= 4)
		{
			if (size == 4)
			{
				Coord head = get(0);
				boolean rows = true;
				boolean columns = true;
				for (int k = 1; k < size; k++)
				{
					Coord point = get(k);
					if (head.row != point.row)
					{
						rows = false;
					}
					
					if (head.column != point.column)
					{
						columns = false;
					}
				}
				
				if (rows && !columns)
				{
					return 2;
				}
				else if (columns && !rows)
				{
					return 1;
				}
			}
			else if (size >= 5)
			{
				boolean isT = false;
				for (int i = 0; i < size - 4; i++)
				{
					Coord head = get(i);
					int rows = 1;
					int columns = 1;
					for (int k = 0; k < size; k++)
					{
						if (k != i)
						{
							Coord point = get(k);
							if (head.row == point.row)
							{
								rows++;
							}
							else if (head.column == point.column)
							{
								columns++;
							}
						}	
					}
					
					if (rows > 4 || columns > 4)
					{
						isT = true;
						break;
					}
				}
				
				return isT ? 5 : 6;
			}
		}
		
		return shape;
	}
	
	public boolean isTwoCells()
	{
		return size == 2;
	}
	
	/**
	 * Only runs for more than 4 cells. It takes the first shared row value and the first shared
	 * column value found between pairs of cells. It then returns the cell at that row and column,
	 * or null if no such cell exists.
	 */
	public Coord findIntersection()
	{
		int row = -1;
		int column = -1;
		if (size > 4)
		{
			for (int i = 0; i < size; i++)
			{
				Coord point = get(i);
				// Compares point i only with points from index 1 up to just before i.
				for (int k = 1; k < size; k++)
				{
					if (k == i)
					{
						break;
					}
					
					Coord other = get(k);
					if (row < 0 && point.row == other.row)
					{
						row = point.row;
					}
					
					if (column < 0 && point.column == other.column)
					{
						column = point.column;
					}
					
					if (row >= 0 && column >= 0)
					{
						break;
					}
				}
				
				if (row >= 0 && column >= 0)
				{
					break;
				}
			}
		}
		
		if (row >= 0 && column >= 0)
		{
			for (int i = 0; i < size; i++)
			{
				Coord point = get(i);
				if (point.row == row && point.column == column)
				{
					return point;
				}
			}
		}
		
		return null;
	}
}
