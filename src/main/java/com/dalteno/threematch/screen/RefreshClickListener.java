/*
 * Shows the screen's hint on touch and ignores the touched actor, doing the same as the
 * next-button listener.
 */
package com.dalteno.threematch.screen;

import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.TouchListener;

class RefreshClickListener implements TouchListener {
    final GameScreen screen;

    RefreshClickListener(GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onTouch(Actor actor) {
        screen.showHint();
    }
}
