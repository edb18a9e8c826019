/*
 * Switch drawable whose default state is the content itself and whose selected state is the same
 * content inside a TransformDrawable styled by createStyle. The base style scales the selected
 * state by 1.2 on both axes. The second constructor wraps an atlas region looked up by id.
 */
package com.dalteno.threematch.ui.label.drawable;

import com.dalteno.threematch.assets.GameAssets;
import com.dalteno.threematch.board.Entity;

public class ScaledDrawable extends SwitchDrawable
{

   public ScaledDrawable(final MeasuredDrawable drawable)
   {
      setDefaultDrawable(drawable);
      
      final TransformDrawable transform = new TransformDrawable();
      transform.setContent(drawable);
      transform.setStyle(createStyle());
      setSelectedDrawable(transform);
   }
   
   public ScaledDrawable(final GameAssets assets, final int id)
   {
      this(new RegionDrawable(assets.getRegion(id)));
   }

   protected Entity createStyle()
   {
      final Entity entity = new Entity();
      entity.setScaleX(1.2f);
      entity.setScaleY(1.2f);
      return entity;
   }
   
}
