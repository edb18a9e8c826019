package com.dalteno.threematch.screen;

import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.TouchListener;
import com.dalteno.threematch.event.Handler;

class ScoreClickListener implements TouchListener {
    final GameScreen screen;
    private final int score;

    ScoreClickListener(GameScreen screen, int score) {
        this.screen = screen;
        this.score = score;
    }

    @Override
    public void onTouch(Actor actor) {
        // Sends the same handler event as ScoreReportListener, but handles the popup first. The
        // score is fixed at construction.
        screen.showPopup(actor);
        final Handler handler = screen.game.getPlatform().getHandler();
        if (handler != null) {
            handler.onEvent(score, screen.getLevelNumberText(screen.game), screen.getGame().getTexts());
        }
    }
}
