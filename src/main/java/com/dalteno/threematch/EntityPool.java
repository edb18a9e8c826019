package com.dalteno.threematch;

import com.badlogic.gdx.graphics.g2d.u;
import com.badlogic.gdx.utils.a_2;
import com.badlogic.gdx.utils.ai;
import com.badlogic.gdx.utils.d;
import com.dalteno.threematch.assets.GameAssets;

/**
 * Keeps track and reuses a pool of objects.
 *
 */
public abstract class EntityPool<T extends Entity> implements d {
	private final a_2<T> active = new a_2<T>();
    private final ai<T> pool = new EntityPoolImpl(this);

    public void add(T object) {
		active.a(object);
    }

	/**
	 * Does not put the object in the active list; the caller must add it before drawAll or
	 * removeDead will see it.
	 */
	public T obtain() {
		T object = pool.c();
		initItem(object);
		return object;
	}

	public abstract T create();

	public abstract void initItem(T object);

	public void drawAll(GameAssets gameAssets, u spriteBatch, float deltaTime, int effect) {
		for (int offsetX = active.b - 1; offsetX >= 0; offsetX--) {
			T object = active.a(offsetX);
			beforeDraw(object);
			object.draw(gameAssets, spriteBatch, deltaTime, effect);
		}
	}

	/**
	 * An empty hook that runs with each entity just before its draw; subclasses may override it.
	 */
	public void beforeDraw(T object){};

	/**
	 * An entity goes back to the pool in the same pass in which it reports isDead().
	 */
	public void removeDead() {
		for (int offsetX = active.b - 1; offsetX >= 0; offsetX--) {
			T object = active.a(offsetX);
			if (object.isDead()) {
				active.b(offsetX);
				pool.a(object);
			}
		}
	}

    public void freeAll() {
        for (int offsetX = active.b - 1; offsetX >= 0; offsetX--) {
            T object = active.a(offsetX);
            active.b(offsetX);
			pool.a(object);
        }
    }

    /**
     * freeAll runs first, so every active entity reaches the pool before active.d() and pool.d()
     * are called.
     */
    @Override
    public void c() {
        freeAll();
        active.d();
		pool.d();

    }
}
