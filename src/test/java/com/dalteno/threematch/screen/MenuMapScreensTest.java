package com.dalteno.threematch.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.Gdx;
import com.dalteno.threematch.Player;
import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.state.GameBonus;
import com.dalteno.threematch.state.MainPrefs;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/**
 * The menu and the map as MatchGame runs them inside AndroidLauncher: frames are drawn and the
 * player's taps reach the view as touch events (the surface is 1080x1920, so a virtual unit is a
 * pixel).
 */
public class MenuMapScreensTest extends Player {

	@Before
	public void start() {
		launch("menu");
	}

	/** The map's button of the level at that index. */
	private static Match levelButton(final int index) {
		return new Match() {
			public boolean is(Actor a) {
				return a.getZIndex() == index && a instanceof com.dalteno.threematch.actor.AnimatedLabel;
			}
		};
	}

	private void openMap() throws Exception {
		tap(listener("MapButtonListener"));
		reach("map");
	}

	@Test
	public void unlockedLevelOpensTheGameOnItAndALockedOneDoesNothing() throws Exception {
		openMap();

		tap(levelButton(1));
		assertEquals("map", screen().getName());
		assertNull(screen().getActivePopup());

		tap(levelButton(0));
		assertEquals("game", screen().getName());
		assertEquals(0, screen().getGame().getLevels().getCurrentLevel());
	}

	@Test
	public void withNoLivesTheOutOfLivesDialogOpensInstead() throws Exception {
		while (GameBonus.getInstance().getLives() > 0) {
			GameBonus.getInstance().loseLife();
		}
		openMap();

		tap(levelButton(0));
		assertEquals("map", screen().getName());
		assertNotNull(screen().getActivePopup());
	}

	@Test
	public void backgroundButtonMovesToTheNextBackgroundAndKeepsIt() throws Exception {
		int before = MainPrefs.getInstance().getBackground();

		tap(listener("RetryListener"));

		int next = (before + 1) % com.dalteno.threematch.assets.AssetNames.BG_NAMES.length;
		assertEquals(next, MainPrefs.getInstance().getBackground());
		assertEquals(next, Gdx.app.getPreferences("mainpref").getInteger("bg"));
	}

	@Test
	public void adCounterAsksForAnAdWhenItRunsOut() throws Exception {
		InterstitialAd ad = (InterstitialAd) field(screen().getGame().getPlatform(), "interstitialAd");
		openMap();
		GameBonus.getInstance().setAdsCounter(2, true);

		tap(levelButton(0));
		reach("game");
		ShadowLooper.idleMainLooper();
		assertEquals(0, ad.getLoadRequests());

		screen().getGame().switchScreen("map");
		reach("map");
		tap(levelButton(0));
		ShadowLooper.idleMainLooper();
		assertEquals(1, ad.getLoadRequests());
	}
}
