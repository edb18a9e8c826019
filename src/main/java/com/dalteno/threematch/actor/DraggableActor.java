/*
 * Scrolls a single child inside a clipped rectangle by following the child's drag deltas. onResize
 * is the entry point: a drag start records the anchor, each move sets a target that draw eases the
 * child towards, and the release hands a bounded resting position to moveActor. While dragging,
 * the child may overshoot either edge by up to getMaxDistance(); on release no overshoot is
 * allowed. The content is clipped to this actor's own rectangle with a scissor every frame.
 */
package com.dalteno.threematch.actor;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.dalteno.threematch.GameHost;
import com.dalteno.threematch.GameUtils;
import com.dalteno.threematch.board.Effects;

public class DraggableActor extends DialogGroup implements ResizeListener {

    /**
     * Largest overshoot past either edge during a drag, 200 by default.
     */
    private float maxDistance;

    /**
     * Above zero while the child eases towards target, counting down from one second; at zero or
     * below, draw leaves the child where it is.
     */
    private float returnTimer;

    private boolean horizontalEnabled, verticalEnabled;

    private Rectangle scissor, area;

    protected Vector2 anchor, target, current;

    private float dragThreshold;

    public DraggableActor(GameHost stage) {
        setStage(stage);
        scissor = new Rectangle();
        area = new Rectangle();
        anchor = new Vector2();
        target = new Vector2();
        current = new Vector2();
        setHorizontalEnabled(true);
        setVerticalEnabled(true);
        setMaxDistance(200);
        // One twentieth of the smaller virtual dimension, but at least 20: an 800 by 480 host
        // gives 24.
        dragThreshold = Math.min(stage.getVirtualHeight(), stage.getVirtualWidth()) / 20f;
        if (dragThreshold < 20) {
            dragThreshold = 20;
        }
    }

    /**
     * Amplifies raw deltas, twice during a drag and five times on release, so a delta of 10 moves
     * 20 or 50.
     */
    private float scaleFor(float virtualUnit, boolean end) {
        return end ? virtualUnit * 5 : virtualUnit * 2;
    }

    private void updateReturn(float deltaTime) {
        if (returnTimer > 0) {
            returnTimer -= deltaTime;
            if (returnTimer < 0) {
                returnTimer = 0;
            }
            // Needs a child; returnTimer only turns positive through setTarget, which onResize
            // calls only with exactly one child.
            Actor child = children.peek();
            // Linear apply with alpha returnTimer moves current that fraction of the remaining way
            // to target each frame; just after setTarget the fraction is near 1, and it falls to 0
            // over one second.
            current.x = Interpolation.linear.apply(current.x, target.x, returnTimer / 1f);
            current.y = Interpolation.linear.apply(current.y, target.y, returnTimer / 1f);
            child.setPosition(current.x, current.y);
        }
    }

    /**
     * Keeps position within [containerSize - childSize - maxDelta, maxDelta]. For example, container
     * 300, child 500 and maxDelta 200 give [-400, 200]; with maxDelta 0 the range is [-200, 0].
     */
    protected float clampPosition(float position, float containerSize, float childSize, float maxDelta) {
        if (position >= maxDelta) {
            position = maxDelta;
        } else if (position < -childSize + containerSize - maxDelta) {
            position = -childSize + containerSize - maxDelta;
        }
        return position;
    }

    @Override
    public void onResize(float deltaX, float deltaY, boolean start, boolean end, Actor origin) {
        // With any other child count, drag events are ignored.
        if (children.size == 1) {
            Actor child = children.peek();
            float width, height, cw, ch, tx, ty;
            width = getWidth();
            height = getHeight();
            cw = child.getWidth();
            ch = child.getHeight();
            if (! isHorizontalEnabled() && isVerticalEnabled()) {
                // Vertical-only scrolling gets 10 extra units of travel at the far end.
                ch += 10;
            }
            if (isHorizontalEnabled()) {
                // Example: width 300, child 500 and max distance 200 let tx range over [-400, 200]
                // while dragging.
                tx = clampPosition(child.getX() + scaleFor(deltaX, end), width, cw, getMaxDistance());
            } else {
                tx = child.getX();
            }
            if (isVerticalEnabled()) {
                ty = clampPosition(child.getY() + scaleFor(deltaY, end), height, ch, getMaxDistance());
            } else {
                ty = child.getY();
            }
            if (start) {
                startDrag(tx, ty);
            } else if (end) {
                resetReturnTimer();
                // Release clamps with no overshoot, so the example above settles within [-200, 0].
                float cx = isHorizontalEnabled() ? clampPosition(tx, width, cw, 0) : child.getX();
                float cy = isVerticalEnabled() ? clampPosition(ty, height, ch, 0) : child.getY();
                GameUtils.log("onMove End y=" + child.getY() + " : " + ch + " height " + height);
                moveActor(child, cx, cy);
            } else {
                setTarget(tx, ty);
            }
        }
    }

    @Override
    public void addActor(Actor actor) {
        super.addActor(actor);
        // Only the first child is made draggable and gets this as its resize listener; the flags
        // are copied now, so enable or disable the directions before adding the child.
        if (children.size == 1) {
            Actor child = children.peek();
            child.setDraggableX(isHorizontalEnabled());
            child.setDraggableY(isVerticalEnabled());
            child.setResizeListener(this);
        }
    }

    /**
     * Override to change how the child reaches its resting place after release.
     */
    protected void moveActor(Actor child, float targetX, float targetY) {
        Effects.fadeIn(getStage().getTweens(), child, targetX, targetY);
    }

    /**
     * A scroll container keeps its place inside its dialog; only dialogs recentre on the screen.
     */
    @Override
    public void layout(GameHost host) {
    }

    public void setMaxDistance(float distance) {
        this.maxDistance = distance;
    }

    @Override
    public void draw(com.badlogic.gdx.graphics.Camera camera, com.badlogic.gdx.graphics.g2d.SpriteBatch batch, float deltaTime, Rectangle area) {
        // Easing runs before drawing, so the child is drawn at this frame's position.
        updateReturn(deltaTime);
        // clip the content to this actor's bounds
        this.area.set(getX(), getY(), getWidth(), getHeight());
        // The scissor comes from this actor's rectangle under the batch transform; when it has no
        // area, pushScissors fails and nothing is drawn.
        ScissorStack.calculateScissors(camera, batch.getTransformMatrix(), this.area, this.scissor);
        if (ScissorStack.pushScissors(this.scissor)) {
            // Children get this actor's rectangle as their clip area in place of the incoming one.
            super.draw(camera, batch, deltaTime, this.area);
            // Flushing before popping draws the buffered sprites while the scissor is still
            // active.
            batch.flush();
            ScissorStack.popScissors();
        }
    }

    protected void startDrag(float tx, float ty) {
        anchor.set(tx, ty);
        current.set(tx, ty);
        // Stops any easing left over from the last drag, and clearPressed keeps a drag from
        // counting as a press on the content.
        returnTimer = -1;
        clearPressed();
    }

    public void setVerticalEnabled(boolean enabled) {
        this.verticalEnabled = enabled;
    }

    protected void setTarget(float tx, float ty) {
        target.set(tx, ty);
        // Every move restarts the one-second easing.
        returnTimer = 1f;
    }

    public void setHorizontalEnabled(boolean enabled) {
        this.horizontalEnabled = enabled;
    }

    /**
     * Sets the child's position absolutely to minus the given offsets, clamped with no overshoot:
     * width 300, child 500 and px 100 give x -100, while px 400 gives -200.
     */
    public void scrollBy(float px, float py) {
        Actor child = children.peek();
        child.setPosition(
                clampPosition(-px, getWidth(), child.getWidth(), 0),
                clampPosition(-py, getHeight(), child.getHeight(), 0));
    }

    protected boolean isDragBeyondThreshold(float delta) {
        GameUtils.log("startScrolling " + delta + " " + dragThreshold);
        // Strictly greater, so a delta equal to the threshold does not count.
        return Math.abs(delta) > dragThreshold;
    }

    protected void resetReturnTimer() {
        returnTimer = -1;
    }

    public boolean isVerticalEnabled() {
        return verticalEnabled;
    }

    public boolean isHorizontalEnabled() {
        return horizontalEnabled;
    }

    public float getMaxDistance() {
        return maxDistance;
    }
}
