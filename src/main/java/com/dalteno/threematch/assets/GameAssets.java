package com.dalteno.threematch.assets;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.h;
import com.badlogic.gdx.graphics.g2d.v;
import com.badlogic.gdx.graphics.g2d.x;
import com.dalteno.threematch.FontAsset;

/**
 * Each asset lives in an integer slot, and the getters return whatever that slot currently holds.
 */
public interface GameAssets {

	void loadSpriteRange(int start, int end);

	void loadMusic(int id, String path, boolean loop);
	/**
	 * Ranges are half-open: start is loaded and end is not.
	 */
	void loadRegions(int start, int end, int atlasIdx);
	void loadSprite(int id, int textureIdx);
	void loadTexture(int idx, String path);
	
	void loadSound(int id, String path);
	void switchBackground(int textureIdx);

	void loadAtlas(int idx);
	v getAtlas(int idx);

	x getRegion(int idx);

	void loadImage(int idx);
	h getImage(int idx);

	void loadFont(int idx);
	FontAsset getFont(int idx);

	Sound getSound(int idx);
	Music getMusic(int idx);
}
