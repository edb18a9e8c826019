/*
 * Groups the board's cell animations with a score popup pool and a text popup pool, and draws them
 * as two layers after pushing the same screen offset into each pool. The setters must run before
 * draw, dispose or resetAll, since those call into every pool held. Layer 0 draws only the cell
 * animations; the other pass draws score popups, then cell animations, then text popups, so later
 * pools land on top.
 */
package com.dalteno.threematch.animation;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.dalteno.threematch.assets.GameAssets;

/**
 * Holds the various sets of animations shown during play of the game.
 * 
 */
public class AnimationSet implements com.badlogic.gdx.utils.Disposable {
	private ScoreAnimation scoreAnim;
	

	private AnimManager animManager;
	private ScoreAnimation comboScoreAnim;

	public ScoreAnimation getScorePopups() {
		return scoreAnim;
	}

	public void setScorePopups(ScoreAnimation scoreAnim) {
		this.scoreAnim = scoreAnim;
	}

	public void setAnimManager(AnimManager animManager) {
		this.animManager = animManager;
	}

	/**
	 * Draw one layer of all the animations.
	 * 
	 * @param l
	 *            0 for background, 1 for foreground.
	 */
	public void draw(GameAssets assets, SpriteBatch b, float ax, float ay, float time, int l) {
		// Any layer other than 0 takes the foreground branch.
		if (l == 0) {
			animManager.setOffsetX(ax);
			animManager.setOffsetY(ay);
			animManager.drawAll(assets, b, time, l);
		} else {
			scoreAnim.setOffsetX(ax);
			scoreAnim.setOffsetY(ay);
			animManager.setOffsetX(ax);
			animManager.setOffsetY(ay);
			comboScoreAnim.setOffsetX(ax);
			comboScoreAnim.setOffsetY(ay);

			scoreAnim.drawAll(assets, b, time, l);
			animManager.drawAll(assets, b, time, l);
			comboScoreAnim.drawAll(assets, b, time, l);
		}
	}

	public AnimManager getAnimManager() {
		return animManager;
	}

	public void setTextPopups(ScoreAnimation comboScoreAnim) {
		this.comboScoreAnim = comboScoreAnim;
	}

	@Override
	public void dispose() {
		// After dispose all three fields are null, so the set cannot be drawn or reset again until
		// new pools are set.
		scoreAnim.dispose();
		scoreAnim=null;
		animManager.dispose();
		animManager=null;
		comboScoreAnim.dispose();
		comboScoreAnim=null;
	}

	public void resetAll() {
		// Calls removeDead on each pool rather than AnimManager.resetAll, so the cell grid's flags
		// and states are left as they are.
		scoreAnim.removeDead();
		animManager.removeDead();
		comboScoreAnim.removeDead();
	}

	public ScoreAnimation getTextPopups() {
		return comboScoreAnim;
	}

}
