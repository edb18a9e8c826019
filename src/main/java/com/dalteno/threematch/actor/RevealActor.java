/*
 * Image that draws a mask over its bounds while progress is below 1, and above 0 also draws the
 * real drawable clipped to a band. The band is (1 - progress) of the height and starts progress
 * times the height above the draw y. For example, progress 0.25 and height 200 give a 150-high
 * band from 50 up. At 1, only the drawable is drawn.
 */
package com.dalteno.threematch.actor;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.dalteno.threematch.ui.label.drawable.MeasuredDrawable;
import com.dalteno.threematch.ui.label.drawable.RegionDrawable;

public class RevealActor extends DrawableActor {

	private MeasuredDrawable mask;
	private float progress;
	/**
	 * Scratch rectangles reused by every draw instead of being allocated per frame.
	 */
	private Rectangle tmpBounds = new Rectangle();
	private Rectangle clipRect = new Rectangle();

	protected RevealActor() {}

	public static RevealActor create(TextureRegion base, TextureRegion mask, float x, float y, int alignment, float margin) {
		RevealActor actor = new RevealActor();

		actor.setDrawable(new RegionDrawable(base));
		actor.setMask(new RegionDrawable(mask));
		configure(actor, x, y, alignment, margin, null);

		return actor;
	}

	@Override
	public void draw(com.badlogic.gdx.graphics.Camera c, SpriteBatch b, float alpha, Rectangle area) {
		if (this.drawable == null || mask == null) return;
		if (progress < 1) {
			mask.drawArea(b, getDrawX(), getDrawY(), getDrawWidth(), getDrawHeight());
			if (progress > 0) {
				// Flushes the batched mask first, so the scissor pushed next does not clip it.
				b.flush();

				// only the part above the progress line shows the drawable
				clipRect.set(getDrawX(), getDrawY() + getDrawHeight() * progress, getDrawWidth(), getDrawHeight() * (1 - progress));

				// Converts the band into screen scissor coordinates using the camera and the batch
				// transform.
				com.badlogic.gdx.scenes.scene2d.utils.ScissorStack.calculateScissors(c, b.getTransformMatrix(), clipRect, tmpBounds);
				// The drawable is drawn, and the scissors popped, only when this check passes.
				if (com.badlogic.gdx.scenes.scene2d.utils.ScissorStack.pushScissors(tmpBounds)) {
					drawable.drawArea(b, getDrawX(), getDrawY(), getDrawWidth(), getDrawHeight());
					// Flushes while the scissor is still pushed, so the drawable's batched quads
					// are clipped.
					b.flush();

					com.badlogic.gdx.scenes.scene2d.utils.ScissorStack.popScissors();
				}
			}
		} else drawable.drawArea(b, getDrawX(), getDrawY(), getDrawWidth(), getDrawHeight());
	}

	public void setProgress(float progress) {
		this.progress = progress;
		// Clamps to 0..1, so 1.4 becomes 1 and -0.2 becomes 0.
		if (this.progress < 0) this.progress = 0;
		if (this.progress > 1) this.progress = 1;
	}

	public void setMask(MeasuredDrawable mask) {
		this.mask = mask;
	}

	/** The drawn size is the actor's own size; this draw applies no transform of its own. */
	private float getDrawWidth() {
		return getWidth();
	}

	private float getDrawHeight() {
		return getHeight();
	}

}
