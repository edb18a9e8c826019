/*
 * Draws one texture region either stretched over the whole area or centred at its own pixel size,
 * depending on the mode.
 */
package com.dalteno.threematch.ui.label.drawable;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class RegionDrawable implements MeasuredDrawable
{
   private int    mode;
   private TextureRegion region;

   @Override
   public void drawArea(
         final SpriteBatch spriteBatch, 
         final float x,
         final float y, 
         final float width, 
         final float height)
   {
      // Centring example: an area 100 wide with a 40-wide region starts the region at x + 30; a
      // smaller area gives a negative offset, so the region extends past it.
      if (mode == 1)
      {
         spriteBatch.draw(region, x + (width - getMinWidth()) / 2, 
               y + (height - getMinHeight()) / 2,
               getMinWidth(), getMinHeight());
      }
      else
      {
         // Every mode other than 1 stretches.
         spriteBatch.draw(region, x, y, width, height);
      }
   }

   public RegionDrawable(final TextureRegion region)
   {
      this.region = region;
      setMode(0);
   }

   /*
    * mode 0 = stretch mode 1 = center
    */
   public RegionDrawable(final TextureRegion region, final int mode)
   {
      this.region = region;
      setMode(mode);
   }

   public void setMode(final int mode)
   {
      this.mode = mode;
   }

   /**
    * The region must be non-null, since both size getters read it directly.
    */
   @Override
   public float getMinWidth()
   {
      return region.getRegionWidth();
   }

   @Override
   public float getMinHeight()
   {
      return region.getRegionHeight();
   }

}
