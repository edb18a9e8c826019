/*
 * Tracks a login flag that survives activity recreation through the saved bundle and survives
 * restarts through the "fbLogin" preference. onShow and onHide change the flag. Each real change
 * is written to MainPrefs and announced to every registered callback. onEvent builds a plain-text
 * share of a level result and opens the system chooser.
 */
package com.dalteno.threematch.android.facebook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalteno.threematch.TextSource;
import com.dalteno.threematch.android.AndroidLauncher;
import com.dalteno.threematch.android.R;
import com.dalteno.threematch.android.StoreLinks;
import com.dalteno.threematch.event.Callback;
import com.dalteno.threematch.state.MainPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's Facebook connection as the game sees it: logged in or out (onShow/onHide,
 * isActive), kept in MainPrefs' "fbLogin", and level results shared as text. Every callback set
 * (one per screen) is told when the login changes.
 */
public class FacebookManager implements ActivityLifecycle {
	/**
	 * The same key is used in the saved bundle and in the preferences file, so both sources store
	 * the one flag.
	 */
	private static final String KEY_LOGIN = "fbLogin";
	private final AndroidLauncher launcher;
	/**
	 * Every access locks this list. setLoggedIn calls a copy of it, not the list itself.
	 */
	private final List<Callback> callbacks = new ArrayList<Callback>();
	private boolean loggedIn;

	public FacebookManager(AndroidLauncher launcher) {
		this.launcher = launcher;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// MainPrefs is set up only when the game starts, so the stored login is read from its
		// preferences file ("mainpref") directly.
		if (savedInstanceState != null) {
			// On recreation the bundle wins over the stored preference, because it holds the state
			// from just before the activity was torn down.
			loggedIn = savedInstanceState.getBoolean(KEY_LOGIN, false);
		} else {
			loggedIn = launcher.getSharedPreferences("mainpref", Context.MODE_PRIVATE).getBoolean(KEY_LOGIN, false);
		}
	}

	/**
	 * The activity result, pause and resume hooks need no work here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(KEY_LOGIN, loggedIn);
	}

	@Override
	public void onDestroy() {
		synchronized (callbacks) {
			// Dropping the callbacks means no screen is told of later login changes once the
			// activity is gone.
			callbacks.clear();
		}
	}

	/** Logs in. */
	@Override
	public void onShow() {
		setLoggedIn(true);
	}

	/** Logs out. */
	@Override
	public void onHide() {
		setLoggedIn(false);
	}

	@Override
	public boolean isActive() {
		return loggedIn;
	}

	@Override
	public void setCallback(Callback c) {
		synchronized (callbacks) {
			// Null and duplicate callbacks are ignored, so each callback is told once per change.
			if (c != null && !callbacks.contains(c)) {
				callbacks.add(c);
			}
		}
	}

	/**
	 * Shares a level result (score on the level levelText, shown 1-based) as text, logging in
	 * first when needed.
	 */
	@Override
	public void onEvent(int score, String levelText, TextSource texts) {
		// Sharing logs in first. If that changes the flag, the callbacks hear about it before the
		// chooser opens.
		if (!isActive()) {
			onShow();
		}
		String level = (texts != null) ? texts.getFormattedLine(37, levelText) : null;
		if (level == null) {
			level = levelText;
		}
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, launcher.getString(R.string.app_name));
		share.putExtra(Intent.EXTRA_TEXT, level + ": " + score + "\n" + StoreLinks.buildWebMarketUri(launcher));
		try {
			// Any exception from starting the chooser is swallowed, so a failed share reports
			// nothing to the game.
			launcher.startActivity(Intent.createChooser(share, null));
		} catch (Exception e) {
		}
	}

	private void setLoggedIn(boolean value) {
		// Setting the current value again does nothing, so callbacks only hear real changes.
		if (loggedIn == value) {
			return;
		}
		loggedIn = value;
		// MainPrefs can be null before the game has set it up. Then only the field changes, and
		// the preference keeps its old value until the next change.
		if (MainPrefs.getInstance() != null) {
			MainPrefs.getInstance().setFbLogin(value);
		}
		List<Callback> told;
		synchronized (callbacks) {
			// The callbacks are copied under the lock and called outside it, so a callback can
			// call setCallback without changing the list during the loop.
			told = new ArrayList<Callback>(callbacks);
		}
		for (Callback c : told) {
			c.onResult(this);
		}
	}
}
