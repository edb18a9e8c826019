package com.dalteno.threematch.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.ActorGroup;
import com.dalteno.threematch.actor.TouchListener;
import com.dalteno.threematch.host.HostGLES20;
import com.dalteno.threematch.host.HostGraphics;
import com.dalteno.threematch.host.HostSurfaceView;
import com.dalteno.threematch.host.Start;
import com.dalteno.threematch.state.GameBonus;
import com.dalteno.threematch.state.GameProgress;
import com.dalteno.threematch.state.GameStat;
import com.dalteno.threematch.state.MainPrefs;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The menu and the map as MatchGame runs them inside AndroidLauncher: frames are drawn and the
 * player's taps reach the view as touch events (the surface is 1080x1920, so a virtual unit is a
 * pixel).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostGLES20.class, HostGraphics.class, HostSurfaceView.class},
		instrumentedPackages = "com.badlogic.gdx.backends.android")
public class MenuMapScreensTest {

	@Before
	public void launch() throws Exception {
		// The state singletons outlive a test in this JVM; each launch reads its own preferences.
		for (Class<?> c : new Class<?>[] {GameProgress.class, MainPrefs.class, GameBonus.class, GameStat.class}) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		Start.launch();
		reach("menu");
	}

	private BaseGameScreen screen() {
		return (BaseGameScreen) Gdx.input.getInputProcessor();
	}

	/** Draws frames until the named screen is current and has finished loading. */
	private void reach(String name) {
		for (int i = 0; i < 30 && !(screen() != null && name.equals(screen().getName()) && screen().isActive()); i++) {
			Start.frames(1);
		}
		assertEquals(name, screen().getName());
		Start.frames(2);
	}

	/** Taps the middle of the actor where it is drawn. */
	private void tap(float[] at) {
		Start.tap(at[0], at[1]);
	}

	private interface Match {
		boolean is(Actor a);
	}

	/** Finds an actor of the screen's layout; the result is its centre in virtual units. */
	private float[] find(String rootField, Match m) throws Exception {
		Field f = screen().getClass().getDeclaredField(rootField);
		f.setAccessible(true);
		float[] at = find((ActorGroup) f.get(screen()), m, 0, 0);
		assertNotNull(at);
		return at;
	}

	@SuppressWarnings("unchecked")
	private float[] find(ActorGroup group, Match m, float ox, float oy) throws Exception {
		Field f = ActorGroup.class.getDeclaredField("children");
		f.setAccessible(true);
		for (Actor a : (Array<Actor>) f.get(group)) {
			if (m.is(a)) {
				return new float[] {ox + a.getDrawX() + a.getWidth() / 2, oy + a.getDrawY() + a.getHeight() / 2};
			}
			if (a instanceof ActorGroup) {
				float[] at = find((ActorGroup) a, m, ox + a.getDrawX() + a.getOffsetX(), oy + a.getDrawY() + a.getOffsetY());
				if (at != null) {
					return at;
				}
			}
		}
		return null;
	}

	private float[] levelButton(final int index) throws Exception {
		return find("root", new Match() {
			public boolean is(Actor a) {
				return a.getZIndex() == index && a instanceof com.dalteno.threematch.actor.AnimatedLabel;
			}
		});
	}

	private float[] button(final Class<? extends TouchListener> listener) throws Exception {
		return find("boardGroup", new Match() {
			public boolean is(Actor a) {
				return listener.isInstance(a.getTouchListener());
			}
		});
	}

	private void openMap() throws Exception {
		tap(button(MapButtonListener.class));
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

		tap(button(RetryListener.class));

		int next = (before + 1) % com.dalteno.threematch.assets.AssetNames.BG_NAMES.length;
		assertEquals(next, MainPrefs.getInstance().getBackground());
		assertEquals(next, Gdx.app.getPreferences("mainpref").getInteger("bg"));
	}

	@Test
	public void adCounterAsksForAnAdWhenItRunsOut() throws Exception {
		Field f = screen().getGame().getPlatform().getClass().getDeclaredField("interstitialAd");
		f.setAccessible(true);
		InterstitialAd ad = (InterstitialAd) f.get(screen().getGame().getPlatform());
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
