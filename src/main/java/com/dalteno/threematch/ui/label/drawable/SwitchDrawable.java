/*
 * Picks between a default and a selected drawable by its selected flag and lets BaseDrawable draw
 * the pick; without a selected drawable it keeps drawing the default.
 */
package com.dalteno.threematch.ui.label.drawable;

public class SwitchDrawable extends BaseDrawable implements ToggleDrawable
{
   private MeasuredDrawable defaultDrawable;

   private MeasuredDrawable selectedDrawable;
   private boolean                    selected;

   @Override
   public MeasuredDrawable getDrawable()
   {
      return isSelected() && getSelectedDrawable() != null ? getSelectedDrawable()
            : getDefaultDrawable();
   }

   public void setDefaultDrawable(final MeasuredDrawable defaultDrawable)
   {
      this.defaultDrawable = defaultDrawable;
   }

   @Override
   public void setSelected(final boolean selected)
   {
      this.selected = selected;
   }

   public MeasuredDrawable getDefaultDrawable()
   {
      return defaultDrawable;
   }

   public void setSelectedDrawable(final MeasuredDrawable selectedDrawable)
   {
      this.selectedDrawable = selectedDrawable;
   }

   public MeasuredDrawable getSelectedDrawable()
   {
      return selectedDrawable;
   }

   public boolean isSelected()
   {
      return selected;
   }

   /**
    * Size always comes from the default drawable, whatever is selected, so toggling never changes
    * the reported minimum size; negative values are raised to 0 and a missing default gives 0.
    */
   @Override
   public float getMinWidth()
   {
      return defaultDrawable != null ? Math.max(0, defaultDrawable.getMinWidth()) : 0;
   }

   @Override
   public float getMinHeight()
   {
      return defaultDrawable != null ? Math.max(0, defaultDrawable.getMinHeight()) : 0;
   }
}
