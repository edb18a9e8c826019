package com.dalteno.threematch;

import com.badlogic.gdx.g;
import com.badlogic.gdx.graphics.g2d.ac;
import com.badlogic.gdx.graphics.g2d.b_2;
import com.badlogic.gdx.graphics.glutils.k;
import com.badlogic.gdx.graphics.o;
import com.badlogic.gdx.graphics.q;
import com.badlogic.gdx.utils.d;

public class FontAsset implements d {
    private k resource;
    private o texture;
    private b_2 font;

    public FontAsset(String textureName, String fontName, k resource) {
        this.resource = resource;
        if (textureName != null) {
            texture = new o(g.e.b(textureName), true);
            texture.a(q.MipMapLinearNearest, q.Linear);
        }
        // With a texture, the font is built on a region of it; with a null textureName, the font
        // file is loaded alone.
        if (texture != null) font = new b_2(g.e.b(fontName), new ac(texture), true);
        else font = new b_2(g.e.b(fontName), true);
    }

    public b_2 getFont() {
        return font;
    }

    public k getResource() {
        return resource;
    }

    /**
     * Each field is released once and then nulled, so calling c() a second time does nothing.
     */
    @Override
    public void c() {
        if (texture != null) {
            texture.c();
        }
        texture = null;
        if (resource != null) {
            resource.c();
        }
        resource = null;
        if (font != null) {
            font.c();
        }
        font = null;
    }
}
