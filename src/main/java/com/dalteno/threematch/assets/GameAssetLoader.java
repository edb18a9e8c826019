/*
 * Caches game assets in fixed-size arrays indexed by integer id: atlases, atlas regions,
 * nine-patch images, sprites, textures, fonts, sounds and music. Each load method fills its slot
 * only while that slot is null, so repeated calls keep the first object, and getters return null
 * for slots not yet loaded. Some loads depend on earlier ones: regions need their atlas, images
 * need atlas 4 and sprites need their texture. dispose drops the borrowed references, disposes the
 * owning resources and leaves every slot null, so later loads start over.
 */
package com.dalteno.threematch.assets;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Disposable;
import com.dalteno.threematch.FontAsset;
import com.dalteno.threematch.GameUtils;
import com.dalteno.threematch.screen.BaseGameScreen;
import com.dalteno.threematch.state.MainPrefs;

public class GameAssetLoader implements Disposable, GameAssets {

	/**
	 * Slot i holds the atlas read from data/<ATLAS_NAMES[i]>.txt; regions and nine-patches are
	 * taken from these.
	 */
	private TextureAtlas[] atlases = new TextureAtlas[6];
	
	private AtlasRegion [] regions = new AtlasRegion[110];
	private NinePatch[] images = new NinePatch[10];
	private TextureRegion[] sprites = new TextureRegion[1];
	private Texture[] textures = new Texture[1];

	private FontAsset[] fonts = new FontAsset[3];

	private Sound []sounds = new Sound[20];
	private Music []musics = new Music[2];

	/**
	 * Disposes each non-null entry and nulls every slot, so a later load call rebuilds the asset
	 * instead of handing back a disposed one.
	 */
	private void disposeAll(Disposable[] values) {
		if (values == null)
			return;
		for (int i = 0; i < values.length; ++i) {
			if (values[i] != null) {
				values[i].dispose();
			}
			values[i] = null;
		}
	}

	private void clearAll(Object[] values) {
		if (values == null) {
			return;
		}
		for (int i = 0; i < values.length; ++i) {
			if (values[i] != null) {
				values[i] = null;
			}
			values[i] = null;
		}		
	}

	public void clearSprite(int id) {
		sprites[id] = null;
	}

	@Override
	public void loadSpriteRange(int start, int end) {
		for (int i = start; i < end; ++i) {
			loadImage(i);
		}
	}

	/**
	 * The atlas must already be loaded. The region is flipped vertically only once, on first load;
	 * a failed lookup only logs and leaves the slot null, so a later call tries again.
	 */
	public void loadRegion(int id, String name, int atlasIdx) {
		if (regions[id] == null) {
			this.regions[id] = atlases[atlasIdx].findRegion(name);
			if (this.regions[id] == null) {
				GameUtils.log("loadAtlasRegion Error for " + name);
			} else {
				this.regions[id].flip(false, true);
			}
			if (id == 56) {
				GameUtils.log("load region back_basket_top " + this.regions[id]);
			}
		}
	}

	@Override
	public void loadMusic(int id, String path, boolean loop) {
		if (this.musics[id] == null) {
	        this.musics[id] = Gdx.audio.newMusic(Gdx.files.internal(path));
	        this.musics[id].setLooping(loop);
	        this.musics[id].setVolume(0.5f);
	    }
	}

	public TextureRegion getSprite(int idx) {
		return this.sprites[idx];
	}

	@Override
	public void loadSprite(int id, int textureIdx) {
		// textures[textureIdx] must be loaded first; the region spans the whole texture and is
		// flipped vertically like the atlas regions.
		if (this.sprites[id] == null) {
			this.sprites[id] = new TextureRegion(this.textures[textureIdx]);
			this.sprites[id].flip(false, true);
		}
	}

	@Override
	public void loadRegions(int start, int end, int atlasIdx) {
		for (int i = start; i < end; ++i) {
			loadRegionByIndex(i, atlasIdx);
		}
	}

	@Override
	public void loadTexture(int idx, String path) {
		if (this.textures[idx] == null) {
			this.textures[idx] = new Texture(path);
		}
	}

	@Override
	public void dispose() {
        clearAll(this.regions);
        clearAll(this.images);
        clearAll(this.sprites);

		disposeAll(this.atlases);
		disposeAll(this.textures);
		disposeAll(this.fonts);
		disposeAll(this.sounds);
		disposeAll(this.musics);
	}

	/**
	 * The region id is also the index into REGION_NAMES, e.g. id 0 looks up "red" in the chosen
	 * atlas.
	 */
	public void loadRegionByIndex(int id, int atlasIdx) {
		String name = null;
		// atlas 3 has no named regions, so its lookups get a null name
		if (atlasIdx == 0 || atlasIdx == 1 || atlasIdx == 2 ||
				atlasIdx == 4 || atlasIdx == 5) {
			name = AssetNames.REGION_NAMES[id];
		}
		loadRegion(id, name, atlasIdx);
	}
	
	@Override
	public void loadSound(int id, String path) {
		if (this.sounds[id] == null) {
			this.sounds[id] = Gdx.audio.newSound(Gdx.files.internal(path));
			GameUtils.log("loadSound " + id + " name=" + path);
		}
	}

	@Override
	public void switchBackground(int textureIdx) {
		// Only texture slot 0 is handled. The first call loads the current background; each later
		// call loads the next one, swaps it in before disposing the old texture, rebuilds sprite 0
		// on it and saves the new index in preferences.
		if (textureIdx == 0) {
			if (this.textures[textureIdx] == null) {
				int backgroundIdx = BaseGameScreen.getBackgroundIndex();
				this.textures[textureIdx] = new Texture(
						BaseGameScreen.getBackgroundPath(backgroundIdx));
			} else {
				int backgroundIdx = BaseGameScreen.getNextBackgroundIndex();
				Texture newTexture = new Texture(
						BaseGameScreen.getBackgroundPath(backgroundIdx));
				if (newTexture != null) {
					Texture oldTexture = this.textures[textureIdx];
					this.textures[textureIdx] = newTexture;
					oldTexture.dispose();
					// loadSprite skips a filled slot, so sprite 0 is cleared first; otherwise it
					// would keep pointing at the disposed texture.
					clearSprite(0);
					loadSprite(0, 0);
					MainPrefs.getInstance().setBackground(backgroundIdx);
				}
			}
		}
	}

	@Override
	public void loadAtlas(int idx) {
		if (atlases[idx] == null) {
			// e.g. idx 4 builds the path data/buttons.txt.
			StringBuffer path = new StringBuffer("data/").append(AssetNames.ATLAS_NAMES[idx]).append(".txt");
			this.atlases[idx] = new TextureAtlas(path.toString());
		}	
	}

	@Override
	public TextureAtlas getAtlas(int idx) {
		return this.atlases[idx];
	}

	@Override
	public AtlasRegion getRegion(int idx) {
		return regions[idx];
	}

	@Override
	public void loadImage(int idx) {
		if (this.images[idx] == null) {
			String name = AssetNames.IMAGE_NAMES[idx];
			// Nine-patches always come from atlas 4, which must be loaded before any image is
			// requested.
			this.images[idx] = this.atlases[4].createPatch(name);
		}
	}

	@Override
	public NinePatch getImage(int idx) {
		return this.images[idx];
	}

	@Override
	public void loadFont(int idx) {
		if (this.fonts[idx] == null) {
			// e.g. idx 2 reads data/fonts/numbers64.png and data/fonts/numbers64.fnt.
			String imagePath = "data/fonts/" + AssetNames.FONT_NAMES[idx] + ".png";
			String fntPath = "data/fonts/" + AssetNames.FONT_NAMES[idx] + ".fnt";
			this.fonts[idx] = new FontAsset(imagePath, fntPath, null);
		}
	}

	@Override
	public FontAsset getFont(int idx) {
		return this.fonts[idx];
	}

	@Override
	public Sound getSound(int idx) {
		return this.sounds[idx];
	}

	@Override
	public Music getMusic(int idx) {
		return this.musics[idx];
	}
}
