/*
 * Bar drawable that shows its value by drawing the wrapped drawable into only part of the area;
 * with no drawable set nothing is drawn.
 */
package com.dalteno.threematch.ui.label.drawable;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class FillDrawable extends BarDrawable
{

   private MeasuredDrawable drawable;

   @Override
   public void drawBar(
         final SpriteBatch batch, 
         final float x,
         final float y,
         final float width, 
         final float height, 
         final float value,
         final boolean vertical)
   {
      if(drawable != null)
      {
         if (vertical)
         {
            // The filled part ends at y + height: with height 100 and value 0.25 the drawable
            // covers y+75 to y+100, and a zero fill draws nothing.
            final float fill = height * value;
   
            if (fill > 0)
            {
               drawable.drawArea(batch, 
                     x, 
                     y + height - fill, 
                     width, 
                     fill);
            }
         }
         else
         {
            // The horizontal bar grows from x and is drawn even at value 0, with zero width.
            drawable.drawArea(batch, 
                  x, 
                  y, 
                  width * value, 
                  height);
         }
      }
   }

   public FillDrawable(final MeasuredDrawable drawable)
   {
      setDrawable(drawable);
   }

   public void setDrawable(final MeasuredDrawable drawable)
   {
      this.drawable = drawable;
   }

   /**
    * Minimum size comes from the wrapped drawable and does not depend on the value.
    */
   @Override
   public float getMinWidth()
   {
      return drawable != null ? drawable.getMinWidth() : 0;
   }

   @Override
   public float getMinHeight()
   {
      return drawable != null ? drawable.getMinHeight() : 0;
   }

}
