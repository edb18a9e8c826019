package com.dalteno.threematch.screen;

import com.dalteno.threematch.GameHost;
import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.TouchListener;
import com.dalteno.threematch.event.Handler;

/**
 * Passes the level, its display text and the current level id to the platform handler.
 */
class ScoreReportListener implements TouchListener {
    private final GameHost game;
    private final int levelId;
    private final GameScreen2 screen;

    ScoreReportListener(GameHost game, int level, GameScreen2 screen) {
        this.game = game;
        this.levelId = level;
        this.screen = screen;
    }

    @Override
    public void onTouch(Actor actor) {
        final Handler handler = game.getPlatform().getHandler();
        // When there is no handler, the touch does nothing.
        if (handler != null) {
            handler.onEvent(levelId, screen.getLevelNumberText(game), screen.getGame().getTexts());
        }
    }
}
