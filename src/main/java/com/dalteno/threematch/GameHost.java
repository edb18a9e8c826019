package com.dalteno.threematch;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.dalteno.threematch.assets.GameAssets;
import com.dalteno.threematch.board.LevelManager;

/**
 * The services screens receive from the running game. MatchGame implements it and assigns most of
 * the returned objects in create().
 */
public interface GameHost {
	void render(com.badlogic.gdx.graphics.Camera worldCamera, SpriteBatch spriteBatch, float deltaTime);

	void setPaused(boolean value);

	void switchScreen(String name);

	float getVirtualWidth();
	float getVirtualHeight();
	SpriteBatch getBatch();
	com.badlogic.gdx.graphics.OrthographicCamera getCamera();
	Platform getPlatform();
	TextSource getTexts();
	aurelienribon.tweenengine.TweenManager getTweens();
	GameAssets getBoard();
	LevelManager getLevels();
	Hud getHud();

	boolean isLandscape();
	boolean isPaused();
}
