package com.dalteno.threematch;

import com.dalteno.threematch.board.Board;
import com.dalteno.threematch.state.LevelProgress;

/**
 * Dialogs utility for the game.
 *
 */
public interface Dialogs {
	/**
	 * Obtained through Platform.getDialogs(); the platform side decides how each call is
	 * displayed.
	 */
	void showDialog(String title, int level, LevelProgress state);
	void showConfirm(String text, boolean clear);
	void showResult(boolean continueGame, boolean useGems, String indexesInventory, int addction, int sum, int blastMod, Board gemsBoard);
	void showMessage(String text);
}
