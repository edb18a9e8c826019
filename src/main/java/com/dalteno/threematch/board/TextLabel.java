/*
 * Draws a single string centred on its position, using a font asset's BitmapFont and shader. The
 * shader is set only for this draw.
 */
package com.dalteno.threematch.board;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.dalteno.threematch.FontAsset;
import com.dalteno.threematch.assets.GameAssets;

/**
 * A line of text centred on its position, drawn with a font asset and its shader.
 */
public class TextLabel
{
	private final FontAsset font;
	private final GlyphLayout layout = new GlyphLayout();
	private float x;
	private float y;
	/**
	 * The text is never null, because setText turns null into an empty string, which lays out to
	 * zero width.
	 */
	private String text = "";
	
	public TextLabel(FontAsset font)
	{
		this.font = font;
	}
	
	public void setPosition(float x, float y)
	{
		this.x = x;
		this.y = y;
	}
	
	public void setText(String text)
	{
		this.text = text != null ? text : "";
	}
	
	/** Draws at the label's position moved by ox, oy, in the given tint. */
	public void draw(GameAssets assets, SpriteBatch batch, float ox, float oy, Color tint)
	{
		BitmapFont bitmapFont = font.getFont();
		// The tint is set before layout so the glyph colours in the layout pick it up.
		bitmapFont.setColor(tint);
		layout.setText(bitmapFont, text);
		batch.setShader(font.getResource());
		// Half the laid-out width and height are subtracted, so the position marks the centre of
		// the text.
		bitmapFont.draw(batch, layout, x + ox - layout.width / 2, y + oy - layout.height / 2);
		// The shader goes back to the batch default, so later draws in the batch do not use the
		// font shader.
		batch.setShader(null);
	}
}
