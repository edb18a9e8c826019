package com.dalteno.threematch.screen;

import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.TouchListener;

class PlayAgainListener implements TouchListener {
    private final GameScreen2 screen;

    PlayAgainListener(GameScreen2 screen) {
        this.screen = screen;
    }

    @Override
    public void onTouch(Actor actor) {
        // The popup is handled before the life check. The game's track plays only when the level
        // restarts.
        screen.showPopup(actor);
        if (screen.advanceLevel(false, false, true)) {
            screen.getGame().getHud().setMenuMode(false);
        }
    }
}
