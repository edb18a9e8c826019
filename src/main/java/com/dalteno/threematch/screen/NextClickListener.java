/*
 * Asks the screen to show a hint when its actor is touched. The touched actor itself is not used.
 */
package com.dalteno.threematch.screen;

import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.TouchListener;

class NextClickListener implements TouchListener {
    final GameScreen screen;

    NextClickListener(GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onTouch(Actor actor) {
        screen.showHint();
    }
}
