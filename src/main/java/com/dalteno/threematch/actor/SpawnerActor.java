/*
 * Actor that, on each draw, updates one effect type in an EffectManager. It may then emit one new
 * effect at a random point inside its bounds. remaining counts the emissions still allowed (four
 * by default), and the spawn limit defaults to 1.
 */
package com.dalteno.threematch.actor;

import java.util.Random;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.dalteno.threematch.board.effect.EffectManager;

/**
 * Emits effects at random points inside its bounds while the manager reports fewer than spawnLimit.
 */
public class SpawnerActor extends Actor {

	private EffectManager effectManager;
	private int spawnLimit;
	private Random random;
	private int remaining;
	
	private int effectIndex;
	
	public SpawnerActor() {
		
		random = new Random();
		
		setSpawnLimit(1);
		setRemaining(4);
	}

	public void setEffectIndex(int effectIndex) {
		this.effectIndex = effectIndex;
	}

	@Override
	public void draw(com.badlogic.gdx.graphics.Camera c, SpriteBatch b, float delta, Rectangle clip) {
		super.draw(c, b, delta, clip);
		
		if(effectManager != null) {
			// a negative remaining count spawns without limit
			if(effectManager.update(b, delta, effectIndex) < getSpawnLimit())
			if(remaining < 0 || remaining > 0) {
				// Only positive counts go down, and zero stops emission, so the defaults allow
				// four spawns in total.
				if(remaining > 0) --remaining;
				effectManager.emit(nextX(), nextY(), effectIndex, 0);
			}
		}
	}
	
	public void setEffectManager(EffectManager effectManager) {
		this.effectManager = effectManager;
	}

	public void setSpawnLimit(int max) {
		this.spawnLimit = max;
	}

	public float nextX() {
		float ix = getX();
		// Uniform in [x, x + width), since nextFloat returns values in [0, 1).
		if(random != null) ix += random.nextFloat() * getWidth();
		return ix;
	}

	public void setRemaining(int amount) {
		remaining = amount;
	}

	public float nextY() {
		float iy = getY();
		if(random != null) iy += random.nextFloat() * getHeight();
		return iy;
	}

	public int getSpawnLimit() {
		return spawnLimit;
	}
}
