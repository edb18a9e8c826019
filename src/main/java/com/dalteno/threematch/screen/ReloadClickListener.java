/*
 * On touch, resets the screen's loading and then shows the popup for the touched actor. Nothing
 * else follows.
 */
package com.dalteno.threematch.screen;

import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.TouchListener;

class ReloadClickListener implements TouchListener {
    final GameScreen screen;

    ReloadClickListener(GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onTouch(Actor actor) {
        screen.resetLoading();
        screen.showPopup(actor);
    }
}
