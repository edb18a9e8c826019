/*
 * Bridges libgdx Pool to EntityPool: each new instance the pool needs comes from the owner's
 * create().
 */
package com.dalteno.threematch;

import com.badlogic.gdx.utils.Pool;

class EntityPoolImpl extends Pool {
    final EntityPool owner;


    EntityPoolImpl(EntityPool owner) {
        this.owner = owner;
    }

    protected Entity createObject() {
        return owner.create();
    }

    @Override
    protected Object newObject() {
        return createObject();
    }
}
