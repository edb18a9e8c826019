/*
 * A SelectableActor that draws one of two drawables inside its margins: the second while selected,
 * the first otherwise. Instances come only from create, which builds both layers from asset
 * indices. Each layer setter recomputes the preferred size from both layers. setPressed passes the
 * press state only to the layer currently shown.
 */
package com.dalteno.threematch.actor;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.dalteno.threematch.assets.GameAssets;
import com.dalteno.threematch.ui.label.drawable.DrawableGroup;
import com.dalteno.threematch.ui.label.drawable.MeasuredDrawable;
import com.dalteno.threematch.ui.label.drawable.RegionDrawable;
import com.dalteno.threematch.ui.label.drawable.ScaledDrawable;

public class DualLayerActor extends SelectableActor {
	/** 通常時の画像 */
	private MeasuredDrawable first;
	/** 2つ目の画像 */
	private MeasuredDrawable second;

	private DualLayerActor() {
	}

	/**
	 * Preferred size is the larger minimum of the two layers on each axis, skipping null ones;
	 * e.g. 40x40 and 32x48 give 40x48, and with margin 4 updateSize makes the actor 48x56.
	 */
	private void updateSize2() {
		float width = 0;
		float height = 0;

		if (first != null) {
			width = Math.max(width, first.getMinWidth());
			height = Math.max(height, first.getMinHeight());
		}
		if (second != null) {
			width = Math.max(width, second.getMinWidth());
			height = Math.max(height, second.getMinHeight());
		}
		setPrefWidth(width);
		setPrefHeight(height);
		updateSize();
	}

	public static DualLayerActor create(GameAssets assets,
			boolean toggleWithSelect, int soleIndex, int firstIndex,
			float padX, float padY, int alignment, int margin,
			DragListener dragListener) {
		DualLayerActor defaultActor = new DualLayerActor();
		defaultActor
				.setSecond(new ScaledDrawable(assets, soleIndex));

		DrawableGroup replicateCell = new DrawableGroup();
		// The first layer combines the soleIndex region and the firstIndex region, in that order.
		replicateCell.add(new RegionDrawable(assets.getRegion(soleIndex), 0));
		replicateCell.add(new RegionDrawable(assets.getRegion(firstIndex), 0));
		ScaledDrawable current = new ScaledDrawable(replicateCell);
		defaultActor.setMargins(margin);
		defaultActor.setFirst(current);
		defaultActor.setAlignment(alignment);
		defaultActor.setPadding(padX, padY);
		// Set before the drag listener is attached, so the initial state does not notify it.
		defaultActor.setSelected(toggleWithSelect);
		defaultActor.setDragListener(dragListener);

		return defaultActor;
	}

	@Override
	public void drawSelected(Camera camera, SpriteBatch batch2d, boolean selected) {
		MeasuredDrawable drawable = selected ? getSecond() : getFirst();
		if (drawable != null) {
			// Coordinates are in the actor's own space that Actor.draw puts on the batch, shifted
			// by the left and top margins.
			drawable.drawArea(batch2d, getMarginLeft(), getMarginTop(),
					getPrefWidth(), getPrefHeight());
		}
	}

	public void setFirst(MeasuredDrawable first) {
		this.first = first;
		updateSize2();
	}

	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		// Only the layer that drawSelected shows gets the press state; the hidden layer is forced
		// unselected, so a layer that comes into view after the selection flips starts unpressed.
		if (isSelected()) {
			if (getSecond() instanceof Toggleable) {
				((Toggleable) getSecond()).setSelected(pressed);
			}
			if (getFirst() instanceof Toggleable) {
				((Toggleable) getFirst()).setSelected(false);
			}
		} else {
			if (getSecond() instanceof Toggleable) {
				((Toggleable) getSecond()).setSelected(false);
			}
			if (getFirst() instanceof Toggleable) {
				((Toggleable) getFirst()).setSelected(pressed);
			}
		}
	}

	public MeasuredDrawable getFirst() {
		return first;
	}

	public void setSecond(MeasuredDrawable second) {
		this.second = second;
		updateSize2();
	}

	public MeasuredDrawable getSecond() {
		return second;
	}
}
