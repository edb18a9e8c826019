package com.dalteno.threematch.host;

import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.files.FileHandle;
import com.dalteno.threematch.android.AndroidLauncher;

import java.io.DataInputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The start: stands in for the phone and its player under Robolectric. It launches AndroidLauncher on
 * a 1080x1920 portrait screen, draws a frame every 16 ms, performs the steps given in -Dtouches,
 * then pauses the activity and prints the screen the game saved in gamesave.dat and its preferences.
 * Steps, separated by spaces: "x,y" a tap at screen pixels, "x,y>x2,y2" a drag, "back" the back key,
 * "pause" (prints the saved screen) and "resume", a number n to draw n frames.
 * mvn -q -o test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false -Dtouches="550,906 60 200,620 300"
 * (the menu's map button, then level 1 on the map: prints "screen game").
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostGLES20.class, HostGraphics.class, HostSurfaceView.class},
		instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Start {
	public static final int WIDTH = 1080, HEIGHT = 1920;
	public static final String[] PREFS = {"gameprogress", "mainpref", "gamebonus", "gamestat"};
	public static ActivityController<AndroidLauncher> activity;
	private static GL10 gl;
	private static long downTime;
	private static boolean paused;

	/** Starts the activity as Android does, gives it the surface and draws the frames that load the first screen. */
	public static AndroidLauncher launch() {
		paused = false;
		// The device plays every music file as a silent clip a day long.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(86400000, 0);
			}
		});
		activity = Robolectric.buildActivity(AndroidLauncher.class).setup();
		// Every GL10 call returns null and draws nothing; only glGetString answers, with ES 2.0.
		gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[] {GL10.class}, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				return method.getName().equals("glGetString") ? "OpenGL ES 2.0" : null;
			}
		});
		graphics().onSurfaceCreated(gl, null);
		graphics().onSurfaceChanged(gl, WIDTH, HEIGHT);
		frames(30);
		return activity.get();
	}

	public static AndroidGraphics graphics() {
		return (AndroidGraphics) Gdx.graphics;
	}

	/** Draws n frames, 16 ms apart on Android's clock; the main thread runs what is due meanwhile. */
	public static void frames(int n) {
		for (int i = 0; i < n; i++) {
			// Android's clock moves only while the looper idles, 16 ms per frame, not with a
			// display's vsync.
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			graphics().onDrawFrame(gl);
		}
	}

	private static void motion(int action, float x, float y) {
		long now = android.os.SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = now;
		}
		MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
		graphics().getView().dispatchTouchEvent(event);
		event.recycle();
		frames(1);
	}

	/** A finger down and up at (x, y) screen pixels, then 20 frames. */
	public static void tap(float x, float y) {
		drag(x, y, x, y);
	}

	/** A finger down at (x, y), moved in 10 frames to (x2, y2) and lifted, then 20 frames. */
	public static void drag(float x, float y, float x2, float y2) {
		motion(MotionEvent.ACTION_DOWN, x, y);
		// A tap sends no move events, because equal end points stop the loop at once.
		for (int i = 1; i <= 10 && (x != x2 || y != y2); i++) {
			motion(MotionEvent.ACTION_MOVE, x + (x2 - x) * i / 10, y + (y2 - y) * i / 10);
		}
		motion(MotionEvent.ACTION_UP, x2, y2);
		frames(20);
	}

	/** The back key pressed and released, then 20 frames. */
	public static void back() {
		View view = graphics().getView();
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		frames(20);
	}

	/** Pauses the activity; returns the screen name saved in gamesave.dat, or null when none was saved. */
	public static String pause() {
		// A second pause only rereads the save; the activity is paused once.
		if (!paused) {
			activity.pause();
		}
		paused = true;
		FileHandle save = Gdx.files.local("gamesave.dat");
		if (!save.exists()) {
			return null;
		}
		DataInputStream in = new DataInputStream(save.read());
		try {
			return in.readUTF();
		} catch (java.io.IOException e) {
			return null;
		} finally {
			com.badlogic.gdx.utils.StreamUtils.closeQuietly(in);
		}
	}

	/** Resumes the activity and draws the frames in which the game reads its save back. */
	public static void resume() {
		activity.resume();
		paused = false;
		frames(20);
	}

	/** The game's preferences of that name, as Android keeps them, sorted by key. */
	public static TreeMap<String, ?> prefs(String name) {
		SharedPreferences prefs = activity.get().getSharedPreferences(name, android.content.Context.MODE_PRIVATE);
		return new TreeMap<String, Object>(prefs.getAll());
	}

	@Test
	public void start() {
		launch();
		for (String step : System.getProperty("touches", "").trim().split("\\s+")) {
			if (step.isEmpty()) {
				continue;
			}
			if (step.equals("back")) {
				back();
			} else if (step.equals("pause")) {
				System.out.println("paused: screen " + pause());
			} else if (step.equals("resume")) {
				resume();
			} else if (step.matches("\\d+")) {
				frames(Integer.parseInt(step));
			} else {
				// Any other step must be two or four numbers split by , or >; three numbers tap at
				// the first two, and fewer throw.
				String[] p = step.split("[,>]");
				if (p.length == 4) {
					drag(Float.parseFloat(p[0]), Float.parseFloat(p[1]), Float.parseFloat(p[2]), Float.parseFloat(p[3]));
				} else {
					tap(Float.parseFloat(p[0]), Float.parseFloat(p[1]));
				}
			}
		}
		System.out.println("screen " + pause());
		for (String name : PREFS) {
			System.out.println("prefs " + name + " " + prefs(name));
		}
	}
}
