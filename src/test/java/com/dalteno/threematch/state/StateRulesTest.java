/*
 * Checks that level progress, lives, boosters and purchases survive a restart. Gdx.app is a proxy
 * whose getPreferences hands out Robolectric's SharedPreferences wrapped in AndroidPreferences.
 * restart nulls the static instance of MainPrefs, GameProgress and GameBonus by reflection, so the
 * next init rebuilds each one from what was saved. Each test calls init before getInstance, and
 * calls restart before init whenever it wants stored values read back.
 */
package com.dalteno.threematch.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidPreferences;
import com.dalteno.threematch.board.LevelManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the saved state keeps: level progress, lives, boosters and purchases. */
@RunWith(RobolectricTestRunner.class)
public class StateRulesTest {

	/** Gdx.app hands out Android preferences; the singletons start again from them. */
	@Before
	public void freshState() throws Exception {
		usePreferences();
	}

	public static void usePreferences() throws Exception {
		Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(),
				new Class[] {Application.class}, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] a) {
				return m.getName().equals("getPreferences") ? prefs((String) a[0]) : null;
			}
		});
		restart();
	}

	static Preferences prefs(String name) {
		// The same name gives the same stored file, so a test can write keys before the game reads
		// them.
		return new AndroidPreferences(RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE));
	}

	/** Drops the singletons, as a new start of the app does. */
	public static void restart() throws Exception {
		for (Class<?> c : new Class<?>[] {MainPrefs.class, GameProgress.class, GameBonus.class}) {
			// Each class must declare a static field named instance, or setup fails with
			// NoSuchFieldException.
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	@Test
	public void aWonLevelUnlocksTheNextAndKeepsTheBestRecord() throws Exception {
		GameProgress.init();
		MainPrefs.init();
		LevelManager levels = new LevelManager();
		assertFalse(LevelManager.levelCompleted[1]);

		// Index 0 is b001. The second, lower win keeps the score of 500 and the combo of 2, but
		// still counts as a win.
		levels.recordResult(0, 500, 2, true);
		levels.recordResult(0, 300, 1, true);

		GameProgress progress = GameProgress.getInstance();
		// Winning index 0 unlocks only the next level, b002 at index 1.
		assertTrue(progress.isLevelUnlocked("b002", 1));
		assertFalse(progress.isLevelUnlocked("b003", 2));
		assertTrue(LevelManager.levelCompleted[1]);
		assertEquals("b002", progress.getLastLevel());
		// The reload shows that recordResult saved its values; the test never flushes them itself.
		restart();
		GameProgress.init();
		LevelProgress first = GameProgress.getInstance().getLevel("b001");
		assertEquals(500, first.getHighScore());
		assertEquals(2, first.getBestCombo());
		assertEquals(2, first.getWinCount());
		assertEquals(1, GameProgress.getInstance().getMaxUnlocked());

		new LevelManager().recordLoss(0);
		assertEquals(1, GameProgress.getInstance().getLevel("b001").getLossCount());
	}

	@Test
	public void aLifeComesBackEvery300SecondsUpToTheCap() throws Exception {
		// This is the file GameBonus reads, written before init so that it starts from 10 lives
		// and 120 s.
		Preferences saved = prefs("gamebonus");
		saved.putBoolean("brestore", true);
		saved.putInteger("lifes", 10);
		saved.putInteger("seconds", 120);
		saved.putLong("systemtime", System.currentTimeMillis() - 700 * 1000L);
		saved.flush();
		GameBonus.init();
		GameBonus bonus = GameBonus.getInstance();

		bonus.updateTimers();
		// 120 s for the first life, 300 for the second, 280 of the next 300 gone.
		assertEquals(12, bonus.getLives());
		assertEquals(20, bonus.getSeconds());

		// An hour would earn many lives, but the cap keeps them at 15, with seconds at 0.
		saved.putInteger("lifes", 14);
		saved.putLong("systemtime", System.currentTimeMillis() - 3600 * 1000L);
		saved.flush();
		restart();
		GameBonus.init();
		GameBonus.getInstance().updateTimers();
		assertEquals(15, GameBonus.getInstance().getLives());
		assertEquals(0, GameBonus.getInstance().getSeconds());

		// Losing a life from the cap starts a fresh countdown.
		GameBonus.getInstance().loseLife();
		assertEquals(14, GameBonus.getInstance().getLives());
		assertEquals(300, GameBonus.getInstance().getSeconds());
	}

	@Test
	public void boostersAreSpentUntilNoneAreLeft() throws Exception {
		GameBonus.init();
		GameBonus bonus = GameBonus.getInstance();
		// Fresh preferences start with 3 of each booster.
		assertEquals(3, bonus.getTotalMoves());
		assertEquals(3, bonus.getTotalHammers());
		// Item 0 adds 5 moves: 3 + 5 = 8.
		bonus.buyItem(0);
		assertEquals(8, bonus.getTotalMoves());
		for (int i = 0; i < 8; i++) {
			assertTrue(bonus.useMove());
		}
		// With no moves left, useMove returns false and the count text is empty.
		assertFalse(bonus.useMove());
		assertEquals("", bonus.getMovesText());

		bonus.useHammer();
		assertEquals(2, bonus.getTotalHammers());
		restart();
		GameBonus.init();
		assertEquals(2, GameBonus.getInstance().getTotalHammers());
		// Both counts come back after restart: 2 hammers and 0 moves.
		assertEquals(0, GameBonus.getInstance().getTotalMoves());
	}

	@Test
	public void livesPurchasesRefillAndLiftTheCapAndEndAdsForGood() throws Exception {
		GameBonus.init();
		GameBonus bonus = GameBonus.getInstance();
		bonus.loseLife();
		bonus.loseLife();
		// From 13 after two lost lives, item 3 brings lives to 15.
		bonus.buyItem(3);
		assertEquals(15, bonus.getLives());

		assertFalse(bonus.isMaxLifesFull());
		bonus.buyItem(2);
		assertTrue(bonus.isMaxLifesFull());

		restart();
		GameBonus.init();
		assertTrue(GameBonus.getInstance().isMaxLifesFull());
		// No-ads was never set directly, so one of the two purchases saved it.
		assertTrue(GameBonus.getInstance().isNoAds());
	}
}
