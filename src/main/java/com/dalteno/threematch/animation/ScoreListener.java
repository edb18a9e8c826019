package com.dalteno.threematch.animation;

/**
 * Receivers of score text to show on the board. onScore carries a color and onScoreText does not.
 */
public interface ScoreListener {
	/**
	 * Score text is to be displayed on the board.
	 * 
	 * @param color
	 *            the color
	 */
	void onScore(int score, int x, int y, com.badlogic.gdx.graphics.Color color, String key);

	/**
	 * Score text is to be displayed on the board.
	 */
	void onScoreText(int id, int x, int y, String key);
}
