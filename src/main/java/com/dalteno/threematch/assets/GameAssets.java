/*
 * Declares load and get operations on indexed asset slots: load methods take an id plus a path,
 * atlas or texture index, and get methods return what was loaded at that id. GameAssetLoader
 * implements it with slots that stay null until loaded.
 */
package com.dalteno.threematch.assets;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.dalteno.threematch.FontAsset;

public interface GameAssets {

	void loadSpriteRange(int start, int end);

	void loadMusic(int id, String path, boolean loop);
	void loadRegions(int start, int end, int atlasIdx);
	void loadSprite(int id, int textureIdx);
	void loadTexture(int idx, String path);
	
	void loadSound(int id, String path);
	void switchBackground(int textureIdx);

	void loadAtlas(int idx);
	TextureAtlas getAtlas(int idx);

	AtlasRegion getRegion(int idx);

	void loadImage(int idx);
	NinePatch getImage(int idx);

	void loadFont(int idx);
	FontAsset getFont(int idx);

	Sound getSound(int idx);
	Music getMusic(int idx);
}
