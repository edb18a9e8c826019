package com.dalteno.threematch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.AnimatedLabel;
import com.dalteno.threematch.host.Start;

import org.junit.Test;

/** The board's jobs, played with taps and drags on a level. */
public class PlayJobsTest extends Player {

	/** Launches with levels 1 to n unlocked. */
	private void unlock(int n) {
		prefs("gameprogress").edit().putInt("max_unlocked", n - 1).commit();
		launch("menu");
	}

	private int moves() throws Exception {
		return board().getTarget().getMovesLeft();
	}

	private void openLevelMenu() throws Exception {
		tap(listener("ResetBoardAction"));
		Start.frames(40);
	}

	@Test
	public void levelIntroShowsTheGoalThenTheHudCountsMoves() throws Exception {
		launch("menu");
		tap(listener("MapButtonListener"));
		reach("map");
		Start.tap(200, 620);
		reach("game");
		Start.frames(40);
		assertNotNull(screen().getActivePopup());
		assertTrue(shows(new Match() {
			public boolean is(Actor a) {
				return a instanceof AnimatedLabel && ((AnimatedLabel) a).matchesText("500");
			}
		}));
		tapOutside();
		Start.frames(40);
		settle();
		assertEquals(2, state());
		assertTrue(((AnimatedLabel) field(screen(), "movesCounter")).matchesText("20"));
	}

	@Test
	public void tutorialRefusesAnyOtherSwapThanItsOwn() throws Exception {
		launch("menu");
		play(1);
		swap(false);
		settle();
		assertEquals(20, moves());
		swap();
		settle();
		assertEquals(19, moves());
	}

	private boolean hasSpecial() throws Exception {
		for (int x = 0; x < board().getWidth(); x++) {
			for (int y = 0; y < board().getHeight(); y++) {
				if (board().getCell(x, y) != null && board().getCell(x, y).getState() != 0) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void matchesCascadeAndAFourInARowMakesASpecialThatFires() throws Exception {
		// Level 1's board is seeded, so its moves play out the same way every time.
		launch("menu");
		play(1);
		swap();
		settle();
		assertTrue("a run of three scores 60; more is the cascade", board().getTarget().getProgress().getScore() > 60);
		boolean made = false, fired = false;
		while (screen().getActivePopup() == null) {
			swap();
			settle();
			boolean now = hasSpecial();
			fired |= made && !now;
			made |= now;
		}
		assertTrue(made && fired);
	}

	private String spiders() throws Exception {
		StringBuilder at = new StringBuilder();
		for (int x = 0; x < board().getWidth(); x++) {
			for (int y = 0; y < board().getHeight(); y++) {
				if (board().canMatch(x, y, 8192)) {
					at.append(x).append(',').append(y).append(' ');
				}
			}
		}
		return at.toString();
	}

	@Test
	public void level3sSpidersMoveAfterATurn() throws Exception {
		unlock(3);
		play(3);
		assertEquals("0,6 6,6 ", spiders());
		swap();
		settle();
		assertFalse(spiders().isEmpty() || spiders().equals("0,6 6,6 "));
	}

	@Test
	public void idleHintWigglesAMoveAfterEightSeconds() throws Exception {
		unlock(2);
		play(2);
		Start.frames(400);
		assertEquals(0, screen().getGame().getTweens().getRunningTweensCount());
		Start.frames(150);
		assertTrue(screen().getGame().getTweens().getRunningTweensCount() > 0);
	}

	@Test
	public void extraMovesBoosterGivesFiveMoves() throws Exception {
		unlock(6);
		play(6);
		int before = moves();
		tap(listener("DeferredAction"));
		tap(listener("ChainedAction"));
		assertEquals(before + 5, moves());
		assertEquals(2, prefs("gamebonus").getInt("moves", 0));
	}

	@Test
	public void inLevelMenuOpensAndItsExitLeavesForTheMap() throws Exception {
		launch("menu");
		play(1);
		openLevelMenu();
		assertFalse(((Actor) field(screen(), "centerGroup")).isDisabled());
		tap(listener("LoadLevelAction"));
		reach("map");
	}

	@Test
	public void backKeyLeavesAnEarlyLevelForTheMap() throws Exception {
		launch("menu");
		play(1);
		Start.back();
		reach("map");
	}

	@Test
	public void mailButtonSendsASupportReport() throws Exception {
		launch("menu");
		play(1);
		openLevelMenu();
		tap(listener("ResetSpeedAction"));
		Start.frames(60);
		android.content.Intent mail = started().getParcelableExtra(android.content.Intent.EXTRA_INTENT);
		assertEquals("mailto:support@mail.example", mail.getData().getScheme() + ":" + mail.getData().getSchemeSpecificPart());
	}

	@Test
	public void helpButtonPlaysTheLevelsVideo() throws Exception {
		unlock(5);
		play(5);
		tap(listener("SetStringAction"));
		assertTrue(started().getDataString().startsWith("vnd.youtube:"));
	}
}
