/*
 * When its actor is touched, passes the slot fixed at construction to the screen's level
 * selection, with no loading reset and no popup.
 */
package com.dalteno.threematch.screen;

import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.TouchListener;

class LevelClickListener implements TouchListener {
    final GameScreen screen;
    private final int slot;

    LevelClickListener(GameScreen screen, int slot) {
        this.screen = screen;
        this.slot = slot;
    }

    @Override
    public void onTouch(Actor actor) {
        screen.onLevelSelected(slot);
    }

}
