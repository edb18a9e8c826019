/*
 * Plays the game end to end through Player's helpers. Each test launches the app, opens a level
 * from the map and drives it with taps and drags on computed screen points. It then reads the
 * board, screen fields and the state singletons to check the result. Tests share nothing: Player's
 * forget clears the singletons before each one, and unlock writes the preferences the next launch
 * reads. Checks wait on settle or awaitPopup between input and assertion, because the board
 * animates over many frames and only shows its outcome once idle.
 */
package com.dalteno.threematch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.utils.Array;
import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.AnimatedLabel;
import com.dalteno.threematch.board.Board;
import com.dalteno.threematch.board.Edge;
import com.dalteno.threematch.board.Piece;
import com.dalteno.threematch.host.Start;
import com.dalteno.threematch.state.GameBonus;
import com.dalteno.threematch.state.GameProgress;
import com.dalteno.threematch.state.LevelProgress;

import org.junit.Test;

/** The board's jobs, played with taps and drags on a level. */
public class PlayJobsTest extends Player {

	/** Launches with levels 1 to n unlocked. */
	private void unlock(int n) {
		// The stored value is zero-based, so unlock(3) writes 2. It is committed before launch so
		// the fresh launch finds it.
		prefs("gameprogress").edit().putInt("max_unlocked", n - 1).commit();
		launch("menu");
	}

	private int moves() throws Exception {
		return board().getTarget().getMovesLeft();
	}

	private void openLevelMenu() throws Exception {
		// The game screen's menu button carries a ResetBoardAction listener. Forty frames pass
		// before anything inside the menu is looked for.
		tap(listener("ResetBoardAction"));
		Start.frames(40);
	}

	@Test
	public void levelIntroShowsTheGoalThenTheHudCountsMoves() throws Exception {
		launch("menu");
		openMap();
		// The same point play(1) taps: the first level's button on the map's first page.
		Start.tap(200, 620);
		reach("game");
		Start.frames(40);
		// After 40 frames the intro dialog is still open, and it shows the level's goal as the
		// label 500.
		assertNotNull(screen().getActivePopup());
		assertTrue(shows(new Match() {
			public boolean is(Actor a) {
				return a instanceof AnimatedLabel && ((AnimatedLabel) a).matchesText("500");
			}
		}));
		tapOutside();
		Start.frames(40);
		settle();
		// State 2 is the board waiting for input, as settle defines it. The HUD counter starts at
		// the level's 20 moves.
		assertEquals(2, state());
		assertTrue(((AnimatedLabel) field(screen(), "movesCounter")).matchesText("20"));
	}

	@Test
	public void tutorialRefusesAnyOtherSwapThanItsOwn() throws Exception {
		launch("menu");
		play(1);
		// With false, swap picks the first offered move the tutorial forbids. Being refused, it
		// must leave the 20 moves untouched; only the tutorial's own move spends one.
		swap(false);
		settle();
		assertEquals(20, moves());
		swap();
		settle();
		assertEquals(19, moves());
	}

	/**
	 * True as soon as any non-empty cell has a non-zero state, the value the board tests read for
	 * specials (1 striped, 5 colour bomb, 6 bomb).
	 */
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
		// Plays offered moves until a dialog opens. fired turns true on a swap after which no
		// special remains while one had been seen before. made is updated after fired, so fired
		// uses the previous swap's value.
		while (screen().getActivePopup() == null) {
			swap();
			settle();
			boolean now = hasSpecial();
			fired |= made && !now;
			made |= now;
		}
		assertTrue(made && fired);
	}

	/**
	 * Lists, x-major, every cell where canMatch accepts the flag 8192, each written as "x,y ".
	 * This string form is what the level 3 test compares.
	 */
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
		// After one turn the list must be neither empty nor the starting one, so the spiders are
		// still there but at least one has moved.
		assertFalse(spiders().isEmpty() || spiders().equals("0,6 6,6 "));
	}

	/** Draws frames until a dialog opens (at most 20 s). */
	private void awaitPopup() {
		// The loop stops as soon as a dialog is active, so the assertion fails only if none opened
		// within the 1200 frames.
		for (int i = 0; i < 1200 && screen().getActivePopup() == null; i++) {
			Start.frames(1);
		}
		assertNotNull(screen().getActivePopup());
	}

	@Test
	public void aSwapWithoutAMatchSwapsBackAndSpendsNothing() throws Exception {
		unlock(2);
		play(2);
		int before = moves();
		Board board = board();
		// Tries each horizontal pair, x outer and y inner, and drags the first pair whose computed
		// swap yields no match. The bound x + 1 < width keeps the right-hand cell on the board,
		// and the labelled break ensures only one drag happens.
		search:
		for (int x = 0; x + 1 < board.getWidth(); x++) {
			for (int y = 0; y < board.getHeight(); y++) {
				if (board.computeSwap(new Edge(x, y, x + 1, y), true).size == 0) {
					drag(x, y, x + 1, y);
					break search;
				}
			}
		}
		// Read before settle, while the refused swap is still being handled; settle then waits for
		// the board to return to state 2.
		assertEquals(5, state());
		settle();
		assertEquals(before, moves());
		// The fresh level starts at 0 points, so any score here would have come from this drag.
		assertEquals(0, board.getTarget().getProgress().getScore());
	}

	@Test
	public void aLevelIsWonWhenItsGoalsAreMetAndItsLeftoverMovesScore() throws Exception {
		// Level 4 asks for pieces to collect; with every goal counted, the next swap ends it.
		unlock(4);
		play(4);
		// Lives are read before the win so the test can check that winning costs none.
		int lives = GameBonus.getInstance().getLives();
		int[] goals = board().getTarget().getTargets().getCollected();
		// Copying each collected target into the hits array marks every goal as met without
		// playing for it, so the next swap is the winning one.
		System.arraycopy(goals, 0, board().getTarget().getTargets().getHits(), 0, goals.length);
		// One move goes to that swap, and the rest set the score floor. For example, with 20 moves
		// before it, 19 remain and the score must reach at least 1900.
		int leftover = moves() - 1;

		swap();
		awaitPopup();

		// The leftover moves are used up by the win, so none remain once the result dialog is up.
		assertEquals(0, moves());
		int score = board().getTarget().getProgress().getScore();
		assertTrue(score >= 100 * leftover);
		// b004 is the level's record key. The first win sets its win count to 1, its high score to
		// this score and its best combo to the stars, and it unlocks index 4, one past the 3
		// stored by unlock(4).
		LevelProgress record = GameProgress.getInstance().getLevel("b004");
		assertEquals(1, record.getWinCount());
		assertEquals(score, record.getHighScore());
		assertEquals(board().getTarget().getStars(), record.getBestCombo());
		assertEquals(4, GameProgress.getInstance().getMaxUnlocked());
		assertEquals(lives, GameBonus.getInstance().getLives());
	}

	@Test
	public void aLevelIsLostWhenTheMovesRunOutBeforeItsTarget() throws Exception {
		// Level 1's board is seeded: its first move scores less than its target.
		launch("menu");
		play(1);
		int lives = GameBonus.getInstance().getLives();
		// With one move left, the single swap ends the level, and level 1's seeded first move
		// cannot reach its target.
		board().getTarget().setMovesLeft(1);

		swap();
		awaitPopup();

		assertEquals(lives - 1, GameBonus.getInstance().getLives());
		assertEquals(0, GameProgress.getInstance().getLevel("b001").getWinCount());
	}

	@Test
	public void theHammerSmashesAPieceForAHammerAndNoMove() throws Exception {
		unlock(6);
		play(6);
		int hammers = GameBonus.getInstance().getTotalHammers();
		int before = moves();
		// The side panel's second booster button is the hammer.
		tap(new Match() {
			private int seen;

			public boolean is(Actor a) {
				return listener("DeferredAction").is(a) && seen++ == 1;
			}
		});
		// Next the ChainedDelayAction button is tapped, and state 10 is checked before any cell is
		// touched.
		tap(listener("ChainedDelayAction"));
		assertEquals(10, state());
		Start.frames(40);
		// A drag from a cell to itself is a tap on cell (3, 3). The smash must cost one hammer and
		// no move.
		drag(3, 3, 3, 3);
		settle();
		assertEquals(hammers - 1, GameBonus.getInstance().getTotalHammers());
		assertEquals(before, moves());
	}

	@Test
	public void aLevelInProgressIsKeptOverARestart() throws Exception {
		unlock(2);
		play(2);
		swap();
		settle();
		Board before = board();
		// Kinds are stored row by row: index i is cell (i % width, i / width). With width 8, index
		// 10 is cell (2, 1).
		int[] kinds = new int[before.getWidth() * before.getHeight()];
		for (int i = 0; i < kinds.length; i++) {
			kinds[i] = before.getCell(i % before.getWidth(), i / before.getWidth()).getKind();
		}

		// Tears the activity down as Android would, then clears the singletons so the new launch
		// must rebuild everything from what was saved.
		Start.activity.pause().stop().destroy();
		forget();
		// The saved level makes the app boot straight into the game screen, and its intro is
		// closed the same way play does it.
		launch("game");
		Start.frames(40);
		tapOutside();
		Start.frames(40);
		settle();

		Board after = board();
		// A new Board instance shows the state was read back rather than kept in memory. Current
		// level index 1 is the level opened as play(2).
		assertTrue(after != before);
		assertEquals(1, screen().getGame().getLevels().getCurrentLevel());
		assertEquals(before.getTarget().getMovesLeft(), after.getTarget().getMovesLeft());
		assertEquals(before.getTarget().getProgress().getScore(), after.getTarget().getProgress().getScore());
		for (int i = 0; i < kinds.length; i++) {
			assertEquals(kinds[i], after.getCell(i % after.getWidth(), i / after.getWidth()).getKind());
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void idleHintWigglesAMoveAfterEightSeconds() throws Exception {
		unlock(2);
		play(2);
		TweenManager tweens = screen().getGame().getTweens();
		// At 60 frames a second, 400 frames is about 6.7 s, under the eight idle seconds, so
		// nothing wiggles yet. The 150 frames after it bring the total to about 9.2 s.
		Start.frames(400);
		assertEquals(0, tweens.getRunningTweensCount());
		Start.frames(150);

		// The pieces of one colour that the first move the board offers would line up, the moving one among them.
		Edge move = ((Array<Edge>) field(screen(), "candidates")).get(0);
		int kind = -1, wiggling = 0;
		boolean moving = false;
		for (int x = 0; x < board().getWidth(); x++) {
			for (int y = 0; y < board().getHeight(); y++) {
				Piece piece = board().getCell(x, y);
				if (piece != null && tweens.containsTarget(piece)) {
					// Every wiggling piece must share one kind, and the first one found sets it.
					assertTrue(kind < 0 || kind == piece.getKind());
					kind = piece.getKind();
					wiggling++;
					moving |= (x == move.from.row && y == move.from.column) || (x == move.to.row && y == move.to.column);
				}
			}
		}
		assertTrue(wiggling >= 3 && moving);
	}

	@Test
	public void extraMovesBoosterGivesFiveMoves() throws Exception {
		unlock(6);
		play(6);
		int before = moves();
		// Taps the first DeferredAction button, then ChainedAction. No frames are drawn before the
		// check, so the five moves must be added at once.
		tap(listener("DeferredAction"));
		tap(listener("ChainedAction"));
		assertEquals(before + 5, moves());
		// The gamebonus preferences must already hold the count left after use, 2, so the spend is
		// saved immediately.
		assertEquals(2, prefs("gamebonus").getInt("moves", 0));
	}

	@Test
	public void inLevelMenuOpensAndItsExitLeavesForTheMap() throws Exception {
		launch("menu");
		play(1);
		openLevelMenu();
		// An enabled centerGroup shows the menu is open and takes touches.
		assertFalse(((Actor) field(screen(), "centerGroup")).isDisabled());
		tap(listener("LoadLevelAction"));
		reach("map");
	}

	@Test
	public void backKeyLeavesAnEarlyLevelForTheMap() throws Exception {
		launch("menu");
		play(1);
		// Sends the back key; from level 1 it must lead straight to the map.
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
		// The started intent wraps the mail intent in EXTRA_INTENT, so the mailto target is read
		// from the wrapped intent's data.
		android.content.Intent mail = started().getParcelableExtra(android.content.Intent.EXTRA_INTENT);
		assertEquals("mailto:support@mail.example", mail.getData().getScheme() + ":" + mail.getData().getSchemeSpecificPart());
	}

	@Test
	public void helpButtonPlaysTheLevelsVideo() throws Exception {
		unlock(5);
		play(5);
		tap(listener("SetStringAction"));
		// Level 5's SetStringAction button must start a view of a URI with the scheme checked
		// here.
		assertTrue(started().getDataString().startsWith("vnd.youtube:"));
	}
}
