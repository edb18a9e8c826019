/*
 * On confirm, reports the level's result through the platform dialogs, takes a life, sets the
 * current level to itself, reports progress 3 and advances with flags false, false, true.
 * Otherwise it reopens the level dialog with false, true, true.
 */
package com.dalteno.threematch.screen;

import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.TouchListener;
import com.dalteno.threematch.state.GameBonus;

class ContinueLevelAction implements TouchListener {

	final GameScreen2 scene;
	private final boolean confirm;

	ContinueLevelAction(GameScreen2 scene, boolean confirm) {
		this.scene = scene;
		this.confirm = confirm;
	}

	@Override
	public void onTouch(Actor button) {
		scene.showPopup(button);
		if (confirm) {
			// The result dialog is skipped when the platform has no dialogs; the life is still
			// lost and the level still advances.
			if (scene.game.getPlatform().getDialogs() != null)
				scene.game
						.getPlatform()
						.getDialogs()
						.showResult(
								true,
								false,
								scene.levelName,
								scene.board.getResultMoves(),
								scene.board.getResultScore(),
								scene.board.getTarget().getProgress().getScore(),
								scene.board);
			GameBonus.getInstance().loseLife();
			scene.getGame()
					.getLevels()
					.setCurrentLevel(scene.getGame().getLevels().getCurrentLevel());
			scene.reportProgress(3);
			scene.advanceLevel(false, false, true);
		} else {
			scene.startLevelDialog(false, true, true);
		}
	}

}
