/*
 * Drawable that forwards drawing and minimum size to whatever getDrawable returns, drawing nothing
 * and reporting zero size when it returns null.
 */
package com.dalteno.threematch.ui.label.drawable;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public abstract class BaseDrawable implements MeasuredDrawable
{
   /**
    * Called twice per method, once for the null check and once for the use, so it should return
    * the same object both times.
    */
   public abstract MeasuredDrawable getDrawable();

   @Override
   public void drawArea(
         final SpriteBatch spriteBatch, 
         final float x,
         final float y,
         final float width,
         final float height)
   {
      if (getDrawable() != null)
      {
         getDrawable().drawArea(spriteBatch, x, y, width, height);
      }
   }

   @Override
   public float getMinWidth()
   {
      return getDrawable() == null ? 0 : getDrawable().getMinWidth();
   }

   @Override
   public float getMinHeight()
   {
      return getDrawable() == null ? 0 : getDrawable().getMinHeight();
   }
}
