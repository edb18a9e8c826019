/*
 * Keeps live copies of one particle effect. load builds a template and a ParticlePool from it.
 * spawn takes a reset copy from the pool and places it. update draws each copy and returns
 * finished ones to the pool. load must run before spawn or dispose, which both use the pool.
 */
package com.dalteno.threematch.board.effect;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

public class EffectSlot implements Disposable {
    private ParticlePool pool;
    private Array<Particle> activeParticles = new Array<Particle>();

    public int getActiveCount() {
        return activeParticles.size;
    }

    public void spawn(float x, float y, float alpha) {
        Particle particle = pool.obtainParticle();

        particle.setAlpha(alpha);
        particle.setPosition(x, y);
        activeParticles.add(particle);
    }

    public void update(SpriteBatch batch, float delta) {
        // Iterates backwards so that removeIndex does not shift an unvisited particle into the
        // current slot.
        for (int i = activeParticles.size - 1; i >= 0; i--) {
            Particle particle = activeParticles.get(i);
            // ParticleEffect.draw with a delta also advances the effect by that time before
            // drawing.
            particle.draw(batch, delta);
            if (particle.isComplete()) {
                particle.free();
                activeParticles.removeIndex(i);
            }
        }
    }

    public void load(TextureAtlas atlas, String path, int minimum, int maximum) {
        ParticleEffect particle = new ParticleEffect();
        particle.load(Gdx.files.internal(path), atlas);
        pool = new ParticlePool(particle, minimum, maximum);
    }

    @Override
    public void dispose() {
        for (int i = activeParticles.size - 1; i >= 0; i--) {
            activeParticles.get(i).free();
        }
        activeParticles.clear();
        pool.clear();
        pool = null;
    }
}
