/*
 * Checks Hud through dynamic proxies instead of real audio. A GameAssets proxy logs each load and
 * hands out recording sounds and tracks. A GameHost proxy answers only getBoard. The sound test
 * checks the sound switch and the once-per-frame rule from the log. The music test checks which
 * track is playing through the playing flags.
 */
package com.dalteno.threematch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.dalteno.threematch.assets.GameAssets;
import com.dalteno.threematch.state.MainPrefs;
import com.dalteno.threematch.state.StateRulesTest;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Hud against recording sounds and tracks: what plays follows the switches and the screen. */
@RunWith(RobolectricTestRunner.class)
public class HudTest {

	/** What the sounds and tracks were asked to do, e.g. "load sound 3", "play 3", "play music 0". */
	private final List<String> log = new ArrayList<String>();
	/**
	 * One flag per music slot, set by the track proxy's play and cleared by its stop.
	 */
	private final boolean[] playing = new boolean[2];
	/**
	 * getMusic returns null until loadMusic has filled the slot, just as a track that was never
	 * loaded would behave.
	 */
	private final boolean[] loaded = new boolean[2];
	private Hud hud;

	@Before
	public void hud() throws Exception {
		// The preferences are prepared before MainPrefs.init, so the switches read fresh values.
		StateRulesTest.usePreferences();
		MainPrefs.init();
		GameAssets assets = proxy(GameAssets.class, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] a) {
				String name = m.getName();
				if (name.equals("loadSound")) {
					log.add("load " + a[1]);
				} else if (name.equals("getSound")) {
					// Each getSound call returns a new recording proxy, so the log shows every
					// play.
					return sound((Integer) a[0]);
				} else if (name.equals("loadMusic")) {
					loaded[(Integer) a[0]] = true;
					log.add("load " + a[1]);
				} else if (name.equals("getMusic")) {
					return loaded[(Integer) a[0]] ? music((Integer) a[0]) : null;
				}
				return null;
			}
		});
		hud = new Hud(proxy(GameHost.class, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] a) {
				// Every other host method returns null.
				return m.getName().equals("getBoard") ? assets : null;
			}
		}));
	}

	@Test
	public void soundsPlayOnlyWhileSoundIsOnAndOncePerFrame() {
		MainPrefs.getInstance().setSoundOn(false);
		hud.playSound(3);
		// With the switch off, nothing is loaded or played.
		assertTrue(log.isEmpty());

		MainPrefs.getInstance().setSoundOn(true);
		hud.playSound(3);
		assertEquals("[load data/sounds/sound3.wav, play 3]", log.toString());

		log.clear();
		hud.begin();
		hud.playSound(3);
		// The second play of 3 inside the frame is dropped, while sound 0 still plays. After
		// end(), sound 3 plays again.
		hud.playSound(3);
		hud.playSound(0);
		hud.end();
		hud.playSound(3);
		assertEquals("[load data/sounds/sound3.wav, play 3, load data/sounds/sound0.wav, play 0, "
				+ "load data/sounds/sound3.wav, play 3]", log.toString());
	}

	@Test
	public void theMenuAndGameTracksFollowTheScreenAndTheMusicSwitch() {
		hud.setMenuMode(true);
		assertTrue(playing[0]);
		hud.setMenuMode(false);
		// Switching to the game track has stopped the menu track.
		assertFalse(playing[0]);
		assertTrue(playing[1]);

		MainPrefs.getInstance().setMusicOn(false);
		// With music off, the game track stops and nothing new is loaded, so the log keeps only
		// the two earlier loads.
		hud.setMenuMode(false);
		assertFalse(playing[1]);
		hud.setMenuMode(true);
		assertFalse(playing[0]);
		assertEquals("[load data/music/menu.wav, load data/music/game.wav]", log.toString());
	}

	private Sound sound(final int id) {
		return proxy(Sound.class, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] a) {
				if (m.getName().equals("play")) {
					log.add("play " + id);
				}
				// Sound.play returns a long, and a proxy may not return null for a primitive, so 0
				// is returned there.
				return m.getReturnType() == long.class ? Long.valueOf(0) : null;
			}
		});
	}

	private Music music(final int track) {
		return proxy(Music.class, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] a) {
				String name = m.getName();
				if (name.equals("play")) {
					playing[track] = true;
				} else if (name.equals("stop")) {
					playing[track] = false;
				} else if (name.equals("isPlaying")) {
					return playing[track];
				}
				return null;
			}
		});
	}

	@SuppressWarnings("unchecked")
	static <T> T proxy(Class<T> type, InvocationHandler handler) {
		// The proxy helper is shared with other tests. It only works for interfaces, and every
		// method without a case returns null.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, handler);
	}
}
