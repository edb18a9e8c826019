package com.dalteno.threematch.animation;

import com.dalteno.threematch.Entity;
import com.dalteno.threematch.EntityPool;

/**
 * Handles a collection of animations that all have a common x and y offset.
 * 
 *
 */
public abstract class OffsetAnimation<T extends Positionable> extends EntityPool {
	/**
	 * X displacement for animations in this manager.
	 */
	private float offsetX;
	/**
	 * Y displacement for animations in this manager.
	 */	
	private float offsetY;

	/**
	 * Set the X displacement for animations in this manager.
	 * @param offsetX X displacement
	 */
	public void setOffsetX(float offsetX) {
		this.offsetX = offsetX;
	}

	/**
	 * Copies this manager's current offsets onto one item, overwriting whatever offset the item
	 * held.
	 */
	public void applyOffsets(T item) {
		item.setOffsetX(getOffsetX());
		item.setOffsetY(getOffsetY());
	}
	
	/**
	 * Set the Y displacement for animations in this manager.
	 * @param offsetY Y displacement
	 */
	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}

	/**
	 * T erases to Positionable, so the cast is really to Positionable. A pooled entity that does
	 * not implement it throws ClassCastException here.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void beforeDraw(Entity k) {
		applyOffsets((T) k);
	}

	/**
	 * Get the X displacement for animations in this manager.
	 */
	public float getOffsetX() {
		return offsetX;
	}

	/**
	 * Get the Y displacement for animations in this manager.
	 */
	public float getOffsetY() {
		return offsetY;
	}	
}
