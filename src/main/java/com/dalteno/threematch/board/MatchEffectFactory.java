/*
 * Moves entity values in and out of the tween engine. getValues fills the array for a tween type
 * and returns how many values it used. setValues writes the same number back through the entity's
 * setters.
 */
package com.dalteno.threematch.board;

import aurelienribon.tweenengine.TweenAccessor;

/**
 * The tween accessor for every Entity: 1 position, 3 scale, 4 rotation, 5 alpha, 6 a piece's
 * draw layer, 8 size.
 */
public class MatchEffectFactory implements TweenAccessor<Entity> {

	@Override
	public int getValues(Entity e, int tweenType, float[] values) {
		// An unknown type returns 0 values, and setValues ignores it.
		switch (tweenType) {
		case 1:
			values[0] = e.getX();
			values[1] = e.getY();
			return 2;
		case 3:
			values[0] = e.getScaleX();
			values[1] = e.getScaleY();
			return 2;
		case 4:
			values[0] = e.getRotation();
			return 1;
		case 5:
			values[0] = e.getColor().a;
			return 1;
		case 6:
			// Type 6 casts to Piece, so only pieces can be tweened on their layer. Any other
			// entity throws ClassCastException.
			values[0] = ((Piece) e).getLayer();
			return 1;
		case 8:
			values[0] = e.getWidth();
			values[1] = e.getHeight();
			return 2;
		default:
			return 0;
		}
	}

	@Override
	public void setValues(Entity e, int tweenType, float[] values) {
		switch (tweenType) {
		case 1:
			e.setPosition(values[0], values[1]);
			break;
		case 3:
			e.setScale(values[0], values[1]);
			break;
		case 4:
			e.setRotation(values[0]);
			break;
		case 5:
			// Alpha is written straight into the entity's own Color, the same way setAlpha does
			// it.
			e.getColor().a = values[0];
			break;
		// The layer is an int, so the tweened float is rounded. For example, 2.6 sets layer 3, and
		// the layer only changes at each half step.
		case 6:
			((Piece) e).setLayer(Math.round(values[0]));
			break;
		case 8:
			e.setWidth(values[0]);
			e.setHeight(values[1]);
			break;
		}
	}
}
