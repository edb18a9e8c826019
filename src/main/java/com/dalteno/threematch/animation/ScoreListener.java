package com.dalteno.threematch.animation;

/**
 * Receivers of score text to show on the board. onScore carries a color and onScoreText does not.
 */
public interface ScoreListener {
	/**
	 * Score text is to be displayed on the board.
	 * 
	 * @param c
	 *            the color
	 */
	void onScore(int i, int f, int sy, com.badlogic.gdx.graphics.Color c, String s);

	/**
	 * Score text is to be displayed on the board.
	 */
	void onScoreText(int i, int f, int sy, String s);
}
