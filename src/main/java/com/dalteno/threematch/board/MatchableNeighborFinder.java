package com.dalteno.threematch.board;

/** Accepts neighbors that can be swapped and hold a valid piece. */
public class MatchableNeighborFinder extends NeighborPicker
{
	@Override
	public boolean accept(Board2 board, int row, int column)
	{
		// Unswappable cells are rejected before the piece is fetched; a null piece is rejected
		// too.
		if (!board.canSwap(row, column))
		{
			return false;
		}
		
		Piece piece = board.getCell(row, column);
		return piece != null && piece.isValid();
	}
}
