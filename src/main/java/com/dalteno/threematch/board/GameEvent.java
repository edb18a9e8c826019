/*
 * Holds one event record: a type string, a grid position, a count, an extra value, and a Piece of
 * its own that copyFrom fills from the given piece.
 */
package com.dalteno.threematch.board;

class GameEvent
{
   public Piece data = new Piece();
   public String type;
   public int row, column, count, extra;
   
   public GameEvent(Piece data, String type, int row, int column, int count, int extra)
   {
      this.data.copyFrom(data);
      this.type = type;
      this.row = row;
      this.column = column;
      this.count = count;
      this.extra = extra;
   }
}
