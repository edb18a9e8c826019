/*
 * Drawables implementing this receive DrawableActor's pressed flag as their selected state.
 */
package com.dalteno.threematch.actor;

public interface Toggleable {

    void setSelected(boolean selected);
}
