/*
 * On touch, sets the shared GameStat instance's gf state to 4, then marks flag 3 on the screen.
 * The touched actor is not used.
 */
package com.dalteno.threematch.screen;

import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.TouchListener;
import com.dalteno.threematch.state.GameStat;

class ShopClickListener implements TouchListener {
    final GameScreen screen;

    ShopClickListener(GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onTouch(Actor actor) {
        GameStat.getInstance().setGfState(4);
        screen.markFlag(3);
    }

}
