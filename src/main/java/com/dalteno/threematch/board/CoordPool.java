package com.dalteno.threematch.board;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

/**
 * Holds a fixed set of coordinates and an active subset of them, chosen at random by reduceTo.
 */
public class CoordPool
{
   private Coord[] all;
   private int[] index;
   private int count;
   
	public CoordPool(Array<Coord> coords)
	{
	   int size = coords.size;
	   all = new Coord[size];
	   this.index = new int[size];
	   // Only the Coord references are copied, so the caller and the pool share the same objects.
	   // count starts at 0, so nothing is active until reduceTo runs.
	   System.arraycopy(coords.items, 0, all, 0, size);
	}
	
	/**
	 * Reduces the number of active coordinates.
	 * @param newCount - new size after removing the difference of random positions
	 */
	public void reduceTo(int newCount)
    {
		
		// The index is rebuilt on every call, so each reduction starts again from the full set
		// instead of adding to an earlier one.
		for(int i=index.length - 1; i>= 0 ; i--)
		   index[i] = i;
		count = index.length;
		while(newCount < count)
		{
		   // Removing one random position and shifting the rest down keeps the survivors in their
		   // original order. For example, 5 coords reduced to 3 drop two random entries. A
		   // newCount at or above the size keeps every coord active.
		   int pos = MathUtils.random(0, count - 1);
		   if(pos < count - 1)
		   {
		      for(; pos<count - 1; pos++)
			   index[pos] = index[pos + 1];
		   }
		   count--;
		}
	}
	
	/**
	 * Non-random active coordinate test.
	 * @param row - row to test
	 * @param column - column to test
	 * @return true the coordinate is active
	 */
	public boolean containsActive(int row, int column)
	{
	   boolean active = false;
	   for(int i=0 ; i<count ; i++)
	   {
		  int p = index[i];
		  if(p < 0 || p >= all.length)
		  {
			  // out-of-range index, skipped
		  }
		  else if(all[p] != null)
		     if(all[p].row == row && all[p].column == column)
		     {
			    active = true;
			   break;
		     }
	   }

	   return active;
	}
	
   /**
    * Non-random existence test.
    * @param row - row to test
    * @param column - column to test
    * @return true the coordinate is present
    */
   public boolean containsAny(int row, int column)
   {
	  boolean active = false;
	  for(int i=0 ; i<all.length ; i++)
	  {
		  if(all[i] != null) 
	         if(all[i].row == row && all[i].column == column)
	         {
	            active = true;
		      break;
	         } 
	  }

	  return active;
   }

}
