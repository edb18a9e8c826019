package com.dalteno.threematch.actor;

/**
 * Hides its actor on COMPLETE or END: it disables the actor and sets alpha and scale to 0. A
 * null actor is ignored.
 */
public class ResetOnEventListener implements aurelienribon.tweenengine.TweenCallback {

    private Actor actor;

    public ResetOnEventListener(Actor actor) {
        this.actor = actor;
    }

    @Override
    public void onEvent(int eventType, aurelienribon.tweenengine.BaseTween<?> source) {
        if ((eventType == COMPLETE || eventType == END) && actor != null) {
            actor.setDisabled(true);
            actor.setAlpha(0);
            actor.setScale(0);
        }
    }
}
