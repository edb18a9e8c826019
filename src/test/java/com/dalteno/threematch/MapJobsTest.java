package com.dalteno.threematch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Array;
import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.host.Start;

import org.junit.Test;

/** The map's jobs, played with taps and swipes. */
public class MapJobsTest extends Player {

	private void openMap() throws Exception {
		launch("menu");
		tap(listener("MapButtonListener"));
		reach("map");
	}

	@Test
	@SuppressWarnings("unchecked")
	public void swipeMovesToTheNextPageOfLevels() throws Exception {
		openMap();
		Start.drag(900, 1000, 300, 1000);
		Start.frames(60);
		Object pages = ((Array<Actor>) field(field(screen(), "root"), "children")).get(0);
		Actor strip = ((Array<Actor>) field(pages, "children")).get(0);
		assertEquals(-1080, strip.getX(), 1);
	}

	@Test
	public void dailyGiftGivesAHammerAndAMove() throws Exception {
		prefs("gamebonus").edit().putInt("gbonus", 0).commit();
		openMap();
		tap(listener("NextClickListener"));
		tap(listener("ResetClickListener"));
		assertEquals(4, prefs("gamebonus").getInt("hammer", 0));
		assertEquals(4, prefs("gamebonus").getInt("moves", 0));
		assertTrue(prefs("gamebonus").getInt("gbonus", 0) > 0);
	}

	@Test
	public void crossPromoBannerOpensTheOtherGame() throws Exception {
		openMap();
		tap(listener("MenuClickListener"));
		assertTrue(started().getDataString().contains("com.candy.puzzle"));
		assertEquals(1, prefs("gamestat").getInt("promo", 0));
	}
}
