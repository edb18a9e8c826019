/*
 * Draws its content under a temporary batch transform and colour taken from a style entity, then
 * restores the batch. drawArea saves the batch's matrix and colour, and applyStyle composes the
 * saved matrix with translate, rotate, scale and translate back. The content then draws, and both
 * are put back. The style's width and height are copied from the content's minimum size whenever
 * content or style is set.
 */
package com.dalteno.threematch.ui.label.drawable;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.dalteno.threematch.board.Entity;

public class TransformDrawable implements MeasuredDrawable
{

   /**
    * transform is rebuilt on each draw; savedTransform and savedColor hold the batch state to
    * restore.
    */
   private Matrix4       transform;
   private Matrix4       savedTransform;
   private MeasuredDrawable content;
   private Entity     style;
   private Color savedColor;

   public TransformDrawable()
   {
      transform = new Matrix4();
      savedTransform = new Matrix4();
      savedColor = new Color(Color.WHITE);
   }
   
   /**
    * Sizes are copied once, so a later change in the content's minimum size is not seen until
    * setContent or setStyle is called again.
    */
   private void syncSize()
   {
      if(content != null && style != null)
      {
         style.setWidth(content.getMinWidth());
         style.setHeight(content.getMinHeight());
      }
   }

   protected void applyStyle(final SpriteBatch spriteBatch)
   {
      if(content != null && style != null)
      {
         final float width = style.getWidth();
         final float height = style.getHeight(); 
         final float scaleX = style.getScaleX(); 
         final float scaleY = style.getScaleY();
         final float rotation = style.getRotation();
         
         // A style with no colour leaves the batch colour as the caller set it.
         if(style.getColor() != null)
         {
            spriteBatch.setColor(style.getColor());
         }
         // rotate and scale around the center of the style's bounds
         transform.idt();
         transform.mul(savedTransform);
         // Example: a 40x40 style at 0,0 scaled by 1.2 pivots on 20,20, so the corner at 0,0 lands
         // at -4,-4 and the image grows by 4 on each side; rotation is in degrees about the z
         // axis.
         transform.translate(style.getX() + width / 2,
               style.getY() + height / 2, 0);
         transform.rotate(0, 0, 1, rotation);
         transform.scale(scaleX, scaleY, 1);
         transform.translate(-width / 2,
               -height / 2, 0);
      }
      else
      {
         // Without a style the content draws through the batch's own matrix.
         transform.set(savedTransform);
      }
   }

   @Override
   public void drawArea(final SpriteBatch spriteBatch, final float x,
         final float y, final float width, final float height)
   {
      if (content != null)
      {
         savedColor.set(spriteBatch.getColor());
         savedTransform.set(spriteBatch.getTransformMatrix());
         applyStyle(spriteBatch);
         spriteBatch.setTransformMatrix(transform);

         content.drawArea(spriteBatch, x, y, width, height);

         // Restoring both after the content draws keeps the style from leaking into later batch
         // draws.
         spriteBatch.setTransformMatrix(savedTransform);
         spriteBatch.setColor(savedColor);
      }
   }

   public void setStyle(final Entity style)
   {
      this.style = style;
      syncSize();
   }

   public void setContent(final MeasuredDrawable content)
   {
      this.content = content;
      syncSize();
   }

   @Override
   public float getMinWidth()
   {
      return content != null ? content.getMinWidth() : 0;
   }

   @Override
   public float getMinHeight()
   {
      return content != null ? content.getMinHeight() : 0;
   }

}
