/*
 * Stacks several drawables in one area: each child is drawn into the same rectangle in the order
 * added, so later children cover earlier ones.
 */
package com.dalteno.threematch.ui.label.drawable;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class DrawableGroup implements MeasuredDrawable
{

   private com.badlogic.gdx.utils.Array<MeasuredDrawable> children;

   public DrawableGroup()
   {
      children = new com.badlogic.gdx.utils.Array<MeasuredDrawable>();
   }

   @Override
   public void drawArea(
         final SpriteBatch spriteBatch, 
         final float x,
         final float y,
         final float width,
         final float height)
   {
      for(final MeasuredDrawable drawable : children)
      {
         drawable.drawArea(spriteBatch, x, y, width, height);
      }
   }

   public void add(final MeasuredDrawable drawable)
   {
      children.add(drawable);
   }

   /**
    * Minimum size is the largest child value on each axis, taken separately, so children of 30x10
    * and 20x40 give 30x40; an empty group reports 0.
    */
   @Override
   public float getMinWidth()
   {
      float width = 0;
      for(final MeasuredDrawable drawable : children)
      {
         width = Math.max(drawable.getMinWidth(), width);
      }
      return width;
   }

   @Override
   public float getMinHeight()
   {
      float height = 0;
      for(final MeasuredDrawable drawable : children)
      {
         height = Math.max(drawable.getMinHeight(), height);
      }
      return height;
   }
}
