/*
 * Holds a mutable row and column pair that defaults to (-1, -1). It is saved as three ints: a
 * version word, then row, then column. readState resets the position before reading, so if a read
 * fails partway, the fields not yet read stay at -1.
 */
package com.dalteno.threematch.board;

import com.dalteno.threematch.GameUtils;
import com.dalteno.threematch.SaveState;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Coordinates of a tile (level grid position).
 */
public class Coord implements SaveState
{
   public int row, column;

   public Coord()
   {
      reset(); 
   }
   
   public Coord(int newRow, int newColumn)
   {
      setPosition(newRow, newColumn);
   }

   public void reset()
   {
      setPosition(-1, -1);
   }
   
   public void setPosition(int newRow, int newColumn)
   { row = newRow;
     column = newColumn;
   }

	@Override
	public void readState(DataInputStream dis) throws IOException 
	{ 
	   clear();

	   // version, not used
	   dis.readInt();
	   
	   row = dis.readInt();
	   column = dis.readInt();
   }    
	
	@Override
	public void writeState(DataOutputStream dos) throws IOException 
	{
	      // Writes version 0. readState reads this first int and ignores it, so the layout must
	      // stay version, row, column.
	      dos.writeInt(0);
	      
	      dos.writeInt(row);
	      dos.writeInt(column);
	}
	
	public void log()
	{
	   GameUtils.log("Coord " + row + " " + column);
	}

   public void clear()
   {
      reset();
   }
	
    @Override
    public boolean equals(Object object)
	{
	   boolean equal = false;
	   
	   // Two Coords are equal when both row and column match. Any other kind of object falls back
	   // to Object.equals.
	   if(object instanceof Coord)
	   {
	      Coord coord = (Coord)object;
		   equal = row == coord.row && column == coord.column;
	   }
	   else
		   equal = super.equals(object);
	   
	   return equal;
	}
}
