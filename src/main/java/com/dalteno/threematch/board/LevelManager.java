/*
 * Keeps the current level index, the active, won and game-over flags, and a shared static table of
 * 150 levels loaded from GameProgress. Level indexes run from 0 to 149 and map to names "b001" to
 * "b150". recordResult stores a result through GameProgress, unlocks the next level and reloads
 * the table.
 */
package com.dalteno.threematch.board;

import com.dalteno.threematch.state.GameProgress;
import com.dalteno.threematch.state.MainPrefs;

/**
 * Tracks the current level, level completion and game state.
 *
 */
public class LevelManager
{
   /**
    * Static, and recreated by each constructor, so every LevelManager shares the latest table.
    * loadCompletion must run only after a constructor has created the array, since it reads the
    * array's length.
    */
   public static boolean[] levelCompleted;
   private int currentLevel;
	private boolean gameOver;
	private boolean won;
	private boolean levelActive;

	private static String padNumber(int value, int wholeLength)
	{
		StringBuffer s = new StringBuffer();
	    String num = Integer.toString(value);
	    // Left-pads with zeros to wholeLength and keeps longer numbers whole: 7 with length 3
	    // gives "007", and 1234 gives "1234".
	    int m = wholeLength - num.length();
	    if(m > 0)
	    {
	    	for(int i=0 ; i<m ; i++) //pad first
	    		s.append("0");
	    }
	    s.append(num);
	    return s.toString();
	}
	
	public LevelManager()
	{
		setLevelActive(false);
		levelCompleted = new boolean[150];
		loadCompletion();
	}
	
	public static void loadCompletion()
	{
		final GameProgress progress = GameProgress.getInstance();
		for(int i=0 ; i<levelCompleted.length ; i++)
			levelCompleted[i] = progress.isLevelUnlocked(levelName(i), i);
		
	}
	
	public static int toIndex(int level)
	{
	   return level;
	}
	
	static public int nextIndex(int current)
	{
	   int i = current;
	   // Stops at the last index, 149, so the final level's next index is the level itself.
	   if(current < 149)
		   i = current + 1;
	   return i;
	}

	public static String levelName(int currentIndex)
	{
	   String name;
	   if(currentIndex < 150)
	   {
		   // Names are one-based: index 0 becomes "b001" and index 149 becomes "b150".
		   name = "b" + padNumber(currentIndex+1, 3);
	   }
	   else
	      name = null;
	   
	   return name;
	}
	
	private static void enableRating()
	{
	   if(MainPrefs.getInstance().getRateGame() == 0)
		  MainPrefs.getInstance().setRateGame(1, true);
	}
	
	public String levelFile(String level)
	{
		return "data/levels/levelname_" + level;
	}
	
	public void recordLoss(int level)
	{
	   GameProgress.getInstance().recordLoss(levelName(level));
	}
	
	/**
	 * Completes a level with medals and score, and unlocks the following level for play.
	 * @param currentLevel
	 * @param medal
	 * @param currentScore
	 * @param newFrontier
	 */
	public void recordResult(int currentLevel, int medal, int currentScore, boolean newFrontier)
	{
		// Completing index 14 or later turns rating on, but only while the rate setting is still
		// 0.
		if(currentLevel >= 14)
			enableRating();
		
	   GameProgress.getInstance().unlockLevel(levelName(currentLevel), currentLevel + 1, medal, currentScore, newFrontier);

	   if(currentLevel >= 149)
		   setGameOver(true);
	   // For index 149, nextIndex returns 149, so the completed level is set as the last level and
	   // passed to unlockLevel again with medal 0 and score -1.
	   String nextName = levelName(nextIndex(currentLevel));
	   if(nextName != null)
	      GameProgress.getInstance().setLastLevel(nextName);
	   GameProgress.getInstance().unlockLevel(nextName, 0, 0, -1, false);
	   
	   // Reloads the static table so that levelCompleted shows the unlocks just made.
	   loadCompletion();
	}

	public void setLevelActive(boolean active)
	{
	   levelActive = active;
	   // Deactivating sets the current level to -1. setCurrentLevel with a level of 0 or more
	   // marks the level active in turn, which keeps levelActive and a non-negative currentLevel
	   // in step without any loop between the two calls.
	   if(!active)
	      setCurrentLevel(-1);
    }
	
	public void setGameOver(boolean state)
	{
		gameOver = state;
	}

	public boolean isLevelActive()
	{
	   return levelActive;
	}
	
	public String getCurrentFile()
	{
		// With no current level (-1), the fixed name "lastLevel.json" is used. Otherwise the path
		// is built from the level name, so index 0 gives "data/levels/levelname_b001".
		return getCurrentLevel() >= 0 ? levelFile(levelName(getCurrentLevel())) : "lastLevel.json";
	}
	
	public void setWon(boolean state)
	{
		won = state;
	}
	
	public boolean isEarlyGame()
	{
		// True for indexes 0 to 4, and also for -1 when no level is active.
		return getCurrentLevel() < 5; 
	}
	
	public void setCurrentLevel(int level)
	{
		currentLevel = level;
	   if(level >= 0)
	      setLevelActive(true);
	}

	public boolean isMidGame()
	{
		// Overlaps isEarlyGame: true for every index below 10, including 0 to 4 and -1.
		return getCurrentLevel() < 10;
	}

	public int getCurrentLevel()
	{
	   return currentLevel;
	}

	public String getLevelName()
	{
	   return levelName(getCurrentLevel());
	}

	/** Levels are read from files only in debug builds (see BuildConfig), never by this switch. */
	public boolean usesFileLevels()
	{
	   return false;
	}

	public boolean isGameOver()
	{
		return gameOver;
	}

	public boolean isWon()
	{
		return won;
	}
}
