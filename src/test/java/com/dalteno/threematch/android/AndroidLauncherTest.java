package com.dalteno.threematch.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.WindowManager;

import com.android.vending.billing.BillingService;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.dalteno.threematch.KeyHandler;
import com.dalteno.threematch.MatchGame;
import com.dalteno.threematch.Platform;
import com.dalteno.threematch.host.HostGLES20;
import com.dalteno.threematch.host.HostGraphics;
import com.dalteno.threematch.host.HostSurfaceView;
import com.dalteno.threematch.screen.BaseGameScreen;
import com.dalteno.threematch.state.GameBonus;
import com.dalteno.threematch.state.GameProgress;
import com.dalteno.threematch.state.GameStat;
import com.dalteno.threematch.state.LevelProgress;
import com.dalteno.threematch.state.MainPrefs;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * AndroidLauncher as Android starts it, with the game running on the display stand-in: the
 * platform side the game calls (analytics, purchases, store and mail intents, the tag container).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostGLES20.class, HostGraphics.class, HostSurfaceView.class},
		instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidLauncherTest {

	private AndroidLauncher launcher;
	private Platform platform;
	private AndroidGraphics graphics;
	private GL10 gl;

	@Before
	public void launch() throws Exception {
		// The state singletons outlive a test in this JVM; each launch reads its own preferences.
		for (Class<?> c : new Class<?>[] {GameProgress.class, MainPrefs.class, GameBonus.class, GameStat.class}) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		// Robolectric's media player plays any file the game hands it.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo();
			}
		});
		launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
		platform = ((MatchGame) launcher.getApplicationListener()).getPlatform();
		graphics = (AndroidGraphics) Gdx.graphics;
		gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
				new InvocationHandler() {
					public Object invoke(Object p, Method m, Object[] a) {
						return m.getName().equals("glGetString") ? "OpenGL ES 2.0" : null;
					}
				});
		graphics.onSurfaceCreated(gl, null);
		graphics.onSurfaceChanged(gl, 1080, 1920);
		// Frames until the first screen (the menu) has loaded.
		for (int i = 0; i < 30 && !(Gdx.input.getInputProcessor() instanceof BaseGameScreen
				&& ((BaseGameScreen) Gdx.input.getInputProcessor()).isActive()); i++) {
			frames(1);
		}
	}

	@After
	public void unpay() {
		BillingService.setPaid("hammer_pack", false);
	}

	private void frames(int n) {
		for (int i = 0; i < n; i++) {
			graphics.onDrawFrame(gl);
		}
	}

	private boolean screenKeptOn() {
		return (launcher.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
	}

	private List<Map<String, String>> hits() {
		return ((GameApplication) launcher.getApplication()).getTracker(TrackerType.APP_TRACKER).getHits();
	}

	@Test
	public void startsAndKeepsTheScreenOnUntilIdle() {
		assertTrue(screenKeptOn());
		platform.keepScreenOn(false);
		assertFalse(screenKeptOn());
		platform.keepScreenOn(true);
		assertTrue(screenKeptOn());
	}

	@Test
	public void dialogsSendTheirAnalyticsEventsAndResultsNoneInThisDebugBuild() {
		LevelProgress progress = new LevelProgress();
		progress.addWin();
		int before = hits().size();
		platform.getDialogs().showDialog("pack_levelname_12", 1, progress);
		progress.addWin();
		platform.getDialogs().showDialog("pack_levelname_12", 1, progress);
		platform.getDialogs().showConfirm("CCS_OPN", false);
		platform.getDialogs().showMessage("3");
		platform.getDialogs().showResult(false, true, "pack_levelname_12", 20, 1200, 3, null);

		List<Map<String, String>> sent = hits().subList(before, hits().size());
		assertEquals(3, sent.size());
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

		platform.getGameEventListener().onEvent(1, input);
		frames(1);
		assertEquals(hammers, GameBonus.getInstance().getTotalHammers());
		assertFalse(GameBonus.getInstance().isNoAds());

		BillingService.setPaid("hammer_pack", true);
		platform.getGameEventListener().onEvent(1, input);
		frames(1);
		assertEquals(hammers + 5, GameBonus.getInstance().getTotalHammers());
		assertTrue(GameBonus.getInstance().isNoAds());
		assertEquals(-2, (int) keys.get(0));
		assertEquals(1, (int) keys.get(1));
	}

	@Test
	public void storeVideoAndEmailIntentsAreStartedWithTheirData() {
		platform.openAppStore();
		assertEquals("market://details?id=com.dalteno.threematch.android", shadowOf(launcher).getNextStartedActivity().getDataString());
		platform.launchGame(1);
		assertEquals("market://details?id=com.dalteno.threematch2.android", shadowOf(launcher).getNextStartedActivity().getDataString());
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.dalteno.threematch2.android";
		shadowOf(launcher.getPackageManager()).installPackage(installed);
		platform.launchGame(1);
		assertEquals("com.dalteno.threematch2.android.AndroidLauncher", shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

		platform.playVideo("abc123");
		Intent video = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("vnd.youtube:abc123", video.getDataString());

		platform.sendEmail(null, "Support", null, null, "3");
		Intent mail = shadowOf(launcher).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals("support@mail.example", mail.getData().getSchemeSpecificPart());
		assertEquals("Support", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Level 3 sent from Three Match"));
	}

	@Test
	public void containerBannerOptionReachesTheGame() {
		assertEquals("all", platform.getContainerString("banner_match_candy1"));
		assertEquals(37, ((BaseGameScreen) Gdx.input.getInputProcessor()).getBannerId());
	}
}
