/*
 * Draws a nine-patch stretched over the area, with an optional region that replaces it when the
 * area is too small to hold that region.
 */
package com.dalteno.threematch.ui.label.drawable;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class TextureDrawable implements MeasuredDrawable
{
   private com.badlogic.gdx.graphics.g2d.NinePatch real;
   /**
    * Null when built with the one-argument constructor; setOverlay can add or remove it later.
    */
   private TextureRegion overlay;

   public TextureDrawable(final com.badlogic.gdx.graphics.g2d.NinePatch resource)
   {
      this(resource, null);
   }

   public TextureDrawable(
         final com.badlogic.gdx.graphics.g2d.NinePatch resource, final TextureRegion overlay)
   {
      real = resource;
      this.overlay = overlay;
   }

   public void setOverlay(final TextureRegion overlay)
   {
      this.overlay = overlay;
   }

   @Override
   public void drawArea(
         final SpriteBatch spriteBatch, 
         final float x,
         final float y, 
         final float width, 
         final float height)
   {
      if (overlay != null)
      {
         // areas smaller than the region fall back to drawing the region itself
         final float ow = overlay.getRegionWidth();
         final float oh = overlay.getRegionHeight();
         // With a 32x32 overlay, a 20x50 area draws the overlay stretched to 20x50, while 40x40
         // draws the nine-patch.
         if (width < ow || height < oh)
         {
            spriteBatch.draw(overlay, x, y, width, height);
         }
         else
         {
            real.draw(spriteBatch, x, y, width, height);
         }
      }
      else
      {
         real.draw(spriteBatch, x, y, width, height);
      }
   }

   /**
    * Reports no minimum size, so layouts never reserve room for the nine-patch borders.
    */
   @Override
   public float getMinWidth()
   {
      return 0;
   }

   @Override
   public float getMinHeight()
   {
      return 0;
   }

}
