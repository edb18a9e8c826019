/*
 * Tracks level goals: a 28-slot target array holds how many of each item are required, and a
 * parallel hits array counts how many have been cleared, both using the slot layout in the header
 * comment. recordMatch, countBonusPiece and countCombo turn matched pieces into hit increments,
 * choosing the slot from the piece's kind and state. isCollected, remaining, allCollected and
 * describe then compare hits against targets. Targets load from JSON in read, whose key style
 * depends on version, while writeState and readState store targets, hits and the no-colour count
 * as a binary block.
 */
package com.dalteno.threematch.board;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.dalteno.threematch.GameUtils;
import com.dalteno.threematch.SaveState;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

//------------------------------------------------------------------------------
//	This class keeps track of what items, along with the number, that the user
//	needs to collect, and how many of each have been hit so far.
//
//	Indices (qty to collect):
//
//	- 0..5 = colors
//	- 6 = no color
//	- 7..17 = bonus
//	- 18..27 = basket
//
//------------------------------------------------------------------------------

public class CollectGoals implements Json.Serializable, SaveState
{
	//--------------------------------------------------------------------------
	private int version;
	/**
	 * Target quantity per slot; a value of 0 or less means that slot has no goal.
	 */
	private int collected[];
	/**
	 * Running count per slot, in the same 28-slot layout as collected.
	 */
	private int hits[];
	/**
	 * Set to 1 by the constructor and reset, loaded from numNoColors in read, and saved by
	 * writeState.
	 */
	private int noColorCount;

	//--------------------------------------------------------------------------
	private void countBonusPiece(Piece piece)
	{
		// Null and inactive pieces (state 0 or below) count nothing. State 5 weighs 2 and hits
		// slot 9, state 6 weighs 4 and hits slot 11, and states 1 and 2 weigh 6 and hit slot 13.
		// Any other state weighs 0 and matches no case.
		if (piece != null && piece.isActive())
		{
			switch (stateWeight (piece.getState()))
			{
				case 2: countHit(9); break;
				case 4: countHit(11); break;
				case 6: countHit(13); break;
			}
		}
	}
	
	/**
	 * Builds the JSON key suffix for a slot: 9 gives "bonus2", 20 gives "basket2", and 28 or more
	 * gives null, which read skips. A negative i falls into the first branch and yields "color"
	 * followed by the negative number.
	 */
	public static String indexName(int i)
	{
		// 0..5 colors, 6 no color, 7..17 bonus, 18..27 basket
		StringBuffer buffer = new StringBuffer();
		if (i < 6)
			buffer.append("color").append(i - 0);
		else if (i < 7) buffer.append("nocolor").append(i - 6);
		else if (i < 18) buffer.append("bonus").append(i - 7);
		else if (i < 28) buffer.append("basket").append(i - 18);
		return buffer.length() > 0 ? buffer.toString() : null;
	}	

	//--------------------------------------------------------------------------
	private void setHits(int qty, int cellType)
	{
		// Types outside 0..27 are ignored, unlike countHit, which has no bounds check.
		if (cellType >= 0 && cellType < hits.length)
			hits[cellType] = qty;
	}
	
	//--------------------------------------------------------------------------
	private void countHit(int cellType)
	{
		// cellType must be 0..27. Callers pass fixed slots or values derived from kinds 1..6,
		// which stay inside that range.
		hits[cellType]++;
	}
	
	//--------------------------------------------------------------------------
	private int stateWeight(int state)
	{
		// The weights 2, 4 and 6 give a distinct product for every pair, and countCombo relies on
		// that. States other than 1, 2, 5 and 6 weigh 0.
		int weight = 0;
		switch (state)
		{
			case 1:
			case 2: weight = 6; break;
			case 5: weight = 2; break;
			case 6: weight = 4; break;
		}
		return weight;
	}

	//--------------------------------------------------------------------------
	public int getVersion()
	{
		return version;
	}
	
	//--------------------------------------------------------------------------
	public void setVersion(int version)
	{
		this.version = version;
	}

	//==========================================================================
	// Construction
	//==========================================================================
	public CollectGoals()
	{
		hits = new int[28];
		collected = new int[28];
		setNumNoColors(1);
		
		// set invalid version to flag new implementation
		setVersion(-1);
	}
	
	//==========================================================================
	// Members
	//==========================================================================
	public void setCollected(int amount, int cellType)
	{
		if (cellType >= 0 && cellType < collected.length)
			collected[cellType] = amount;
	}
	
	//--------------------------------------------------------------------------
	@Override
	public void read(Json json, JsonValue jsonData)
	{
		// version is -1 unless setVersion ran first, so a fresh instance logs here and, because -1
		// <= 3, reads numeric keys.
		if (getVersion() < 0)
			GameUtils.log ("Colecction Error Map Version");
		
		for (int i = 0; i < collected.length; i++)
		{
			String keyVar;
			// With version 3, slot 20 reads "collect[20]"; with version 4, it reads
			// "collect[basket2]".
			if (version <= 3)		// version 3 and older use numeric keys
				keyVar = Integer.toString(i);
			else
				keyVar = indexName (i);
			
			if (keyVar != null)
			{
				Integer val = json.readValue("collect[" + keyVar + "]", Integer.class, jsonData);
				// A missing key gives null and leaves the current target untouched, so read layers
				// over whatever the array already holds.
				if (val != null)
					collected[i] = val;
			}
		}
		
		Integer noColors = json.readValue("numNoColors", Integer.class, jsonData);
		if (noColors != null)
			setNumNoColors(noColors);
	}

	@Override
	public void write(Json json)
	{
	}

	//--------------------------------------------------------------------------
	public void reset()
	{
		// Zeroes both targets and hits for every slot and restores the no-colour count to 1.
		for (int i = 0; i < collected.length; i++)  
		{
			setCollected(0, i);
			setHits(0, i);
			setNumNoColors(1);
		}
	}
	
	//--------------------------------------------------------------------------
	public int[] getCollected()
	{
		// Returns the live array, not a copy, so writes through it change the goals.
		return collected;
	}
	
	//--------------------------------------------------------------------------
	public boolean isCollected(int cellType)
	{
		// A slot with no goal counts as collected. Otherwise hits must reach the target: target 5
		// with 3 hits is false, and with 5 or 6 hits it is true.
		return collected[cellType] <= 0 || hits[cellType] >= collected[cellType];
	}

	//--------------------------------------------------------------------------
	public int[] getHits()
	{
		return hits;
	}
	
	//--------------------------------------------------------------------------
	public void setNumNoColors(int p_noColorCount)
	{
		noColorCount = p_noColorCount;
	}
	//--------------------------------------------------------------------------
	public int getNumNoColors()
	{
		return noColorCount;
	}

	//--------------------------------------------------------------------------
	public void copyFrom(CollectGoals from)
	{
		// Copies only the targets. Hits restart at 0 and version becomes -1, the same as in a new
		// instance.
		int[] src = from.getCollected();
		for (int i = 0; i < src.length; i++)
		{
			setCollected (src[i], i);
			setHits(0, i);
		}
		setNumNoColors(from.getNumNoColors());
		setVersion(-1);
	}
	
	//--------------------------------------------------------------------------
	public void recordMatch(ScoreListener listener, Piece piece, boolean addBonus)
	{
		if (piece != null)
		{
			int kind = piece.getKind();
			int state = piece.getState();
			if (state == 2 || state == 1)
				GameUtils.log("strip");
			// Kinds 1..6 are coloured pieces, and a plain piece (state 0) adds to its colour slot,
			// so kind 3 adds to slot 2. With addBonus set, kinds 1..3 also add to basket slots
			// 18..20 whatever their state.
			if (kind >= 1 && kind <= 6)
			{
				if (state == 0)
					countHit(kind - 1);
				if (addBonus && kind < 4)
					countHit(18 + kind - 1);
			}
			else if (kind == 7)
			{
				if (listener != null)
					listener.onScoreChanged(6);
				countHit(6);
			}
		}
		// Runs on every call, null included, which countBonusPiece ignores. An active piece of
		// kind 1..3 with addBonus set therefore counts in both a basket slot and a bonus slot.
		countBonusPiece(piece);
	}	
	
	//--------------------------------------------------------------------------
	public void countCombo(Piece p1, Piece p2)
	{
		// Both pieces must be non-null and active. The slot comes from the product of their
		// weights, so argument order does not matter. Two pieces in state 1 or 2 give 36 (slot 7),
		// and state 6 with state 5 gives 8 (slot 14). Any zero-weight state gives 0 and counts
		// nothing.
		if (p1 != null && p1.isActive() && p2 != null && p2.isActive())
		{
			switch (stateWeight(p1.getState()) * stateWeight(p2.getState()))		// we use weights here to identify combinations
			{
				case 36: countHit(7); break;
				case 24: countHit(8); break;
				case 16: countHit(10);break;
				case 8: countHit(14); break;
				case 4: countHit(12); break;
				case 12: countHit(15); break;
			}
		}
	}
	
	//--------------------------------------------------------------------------
	public boolean hasGoals()
	{
		boolean has = false;
		for (int i = 0;i < collected.length; i++)
		{
			if (collected[i] > 0)
			{
				has = true;
				break;
			}
		}
		return has;
	}
	
	//--------------------------------------------------------------------------
	public boolean allCollected()
	{
		// With no targets at all, every slot counts as collected and this returns true; hasGoals
		// tells that case apart.
		for (int i = 0; i < collected.length; i++)
			if (!isCollected(i))
				return false;
		return true;
	}

	//--------------------------------------------------------------------------
	public int remaining(int i)
	{
		// Target 5 with 2 hits returns 3, and with 5 hits returns 0. More hits than the target, or
		// no target, returns -1.
		if (collected[i] > 0 && hits[i] <= collected[i])
			return collected[i] - hits[i];
		return -1;
	}
	
	//--------------------------------------------------------------------------
	public String describe()
	{
		int r;
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < collected.length; i++)
		{
			r = remaining(i); 
			// Only slots still short are listed, for example "_ncollect:[2]=3 [20]=1 " with a
			// trailing space. When nothing is outstanding, the result is the empty string.
			if (r > 0)
				buffer.append ("[").append (i).append ("]=").append (r).append (" ");
		}
		if (buffer.length() > 0)
			buffer.insert (0, "_ncollect:");
		
		return buffer.toString();
	}

	//--------------------------------------------------------------------------
	@Override
	public void readState(DataInputStream in) throws IOException
	{
		// Reads a version int, the no-colour count, the targets and the hits, in the order
		// writeState emits them.
		reset();
		int version = in.readInt();
		setNumNoColors(in.readInt());
		GameUtils.readIntArray(collected, in);
		GameUtils.readIntArray(hits, in);
	}

	//--------------------------------------------------------------------------
	@Override
	public void writeState(DataOutputStream out) throws IOException
	{
		// The leading version int written here is 0.
		out.writeInt(0);
		out.writeInt(getNumNoColors());
		GameUtils.writeIntArray(collected, out);
		GameUtils.writeIntArray(hits, out);
	}
}
