/*
 * Boots the game through Player before each test and checks the Android side the game calls. That
 * covers the keep-screen-on window flag, the analytics hits the app tracker records, purchases
 * decided by BillingService's paid flags, and launching or version-checking sibling games through
 * the package manager. The game's Platform is taken once from the running MatchGame after launch,
 * and the tests call it directly.
 */
package com.dalteno.threematch.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.WindowManager;

import com.android.vending.billing.BillingService;
import com.dalteno.threematch.KeyHandler;
import com.dalteno.threematch.MatchGame;
import com.dalteno.threematch.Platform;
import com.dalteno.threematch.Player;
import com.dalteno.threematch.host.Start;
import com.dalteno.threematch.state.GameBonus;
import com.dalteno.threematch.state.LevelProgress;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * AndroidLauncher as Android starts it, with the game running on the display stand-in: the
 * platform side the game calls (keeping the screen on, analytics, purchases, launching a game).
 */
public class AndroidLauncherTest extends Player {

	private AndroidLauncher launcher;
	private Platform platform;

	/**
	 * JUnit runs Player's forget before this method, so the launch starts from cleared singletons.
	 */
	@Before
	public void start() {
		launch("menu");
		launcher = Start.activity.get();
		platform = ((MatchGame) launcher.getApplicationListener()).getPlatform();
	}

	@After
	public void unpay() {
		// The paid flag is set through a static call, so it is cleared after every test to keep
		// later tests unpaid.
		BillingService.setPaid("hammer_pack", false);
	}

	private boolean screenKeptOn() {
		return (launcher.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
	}

	private List<Map<String, String>> hits() {
		return ((GameApplication) launcher.getApplication()).getTracker(TrackerType.APP_TRACKER).getHits();
	}

	@Test
	public void startsWithTheScreenKeptOnUntilTwoIdleMinutesAndATouchKeepsItOnAgain() throws Exception {
		assertTrue(screenKeptOn());
		Field startTime = MatchGame.class.getDeclaredField("startTime");
		startTime.setAccessible(true);
		// Sets the start time one millisecond past two minutes ago. A single frame then lets the
		// game see the elapsed time and drop the flag.
		startTime.setLong(launcher.getApplicationListener(), System.currentTimeMillis() - 120001);
		Start.frames(1);
		assertFalse(screenKeptOn());
		// Any touch counts, and tapOutside lands on no button.
		tapOutside();
		assertTrue(screenKeptOn());
	}

	@Test
	public void dialogsSendTheirAnalyticsEventsAndResultsNoneInThisDebugBuild() {
		LevelProgress progress = new LevelProgress();
		progress.addWin();
		// hits keeps growing over the test's life, so only the entries added after this size are
		// checked.
		int before = hits().size();
		platform.getDialogs().showDialog("pack_levelname_12", 1, progress);
		progress.addWin();
		platform.getDialogs().showDialog("pack_levelname_12", 1, progress);
		platform.getDialogs().showConfirm("CCS_OPN", false);
		platform.getDialogs().showMessage("3");
		platform.getDialogs().showResult(false, true, "pack_levelname_12", 20, 1200, 3, null);

		List<Map<String, String>> sent = hits().subList(before, hits().size());
		// Five dialog calls yield three events. The two level dialogs send one between them, the
		// confirm sends one, the message sends one, and the result dialog sends none.
		assertEquals(3, sent.size());
		// &ec and &ea are the hit's event category and action keys; the level dialog reports
		// level_12 for pack_levelname_12.
		assertEquals("level_12", sent.get(0).get("&ec"));
		assertEquals("passed", sent.get(0).get("&ea"));
		assertEquals("click", sent.get(1).get("&ec"));
		assertEquals("CCS_OPN", sent.get(1).get("&ea"));
		assertEquals("bg", sent.get(2).get("&ec"));
		assertEquals("3", sent.get(2).get("&ea"));
	}

	@Test
	public void purchaseIsRefusedWhileUnpaidAndGrantsItsPackWhenPaid() {
		final List<Integer> keys = new ArrayList<Integer>();
		KeyHandler input = new KeyHandler(null) {
			@Override
			public void handleKey(int keyVal) {
				keys.add(keyVal);
			}
		};
		int hammers = GameBonus.getInstance().getTotalHammers();

		// Event 1 asks for the purchase, and the frame lets its outcome reach the game before the
		// counts are read.
		platform.getGameEventListener().onEvent(1, input);
		Start.frames(1);
		assertEquals(hammers, GameBonus.getInstance().getTotalHammers());
		assertFalse(GameBonus.getInstance().isNoAds());

		BillingService.setPaid("hammer_pack", true);
		platform.getGameEventListener().onEvent(1, input);
		Start.frames(1);
		assertEquals(hammers + 5, GameBonus.getInstance().getTotalHammers());
		assertTrue(GameBonus.getInstance().isNoAds());
		// The key handler sees -2 first and 1 second, matching the refused attempt and then the
		// granted one.
		assertEquals(-2, (int) keys.get(0));
		assertEquals(1, (int) keys.get(1));
	}

	@Test
	public void anInstalledGameIsLaunchedNotItsStorePage() {
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.dalteno.threematch2.android";
		shadowOf(launcher.getPackageManager()).installPackage(installed);
		// With that package installed, launchGame(1) starts its AndroidLauncher by explicit
		// component.
		platform.launchGame(1);
		assertEquals("com.dalteno.threematch2.android.AndroidLauncher", started().getComponent().getClassName());
	}

	@Test
	public void theFirstGameIsCompatibleFromVersion111On() {
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.dalteno.threematch.fight.android";
		installed.versionName = "1.12";
		shadowOf(launcher.getPackageManager()).installPackage(installed);
		// isFirstGameCompatible(0) reads the installed version name: 1.12 passes and 1.10 does
		// not. Installing the same PackageInfo again replaces the entry.
		assertTrue(platform.isFirstGameCompatible(0));
		installed.versionName = "1.10";
		shadowOf(launcher.getPackageManager()).installPackage(installed);
		assertFalse(platform.isFirstGameCompatible(0));
	}
}
