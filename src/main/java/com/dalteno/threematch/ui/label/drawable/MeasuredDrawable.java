/*
 * Contract for anything drawn into a given rectangle that can also report the smallest size it
 * needs.
 */
package com.dalteno.threematch.ui.label.drawable;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public interface MeasuredDrawable
{
   public void drawArea(SpriteBatch spriteBatch, float x, float y, float width,
         float height);

   public float getMinWidth();

   public float getMinHeight();
}
