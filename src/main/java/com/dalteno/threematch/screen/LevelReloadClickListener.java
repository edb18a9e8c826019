/*
 * On touch, resets loading and shows the popup for the touched actor before passing the slot fixed
 * at construction to the screen's level selection.
 */
package com.dalteno.threematch.screen;

import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.TouchListener;

class LevelReloadClickListener implements TouchListener {
    final GameScreen screen;
    private final int slot;

    LevelReloadClickListener(GameScreen screen, int slot) {
        this.screen = screen;
        this.slot = slot;
    }

    @Override
    public void onTouch(Actor actor) {
        screen.resetLoading();
        screen.showPopup(actor);
        screen.onLevelSelected(slot);
    }

}
