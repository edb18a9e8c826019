/*
 * A ParticleEffect copy that remembers its pool, so free returns it there; reset also clears the
 * stored alpha.
 */
package com.dalteno.threematch.board.effect;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;

public class Particle extends ParticleEffect {
	final ParticlePool pool;
	private float alpha;

	Particle(ParticlePool pool, ParticleEffect effect) {
		super(effect);
		this.pool = pool;
	}

	@Override
	public void reset() {
		super.reset();
		setAlpha(0);
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public void free() {
		pool.free(this);
	}
}
