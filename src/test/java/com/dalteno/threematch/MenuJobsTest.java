/*
 * Covers the menu screen's buttons and keys through the Player helpers. It taps either by screen
 * point or by finding a listener or z-index, then checks the screen name, the active popup, the
 * stored preferences and started intents. Start supplies pause, resume, back, frames and the
 * activity under test.
 */
package com.dalteno.threematch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalteno.threematch.assets.AssetNames;
import com.dalteno.threematch.host.Start;

import org.junit.Test;

/** The menu's jobs, played with taps and keys. */
public class MenuJobsTest extends Player {

	@Test
	public void bootsToTheMenuAndResumesOnTheScreenSavedOnPause() throws Exception {
		launch("menu");
		openMap();
		// Start.pause returns the name of the saved screen. Here that is the map it was paused on.
		assertEquals("map", Start.pause());

		Start.resume();
		reach("map");
		// Resuming returns to the map and leaves no gamesave.dat in local files.
		assertFalse(com.badlogic.gdx.Gdx.files.local("gamesave.dat").exists());
	}

	@Test
	public void sisterGamePromoOpensItsStorePageAndKeepsTheFlag() throws Exception {
		launch("menu");
		tap(listener("NextLevelListener"));
		tap(listener("SelectModeOneAction"));
		// The promo stores gfstate 2 and starts an intent for the other game.
		assertEquals(2, prefs("gamestat").getInt("gfstate", 0));
		assertTrue(started().getDataString().contains("threematch2"));
	}

	@Test
	public void settingsDialogOpensAndItsInfoButtonShowsTheInfo() throws Exception {
		launch("menu");
		tap(listener("MenuListener"));
		Object settings = screen().getActivePopup();
		assertNotNull(settings);
		// The info button is found by its z-index of 57. Tapping it opens a different popup in
		// place of the settings dialog.
		tap(new Match() {
			public boolean is(com.dalteno.threematch.actor.Actor a) {
				return a.getZIndex() == 57;
			}
		});
		assertNotNull(screen().getActivePopup());
		assertFalse(settings == screen().getActivePopup());
	}

	@Test
	public void soundAndMusicIconsSwitchThemOff() throws Exception {
		launch("menu");
		// The two icon taps turn off the sound and music preferences, whose default is true.
		Start.tap(805, 1815);
		assertFalse(prefs("mainpref").getBoolean("sound", true));
		Start.tap(645, 1815);
		assertFalse(prefs("mainpref").getBoolean("music", true));
	}

	@Test
	public void backgroundButtonMovesToTheNextBackgroundAndKeepsIt() throws Exception {
		launch("menu");
		int before = prefs("mainpref").getInt("bg", 0);
		tap(listener("RetryListener"));
		// The index wraps, so the last background is followed by 0.
		assertEquals((before + 1) % AssetNames.BG_NAMES.length, prefs("mainpref").getInt("bg", -1));
	}

	@Test
	public void rateIconOpensTheStorePage() throws Exception {
		// rategame is set to 1 before launch.
		prefs("mainpref").edit().putInt("rategame", 1).commit();
		launch("menu");
		tap(listener("ContinueListener2"));
		assertTrue(started().getDataString().startsWith("market://details?id="));
	}

	@Test
	public void backKeyClosesAPopupLeavesTheMapAndExitsFromTheMenu() throws Exception {
		launch("menu");
		openMap();
		// Back from the map returns to the menu.
		Start.back();
		reach("menu");
		tap(listener("MenuListener"));
		// Back closes the settings popup, and the 40 frames let it finish closing before the
		// check.
		Start.back();
		Start.frames(40);
		assertNull(screen().getActivePopup());
		// Back with no popup on the menu finishes the activity.
		Start.back();
		assertTrue(Start.activity.get().isFinishing());
	}
}
