/*
 * Keeps the drawable state of an object: position, size, scale, rotation, tint and frame. It also
 * keeps a dead flag that its own tween callback sets. Setters write the fields directly.
 * copyEntityFrom copies every field except the dead flag.
 */
package com.dalteno.threematch.board;

import com.badlogic.gdx.graphics.Color;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

/**
 * The tweenable base of pieces, moves, animations and actors: position, size, scale, rotation
 * and colour, read and written by MatchEffectFactory. As the callback of its own timelines it
 * marks itself dead when the timeline completes, so pools can take it back.
 */
public class Entity implements TweenCallback {

	private float x;
	private float y;
	private float width;
	private float height;
	/**
	 * Both scales start at 1, so an entity that is never scaled draws at its own size.
	 */
	private float scaleX = 1.0f;
	private float scaleY = 1.0f;
	private float rotation;
	/**
	 * Each entity owns its own Color, starting as a copy of white. setColor and setAlpha only
	 * change this instance.
	 */
	private final Color color = new Color(Color.WHITE);
	private int frame;
	private boolean dead;

	@Override
	public void onEvent(int type, BaseTween<?> source) {
		// Both COMPLETE and END mark the entity dead, so either event lets a pool take it back.
		if (type == COMPLETE || type == END) {
			setDead(true);
		}
	}

	/** A hook for subclasses that log the start of a line effect. */
	protected void logStartLine() {
	}

	/**
	 * The dead flag is not copied, so a copy made from a finished entity is still alive. The
	 * colour is copied by value.
	 */
	public void copyEntityFrom(Entity from) {
		setPosition(from.x, from.y);
		setWidth(from.width);
		setHeight(from.height);
		setScale(from.scaleX, from.scaleY);
		setRotation(from.rotation);
		setColor(from.color);
		setFrame(from.frame);
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	/** The uniform scale, as scaleX. */
	public float getScale() {
		// scaleY is ignored here, so a non-uniform scale reports only its x part.
		return getScaleX();
	}

	public void setScaleX(float scaleX) {
		this.scaleX = scaleX;
	}

	public void setScaleY(float scaleY) {
		this.scaleY = scaleY;
	}

	public void setScale(float scaleX, float scaleY) {
		setScaleX(scaleX);
		setScaleY(scaleY);
	}

	public void setScale(float scale) {
		setScale(scale, scale);
	}

	public float getRotation() {
		return rotation;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	public Color getColor() {
		return color;
	}

	/** Copies the colour, so shared colour constants are never changed through this entity. */
	public void setColor(Color color) {
		// Only the values are copied; the caller's Color object is not kept.
		this.color.set(color);
	}

	public void setAlpha(float alpha) {
		// Only the alpha changes. The red, green and blue values stay as set.
		color.a = alpha;
	}

	public void setFrame(int frame) {
		this.frame = frame;
	}

	public void setOffsetX(float offsetX) {
	}

	public void setOffsetY(float offsetY) {
	}

	public boolean isDead() {
		return dead;
	}

	public void setDead(boolean dead) {
		// Nothing here clears the flag when a tween starts; a pooled entity has to be set back to
		// false before reuse.
		this.dead = dead;
	}
}
