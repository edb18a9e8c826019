/*
 * Drawable object contract; EntityPool draws each one through draw() and frees those whose
 * isDead() returns true.
 */
package com.dalteno.threematch;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.dalteno.threematch.assets.GameAssets;

/**
 * Basic objects interface.
 * 
 */
public interface Entity {
	public void draw(GameAssets assets, SpriteBatch spriteBatch, float deltaTime, int effect);
	public boolean isDead();
}
