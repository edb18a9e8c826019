package com.dalteno.threematch.actor;

/**
 * Lines children up one after another. Direction 0 stacks them vertically; any other value places
 * them side by side.
 */
public class FlowLayoutGroup extends ActorGroup {

    private int direction;

    public int getDirection() {
        return direction;
    }

    @Override
    protected void layoutSize() {
        super.layoutSize();
        Actor child;
        float width = 0, height = 0;
        for (int i = children.size - 1; i >= 0; i--) {
            child = children.get(i);
            // direction 0 stacks the children vertically
            if (getDirection() == 0) {
                width = Math.max(width, child.getWidth());
                // The vertical step adds the top and bottom gaps, the horizontal step the left and
                // right ones; keep the two loops using the same fields.
                height += child.getGapTop() + child.getHeight() + child.getGapBottom();
            } else {
                height = Math.max(height, child.getHeight());
                width += child.getGapLeft() + child.getWidth() + child.getGapRight();
            }
        }
        setSize(width, height);
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        Actor child;
        int x = 0, y = 0;
        for (int i = 0, n = children.size; i < n; i++) {
            child = children.get(i);
            // The offset is truncated to int after every child, so fractions are lost. For
            // example, three heights of 10.6 give y = 0, 10, 20.
            child.setPadding(x, y);
            if (getDirection() == 0) {
                y = (int) (child.getGapTop() + child.getHeight() + child.getGapBottom() + y);
            } else {
                x = (int) (child.getGapLeft() + child.getWidth() + child.getGapRight() + x);
            }
        }
    }
}
