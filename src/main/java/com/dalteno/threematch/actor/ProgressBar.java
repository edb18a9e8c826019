/*
 * Shows a progress fraction as a fill bar with step markers at the fixed fractions 0.5, 0.75 and
 * 1. setStepProgress maps a raw value onto that scale piecewise, so each threshold in an int array
 * lands on its marker. drawContent layers the background, thin marker lines, the fillTop bar and
 * then the step markers, which switch from fillStart to fillEnd once progress reaches them. The
 * setters keep fillTop's value and orientation in step with this bar.
 */
package com.dalteno.threematch.actor;

import com.badlogic.gdx.math.Rectangle;
import com.dalteno.threematch.ui.label.drawable.BarDrawable;
import com.dalteno.threematch.ui.label.drawable.MeasuredDrawable;

public class ProgressBar extends Actor {

    private boolean vertical;

    private float padding, knobSize;

    private float progress;

    private MeasuredDrawable knob, fillStart, fillEnd, background;

    private BarDrawable fillTop;

    /**
     * Fraction of the bar where a step index sits: 0 gives 0.5, 1 gives 0.75, and any other index
     * gives 1.
     */
    public static float stepFactor(int index) {
        switch (index) {
            case 0: return 0.5f;
            case 1: return 0.75f;
            default: return 1f;
        }
    }

    public void setStepProgress(int value, int[] steps) {
        int min = 0, max = 0;
        float relative = 1f;
        // Finds the first step above value and interpolates between the previous step's fraction
        // (0 before the first step) and this step's. Steps 100, 200, 300 with value 150 give 0.5 +
        // 50 × 0.25 / 100 = 0.625; value 50 gives 0.25.
        for (int i = 0, n = steps.length; i < n; i++) {
            if (value < steps[i]) {
                if (i > 0) {
                    min = steps[i - 1];
                }
                max = steps[i];
                float step = value - min;
                float target = stepFactor(i);
                relative = i > 0 ? stepFactor(i - 1) : 0;
                int diff = max - min;
                // interpolate between the factors of the neighbouring steps
                relative = diff <= 0 ? 1f : (step * (target - relative) / diff + relative);
                break;
            }
        }
        // A value at or above the last step, or an empty array, leaves progress at 1; equal or
        // descending neighbouring steps also give 1.
        setProgress(relative);
    }

    @Override
    protected void drawContent(com.badlogic.gdx.graphics.Camera camera, com.badlogic.gdx.graphics.g2d.SpriteBatch batch, float deltaTime, Rectangle area) {
        super.drawContent(camera, batch, deltaTime, area);
        float width = getWidth() - getMarginLeft() - getMarginRight();
        float height = getHeight() - getMarginBottom() - getMarginTop();
        if (background != null) {
            background.drawArea(batch, getMarginLeft(), getMarginTop(), width, height);
        }
        // Inner rectangle, inset by padding on every side inside the margins.
        float x = getMarginLeft() + getPadding(), y = getMarginTop() + getPadding();
        width -= getPadding() * 2;
        height -= getPadding() * 2;
        // Two-unit marker lines are drawn at the first two step fractions, 0.5 and 0.75.
        for (int i = 0; i < 2; i++) {
            if (isVertical()) {
                if (knob != null && i < 2) {
                    // Vertical bars grow from the bottom, so fraction f sits (1 - f) of the height
                    // below the top.
                    knob.drawArea(batch, x, y + 2 + (1f - stepFactor(i)) * height, width, 2);
                }
            } else {
                if (knob != null && i < 2) {
                    knob.drawArea(batch, x + stepFactor(i) * width - 2, y, 2, height);
                }
            }
        }
        if (fillTop != null) {
            fillTop.drawArea(batch, x, y, width, height);
        }
        MeasuredDrawable drawable;
        // Step markers are drawn only when both fill drawables are set.
        if (getFillStart() != null && fillEnd != null) {
            for (int j = 0; j < 3; j++) {
                // A marker uses fillEnd once progress has reached its fraction and fillStart
                // before that: progress 0.6 draws fillEnd, fillStart, fillStart.
                drawable = getProgress() < stepFactor(j) ? fillStart : fillEnd;
                if (isVertical()) {
                    drawable.drawArea(batch,
                            x + width - knobSize / 4,
                            y - knobSize / 2 + 4 + (1f - stepFactor(j)) * height, knobSize, knobSize);
                } else {
                    drawable.drawArea(batch,
                            x + stepFactor(j) * width - knobSize / 2,
                            y + height - knobSize / 4, knobSize, knobSize);
                }
            }
        }
    }

    public void setFillTop(BarDrawable fillTop) {
        this.fillTop = fillTop;
        // Pushes the current progress and orientation, so setFillTop can be called before or after
        // setProgress and setVertical.
        if (fillTop != null) {
            fillTop.setValue(getProgress());
            fillTop.setVertical(isVertical());
        }
    }

    public void setKnob(MeasuredDrawable knob) {
        this.knob = knob;
    }

    public void setFillDrawables(MeasuredDrawable fillStart, MeasuredDrawable fillEnd) {
        this.fillStart = fillStart;
        this.fillEnd = fillEnd;
        if (fillStart != null) {
            // Marker size follows fillStart's minimum width; a later setKnobSize call overrides
            // it.
            setKnobSize(fillStart.getMinWidth());
        }
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
        if (fillTop != null) {
            fillTop.setVertical(vertical);
        }
    }

    public boolean isVertical() {
        return vertical;
    }

    /**
     * Inset for the bar's drawing, held in this class and distinct from the two-argument
     * setPadding.
     */
    public void setPadding(float padding) {
        this.padding = padding;
    }

    public void setKnobSize(float knobSize) {
        this.knobSize = knobSize;
    }

    public float getProgress() {
        return progress;
    }

    public float getPadding() {
        return padding;
    }

    public MeasuredDrawable getFillStart() {
        return fillStart;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        if (fillTop != null) {
            fillTop.setValue(progress);
        }
    }
}
