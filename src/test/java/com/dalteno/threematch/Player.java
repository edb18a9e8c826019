/*
 * Runs the real game under Robolectric and drives it as a player would. launch boots it, and reach
 * and settle draw frames until a screen or the board is ready. tap, drag and swap turn actors,
 * board cells and offered moves into touch points. Actors are found by walking the screen's
 * ActorGroup fields through reflection and summing parent offsets, and board internals (board,
 * state, busy, candidates, objectives) are read the same way. Every helper treats the current
 * input processor as the screen, so forget, then launch, then input is the order subclasses
 * follow.
 */
package com.dalteno.threematch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.ActorGroup;
import com.dalteno.threematch.board.Board;
import com.dalteno.threematch.board.Edge;
import com.dalteno.threematch.board.ObjectiveTracker;
import com.dalteno.threematch.host.HostGLES20;
import com.dalteno.threematch.host.HostGraphics;
import com.dalteno.threematch.host.HostSurfaceView;
import com.dalteno.threematch.host.Start;
import com.dalteno.threematch.screen.BaseGameScreen;
import com.dalteno.threematch.screen.GameScreen2;
import com.dalteno.threematch.state.GameBonus;
import com.dalteno.threematch.state.GameProgress;
import com.dalteno.threematch.state.GameStat;
import com.dalteno.threematch.state.MainPrefs;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The player's side of the job tests: the game runs in AndroidLauncher under Robolectric (Start
 * does the device's part) and is played with taps on what the screens show. The surface is
 * 1080x1920, so a virtual unit is a screen pixel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostGLES20.class, HostGraphics.class, HostSurfaceView.class},
		instrumentedPackages = "com.badlogic.gdx.backends.android")
public abstract class Player {

	// Picks an actor during the depth-first walk that tap and shows perform; the first actor for
	// which is returns true wins.
	public interface Match {
		boolean is(Actor a);
	}

	@Before
	public void forget() throws Exception {
		// The state singletons outlive a test in this JVM; each launch reads its own preferences.
		for (Class<?> c : new Class<?>[] {GameProgress.class, MainPrefs.class, GameBonus.class, GameStat.class, LanguageTexts.class}) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	/** Starts the app; it boots to the menu unless a save says otherwise. */
	protected void launch(String firstScreen) {
		Start.launch();
		reach(firstScreen);
	}

	/** The game's preferences as Android keeps them (written before launch, they are what it finds). */
	protected static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** The activity the game last asked Android to start. */
	protected static Intent started() {
		// Robolectric's shadow records activity starts instead of running them, and
		// getNextStartedActivity hands back the next recorded one.
		return Shadows.shadowOf(Start.activity.get()).getNextStartedActivity();
	}

	/** Opens the map from the menu. */
	protected void openMap() throws Exception {
		tap(listener("MapButtonListener"));
		reach("map");
	}

	/** Opens level n (1-based, unlocked, on the map's first page) from the menu and closes its intro. */
	protected void play(int n) throws Exception {
		openMap();
		// Level buttons sit five to a row, 170 units apart, starting at (200, 620). For level 7, n
		// - 1 = 6 gives column 1 and row 1, so the tap lands at (370, 790).
		Start.tap(200 + (n - 1) % 5 * 170, 620 + (n - 1) / 5 * 170);
		reach("game");
		// Forty frames let the intro dialog appear, the outside tap closes it, 40 more frames
		// pass, and then settle waits for the board.
		Start.frames(40);
		tapOutside();
		Start.frames(40);
		settle();
	}

	protected BaseGameScreen screen() {
		// The current screen is the one receiving input, so this cast holds only while the input
		// processor is a BaseGameScreen.
		return (BaseGameScreen) Gdx.input.getInputProcessor();
	}

	/** Draws frames until the named screen is current and loaded. */
	protected void reach(String name) {
		// Waits at most 200 frames for a screen with that name to report itself active. The
		// assertion then reports any name mismatch, and five more frames are drawn before the test
		// goes on.
		for (int i = 0; i < 200 && !(screen() != null && name.equals(screen().getName()) && screen().isActive()); i++) {
			Start.frames(1);
		}
		assertEquals(name, screen().getName());
		Start.frames(5);
	}

	/** Taps the middle of the first actor on screen that matches (the screen's own fields first, then its popups). */
	protected void tap(Match m) throws Exception {
		float[] at = where(m);
		assertNotNull("nothing on screen to tap", at);
		Start.tap(at[0], at[1]);
	}

	protected boolean shows(Match m) throws Exception {
		return where(m) != null;
	}

	private float[] where(Match m) throws Exception {
		float[] at = null;
		// Walks from the concrete screen class up to Object, checking ActorGroup fields in
		// declaration order. The at == null checks stop at the first hit, so a subclass's fields
		// take precedence.
		for (Class<?> c = screen().getClass(); at == null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (at == null && ActorGroup.class.isAssignableFrom(f.getType())) {
					f.setAccessible(true);
					at = find((ActorGroup) f.get(screen()), m, 0, 0);
				}
			}
		}
		return at;
	}

	@SuppressWarnings("unchecked")
	private static float[] find(ActorGroup group, Match m, float ox, float oy) throws Exception {
		if (group == null) {
			return null;
		}
		// children is private, so it is read by reflection. The walk is depth-first, testing each
		// actor before descending into it.
		Field f = ActorGroup.class.getDeclaredField("children");
		f.setAccessible(true);
		for (Actor a : (Array<Actor>) f.get(group)) {
			if (m.is(a)) {
				// The centre is the parent origin plus the actor's draw position, its offset and
				// half its size. For example, an actor at drawX 20 with width 40, in a group at
				// drawX 100 with offset 10, gives x = 110 + 20 + 20 = 150.
				return new float[] {ox + a.getDrawX() + a.getOffsetX() + a.getWidth() / 2, oy + a.getDrawY() + a.getOffsetY() + a.getHeight() / 2};
			}
			// A child group's origin is its draw position plus offset, added to the parent's, so
			// coordinates add up along the nesting path.
			float[] at = a instanceof ActorGroup ? find((ActorGroup) a, m, ox + a.getDrawX() + a.getOffsetX(), oy + a.getDrawY() + a.getOffsetY()) : null;
			if (at != null) {
				return at;
			}
		}
		return null;
	}

	/** Taps beside any dialog: a tap outside closes it, as its click listener says. */
	protected void tapOutside() {
		// Point (540, 1800) is centred horizontally near the bottom of the 1080x1920 surface.
		Start.tap(540, 1800);
	}

	/** A field of the object, as the player would read it off the screen. */
	protected static Object field(Object o, String name) throws Exception {
		// Searches the declared fields of the class, then of each superclass. If no class has a
		// field of that name, the loop passes Object and fails on a null class instead of
		// returning.
		for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getName().equals(name)) {
					f.setAccessible(true);
					return f.get(o);
				}
			}
		}
	}

	private float call(String method, Class<?>... types) throws Exception {
		Method m = GameScreen2.class.getDeclaredMethod(method, types);
		m.setAccessible(true);
		// Parameterless methods get no arguments. The one-parameter form always passes the
		// screen's game, whatever type was named, and the result must be a boxed Float.
		return (Float) m.invoke(screen(), types.length == 0 ? new Object[0] : new Object[] {screen().getGame()});
	}

	protected Board board() throws Exception {
		return (Board) field(screen(), "board");
	}

	protected int state() throws Exception {
		return (Integer) field(screen(), "state");
	}

	/** Draws frames until the board waits for the player (state 2) or a dialog opens. */
	protected void settle() throws Exception {
		// Waits at most 600 frames, about 10 s at 60 per second. It returns early once the state
		// is 2 and busy is false, or once any dialog is active. Running out of frames is silent,
		// so callers must check the outcome themselves.
		for (int i = 0; i < 600 && (state() != 2 || (Boolean) field(screen(), "busy")) && screen().getActivePopup() == null; i++) {
			Start.frames(1);
		}
	}

	/** Drags the first piece of a move the board offers (the tutorial's one while it runs) onto its neighbour. */
	protected void swap() throws Exception {
		swap(true);
	}

	/** Drags the first move the board offers that the tutorial allows (or, with false, forbids). */
	@SuppressWarnings("unchecked")
	protected void swap(boolean allowed) throws Exception {
		ObjectiveTracker tutorial = (ObjectiveTracker) field(screen(), "objectives");
		for (Edge e : (Array<Edge>) field(screen(), "candidates")) {
			// A missing or finished tutorial allows every move, so swap(false) finds a move only
			// while a tutorial runs and throws otherwise.
			if (allowed == (tutorial == null || tutorial.isDone() || tutorial.allowsSwap(e.from.row, e.from.column, e.to.row, e.to.column))) {
				drag(e.from.row, e.from.column, e.to.row, e.to.column);
				return;
			}
		}
		throw new AssertionError("no such move on the board");
	}

	/** Drags the piece of board cell (x, y) onto cell (x2, y2); the same cell twice is a tap on it. */
	protected void drag(int x, int y, int x2, int y2) throws Exception {
		// computeCellSize takes the game, while boardX and boardY take nothing. Adding half a cell
		// aims each point at a cell's centre.
		float len = call("computeCellSize", GameHost.class);
		float left = call("boardX") + len / 2, top = call("boardY") + len / 2;
		// Cell (x, y) sits at left + x * len, top + y * len. For example, with boardX 40 and len
		// 120, x = 2 lands at 40 + 60 + 240 = 340.
		Start.drag(left + x * len, top + y * len, left + x2 * len, top + y2 * len);
	}

	/** Matches the actor whose touch listener has that class name. */
	protected static Match listener(final String name) {
		return new Match() {
			public boolean is(Actor a) {
				// Compares simple class names, so a listener that is an anonymous class, whose
				// simple name is empty, never matches.
				return a.getTouchListener() != null && a.getTouchListener().getClass().getSimpleName().equals(name);
			}
		};
	}
}
