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
        // Lives are checked before the score change with 0 is reported.
        screen.checkLives();
        screen.onScoreChanged(0);
    }
}
