/*
 * Turns horizontal drags on its single child into page flips, each page as wide as this group;
 * vertical deltas pass through unclamped.
 */
package com.dalteno.threematch.actor;

import com.dalteno.threematch.GameHost;

public class SwipeScrollGroup extends DraggableActor {

    private int pendingPage;

    private int pageIndex;

    public SwipeScrollGroup(GameHost host) {
        super(host);
        setPageIndex(0);
    }

    @Override
    public void onResize(float deltaX, float deltaY, boolean start, boolean end, Actor origin) {
        if (children.size == 1) {
            Actor child = children.peek();
            float width, height, cw, ch, x, y;
            width = getWidth();
            height = getHeight();
            x = child.getX();
            y = child.getY();
            cw = child.getWidth();
            ch = child.getHeight();
            float tx, ty;
            tx = clampPosition(child.getX() + deltaX, width, cw, getMaxDistance());
            ty = child.getY() + deltaY;
            // Every drag event clears the pressed state.
            clearPressed();
            if (start) {
                anchor.set(tx, ty);
                // Page under the drag start, truncated: x -620 with width 300 gives page 2.
                pendingPage = (int)Math.abs(child.getX() / width);
                startDrag(tx, ty);
            }
            if (end) {
                float dx = tx - anchor.x;
                float dy = ty - anchor.y;
                resetReturnTimer();
                int target = pendingPage;
                // a long enough swipe moves one page
                if (isDragBeyondThreshold(dx)) {
                    // A left swipe (negative dx) moves forward one page. Example: width 300, child
                    // 900, page 2 and dx -50 past the threshold give page 3 and x -900, which the
                    // clamp below pulls back to -600.
                    target += (dx < 0 ? 1 : -1);
                }
                if (target < 0) {
                    target = 0;
                }
                tx = -target * width;
                moveActor(child, clampPosition(tx, width, cw, 0), ty);
            } else {
                setTarget(tx, ty);
            }
        }
    }

    public void setPageIndex(int page) {
        this.pageIndex = page;
    }
}
