/*
 * Declares a board interface: its size, queries on single cells addressed by row then column, the
 * whole Piece grid, a Level state, a Move array, and checks for swaps, matches and blocking.
 */
package com.dalteno.threematch.board;

public interface Board2
{
   int getWidth();
   int getHeight();
   
   Piece getCell(int row, int column);
   boolean isSolid(int row, int column);
   boolean isFalling(int row, int column);
   int getPieceType(int row, int column);
   Piece[][] getCells();
   Level getState();

   Move[] getPieces();
   
   boolean trySwap(int row, int column, boolean doSwap);
	boolean canMatch(int row, int column, int range);
   boolean canSwap(int row, int column);
   boolean isBlocked(int row, int column);

}
