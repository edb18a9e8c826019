/*
 * On touch, shows the popup for the actor, then resets the shared GameBonus instance and calls
 * addHammerAndMove on it, before reporting score change 14.
 */
package com.dalteno.threematch.screen;

import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.TouchListener;
import com.dalteno.threematch.state.GameBonus;

class ResetClickListener implements TouchListener {
    final GameScreen screen;

    ResetClickListener(GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onTouch(Actor actor) {
        screen.showPopup(actor);
        GameBonus.getInstance().resetBonus();
        GameBonus.getInstance().addHammerAndMove();
        screen.onScoreChanged(14);
    }

}
