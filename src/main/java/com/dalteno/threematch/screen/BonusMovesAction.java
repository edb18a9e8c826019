/*
 * Converts bonus points into lives when the button is touched, at 25 points per life and no more
 * than GameBonus's cap, then reports the lives and the remaining points in one message. Nothing is
 * converted while any life is left; message 83 shows instead.
 */
package com.dalteno.threematch.screen;

import com.dalteno.threematch.Platform;
import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.TouchListener;
import com.dalteno.threematch.state.GameBonus;

class BonusMovesAction implements TouchListener {

	final BaseGameScreen scene;

	BonusMovesAction(BaseGameScreen scene) {
		this.scene = scene;
	}

	@Override
	public void onTouch(Actor button) {
		scene.showPopup(button);
		if (GameBonus.getInstance().getLives() > 0) {
			scene.showMessage(83);
			return;
		}
		Platform p = scene.getGame().getPlatform();
		if (p == null)
			return;
		int reward = p.getBonusPoints();
		// Example: 80 points with a cap of 5 give min(5, 80 / 25 = 3) = 3 lives, so 75 points are
		// deducted and 5 remain.
		int lives = Math.min(GameBonus.getInstance().getMaxLifesCap(), reward / 25);
		if ((lives <= 0) || (p.setBonusPoints(reward - lives * 25) < 0))
			return;
		int remaining = p.getBonusPoints();
		// No lives are granted if the re-read balance plus the deducted amount comes to more than
		// the starting balance.
		if (lives * 25 + remaining > reward)
			return;
		GameBonus.getInstance().setLivesAndSave(lives);
		StringBuffer buffer = new StringBuffer();
		buffer.append(scene.getFormattedLine(85, Integer.toString(lives)))
				.append("\n")
				.append(scene.getFormattedLine(86, Integer.toString(remaining)));
		scene.showMessageText(buffer.toString());
	}

}
