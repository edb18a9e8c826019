package com.dalteno.threematch.screen;

import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.TouchListener;

class MenuClickListener implements TouchListener {
    final GameScreen screen;

    MenuClickListener(GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onTouch(Actor actor) {
        // The third game is opened before the score change with 0 is reported.
        screen.openThirdGame();
        screen.onScoreChanged(0);
    }
}
