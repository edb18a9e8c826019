/*
 * Abstract actor with a selected flag that each accepted touch toggles, because setTouchListener
 * always installs a SelectToggleListener whatever it is given. Subclasses draw through
 * drawSelected, which runs between the background and the overlay.
 */
package com.dalteno.threematch.actor;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;

public abstract class SelectableActor extends Actor {

	private boolean selected;

	public SelectableActor() {
		// toggleable listener
		setTouchListener(null);
		setLayoutDirty(true);
	}

	
	public abstract void drawSelected(Camera camera,
			SpriteBatch batch2d, boolean selected);

	@Override
	protected void drawContent(Camera camera,
			SpriteBatch batch2d, float parentAlpha, Rectangle clipRect) {
		super.drawContent(camera, batch2d, parentAlpha, clipRect);
		drawSelected(camera, batch2d, isSelected());
	}


	@Override
	public void setTouchListener(TouchListener touchListener) {
		// The argument is discarded, including the null passed by the constructor.
		super.setTouchListener(new SelectToggleListener(this));
	}


	public void setSelected(boolean selected) {
		// The listener is notified on every call, even when the value does not change.
		this.selected = selected;
		if (getDragListener() != null) {
			getDragListener().onDrag(this, selected);
		}
	}

	public boolean isSelected() {
		return selected;
	}

	public void toggleSelected() {
		setSelected(!isSelected());
	}
}
