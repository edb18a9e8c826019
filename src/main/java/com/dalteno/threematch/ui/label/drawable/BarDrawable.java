/*
 * Base for drawables that show a fraction between 0 and 1 as a bar; drawArea hands the stored
 * value and orientation to the subclass's drawBar along with the target area.
 */
package com.dalteno.threematch.ui.label.drawable;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public abstract class BarDrawable implements MeasuredDrawable
{
   private boolean vertical;
   // between 0 and 1
   private float   value;

   public float getValue()
   {
      return value;
   }

   /**
    * Clamps to 0..1: 1.3 is stored as 1 and -0.2 as 0.
    */
   public void setValue(final float value)
   {
      this.value = value;
      if(this.value > 1)
      {
         this.value = 1.0f;
      }
      if(this.value < 0)
      {
         this.value = 0.0f;
      }
   }

   @Override
   public void drawArea(SpriteBatch spriteBatch, 
         float x, 
         float y,
         float width, 
         float height)
   {
      drawBar(spriteBatch, 
            x,
            y,
            width, 
            height, 
            getValue(), 
            isVertical());
   }
   
   /**
    * Subclasses receive the already clamped value and the current orientation with each call.
    */
   public abstract void drawBar(
         SpriteBatch batch, float x, float y, float width,
         float height, float value, boolean vertical);

   public void setVertical(final boolean vertical)
   {
      this.vertical = vertical;
   }

   public boolean isVertical()
   {
      return vertical;
   }
}
