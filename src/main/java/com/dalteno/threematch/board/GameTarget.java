package com.dalteno.threematch.board;

import com.dalteno.threematch.GameUtils;
import com.dalteno.threematch.SaveState;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Game progress and pieces left to clear.
 * Implements SaveState for saving and restoring in the middle of a game.
 */
public class GameTarget implements SaveState
{
   private ScoreTracker progress = new ScoreTracker();
   private int extraMoves;
   private int type;
   private int bonus;
   private boolean blockersCleared;
   
   private int[] thresholds = new int[3];
   private int target;
   private int movesLeft;
   
   private CollectGoals targets = new CollectGoals();

   private boolean hasFlag(int flag)
   { return (getType() & flag) != 0; }
   
   public int getTarget()
   {
	   return target;
   }

   public void setMovesLeft(int newMoves)
   {
      movesLeft = newMoves;
   }

   /**
    * Only the first thesePoints.length thresholds are set. More than 3 values overflow the array,
    * and fewer leave older values in place. Moves start at the target.
    */
   public void start(int thisTarget, int[] thesePoints, CollectGoals targets, int type)
   {
	   for(int i=0 ; i<thesePoints.length ; i++)
	   {
	      if(i < thesePoints.length)
	         thresholds[i] = thesePoints[i];
	   }
	   
	   this.targets.copyFrom(targets);
	   target = thisTarget;
	   setExtraMoves(0);
	   setBonus(0);
	   setMovesLeft(target);
	   progress.reset();
	   setType(type);
	   setBlockersCleared(false);
   }
   
	public void countCombo(Piece first, Piece second)
	{
	   targets.countCombo(first, second);
	}
	
	public void recordMatch(ScoreListener listener, Piece piece, boolean addBonus)
   {
      targets.recordMatch(listener, piece, addBonus);
   }

	@Override
	public void readState(DataInputStream dis) throws IOException 
	{
	   // resetAll clears bonus first, so a version 0 stream, which has no bonus field, leaves it
	   // at 0.
	   this.resetAll();
	   int version = dis.readInt();

	   
	   // Read order must match writeState field for field.
	   setType(dis.readInt());
	   setMovesLeft(dis.readInt());
	   GameUtils.readIntArray(thresholds, dis);
	   setBlockersCleared(dis.readBoolean());

	   this.targets.readState(dis);
	   
	   progress.readState(dis);
	   
	   target = dis.readInt();
	   extraMoves = dis.readInt();
	   if(version >= 1)
	   {
	      bonus = dis.readInt();
	   }
	   
	   GameUtils.log("GameTarget restoreType=" + getType());
	}

	@Override
	public void writeState(DataOutputStream dos) throws IOException 
	{
		// Version 1 added the trailing bonus int. readState only reads it when version >= 1.
		int version = 1;
		dos.writeInt(version);
	       
		dos.writeInt(getType());
		dos.writeInt(getMovesLeft());
		GameUtils.writeIntArray(thresholds, dos);
		dos.writeBoolean(areBlockersCleared());

		this.targets.writeState(dos);
		
		progress.writeState(dos);
		dos.writeInt(getTarget());
		dos.writeInt(getExtraMoves());
		dos.writeInt(getBonus());
		GameUtils.log("GameTarget storeType=" + getType());
	}


	public void setBlockersCleared(boolean value)
	{
	   blockersCleared = value;
	}

	/**
	 * Keeps type, thresholds, target and collect goals. Only per-attempt progress is cleared.
	 */
	public void reset()
	{
		setMovesLeft(target);
		progress.reset();
		setBlockersCleared(false);
		setExtraMoves(0);
		setBonus(0);
	}
	
	/**
	 * Counts moves used, including bonus moves. For example, with target 20, one addBonusMoves
	 * call (moves 25, extra moves 5) and 12 moves left, the result is 20 + 5 - 12 = 13.
	 */
	public int getMovesUsed()
	{
	   return getTarget() + getExtraMoves() - getMovesLeft();
	}
	
	public int countAt(int index)
	{
	   return targets != null ? targets.remaining(index) : -1;
	}

	public int getMovesLeft()
	{
		return movesLeft;
	}
	
	public void setExtraMoves(int value)
	{
	   extraMoves = value;
	}

	public void useMove()
	{
	   setMovesLeft(getMovesLeft() - 1);
	}

	public void setBonus(int bonus)
	{
		this.bonus = bonus;
	}

	public void addBonusMoves()
	{
		// Extra moves rise together with moves so that getMovesUsed still counts only moves used.
		setMovesLeft(getMovesLeft() + 5);
		setExtraMoves(getExtraMoves() + 5);
	}
	
	public int getType()
	{
	   return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}
	
	public int[] getThresholds()
	{
	   return thresholds;
	}
	

	/**
	 * Returns true when every goal enabled by the level type flags is met.
	 */
	public boolean isWon()
	{
	   boolean available = true;
	   
	   // Flag 1 needs progress to reach the first threshold, flag 2 needs the blockers cleared, and flag
	   // 4 needs every collect goal met. A type with no flags is always available.
	   if(hasFlag(1) && progress.getScore() < getThresholds()[0])
	      available = false;
	   if(available && hasFlag(2))
		      available = areBlockersCleared();
	   if(available && hasFlag(4))
		      available = targets.allCollected();
	      
	   return available;
	}

	public boolean isOutOfMoves()
	{
	   return getMovesLeft() <= 0;
	}
	
	public boolean isSimple()
	{
	   // True only for type exactly 1, unlike hasScoreGoal, which also accepts combined flags.
	   return type == 1; 
	}

	public boolean hasScoreGoal()
	{
	   return hasFlag(1);
	}
	
	public boolean hasCollectGoal()
	{
	   return hasFlag(4);
	}

	public boolean hasBlockerGoal()
	{
	      return hasFlag(2);
	}
	
	public boolean areBlockersCleared()
	{
	   return blockersCleared;
	}

	public CollectGoals getTargets()
	{
	   return targets;
	}

	public ScoreTracker getProgress()
	{
	   return progress;
	}

	public int getStars()
	{
		int stars = 0;
		final int count = progress.getScore();
		// Stops at the first threshold not reached, so the thresholds are expected in ascending
		// order. For example, {100, 200, 300} with a score of 250 gives 2.
		for(; stars < thresholds.length && count >= thresholds[stars] ; stars++) ;
		
		return stars;
	}

	public int getExtraMoves()
	{
	   return extraMoves;
	}

	public void resetAll()
	{
	   reset();
	}

	public int getBonus()
	{
		return bonus;
	}
	
	public void addBonus()
	{
		bonus++;
	}
}
