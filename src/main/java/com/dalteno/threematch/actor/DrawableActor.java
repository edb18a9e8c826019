/*
 * Draws one MeasuredDrawable, sized to the drawable's minimum size, at the actor's left and top
 * margins. The static factories create the actor; apply alignment, the x and y position, margins
 * and an optional touch listener; then set the drawable. A drawable that is Toggleable follows the
 * pressed state as its selected state.
 */
package com.dalteno.threematch.actor;

import com.badlogic.gdx.math.Rectangle;
import com.dalteno.threematch.ui.label.drawable.MeasuredDrawable;
import com.dalteno.threematch.ui.label.drawable.RegionDrawable;
import com.dalteno.threematch.ui.label.drawable.SwitchDrawable;
import com.dalteno.threematch.screen.GameScreen2;

public class DrawableActor extends Actor {

    protected MeasuredDrawable drawable;

    protected DrawableActor() {

    }

    /**
     * Shared by every factory; it sets no drawable.
     */
    private static DrawableActor createActor(float x, float y, int alignment, float pad, TouchListener listener) {
        DrawableActor component = new DrawableActor();
        configure(component, x, y, alignment, pad, listener);
        return component;
    }

    public static DrawableActor create(com.badlogic.gdx.graphics.g2d.TextureRegion region, float x, float y, int alignment, float pad) {
        // Wraps the region in a RegionDrawable; the actor gets no touch listener.
        return createMeasured(new RegionDrawable(region), x, y, alignment, pad);
    }

    public static DrawableActor create(MeasuredDrawable drawable, float x, float y, int alignment, float pad, TouchListener listener) {
        DrawableActor button = createActor(x, y, alignment, pad, listener);
        button.setDrawable(drawable);
        return button;
    }

    public static DrawableActor createMeasured(MeasuredDrawable drawable, float x, float y, int alignment, float pad) {
        DrawableActor button = createActor(x, y, alignment, pad, null);
        button.setDrawable(drawable);
        return button;
    }

    protected static void configure(Actor component, float x, float y, int alignment, float pad, TouchListener listener) {
        component.setAlignment(alignment);
        // The x and y position is stored as padding, and pad becomes the margins.
        component.setPadding(x, y);
        component.setMargins(pad);
        component.setTouchListener(listener);
    }

    @Override
    protected void drawContent(com.badlogic.gdx.graphics.Camera camera, com.badlogic.gdx.graphics.g2d.SpriteBatch batch, float deltaTime, Rectangle area) {
        super.drawContent(camera, batch, deltaTime, area);
        if (drawable != null) {
            // The preferred width and height are the drawn width and height.
            drawable.drawArea(batch, getMarginLeft(), getMarginTop(), getPrefWidth(), getPrefHeight());
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Only Toggleable drawables react; other drawables ignore the pressed state.
        if (getDrawable() instanceof Toggleable) {
            ((Toggleable) getDrawable()).setSelected(pressed);
        }
    }

    @Override
    protected float getDragThreshold() {
        // Drag threshold is half of GameScreen2.panelSize().
        return GameScreen2.panelSize() / 2;
    }

    public MeasuredDrawable getDrawable() {
        return drawable;
    }

    public void setDrawable(MeasuredDrawable drawable) {
        this.drawable = drawable;
        if (drawable != null) {
            // A null drawable keeps the previous size; updateSize runs in either case.
            setSize(drawable.getMinWidth(), drawable.getMinHeight());
        }
        updateSize();
    }

    @Override
    public void dispose() {
        super.dispose();
        // Dropping the drawable after super.dispose leaves drawContent with nothing to draw.
        setDrawable(null);
    }
}
