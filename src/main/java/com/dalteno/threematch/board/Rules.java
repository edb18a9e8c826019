/*
 * Static lookups that map piece kinds and keys to other codes, plus an instance exposing a count
 * and a pending Coord.
 */
package com.dalteno.threematch.board;

public class Rules
{
	//--------------------------------------------------------------------------
	// Maps a piece kind to the code of the special piece it spawns.
	public static int boosterOf(int kind)
	{
		int spawnCode = 0;
		
		switch(kind)
		{
			// Kind 3 gives 6, kind 4 gives 5, and kinds outside 1..4 give 0.
			case 1: spawnCode = 1; break;
			case 2: spawnCode = 2; break;
			case 3: spawnCode = 6; break;
			case 4: spawnCode = 5; break;
			default: spawnCode = 0;
		}
		return spawnCode;
	}

	//--------------------------------------------------------------------------
	// Keys 5 to 10 recolour a piece to colours 1 to 6.
	public static int colorOf(int key)
	{
		// Key 7 gives colour 3, and any key outside 5..10 gives 0.
		return key >= 5 && key <= 10 ? key - 4 : 0;
	}

	//--------------------------------------------------------------------------
	public static int toPriority(int kind)
	{
		int priority = 0;

		switch (kind)
		{
			// Kinds 1..4 rank 2, kind 5 ranks 1, and anything else ranks 0.
			case 1:
			case 2:
			case 3:
			case 4: priority = 2; break;
			case 5: priority = 1; break;
		}
		return priority;
	}

	//--------------------------------------------------------------------------
	private int count;
	private Coord pending = new Coord();
	
	//--------------------------------------------------------------------------
	public int getKey()
	{
		return count;
	}
	
	//--------------------------------------------------------------------------
	public Coord nextHint()
	{
		// Returns the same Coord instance on every call, so all callers share it.
		return pending;
	}
}
