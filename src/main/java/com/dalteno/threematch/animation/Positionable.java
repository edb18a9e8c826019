/*
 * Entities whose draw offset a pool sets before drawing them.
 */
package com.dalteno.threematch.animation;

import com.dalteno.threematch.Entity;

public interface Positionable extends Entity {
	void setOffsetX(float x);
	void setOffsetY(float y);
}
