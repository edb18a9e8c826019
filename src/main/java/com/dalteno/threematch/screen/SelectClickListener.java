/*
 * Passes the touched actor's z-index to onLevelChosen as the level index, so which level opens
 * depends on the actor's z-order.
 */
package com.dalteno.threematch.screen;

import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.TouchListener;

class SelectClickListener implements TouchListener {
    final GameScreen screen;

    SelectClickListener(GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onTouch(Actor actor) {
        final int index = actor.getZIndex();

        screen.onLevelChosen(index);
    }

}
