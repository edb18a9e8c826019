package com.dalteno.threematch.board;

import java.util.Random;

/** Picks one of the accepted neighbors at random. */
public abstract class NeighborPicker
{
	/**
	 * Offsets for the four orthogonal neighbors; dx[i] pairs with dy[i].
	 */
	private static int[] dx = new int[] {-1,0,+1,0};
	private static int[] dy = new int[] {0,-1,0,+1};
	
	/**
	 * At most four neighbors, so four reused slots.
	 */
	private Coord[] candidates;
	private Random random;
	
	public NeighborPicker()
	{
		// Unseeded, so picks differ between runs.
		random = new Random();
		candidates = new Coord[4];
		for (int i = 0; i < candidates.length; i++)
		{
			candidates[i] = new Coord();
		}
	}
	
	/** Test callback to see if a {column,row} tuple is allowable as a cell. */
	public abstract boolean accept(Board2 board, int row, int column);

	/** Select a neighbor at random. */
	public Coord pickNeighbor(Board2 board, int row, int column)
	{
		int count = 0;
		for (int i = 0; i < dx.length; i++)
		{
			// dx shifts the first coordinate and dy the second, passed to accept in that order.
			int r = row + dx[i];
			int c = column + dy[i];
			if (accept(board, r, c))
			{
				candidates[count].row = r;
				candidates[count].column = c;
				count++;
			}
		}
		
		// The returned Coord is a reused slot that the next call overwrites; copy it to keep it.
		// Null when no neighbor is accepted.
		Coord selection = null;
		if (count > 0)
		{
			int index = random.nextInt(count);
			selection = candidates[index];
		}
		
		return selection;
	}
}
