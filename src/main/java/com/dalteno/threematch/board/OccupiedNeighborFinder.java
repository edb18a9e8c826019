package com.dalteno.threematch.board;

/** Accepts neighbors that can be swapped and hold a non-empty piece. */
public class OccupiedNeighborFinder extends NeighborPicker
{
	@Override
	public boolean accept(Board2 board, int col, int row)
	{
		// A cell must be swappable and hold a piece that is not empty.
		if (!board.canSwap(col, row))
		{
			return false;
		}
		
		Piece piece = board.getCell(col, row);
		return piece != null && !piece.isEmpty();
	}
}
