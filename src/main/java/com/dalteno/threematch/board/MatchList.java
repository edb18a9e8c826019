/*
 * Holds all matches found on a board. findMatches merges overlapping matches so each group of
 * crossing lines becomes one match.
 */
package com.dalteno.threematch.board;

import com.badlogic.gdx.utils.Array;
import com.dalteno.threematch.GameUtils;

public class MatchList extends Array<Match>
{
	private Coord probe;
	
	public MatchList()
	{
		probe = new Coord();
	}

	/**
	 * Repeatedly finds the first pair of matches that share a cell, skipping any pair that
	 * includes a two-cell match. The pair is replaced with one merged match appended at the end,
	 * starting with the shared cell. Example: two three-cell lines crossing at one cell become one
	 * five-cell match. The loop stops when no pair overlaps.
	 */
	public void findMatches()
	{
		int index1 = -1;
		int index2 = -1;
		if (size > 1)
		{
			Coord intersect = null;
			do
			{
				// merge the pair of overlapping matches found in the previous pass
				if (intersect != null)
				{
					Match match = new Match();
					match.add(intersect);
					match.mergeFrom(get(index1));
					match.mergeFrom(get(index2));
					// index2 is always greater than index1, so removing it first keeps index1
					// pointing at the right match.
					removeIndex(index2);
					removeIndex(index1);
					add(match);
					intersect = null;
				}

				for (int i = 0; i < size - 1; i++)
				{
					for (int k = i + 1; k < size; k++)
					{
						intersect = get(i).findOverlap(get(k));
						if (intersect != null)
						{
							// A two-cell match is skipped and the search goes on with the next.
							if (get(i).isTwoCells() ||
									get(k).isTwoCells())
							{
								intersect = null;
							}
							else
							{
								index1 = i;
								index2 = k;
								break;
							}
						}
					}
					
					if (intersect != null)
					{
						break;
					}
				}
			}
			while (intersect != null);
		}
	}
	
	public void activateAll()
	{
		GameUtils.log("MultipleMatch");
		for (int i = 0; i < size; i++)
		{
			Match match = get(i);
			match.activate();
		}
	}
}
