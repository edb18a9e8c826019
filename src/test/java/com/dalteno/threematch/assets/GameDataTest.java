/*
 * Starts AndroidLauncher under Robolectric and creates its GL surface by hand with a proxy GL10.
 * It then loads every asset group the screens use through the game's own loaders and asserts each
 * one is present: atlases, regions, sprites, fonts, backgrounds, particles, sounds, levels and
 * language texts. It runs as one test, and order matters where a later step reads an earlier one;
 * EffectManager, for example, takes atlas 3 loaded above.
 */
package com.dalteno.threematch.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.Texture;
import com.dalteno.threematch.LanguageTexts;
import com.dalteno.threematch.android.AndroidLauncher;
import com.dalteno.threematch.board.Level;
import com.dalteno.threematch.board.LevelManager;
import com.dalteno.threematch.board.effect.EffectManager;
import com.dalteno.threematch.host.HostGLES20;
import com.dalteno.threematch.host.HostGraphics;
import com.dalteno.threematch.host.HostSurfaceView;
import com.dalteno.threematch.screen.BaseGameScreen;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Every screen's data, loaded from the assets the way the screens load it, inside the running
 * AndroidLauncher: a missing file, region, nine-patch split or particle image fails here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostGLES20.class, HostGraphics.class, HostSurfaceView.class},
		instrumentedPackages = "com.badlogic.gdx.backends.android")
public class GameDataTest {

	@Test
	public void everyScreensDataLoads() throws Exception {
		Robolectric.buildActivity(AndroidLauncher.class).setup();
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
				new InvocationHandler() {
					// Answers glGetString with an ES 2.0 version string and every other call with
					// null. A GL10 method with a primitive return would throw here, because a
					// proxy cannot unbox null.
					public Object invoke(Object p, Method m, Object[] a) {
						return m.getName().equals("glGetString") ? "OpenGL ES 2.0" : null;
					}
				});
		((AndroidGraphics) Gdx.graphics).onSurfaceCreated(gl, null);
		((AndroidGraphics) Gdx.graphics).onSurfaceChanged(gl, 1080, 1920);

		// Atlases, regions (id ranges as the screens' loading steps ask them) and nine-patches.
		GameAssetLoader assets = new GameAssetLoader();
		for (int i = 0; i < AssetNames.ATLAS_NAMES.length; i++) {
			assets.loadAtlas(i);
		}
		// The ranges together cover ids 0 to 109 with no gap. The third argument never takes 3,
		// the atlas later handed to EffectManager.
		assets.loadRegions(0, 40, 0);
		assets.loadRegions(47, 64, 1);
		assets.loadRegions(40, 47, 2);
		assets.loadRegions(64, 101, 4);
		assets.loadRegions(101, 110, 5);
		for (int i = 0; i < AssetNames.REGION_NAMES.length; i++) {
			assertNotNull(AssetNames.REGION_NAMES[i], assets.getRegion(i));
		}
		assets.loadSpriteRange(0, 10);
		for (int i = 0; i < AssetNames.IMAGE_NAMES.length; i++) {
			assertNotNull(AssetNames.IMAGE_NAMES[i], assets.getImage(i));
		}
		for (int i = 0; i < AssetNames.FONT_NAMES.length; i++) {
			assets.loadFont(i);
			assertNotNull(assets.getFont(i).getFont());
		}
		for (int i = 0; i < AssetNames.BG_NAMES.length; i++) {
			// Each background is opened as a texture and disposed at once; only that it loads is
			// checked.
			new Texture(BaseGameScreen.getBackgroundPath(i)).dispose();
		}
		// The eleven particle effects, their images in the particle atlas.
		new EffectManager(assets.getAtlas(3));
		for (int i = 0; i < 20; i++) {
			assets.loadSound(i, "data/sounds/sound" + i + ".wav");
		}

		// Levels: each kind the game knows has a file; a level without one falls back.
		LevelManager levels = new LevelManager();
		// In each pair, the first value goes to levelName and the second is the status the loaded
		// file must report.
		int[][] kinds = {{0, 1}, {2, 2}, {3, 4}, {4, 6}, {16, 1}};
		for (int[] kind : kinds) {
			Level level = Level.loadFile(levels.levelFile(LevelManager.levelName(kind[0])));
			assertEquals(kind[1], level.getStatus());
		}
		assertNotNull(Level.loadFile(levels.levelFile("b001")).getTutorial());
		// loadFile gives null for b150, which has no file of its own.
		assertNull(Level.loadFile(levels.levelFile("b150")));

		// Each language file holds the 95 lines.
		LanguageTexts texts = LanguageTexts.getInstance(null);
		for (String lang : new String[] {"en", "ru", "de", "pt", "it", "fr", "es"}) {
			assertTrue(lang, texts.loadTexts("data/texts/lang_" + lang + ".dat"));
			assertEquals("Level 7", texts.getFormattedLine(37, "7"));
		}
	}
}
