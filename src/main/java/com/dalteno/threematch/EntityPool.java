/*
 * Keeps a list of live entities and recycles them through a libgdx Pool whose new instances come
 * from the subclass's create(). obtain() hands out an instance reset by initItem() but does not
 * track it. Callers must add() it so that drawAll() draws it and removeDead() or freeAll() later
 * return it to the pool.
 */
package com.dalteno.threematch;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Disposable;
import com.dalteno.threematch.assets.GameAssets;

/**
 * Keeps track and reuses a pool of objects.
 *
 */
public abstract class EntityPool<T extends Entity> implements Disposable {
	private final Array<T> active = new Array<T>();
    private final Pool<T> pool = new EntityPoolImpl(this);

    public void add(T object) {
		active.add(object);
    }

	public T obtain() {
		T object = pool.obtain();
		initItem(object);
		return object;
	}

	public abstract T create();

	public abstract void initItem(T object);

	public void drawAll(GameAssets gameAssets, SpriteBatch spriteBatch, float deltaTime, int effect) {
		// Walks backward, so later-added entities are drawn first and end up underneath earlier
		// ones.
		for (int i = active.size - 1; i >= 0; i--) {
			T object = active.get(i);
			beforeDraw(object);
			object.draw(gameAssets, spriteBatch, deltaTime, effect);
		}
	}

	public void beforeDraw(T object){};

	public void removeDead() {
		// Backward iteration keeps removeIndex from shifting entries not yet visited.
		for (int i = active.size - 1; i >= 0; i--) {
			T object = active.get(i);
			if (object.isDead()) {
				active.removeIndex(i);
				pool.free(object);
			}
		}
	}

    public void freeAll() {
        for (int i = active.size - 1; i >= 0; i--) {
            T object = active.get(i);
            active.removeIndex(i);
			pool.free(object);
        }
    }

    /**
     * freeAll runs first, so every active entity reaches the pool before active.clear() and pool.clear()
     * are called.
     */
    @Override
    public void dispose() {
        freeAll();
        active.clear();
		pool.clear();

    }
}
