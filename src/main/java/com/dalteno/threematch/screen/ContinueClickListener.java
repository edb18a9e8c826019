/*
 * On touch, resets the screen's loading, shows the popup for the touched actor, then shows the
 * score popup, in that order.
 */
package com.dalteno.threematch.screen;

import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.TouchListener;

class ContinueClickListener implements TouchListener {
    final GameScreen screen;

    ContinueClickListener(GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onTouch(Actor actor) {
        screen.resetLoading();
        screen.showPopup(actor);
        screen.showScorePopup();
    }

}
