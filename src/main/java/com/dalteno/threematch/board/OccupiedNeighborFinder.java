package com.dalteno.threematch.board;

/** Accepts neighbors that can be swapped and hold a non-empty piece. */
public class OccupiedNeighborFinder extends NeighborPicker
{
	@Override
	public boolean accept(Board2 board, int row, int column)
	{
		// A cell must be swappable and hold a piece that is not empty.
		if (!board.canSwap(row, column))
		{
			return false;
		}
		
		Piece piece = board.getCell(row, column);
		return piece != null && !piece.isEmpty();
	}
}
