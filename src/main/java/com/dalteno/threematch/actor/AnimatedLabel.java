/*
 * Text actor that copies its string into a reusable builder and lays it out with a
 * BitmapFontCache. The glyph layout's size becomes the preferred size, and the text is drawn
 * through the font's shader with a tint and a vertical offset. While animation is on, onUpdate
 * swings a pulse timer between 0 and 1.6 and turns it into a small scale offset that getScaleX and
 * getScaleY add to the base scale. Static factories build labels in layers: create calls
 * createDrawableLabel, which calls createStyledLabel, which calls createLabel. The icon,
 * scaled-icon, tile and gem factories start from createLabel or createIconLabel, then add
 * backgrounds, overlays, minimum sizes and content alignment.
 */
package com.dalteno.threematch.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.StringBuilder;
import com.dalteno.threematch.Colors;
import com.dalteno.threematch.FontAsset;
import com.dalteno.threematch.assets.GameAssets;
import com.dalteno.threematch.screen.GameScreen2;
import com.dalteno.threematch.shader.DistanceFieldShader;
import com.dalteno.threematch.ui.label.drawable.DimmedDrawable;
import com.dalteno.threematch.ui.label.drawable.MeasuredDrawable;
import com.dalteno.threematch.ui.label.drawable.RegionDrawable;
import com.dalteno.threematch.ui.label.drawable.SwitchDrawable;
import com.dalteno.threematch.ui.label.drawable.TextureDrawable;

public class AnimatedLabel extends Actor
{
   /**
    * Owned copy of the current string; setText and setTextAligned append into it rather than keep
    * the caller's object, so a caller may reuse its own builder afterwards.
    */
   private final StringBuilder text = new StringBuilder();

   /**
    * Set to null by dispose; drawContent, setText and setTextAligned use it without a check, so
    * they need hasFontCache to be true.
    */
   private BitmapFontCache fontCache;
   private FontAsset       font;

   /**
    * Added to the top margin when the text is placed; several factories set it to -6.
    */
   private float   iconOffsetY;
   private Color   tint;
   private boolean animating;

   /**
    * Kept between -0.01 and 0.01 by onUpdate and only added to the scale while animating.
    */
   private float   scaleOffsetX;
   private float   scaleOffsetY;
   /**
    * pulseTime stays within 0 to 1.6 and pulseGrowing gives its direction; neither is set by the
    * constructor, so both start at 0 and false.
    */
   private float   pulseTime;
   private boolean pulseGrowing;

   @Override
   public float getScaleX()
   {
      // With a base scale of 1 and an offset of 0.01 this returns 1.01; once animation stops the
      // last offset is kept but ignored, so the base scale comes back at once.
      return super.getScaleX() + (isAnimating() ? scaleOffsetX : 0);
   }

   @Override
   public float getScaleY()
   {
      return super.getScaleY() + (isAnimating() ? scaleOffsetY : 0);
   }

   @Override
   protected void drawContent(final Camera camera, final SpriteBatch batch,
         final float parentAlpha, final Rectangle clipRect)
   {
      super.drawContent(camera, batch, parentAlpha, clipRect);
      // The font asset's resource is the shader installed for the glyphs before the cache draws.
      batch.setShader(font.getResource());
      // Smoothness is scaled inversely by the font's scaleX; a value of 2 gives 0.0625.
      if (font.getResource() instanceof DistanceFieldShader)
      {
         ((DistanceFieldShader)font.getResource()).setSmoothness(.125f / font.getFont().getScaleX());
      }
      // The cache colour is read before tinting and handed back to setColor afterwards, so the
      // tint applies to this draw only.
      final Color oldColor = fontCache.getColor();
      fontCache.setColors(tint);
      // Text origin is the left and top margins plus iconOffsetY; a top margin of 40 with offset
      // -6 puts the text at y 34.
      fontCache.setPosition(getMarginLeft(), getMarginTop() + iconOffsetY);
      fontCache.draw(batch);
      fontCache.setColor(oldColor);
      // Resetting the shader to null lets later batch draws use the batch's default shader.
      batch.setShader(null);
   }

   /**
    * Copies the text and lays it out again only when it differs from the stored string; null
    * counts as the empty string. The layout is built at 0,0 with no wrapping, and its width and
    * height become the preferred size before updateSize runs.
    */
   public void setText(CharSequence text)
   {
      if(text instanceof StringBuilder)
      {
         // A StringBuilder argument is compared through equals instead of matchesText and copied
         // with the builder overload of append.
         if(this.text.equals(text))
         {
            return;
         }
         this.text.setLength(0);
         this.text.append((StringBuilder)text);
      }
      else
      {
         if (text == null)
         {
            text = "";
         }

         if (matchesText(text))
         {
            return;
         }

         this.text.setLength(0);
         this.text.append(text);
      }

      final com.badlogic.gdx.graphics.g2d.GlyphLayout lines = fontCache.setText(this.text, 0, 0);
      setPrefWidth(lines.width);
      setPrefHeight(lines.height);
      updateSize();
   }

   /**
    * Same copy-and-skip rule as setText, but lines wrap at layoutWidth and align centre or left.
    * The early return looks only at the text, so a call with the same string and a new width or
    * alignment keeps the old layout.
    */
   public void setTextAligned(CharSequence text,
         final float layoutWidth, final boolean center)
   {
      if(text instanceof StringBuilder)
      {
         if(this.text.equals(text))
         {
            return;
         }
         this.text.setLength(0);
         this.text.append((StringBuilder)text);
      }
      else
      {
         if (text == null)
         {
            text = "";
         }

         if (matchesText(text))
         {
            return;
         }

         this.text.setLength(0);
         this.text.append(text);
      }
   
      final com.badlogic.gdx.graphics.g2d.GlyphLayout lines = fontCache.setText(this.text, 0, 0,
            layoutWidth, center ? com.badlogic.gdx.utils.Align.center
                  : com.badlogic.gdx.utils.Align.left, true);
      setPrefWidth(lines.width);
      setPrefHeight(lines.height);
      updateSize();
   }

   @Override
   protected float getDragThreshold()
   {
      // Half of the play screen's panel size; 40 gives a threshold of 20.
      return GameScreen2.panelSize() / 2.0f;
   }

   /**
    * Keeps the given Color object itself, so later changes to that object show in the next draw.
    */
   public void setTint(final Color tint)
   {
      this.tint = tint;
   }

   public void setAnimating(final boolean animating)
   {
      this.animating = animating;
   }

   public boolean isAnimating()
   {
      return animating;
   }

   /**
    * Tint starts as its own copy of white, so changing it never alters Color.WHITE; animation
    * starts off.
    */
   public AnimatedLabel(final FontAsset font)
   {
      this.font = font;
      iconOffsetY = 0;
      tint = new Color(Color.WHITE);
      fontCache = new BitmapFontCache(
            font.getFont());
      setAnimating(false);
   }

   /**
    * Compares against the builder's backing array up to its length, stopping at the first length
    * or character mismatch. other must be non-null, which setText ensures by mapping null to the
    * empty string.
    */
   public boolean matchesText(final CharSequence other)
   {
      final int n = text.length;
      final char[] lhs = text.chars;
      if (n != other.length())
      {
         return false;
      }
      for (int i = 0; i < n; i++)
      {
         if (lhs[i] != other.charAt(i))
         {
            return false;
         }
      }
      return true;
   }

   /**
    * Afterwards the label has no font cache and an empty string, and hasFontCache returns false.
    */
   @Override
   public void dispose()
   {
      super.dispose();
      if (fontCache != null)
      {
         fontCache = null;
      }
      text.setLength(0);
   }

   public boolean hasFontCache()
   {
      return fontCache != null;
   }

   public void setIconOffsetY(final float iconOffsetY)
   {
      this.iconOffsetY = iconOffsetY;
   }

   /**
    * When animation is off nothing changes here, so the timer and offsets resume from where they
    * stopped.
    */
   @Override
   protected void onUpdate(final float delta)
   {
      // while animating, the pulse time runs back and forth between 0 and 1.6
      // and drives a small scale offset
      if (isAnimating())
      {
         if (pulseGrowing)
         {
            pulseTime += delta;
            if (pulseTime < 0)
            {
               pulseTime = 0;
            }

            // An overshoot is clamped, not mirrored: 1.65 becomes exactly 1.6 and the direction
            // turns.
            if (pulseTime > 1.6f)
            {
               pulseTime -= pulseTime - 1.6f;
               pulseGrowing = false;
            }
         }
         else
         {
            pulseTime -= delta;
            if (pulseTime > 1.6f)
            {
               pulseTime = 1.6f;
            }

            // Trace from the start state: growing is false, so a delta of 0.016 takes the time to
            // -0.016, which is mirrored to 0.016 and turns growing on.
            if (pulseTime < 0)
            {
               pulseTime = -pulseTime;
               pulseGrowing = true;
            }
         }

         // The timer is normalised to 0..1. Sine interpolation from 0.01 to -0.01 gives 0.01 at
         // time 0, 0 at 0.8 and -0.01 at 1.6, and both axes get the same value.
         scaleOffsetX = com.badlogic.gdx.math.Interpolation.sine.apply(0.01f, -0.01f,
               pulseTime / 1.6f);
         scaleOffsetY = com.badlogic.gdx.math.Interpolation.sine.apply(0.01f, -0.01f,
               pulseTime / 1.6f);
      }
   }

   /**
    * Font 0, 40x40 bounds, fixed minimum width 500 and centred content. size and pad become the
    * label's padding.
    */
   public static AnimatedLabel createIconLabel(
         final GameAssets assets, final String string, final float size,
         final float pad, final int align, final float scaleXY,
         final int asset, final TouchListener onTouchUp)
   {
      final AnimatedLabel label = createLabel(assets, string, 0,
            size, pad, align, 40, 40, scaleXY, scaleXY, onTouchUp);
   
      // A negative asset id means no background; createTileLabel and createGemLabel pass -1 and
      // set their own.
      if(asset >= 0)
      {
         final DimmedDrawable back =
               new DimmedDrawable(assets, asset);
         label.setBackground(back);
      }
      label.setMinWidth(500);

      label.setContentAlignment(18);
      label.alignContent();
      return label;
   }

   /*
    * assumes the buttons bounds are 40x40
    */
   public static AnimatedLabel createScaledIconLabel(
         final GameAssets assets,
         final String string, 
         final float size,
         final float pad,
         final int align, 
         final float scaleXY,
         final int asset,
         final TouchListener onTouchUp,
         final int icon,
         final int overlayAlignment,
         final float resolution)
   {
      final AnimatedLabel label = createLabel(assets, string, 0,
            size, pad, align, 40, 40, scaleXY, scaleXY, onTouchUp);
   
      if(asset >= 0)
      {
         final DimmedDrawable back =
               new DimmedDrawable(assets, asset);
         label.setBackground(back);
      }
      // A negative icon id leaves the label without an overlay; the overlay alignment is set
      // either way.
      if(icon >= 0)
      {
         label.setOverlay(new RegionDrawable(assets.getRegion(icon)));
      }
      label.setOverlayAlignment(overlayAlignment);
      // The background region's width times resolution becomes the minimum width and its height
      // the height; with resolution 2, 30 becomes 60. Without a background the size is kept.
      if(asset >= 0)
      {
         final com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion region = assets.getRegion(asset);
         label.setMinWidth(region.getRegionWidth() * resolution);
         label.setMinHeight (region.getRegionHeight() * resolution);
      }
      // The text is shifted by -6 and tinted brown, unlike createIconLabel, which keeps white and
      // no offset.
      label.setIconOffsetY(-6);
      label.setTint(Colors.BROWN);
   
      label.setContentAlignment(18);
      label.alignContent();
      return label;
   }

   /**
    * x and y go to padding, not position. marginX is the side margin, marginY the top and bottom one.
    */
   private static AnimatedLabel createLabel(
         final GameAssets assets, final String string,
         final int font,
         final float x, final float y, final int align,
         final float marginX, final float marginY, final float scaleX, final float scaleY,
         final TouchListener onTouchUp)
   {
      // Text is set right after construction, so the preferred size is measured before alignment,
      // padding, scale, margins and the touch listener are applied.
      final AnimatedLabel label = new AnimatedLabel(assets.getFont(font));
      label.setText(string);
      label.setAlignment(align);
      label.setPadding(x, y);
      label.setScale(scaleX, scaleY);
      label.setMargins(marginX, marginY, marginX, marginY);
      label.setTouchListener(onTouchUp);
      return label;
   }

   public static AnimatedLabel createStyledLabel(
         final GameAssets assets, final String string, final int font,
         final Color tint, final float x, final float y, final int align,
         final float size, final float scaleX, final float scaleY,
         final SwitchDrawable style, final TouchListener onTouchUp)
   {
      // size is used for both marginX and marginY, so all four margins are equal.
      final AnimatedLabel label = createLabel(assets, string, font,
            x, y, align, size, size, scaleX, scaleY, onTouchUp);
      // When createDrawableLabel has no drawable, style is null and the background is set to null.
      label.setBackground(style);
      label.setTint(tint);
      return label;
   }

   /**
    * Here scaleX and scaleY come before size, but createStyledLabel takes size first, and the call
    * reorders them. A null drawable gives no style, and no touch listener is attached.
    */
   public static AnimatedLabel createDrawableLabel(final GameAssets assets,
         final String string, final int font,
         final Color color, final float x, final float y,
         final int align,
         final float scaleX, final float scaleY, final float size,
         final MeasuredDrawable drawable)
   {
      SwitchDrawable style = null;
      if (drawable != null)
      {
         style = new SwitchDrawable();
         style.setDefaultDrawable(drawable);
      }
      return createStyledLabel(assets,
            string, font, color, x, y, align, size, scaleX, scaleY,
            style, null);
   }

   /**
    * Unscaled shortcut: both scales are 1.
    */
   public static AnimatedLabel create(
         final GameAssets assets,
         final String string, final int font, final Color color,
         final float x, final float y,
         final int align, final float size, final MeasuredDrawable drawable)
   {
      return createDrawableLabel(assets,
            string, font, color, x, y, align, 1, 1,
            size, drawable);
   }

   /**
    * Calls createIconLabel with -1 so no region background is made, then sets a dimmed texture
    * background from the asset's image. The 500 minimum width and the content alignment from
    * createIconLabel stay.
    */
   public static AnimatedLabel createTileLabel(
         final GameAssets assets, final String string, final float size,
         final float pad, final int align, final float scaleXY,
         final int asset, final TouchListener onTouchUp)
   {
      final AnimatedLabel label = createIconLabel(assets,
            string, size, pad, align, scaleXY, -1, onTouchUp);
      label.setBackground(
            new DimmedDrawable(
                  new TextureDrawable(
                        assets.getImage(asset))));
      label.setIconOffsetY(-6);
      return label;
   }

   /**
    * Built exactly like createTileLabel: dimmed texture background from the asset's image and text
    * offset -6.
    */
   public static AnimatedLabel createGemLabel(
         final GameAssets assets, final String string, final float size,
         final float pad, final int align, final float scaleXY,
         final int asset, final TouchListener onTouchUp)
   {
      final AnimatedLabel label = createIconLabel(assets,
            string, size, pad, align, scaleXY, -1, onTouchUp);
      label.setBackground(
            new DimmedDrawable(
                  new TextureDrawable(
                        assets.getImage(asset))));
                  
      label.setIconOffsetY(-6);
      return label;
   }
}
