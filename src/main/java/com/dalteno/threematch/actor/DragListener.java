/*
 * Receives the actor and its new state on each SelectableActor.setSelected call.
 */
package com.dalteno.threematch.actor;

public interface DragListener {
    void onDrag(Actor actor, boolean toggled);
}
