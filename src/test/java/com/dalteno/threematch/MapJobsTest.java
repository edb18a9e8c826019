/*
 * Drives the map screen through the Player helpers with screen taps and swipes, then checks the
 * screen, its popup, stored preferences and started intents. Start moves the app along with drags,
 * taps and frames. ShadowLooper runs posted main-thread work before the ad requests are counted.
 */
package com.dalteno.threematch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Array;
import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.host.Start;
import com.dalteno.threematch.state.GameBonus;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** The map's jobs, played with taps and swipes. */
public class MapJobsTest extends Player {

	@Test
	@SuppressWarnings("unchecked")
	public void swipeMovesToTheNextPageOfLevels() throws Exception {
		launch("menu");
		openMap();
		// A drag from right to left at the same height, followed by 60 frames so the strip can
		// settle.
		Start.drag(900, 1000, 300, 1000);
		Start.frames(60);
		// The page strip is reached through private fields: the first child of the root, then its
		// first child.
		Object pages = ((Array<Actor>) field(field(screen(), "root"), "children")).get(0);
		Actor strip = ((Array<Actor>) field(pages, "children")).get(0);
		// After the swipe the strip sits at x -1080, within 1.
		assertEquals(-1080, strip.getX(), 1);
	}

	@Test
	public void aLockedLevelDoesNothing() throws Exception {
		launch("menu");
		openMap();
		// The point tapped is a locked level, so the screen stays on the map with no popup.
		Start.tap(370, 620);
		assertEquals("map", screen().getName());
		assertNull(screen().getActivePopup());
	}

	@Test
	public void withNoLivesTheOutOfLivesDialogOpensInsteadOfTheLevel() throws Exception {
		launch("menu");
		// Lives are lost one at a time until none are left.
		while (GameBonus.getInstance().getLives() > 0) {
			GameBonus.getInstance().loseLife();
		}
		openMap();
		Start.tap(200, 620);
		assertEquals("map", screen().getName());
		assertNotNull(screen().getActivePopup());
	}

	@Test
	public void adCounterAsksForAnAdWhenItRunsOut() throws Exception {
		launch("menu");
		InterstitialAd ad = (InterstitialAd) field(screen().getGame().getPlatform(), "interstitialAd");
		GameBonus.getInstance().setAdsCounter(2, true);
		// With the counter set to 2, one played level brings no interstitial load request.
		play(1);
		// The main looper is idled so work posted to the UI thread has run before the requests are
		// counted.
		ShadowLooper.idleMainLooper();
		assertEquals(0, ad.getLoadRequests());

		Start.back();
		reach("map");
		Start.tap(200, 620);
		ShadowLooper.idleMainLooper();
		// Starting the next level from the map uses up the counter, and exactly one load request
		// follows.
		assertEquals(1, ad.getLoadRequests());
	}

	@Test
	public void dailyGiftGivesAHammerAndAMove() throws Exception {
		// The stored gbonus is set to 0 before launch. Afterwards the gift must leave it above 0
		// and set both counts to 4.
		prefs("gamebonus").edit().putInt("gbonus", 0).commit();
		launch("menu");
		openMap();
		tap(listener("NextClickListener"));
		tap(listener("ResetClickListener"));
		assertEquals(4, prefs("gamebonus").getInt("hammer", 0));
		assertEquals(4, prefs("gamebonus").getInt("moves", 0));
		assertTrue(prefs("gamebonus").getInt("gbonus", 0) > 0);
	}

	@Test
	public void crossPromoBannerOpensTheOtherGame() throws Exception {
		launch("menu");
		openMap();
		tap(listener("MenuClickListener"));
		// The banner starts an intent whose data names the other game, and the promo stat records
		// 1.
		assertTrue(started().getDataString().contains("com.candy.puzzle"));
		assertEquals(1, prefs("gamestat").getInt("promo", 0));
	}
}
