package com.dalteno.threematch.progress;

public class ProgressCounter {
    private double progress;
    private double limit;

    /**
     * Starts at 0, complete at 0.3.
     */
    public void reset() {
        start(0,0.3);
    }

    /**
     * Clamps at limit, so isDone becomes true once the total reaches it.
     */
    public void update(double increment) {
        progress += increment;
        if(progress > limit) {
            progress = limit;
        }
    }

    public void start(double start, double end) {
        progress = start;
        limit = end;
    }

    public boolean isDone() { return progress >= limit; }
}
