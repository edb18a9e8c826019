/*
 * The score is fixed when the listener is built, but the handler and the level text are read on
 * each touch. A missing handler makes the touch do nothing, and a handler set later is still used.
 */
package com.dalteno.threematch.screen;

import com.dalteno.threematch.GameHost;
import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.TouchListener;
import com.dalteno.threematch.event.Handler;

/**
 * Passes the score, the level's display text and the texts to the platform handler.
 */
class ScoreReportListener implements TouchListener {
    private final GameHost game;
    private final int score;
    private final GameScreen2 screen;

    ScoreReportListener(GameHost game, int score, GameScreen2 screen) {
        this.game = game;
        this.score = score;
        this.screen = screen;
    }

    @Override
    public void onTouch(Actor actor) {
        final Handler handler = game.getPlatform().getHandler();
        if (handler != null) {
            handler.onEvent(score, screen.getLevelNumberText(game), screen.getGame().getTexts());
        }
    }
}
