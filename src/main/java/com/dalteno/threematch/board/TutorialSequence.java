/*
 * An ordered list of ints with a cursor. current returns the value at the cursor, or 0 once the
 * cursor passes the end, and advance moves the cursor one step before reading. writeState stores a
 * version, the cursor and the values, and readState rebuilds them in that order.
 */
package com.dalteno.threematch.board;

import com.badlogic.gdx.utils.Array;
import com.dalteno.threematch.GameUtils;
import com.dalteno.threematch.SaveState;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TutorialSequence implements SaveState
{
	//--------------------------------------------------------------------------
	private Array<Integer> sequence;
	private int index;
	
	//--------------------------------------------------------------------------
	public TutorialSequence(int[] seq)
	{
		sequence = new Array<Integer>();
		index = 0;
		
		// A null array leaves the list empty.
		if (seq != null)
		{
			for (int i = 0; i < seq.length; i++)
				add(seq[i]);
		}
	}
	
	//--------------------------------------------------------------------------
	@Override
	public void readState(DataInputStream in) throws IOException
	{
		// Clears first, so loaded values are appended to an empty list rather than to the
		// constructor's.
		reset();
		int version = in.readInt();
		// The cursor is restored as saved and not checked against the count. A cursor past the end
		// simply makes current return 0.
		index = in.readInt();
		int num = in.readInt();
		GameUtils.log("TutorialSequence.restore " + num);
		if (num > 0)
		{
			for (int q = 0; q < num; q++)
			{
				sequence.add(in.readInt());
			}
		}
	}
	
	//--------------------------------------------------------------------------
	public void reset()
	{
		sequence.clear();
		index = 0;
	}
	
	//--------------------------------------------------------------------------
	@Override
	public void writeState(DataOutputStream out) throws IOException
	{
		out.writeInt(0);
		
		out.writeInt(index);

		int num = sequence.size;
		GameUtils.log ("TutorialSequence.store " + num);
		out.writeInt(num);
		for (int i = 0; i < num; i++)
		{
			out.writeInt(sequence.get(i));
		}
	}
	
	//--------------------------------------------------------------------------
	public int current()
	{
		// With values {4, 9}, index 0 gives 4, index 1 gives 9, and index 2 or more gives 0.
		if (index < sequence.size)
			return sequence.get(index);
		
		return 0;
	}

	//--------------------------------------------------------------------------
	public int advance()
	{
		// The cursor keeps growing past the end, and every further call returns 0.
		index++;
		return current();		
	}

	//--------------------------------------------------------------------------
	public int size()
	{
		return sequence.size;
	}
	
	//--------------------------------------------------------------------------
	public void add(int v)
	{
		sequence.add(v);
	}
}
