package com.dalteno.threematch.board;

/**
 * The text line shown for a board event: 0, 1 and 2 for a long cascade (stage 3, 4 and 6 to 7),
 * 3 for two specials swapped together and 4 for two colour bombs.
 */
public class TextIds
{
	public static int forScore(int id)
	{
		return id >= 0 && id <= 4 ? 62 + id : -1;
	}
}
