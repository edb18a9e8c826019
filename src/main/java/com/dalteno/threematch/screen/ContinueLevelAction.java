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
			// The dialog is optional; the life is lost and the level set up even without dialogs.
			if (scene.game.getPlatform().getDialogs() != null)
				scene.game
						.getPlatform()
						.getDialogs()
						.showNextLevelDialog(
								true,
								false,
								scene.levelIndex,
								scene.boardView.getCol(),
								scene.boardView.getRow(),
								scene.boardView.getLevel().getConfig().getId(),
								scene.boardView);
			GameBonus.getInstance().loseLife();
			// Writes back the current level number unchanged.
			scene.getGame()
					.getProgress()
					.setLevelNumber(scene.getGame().getProgress().getLevelNumber());
			// Tab 3 is set before setupLevel runs.
			scene.setTab(3);
			scene.setupLevel(false, false, true);
		} else {
			// Declining shows the level with flags false, true, true.
			GameScreen2.showLevel(scene, false, true, true);
		}
	}

}
