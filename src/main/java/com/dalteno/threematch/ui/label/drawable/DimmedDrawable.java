/*
 * Variant of ScaledDrawable whose selected state draws the content tinted light grey at 0.9 alpha
 * instead of using the base style.
 */
package com.dalteno.threematch.ui.label.drawable;

import com.badlogic.gdx.graphics.Color;
import com.dalteno.threematch.assets.GameAssets;
import com.dalteno.threematch.board.Entity;

public class DimmedDrawable extends ScaledDrawable
{

   public DimmedDrawable(final MeasuredDrawable drawable)
   {
      super(drawable);
   }
   
   public DimmedDrawable(final GameAssets assets, final int id)
   {
      super(assets, id);
   }

   /**
    * Runs from the superclass constructor, so it must not depend on fields of this class.
    */
   @Override
   protected Entity createStyle()
   {
      final Entity entity = new Entity();
      entity.setColor(new Color(.8f, .8f, .8f, .9f));
      return entity;
   }
   
}
