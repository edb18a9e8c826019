package com.dalteno.threematch.board;

import com.dalteno.threematch.board.anim.AnimListener;

/**
 * Adds a match notification to the animation and score callbacks.
 */
public interface GameListener extends AnimListener, ScoreListener
{
   public void onMatch(int row, int column, int count, int parentAnim);
}
