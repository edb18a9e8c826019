package com.dalteno.threematch.board;

/** Accepts solid, non-falling neighbors that pass the swap test and cannot match flag 8192. */
public class SwapTargetFinder extends NeighborPicker
{
	@Override
	public boolean accept(Board2 board, int col, int row)
	{
		// The || stops early, so trySwap and canMatch only run for solid cells that are not
		// falling.
		if (!board.isSolid(col, row) || board.isFalling(col, row) ||
				!board.trySwap(col, row, false))
		{
			return false;
		}
		
		return !board.canMatch(col, row, 8192);
	}
}
