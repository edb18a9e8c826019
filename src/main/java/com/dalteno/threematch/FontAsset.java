/*
 * Loads a bitmap font, optionally onto its own mipmapped texture, and holds a shader passed in by
 * the caller. dispose() releases font, texture and shader together, so this object owns the shader
 * once it is passed in.
 */
package com.dalteno.threematch;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.utils.Disposable;

public class FontAsset implements Disposable {
    private ShaderProgram resource;
    private Texture texture;
    private BitmapFont font;

    public FontAsset(String textureName, String fontName, ShaderProgram resource) {
        this.resource = resource;
        // With a texture name, the texture is loaded with mipmaps and given to BitmapFont as its
        // region in place of the page image the font file names; with null, BitmapFont loads its
        // own page. Both paths pass flip true for a y-down camera.
        if (textureName != null) {
            texture = new Texture(Gdx.files.internal(textureName), true);
            texture.setFilter(TextureFilter.MipMapLinearNearest, TextureFilter.Linear);
        }
        if (texture != null) font = new BitmapFont(Gdx.files.internal(fontName), new TextureRegion(texture), true);
        else font = new BitmapFont(Gdx.files.internal(fontName), true);
    }

    public BitmapFont getFont() {
        return font;
    }

    public ShaderProgram getResource() {
        return resource;
    }

    /**
     * Each field is released once and then nulled, so calling dispose() a second time does nothing.
     */
    @Override
    public void dispose() {
        if (texture != null) {
            texture.dispose();
        }
        texture = null;
        if (resource != null) {
            resource.dispose();
        }
        resource = null;
        if (font != null) {
            font.dispose();
        }
        font = null;
    }
}
