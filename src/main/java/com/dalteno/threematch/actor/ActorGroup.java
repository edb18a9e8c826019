/*
 * Holds an ordered list of child actors and passes drawing, touches, layout, pressed-state resets,
 * removal and disposal down to them, recursing into nested groups. Children are drawn first to
 * last, so the last child ends up on top, while touches, searches and most tree walks run last to
 * first. A disabled group draws nothing, handles no touches and clears no pressed state below
 * itself. Adding or removing children calls the layoutSize and layoutChildren hooks, which do
 * nothing here and let subclasses size the group and place its children.
 */
package com.dalteno.threematch.actor;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.dalteno.threematch.GameHost;

public class ActorGroup extends Actor {

    protected final Array<Actor> children = new Array<Actor>();

    /**
     * Reused every frame for the clip area translated into child coordinates, so drawing allocates
     * no rectangle.
     */
    private Rectangle tmpCoords = new Rectangle();

    /**
     * Depth-first and last child first, returns the first non-group actor whose getZIndex() equals
     * id, or null; nested groups are searched into but never matched themselves.
     */
    public Actor findActorById(int id) {
        Actor child;
        for (int i = children.size - 1; i >= 0; i--) {
            child = children.get(i);
            if (child instanceof ActorGroup) {
                child = ((ActorGroup) child).findActorById(id);
                if (child != null) {
                    return child;
                }
            } else {
                if (child != null && child.getZIndex() == id) {
                    return child;
                }
            }
        }
        return null;
    }

    @Override
    protected void drawContent(com.badlogic.gdx.graphics.Camera camera, com.badlogic.gdx.graphics.g2d.SpriteBatch batch, float deltaTime, Rectangle area) {
        if (! isDisabled()) {
            if (area != null) {
                // move the clip area into the children's coordinates
                tmpCoords.set(area);
                // Example: a clip area at x 100, with this group at x 40 and offset 10, gives the
                // children a clip x of 50.
                tmpCoords.setX(tmpCoords.getX() - getX() - getOffsetX());
                tmpCoords.setY(tmpCoords.getY() - getY() - getOffsetY());
            }
            super.drawContent(camera, batch, deltaTime, area);
            int size = children.size;
            for (int i = 0; i < size; i++) {
                // A null incoming area stays null for the children, so they get no clip area
                // either.
                children.get(i).draw(camera, batch, deltaTime, area == null ? null : tmpCoords);
            }
        }
    }

    public void addActor(Actor actor) {
        // Array.add keeps duplicates, so the same actor added twice is held and drawn twice.
        children.add(actor);
        layoutSize();
        layoutChildren();
    }

    @Override
    public boolean handleTouch(float touchX, float touchY, boolean pressed, boolean released) {
        if (! isDisabled()) {
            Actor actor;
            // Children are drawn from the group's drawn origin (padding, alignment and position),
            // so their touches are measured from there too.
            float x = getDrawX() + getOffsetX(), y = getDrawY() + getOffsetY();
            for (int i = children.size - 1; i >= 0; i--) {
                actor = children.get(i);
                // Every child gets the touch whatever it does with it, since its return value is
                // ignored; the local coordinates are truncated to whole units. The group handles
                // the touch itself only after its children, and the method always returns false.
                actor.handleTouch(((int) (touchX - x)), ((int) (touchY - y)), pressed, released);
            }
            super.handleTouch(touchX, touchY, pressed, released);
        }
        return false;
    }

    /**
     * Returns the group whose direct children include target, searching deeper groups first and in
     * reverse order; only non-group actors can be found, because group children are searched into
     * rather than compared.
     */
    public ActorGroup findParentOf(Actor target) {
        Actor child;
        for (int i = children.size - 1; i >= 0; i--) {
            child = children.get(i);
            if (child instanceof ActorGroup) {
                ActorGroup result = ((ActorGroup) child).findParentOf(target);
                if (result != null) {
                    return result;
                }
            } else if (child != null && child == target) {
                return this;
            }
        }
        return null;
    }

    @Override
    public void dispose() {
        for (int i = children.size - 1; i >= 0; i--) {
            Actor c = children.get(i);
            c.dispose();
        }
        // Children are disposed before the list is cleared, leaving the group empty.
        children.clear();
    }

    /**
     * Lets every child lay itself out again (dialogs recentre) and recurses into nested groups.
     */
    public void updateStage(GameHost stage) {
        Actor child;
        for (int i = children.size - 1; i >= 0; i--) {
            child = children.get(i);
            // A child's own layout runs before its children's layouts.
            child.layout(stage);
            if (child instanceof ActorGroup) {
                ((ActorGroup)child).updateStage(stage);
            }
        }
    }

    public void clearPressed() {
        if (! isDisabled()) {
            Actor child;
            for (int i = children.size - 1; i >= 0; i--) {
                child = children.get(i);
                // Pressed flags are cleared at every depth, but a disabled nested group stops the
                // walk below itself.
                child.setPressed(false);
                if (child instanceof ActorGroup) {
                    ((ActorGroup)child).clearPressed();
                }
            }
        }
    }

    /**
     * Empty hooks: subclasses compute the group's size here and place children in layoutChildren,
     * which every caller here runs right after it.
     */
    protected void layoutSize() {
    }

    protected void layoutChildren() {

    }

    /**
     * The last child is the one drawn on top and the first visited by touches and searches.
     */
    public Actor getLastChild() {
        int n = children.size;
        return n > 0 ? children.get(n - 1) : null;
    }

    public Actor getFirstChild() {
        int n = children.size;
        return n > 0 ? children.get(0) : null;
    }

    public void removeMarked() {
        boolean doLayout = false;
        // Walking backwards keeps removeIndex from shifting children not yet visited.
        for (int i = children.size - 1; i >= 0; i--) {
            Actor actor = children.get(i);
            // A child whose isSelectable() is true is removed and disposed; such a nested group
            // goes away whole, otherwise the nested group is searched.
            if (actor.isSelectable()) {
                children.removeIndex(i);
                actor.dispose();
                doLayout = true;
            } else if (actor instanceof ActorGroup) {
                ((ActorGroup) actor).removeMarked();
            }
        }
        // Only this level lays out again; nested groups do that in their own call.
        if (doLayout) {
            layoutSize();
            layoutChildren();
        }
    }

    public boolean hasChildren() {
        return children.size > 0;
    }
}
