package com.dalteno.threematch.board;


/**
 * Combines the animation ScoreListener and this package's ScoreListener with a match callback.
 */
public interface GameListener extends com.dalteno.threematch.animation.ScoreListener, ScoreListener
{
   public void onMatch(int row, int column, int count, int parentAnim);
}
