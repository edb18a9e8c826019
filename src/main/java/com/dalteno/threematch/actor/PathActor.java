/*
 * Draws the point drawable once at each position that path.getSprites() returns, at the drawable's
 * minimum size. Only the base content is drawn when that array or the drawable is null.
 */
package com.dalteno.threematch.actor;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.dalteno.threematch.board.SpriteSet;
import com.dalteno.threematch.ui.label.drawable.MeasuredDrawable;

public class PathActor extends Actor {

    private SpriteSet path;

    private MeasuredDrawable point;

    @Override
    protected void drawContent(com.badlogic.gdx.graphics.Camera camera, com.badlogic.gdx.graphics.g2d.SpriteBatch batch, float deltaTime, Rectangle area) {
        super.drawContent(camera, batch, deltaTime, area);
        Vector2[] vectors = path.getSprites();
        if (vectors == null || point == null) {
            return;
        }
        for (int i = 0; i < vectors.length; i++) {
            // Positions are used as given, with no margin offset.
            point.drawArea(batch, vectors[i].x, vectors[i].y, point.getMinWidth(), point.getMinHeight());
        }
    }
}
