/*
 * Declares the platform dialogs for level details, confirmations, level results and plain
 * messages; it holds no logic itself.
 */
package com.dalteno.threematch;

import com.dalteno.threematch.board.Board;
import com.dalteno.threematch.state.LevelProgress;

/**
 * Dialogs utility for the game.
 *
 */
public interface Dialogs {
	void showDialog(String levelName, int levelState, LevelProgress state);
	void showConfirm(String action, boolean playPressed);
	void showResult(boolean sameState, boolean won, String levelName, int moves, int score, int timeLeft, Board board);
	void showMessage(String text);
}
