/*
 * On touch, resets loading and shows the popup for the touched actor, then notifies the screen's
 * listener with 3.
 */
package com.dalteno.threematch.screen;

import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.TouchListener;

class ModeThreeClickListener implements TouchListener {
    final GameScreen screen;

    ModeThreeClickListener(GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onTouch(Actor actor) {
        screen.resetLoading();
        screen.showPopup(actor);
        screen.notifyListener(3);
    }
}
