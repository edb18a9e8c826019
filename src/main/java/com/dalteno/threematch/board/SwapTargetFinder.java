package com.dalteno.threematch.board;

/** Accepts solid, non-falling neighbors that pass the swap test and cannot match flag 8192. */
public class SwapTargetFinder extends NeighborPicker
{
	@Override
	public boolean accept(Board2 board, int row, int column)
	{
		// The || stops early, so trySwap and canMatch only run for solid cells that are not
		// falling.
		if (!board.isSolid(row, column) || board.isFalling(row, column) ||
				!board.trySwap(row, column, false))
		{
			return false;
		}
		
		return !board.canMatch(row, column, 8192);
	}
}
