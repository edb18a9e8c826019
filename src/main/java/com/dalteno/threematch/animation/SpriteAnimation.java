/*
 * Base for pooled animations that draw only on the pass matching getLayer. draw reads position,
 * rotation, color and scale from the inherited entity state, adds the offset the owning pool set
 * through the Positionable setters, and passes the result to the subclass's drawContent.
 */
package com.dalteno.threematch.animation;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.dalteno.threematch.assets.GameAssets;
import com.dalteno.threematch.board.Entity;

/**
 * Common state for a sprite image type animation.
 */
public abstract class SpriteAnimation extends Entity implements Positionable,
		com.dalteno.threematch.Entity {
	private float offsetX;
	private float offsetY;

	@Override
	public void draw(GameAssets assets, SpriteBatch b, float time, int layer) {
		if (layer == this.getLayer()) {
			float width = getWidth();
			float height = getHeight();
			float x = getX();
			float y = getY();
			float rotation = getRotation();
			com.badlogic.gdx.graphics.Color c = getColor();
			// With x 32 and a pool offset of 100 the content draws at 132; TextAnimation overrides
			// the getters to return 0 while hidden.
			float ox = x + getOffsetX();
			float oy = y + getOffsetY();
			float scx = getScaleX();
			float scy = getScaleY();
			drawContent(assets, b, ox, oy, rotation, width, height, c, getScale(), scx,scy, time);
		}
	}

	protected abstract void drawContent(GameAssets assets, SpriteBatch b, float ox, float oy, float rotation, float width,
			float height, com.badlogic.gdx.graphics.Color c, float scale, float scx,float scy, float time);

	protected abstract int getLayer();

	public float getOffsetX() {
		return offsetX;
	}

	@Override
	public void setOffsetX(float offsetX) {
		this.offsetX = offsetX;
	}

	public float getOffsetY() {
		return offsetY;
	}

	@Override
	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}

}
