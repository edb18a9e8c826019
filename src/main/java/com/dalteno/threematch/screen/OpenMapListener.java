/*
 * On touch, pauses the game before switching it to the screen named "map". It needs only the game
 * host, not a screen.
 */
package com.dalteno.threematch.screen;

import com.dalteno.threematch.GameHost;
import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.TouchListener;

class OpenMapListener implements TouchListener {
    private final GameHost game;

    OpenMapListener(GameHost game) {
        this.game = game;
    }

    @Override
    public void onTouch(Actor actor) {
        game.setPaused(true);
        game.switchScreen("map");
    }
}
