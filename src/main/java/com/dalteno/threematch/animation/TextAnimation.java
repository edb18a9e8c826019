/*
 * Shows one text label on layer 1 only, with its text and position set by showText. While hidden,
 * both offset getters return 0, so the pool's offset is ignored; ScoreAnimation.showAt starts text
 * hidden and showScaled starts it shown. drawContent passes the drawn position and the entity's
 * color, with alpha taken from c, to the label.
 */
package com.dalteno.threematch.animation;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.dalteno.threematch.FontAsset;
import com.dalteno.threematch.assets.GameAssets;
import com.dalteno.threematch.board.TextLabel;

/**
 * Animation of a texts appearing, moving and disappearing.
 * 
 */
public class TextAnimation extends SpriteAnimation {
	private TextLabel label;
	private boolean hidden;

	public TextAnimation(FontAsset font) {
		label = new TextLabel(font);
	}

	public void showText(String text, float x, float y, boolean initiallyHidden) {
		label.setPosition(x,y);
		label.setText(text);
		setDead(false);
		setHidden(initiallyHidden);
	}

	@Override
	protected void drawContent(GameAssets assets, SpriteBatch b, float ox, float oy,
			float rotation, float width, float height, com.badlogic.gdx.graphics.Color c, float scale, float scx, float scy, float time) {
		com.badlogic.gdx.graphics.Color tc = getColor();
		tc.a = c.a;
		label.draw(assets, b, ox, oy, tc);
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isHidden() {
		return hidden;
	}

	@Override
	protected int getLayer() {
		return 1;
	}

	@Override
	public float getOffsetX() {
		// When hidden, SpriteAnimation.draw adds 0 here, so the text draws at getX alone.
		return isHidden() ? 0 : super.getOffsetX();
	}

	@Override
	public float getOffsetY() {
		return isHidden() ? 0 : super.getOffsetY();
	}

}
