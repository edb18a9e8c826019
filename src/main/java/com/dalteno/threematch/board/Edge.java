/*
 * Pairs the two swapped cells with the match stats inherited from MatchStats. applyMatches refills
 * those stats from a MatchList with one recordMatch per match, so an empty list leaves them reset.
 */
package com.dalteno.threematch.board;

/**
 * Two neighbouring cells whose swap is a candidate move. The match stats describe what the swap
 * makes; Board reuses the same edges on every search, so applyMatches starts them afresh.
 */
public class Edge extends MatchStats
{
	public Coord from;
	public Coord to;
	
	public Edge(int x1, int y1, int x2, int y2)
	{
		from = new Coord(x1, y1);
		to = new Coord(x2, y2);
	}
	
	public void applyMatches(MatchList found, Board2 board)
	{
		reset();
		for (int i = 0; i < found.size; i++)
		{
			recordMatch(found.get(i), board);
		}
	}
}
