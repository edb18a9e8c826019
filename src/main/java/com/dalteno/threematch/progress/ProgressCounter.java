package com.dalteno.threematch.progress;

public class ProgressCounter {
    private double progress;
    private double limit;

    /**
     * Starts at 0, complete at 0.3.
     */
    public void reset() {
        setRange(0,0.3);
    }

    /**
     * Clamps at limit, so isComplete becomes true once the total reaches it.
     */
    public void advance(double increment) {
        progress += increment;
        if(progress > limit) {
            progress = limit;
        }
    }

    public void setRange(double start, double end) {
        progress = start;
        limit = end;
    }

    public boolean isComplete() { return progress >= limit; }
}
