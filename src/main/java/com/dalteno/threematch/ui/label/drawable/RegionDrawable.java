package com.dalteno.threematch.ui.label.drawable;

import com.badlogic.gdx.graphics.g2d.ac;
import com.badlogic.gdx.graphics.g2d.u;

/**
 * Draws a region either stretched to the area or centred at its own size.
 */
public class RegionDrawable implements MeasuredDrawable
{
   private int    mode;
   private ac region;

   @Override
   public void drawArea(
         final u spriteBatch, 
         final float x,
         final float y, 
         final float width, 
         final float height)
   {
      // Centred: a 40-wide region in a 100-wide area starts at x + 30. A region larger than the
      // area gets a negative offset and spills over. Any mode other than 1 stretches.
      if (mode == 1)
      {
         spriteBatch.a(region, x + (width - getMinWidth()) / 2, 
               y + (height - getMinHeight()) / 2,
               getMinWidth(), getMinHeight());
      }
      else
      {
         spriteBatch.a(region, x, y, width, height);
      }
   }

   public RegionDrawable(final ac region)
   {
      this.region = region;
      setMode(0);
   }

   /*
    * mode 0 = stretch mode 1 = center
    */
   public RegionDrawable(final ac region, final int mode)
   {
      this.region = region;
      setMode(mode);
   }

   public void setMode(final int mode)
   {
      this.mode = mode;
   }

   @Override
   public float getMinWidth()
   {
      return region.n();
   }

   @Override
   public float getMinHeight()
   {
      return region.o();
   }

}
