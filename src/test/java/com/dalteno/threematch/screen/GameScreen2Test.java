package com.dalteno.threematch.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.dalteno.threematch.host.Start.frames;

import android.view.MotionEvent;

import com.badlogic.gdx.utils.Array;
import com.dalteno.threematch.Player;
import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.ActorGroup;
import com.dalteno.threematch.actor.TouchListener;
import com.dalteno.threematch.board.Board;
import com.dalteno.threematch.board.Edge;
import com.dalteno.threematch.board.LevelManager;
import com.dalteno.threematch.host.Start;
import com.dalteno.threematch.state.GameBonus;
import com.dalteno.threematch.state.GameProgress;
import com.dalteno.threematch.state.LevelProgress;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;

/**
 * The play screen as MatchGame runs it inside AndroidLauncher on a 1080x1920 surface (a virtual
 * unit is a pixel): frames 16 ms apart, the player's drags and taps as touch events.
 */
public class GameScreen2Test extends Player {

	private GameScreen2 game;

	/** Opens the given level on the play screen and closes its intro, so the board waits for a move. */
	private void open(int level) throws Exception {
		launch("menu");
		screen().getGame().getLevels().setCurrentLevel(level);
		screen().getGame().switchScreen("game");
		reach("game");
		game = (GameScreen2) screen();
		closeIntro();
	}

	private void closeIntro() throws Exception {
		frames(40);
		assertNotNull(game.getActivePopup());
		tap(540, 40);
		waitFor(2);
		assertNull(game.getActivePopup());
	}

	/** One touch event and one frame: Start's tap and drag draw 20 frames after the lift, past the states checked here. */
	private static void touch(int action, float x, float y) {
		long t = android.os.SystemClock.uptimeMillis();
		Start.graphics().getView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
		frames(1);
	}

	private static void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(2);
	}

	private static void drag(float[] from, float[] to) {
		touch(MotionEvent.ACTION_DOWN, from[0], from[1]);
		for (int i = 1; i <= 10; i++) {
			touch(MotionEvent.ACTION_MOVE, from[0] + (to[0] - from[0]) * i / 10, from[1] + (to[1] - from[1]) * i / 10);
		}
		touch(MotionEvent.ACTION_UP, to[0], to[1]);
	}

	/** Draws frames until the state machine is in the given state (at most 10 s). */
	private void waitFor(int state) throws Exception {
		for (int i = 0; i < 600 && state() != state; i++) {
			frames(1);
		}
		assertEquals(state, state());
	}

	/** The centre of a board cell on the screen. */
	private float[] cell(int x, int y) throws Exception {
		Method size = GameScreen2.class.getDeclaredMethod("computeCellSize", com.dalteno.threematch.GameHost.class);
		Method left = GameScreen2.class.getDeclaredMethod("boardX");
		Method top = GameScreen2.class.getDeclaredMethod("boardY");
		size.setAccessible(true);
		left.setAccessible(true);
		top.setAccessible(true);
		float len = (Float) size.invoke(null, game.getGame());
		return new float[] {(Float) left.invoke(game) + (x + 0.5f) * len, (Float) top.invoke(game) + (y + 0.5f) * len};
	}

	/** Swaps the first pair of cells the board offers as a move, and waits for the board to settle. */
	private void swapAMatch() throws Exception {
		Edge move = board().collectMatchedEdges().get(0);
		drag(cell(move.from.row, move.from.column), cell(move.to.row, move.to.column));
		frames(1);
		assertEquals(4, state());
	}

	/** The centre of the nth actor (from 0), on the screen or in a popup, whose touch listener is of the class. */
	private float[] button(ActorGroup root, Class<? extends TouchListener> listener, int nth) throws Exception {
		Array<float[]> found = new Array<float[]>();
		find(root, listener, root.getDrawX() + root.getOffsetX(), root.getDrawY() + root.getOffsetY(), found);
		assertTrue(listener.getSimpleName(), found.size > nth);
		return found.get(nth);
	}

	@SuppressWarnings("unchecked")
	private void find(ActorGroup group, Class<? extends TouchListener> listener, float ox, float oy, Array<float[]> found) throws Exception {
		Field f = ActorGroup.class.getDeclaredField("children");
		f.setAccessible(true);
		for (Actor a : (Array<Actor>) f.get(group)) {
			if (listener.isInstance(a.getTouchListener())) {
				found.add(new float[] {ox + a.getDrawX() + a.getWidth() / 2, oy + a.getDrawY() + a.getHeight() / 2});
			}
			if (a instanceof ActorGroup) {
				find((ActorGroup) a, listener, ox + a.getDrawX() + a.getOffsetX(), oy + a.getDrawY() + a.getOffsetY(), found);
			}
		}
	}

	@Test
	public void aSwapThatMatchesScoresAndSpendsAMove() throws Exception {
		open(1);
		int moves = board().getTarget().getMovesLeft();

		swapAMatch();
		waitFor(2);

		assertEquals(moves - 1, board().getTarget().getMovesLeft());
		assertTrue(board().getTarget().getProgress().getScore() > 0);
	}

	@Test
	public void aSwapWithoutAMatchSpendsNothing() throws Exception {
		open(1);
		int moves = board().getTarget().getMovesLeft();
		Board board = board();
		search:
		for (int x = 0; x + 1 < board.getWidth(); x++) {
			for (int y = 0; y < board.getHeight(); y++) {
				if (board.computeSwap(new Edge(x, y, x + 1, y), true).size == 0) {
					drag(cell(x, y), cell(x + 1, y));
					break search;
				}
			}
		}
		assertEquals(5, state());
		waitFor(2);

		assertEquals(moves, board().getTarget().getMovesLeft());
		assertEquals(0, board().getTarget().getProgress().getScore());
	}

	@Test
	public void aLevelIsWonWhenItsGoalsAreMetAndItsLeftoverMovesScore() throws Exception {
		// Level 4 asks for pieces to collect; with every goal counted, the next swap ends it.
		open(3);
		int lives = GameBonus.getInstance().getLives();
		int[] goals = board().getTarget().getTargets().getCollected();
		int[] counts = board().getTarget().getTargets().getHits();
		System.arraycopy(goals, 0, counts, 0, goals.length);
		int leftover = board().getTarget().getMovesLeft() - 1;

		swapAMatch();
		for (int i = 0; i < 1200 && game.getActivePopup() == null; i++) {
			frames(1);
		}

		assertNotNull(game.getActivePopup());
		assertEquals(0, board().getTarget().getMovesLeft());
		int score = board().getTarget().getProgress().getScore();
		assertTrue(score >= 100 * leftover);
		LevelProgress record = GameProgress.getInstance().getLevel(LevelManager.levelName(3));
		assertEquals(1, record.getWinCount());
		assertEquals(score, record.getHighScore());
		assertEquals(board().getTarget().getStars(), record.getBestCombo());
		assertTrue(GameProgress.getInstance().getMaxUnlocked() >= 4);
		assertEquals(lives, GameBonus.getInstance().getLives());
	}

	@Test
	public void aLevelIsLostWhenTheMovesRunOutBeforeItsTarget() throws Exception {
		open(1);
		int lives = GameBonus.getInstance().getLives();
		board().getTarget().setMovesLeft(1);

		swapAMatch();
		for (int i = 0; i < 600 && game.getActivePopup() == null; i++) {
			frames(1);
		}

		assertNotNull(game.getActivePopup());
		assertEquals(lives - 1, GameBonus.getInstance().getLives());
		LevelProgress record = GameProgress.getInstance().getLevel(LevelManager.levelName(1));
		assertEquals(0, record == null ? 0 : record.getWinCount());
	}

	@Test
	public void theHammerRemovesAPieceAndSpendsAHammer() throws Exception {
		// Boosters open from level 6 on; it has no file, so its board is generated.
		open(5);
		int hammers = GameBonus.getInstance().getTotalHammers();
		int moves = board().getTarget().getMovesLeft();

		// The side panel's second booster button is the hammer.
		float[] button = button((ActorGroup) field(game, "boardGroup"), DeferredAction.class, 1);
		tap(button[0], button[1]);
		frames(40);
		assertNotNull(game.getActivePopup());
		float[] use = button(game.getActivePopup(), ChainedDelayAction.class, 0);
		tap(use[0], use[1]);
		waitFor(10);
		frames(40);

		assertTrue(!board().getCell(3, 3).isEmpty());
		tap(cell(3, 3)[0], cell(3, 3)[1]);
		assertEquals(6, state());
		assertTrue(board().getCell(3, 3).isEmpty());
		waitFor(2);

		assertEquals(hammers - 1, GameBonus.getInstance().getTotalHammers());
		assertEquals(moves, board().getTarget().getMovesLeft());
	}

	@Test
	public void aLevelInProgressSurvivesTheSaveOnPause() throws Exception {
		open(1);
		swapAMatch();
		waitFor(2);
		Board before = board();
		int moves = before.getTarget().getMovesLeft();
		int score = before.getTarget().getProgress().getScore();
		int[] kinds = new int[before.getWidth() * before.getHeight()];
		for (int i = 0; i < kinds.length; i++) {
			kinds[i] = before.getCell(i % before.getWidth(), i / before.getWidth()).getKind();
		}

		Start.activity.pause().stop().destroy();
		forget();
		launch("game");
		game = (GameScreen2) screen();
		closeIntro();

		Board after = board();
		assertTrue(after != before);
		assertEquals(1, game.getGame().getLevels().getCurrentLevel());
		assertEquals(moves, after.getTarget().getMovesLeft());
		assertEquals(score, after.getTarget().getProgress().getScore());
		for (int i = 0; i < kinds.length; i++) {
			assertEquals(kinds[i], after.getCell(i % after.getWidth(), i / after.getWidth()).getKind());
		}
	}
}
