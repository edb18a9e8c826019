/*
 * Vertically scrolling panel holding one AnimatedLabel; setText realigns the label's text to the
 * panel's width.
 */
package com.dalteno.threematch.actor;

import com.dalteno.threematch.FontAsset;
import com.dalteno.threematch.GameHost;

public class TextPanel extends DraggableActor {

    public TextPanel(GameHost stage, FontAsset font) {
        super(stage);
        AnimatedLabel top = new AnimatedLabel(font);
        // Horizontal scrolling is turned off before the label is added, since DraggableActor
        // copies the flags at add time.
        setHorizontalEnabled(false);
        addActor(top);
    }

    private AnimatedLabel getTextLabel() {
        return (AnimatedLabel) children.get(0);
    }

    public void setText(String text, boolean animate) {
        getTextLabel().setTextAligned(text, getWidth(), animate);
    }

}
