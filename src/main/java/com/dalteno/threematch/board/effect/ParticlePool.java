/*
 * Pool that produces Particle copies of one template effect. Both obtain and obtainParticle reset
 * the particle before returning it, so a reused one restarts from the beginning.
 */
package com.dalteno.threematch.board.effect;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.utils.Pool;

public class ParticlePool extends Pool {
	private final ParticleEffect effect;

	public ParticlePool(ParticleEffect effect, int capacity, int max) {
		super(capacity, max);
		this.effect = effect;
	}

	protected Particle newParticle() {
		return new Particle(this, effect);
	}

	@Override
	protected Object newObject() {
		return newParticle();
	}

	@Override
	public Object obtain() {
		return obtainParticle();
	}

	public Particle obtainParticle() {
		// super.obtain hands back a freed particle or, when none is free, calls newObject.
		Particle particle = (Particle) super.obtain();
		particle.reset();
		return particle;
	}
}
