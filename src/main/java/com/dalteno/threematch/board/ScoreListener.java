package com.dalteno.threematch.board;

/**
 * Callback interface that receives a target score value through onScoreChanged.
 */
public interface ScoreListener
{
   public void onScoreChanged(int targetScore);
}
