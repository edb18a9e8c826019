/*
 * Hosts the libGDX match game in an Android activity and reports game events to a Google Analytics
 * tracker. onCreate builds the event listener and playServices, wraps them with the activity in
 * AndroidServices, and hands that Platform to MatchGame. The Dialogs methods called by the game do
 * not show any UI; they build analytics events and send them at once when a network is up.
 * Lifecycle callbacks and activity results are passed on to playServices. A Tag Manager container
 * is loaded at start, stored by ContainerCallback in ContainerHolderStore, and cleared in
 * onDestroy.
 */
package com.dalteno.threematch.android;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.WindowManager;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;
import com.dalteno.threematch.BuildConfig;
import com.dalteno.threematch.Dialogs;
import com.dalteno.threematch.GameEventListener;
import com.dalteno.threematch.GameUtils;
import com.dalteno.threematch.MatchGame;
import com.dalteno.threematch.Platform;
import com.dalteno.threematch.android.facebook.ActivityLifecycle;
import com.dalteno.threematch.android.facebook.FacebookManager;
import com.dalteno.threematch.board.Board;
import com.dalteno.threematch.board.GameTarget;
import com.dalteno.threematch.state.LevelProgress;

import java.util.concurrent.TimeUnit;

public class AndroidLauncher extends AndroidApplication implements Dialogs {
	private Platform platform;
	private ActivityLifecycle playServices;
	private GameEventListener gameHelper;
	/**
	 * Records the last keep-screen-on state that was requested, so setKeepScreenOn can skip window
	 * calls that would change nothing when checkState is true.
	 */
	private boolean keepScreenOn;

	private void loadTagContainer() {
		final TagManager tm = TagManager.getInstance(this);
		// Prefers a saved or downloaded container version and falls back to the bundled raw
		// default_container when none is available.
		PendingResult<ContainerHolder> pending = tm.loadContainerPreferNonDefault("GTM-XXXXXX", R.raw.default_container);
		// The callback waits at most two seconds; after that ContainerCallback receives an
		// unsuccessful result and only logs it.
		pending.setResultCallback(new ContainerCallback(this), 2, TimeUnit.SECONDS);
	}

	@Override
	public void showDialog(String levelName, int levelState, LevelProgress state) {
		// Every analytics failure is caught and logged here, so an error never reaches the game
		// loop.
		try {
			String action = null;
			if (state != null) {
				// Keeps only the text after "levelname_"; for example "world1_levelname_12"
				// becomes "12".
				if (levelName.contains("levelname_")) {
					levelName = levelName.substring(levelName.indexOf("levelname_") + "levelname_".length());
				}
				// State 1 reports win milestones, 2 and 3 report loss milestones, and 4 and 5
				// report a tool use every time. Any other value logs nothing.
				switch (levelState) {
				case 1:
					if (state.getWinCount() == 1) {
						action = getString(R.string.levelActionPassed);
					} else if (state.getWinCount() == 5) {
						action = getString(R.string.levelActionPassed5);
					}
					break;
				case 2:
				case 3:
					// Loss milestones count only while the level has never been won. For example,
					// 0 wins and 5 losses gives levelActionFailed5, while 6 losses gives no event.
					if (state.getWinCount() == 0) {
						if (state.getLossCount() == 1) {
							action = getString(R.string.levelActionFailed);
						} else if (state.getLossCount() == 5) {
							action = getString(R.string.levelActionFailed5);
						} else if (state.getLossCount() == 10) {
							action = getString(R.string.levelActionFailed10);
						} else if (state.getLossCount() == 15) {
							action = getString(R.string.levelActionFailed15);
						} else if (state.getLossCount() == 25) {
							action = getString(R.string.levelActionFailed25);
						} else if (state.getLossCount() == 50) {
							action = getString(R.string.levelActionFailed50);
						} else if (state.getLossCount() == 100) {
							action = getString(R.string.levelActionFailed100);
						}
					}
					break;
				case 4:
					action = getString(R.string.levelActionUseHammer);
					break;
				case 5:
					action = getString(R.string.levelActionUseExtraMoves);
					break;
				}

				// Nothing is sent when the counts hit no milestone.
				if (action != null) {
					Tracker tracker = ((GameApplication)getApplication()).getTracker(TrackerType.APP_TRACKER);
					tracker.send(new HitBuilders.EventBuilder().setCategory(getString(R.string.numLevelCategory) + levelName).setAction(action).build());
					// Queued hits are pushed right away only when online; otherwise they wait for
					// the library's own dispatch.
					if (isNetworkConnected()) {
						GoogleAnalytics.getInstance(this.getApplicationContext()).dispatchLocalHits();
					}
				}
			}
		} catch (Exception e) {
			GameUtils.log("GA ERROR=" + e.toString());
		}
	}

	@Override
	public void showConfirm(String action, boolean playPressed) {
		// not logged when the first game is installed and playPressed is set
		if (!StoreLinks.isFirstGameInstalled(this) || !playPressed) {
			try {
				Tracker tracker = ((GameApplication)getApplication()).getTracker(TrackerType.APP_TRACKER);
				tracker.send(new HitBuilders.EventBuilder().setCategory("click").setAction(action).build());
				if (isNetworkConnected()) {
					GoogleAnalytics.getInstance(this.getApplicationContext()).dispatchLocalHits();
				}
			} catch (Exception e) {
				GameUtils.log("GA ERROR=" + e.toString());
			}
		}
	}

	/**
	 * With checkState false the window flag is always written, which forces it to match the
	 * request. With checkState true the flag changes only on a real transition, so a call with
	 * (true, true) while keepScreenOn is already true does nothing. The field is updated in both
	 * cases. The method touches the window, so it must run on the UI thread.
	 */
	public void setKeepScreenOn(boolean keepScreenOnDesired, boolean checkState) {
		if (keepScreenOnDesired) {
			if ((!checkState) || (checkState && !keepScreenOn)) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
			keepScreenOn = true;
		} else {
			if ((!checkState) || (checkState && keepScreenOn)) {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
			keepScreenOn = false;
		}
	}

	@Override
	public void showResult(boolean sameState, boolean won, String levelname, int moves, int score, int timeLeft, Board model) {
		// No report is made for debug builds or for games in which no move was made.
		if (!BuildConfig.isDebug() && (moves > 0)) {
			String gaVersion = getString(R.string.gaversion);
			try {
				GameTarget target = model.getTarget();
				StringBuffer actionLabel = new StringBuffer();
				if (levelname.contains("levelname_")) {
					levelname = levelname.substring(levelname.indexOf("levelname_") + "levelname_".length());
				}
				// The label is the gaversion string, then r (same state), p (won) or f (failed),
				// then the level and move fields. For example, gaversion G, a win on level "12"
				// with 20 moves, target 3, score 500, 4 left and thresholds 100/200/300 gives
				// "Gpl_12_m20_im3_s500_sf4_tf100_ts200_th300_di<id>_".
				actionLabel.append(gaVersion)
				.append(sameState ? "r" : (won ? "p" : "f"))
				.append("l_").append(levelname)
				.append("_m").append(moves);
				if (target.getExtraMoves() > 0) {
					actionLabel.append("_em").append(target.getExtraMoves());
				}
				actionLabel.append("_im").append(target.getTarget());
				if (target.getBonus() > 0) {
					actionLabel.append("_h").append(target.getBonus());
				}
				actionLabel.append("_s").append(score);
				if (won) {
					actionLabel.append("_sf").append(timeLeft);
				} else {
					// On a loss, the board encoding and the collect targets are added only for the
					// goal types the level has. They are appended with no field marker.
					if (target.hasBlockerGoal()) {
						actionLabel.append(model.getState().encodeBoard());
					}
					if (target.hasCollectGoal()) {
						actionLabel.append(target.getTargets().describe());
					}
				}
				// getThresholds must hold at least three entries.
				actionLabel.append("_tf").append(target.getThresholds()[0]);
				actionLabel.append("_ts").append(target.getThresholds()[1]);
				actionLabel.append("_th").append(target.getThresholds()[2]);
				// The device id comes from platform.getVersion: the build serial, or "install_"
				// plus ANDROID_ID.
				actionLabel.append("_di").append(platform.getVersion()).append("_");
				Tracker tracker = ((GameApplication)getApplication()).getTracker(TrackerType.APP_TRACKER);
				tracker.send(new HitBuilders.EventBuilder().setCategory(getString(R.string.levelCategory)).setAction(getString(won ? R.string.levelPassed : R.string.levelFailed)).setLabel(actionLabel.toString()).build());
				if (isNetworkConnected()) {
					GoogleAnalytics.getInstance(this.getApplicationContext()).dispatchLocalHits();
				}
			} catch (Exception e) {
				GameUtils.log("GA ERROR=" + e.toString());
			}
		}
	}

	@Override
	public void showMessage(String action) {
		try {
			Tracker tracker = ((GameApplication)getApplication()).getTracker(TrackerType.APP_TRACKER);
			tracker.send(new HitBuilders.EventBuilder().setCategory("bg").setAction(action).build());
			if (isNetworkConnected()) {
				GoogleAnalytics.getInstance(this.getApplicationContext()).dispatchLocalHits();
			}
		} catch (Exception e) {
			GameUtils.log("GA ERROR=" + e.toString());
		}
	}

	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo ni = cm.getActiveNetworkInfo(); 
		// Returns false when there is no active network at all.
		return ni != null && ni.isConnected();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The event listener sees the result first, and super runs only when the listener does not
		// consume it. playServices always receives the result.
		if ((gameHelper == null) || (!gameHelper.onTrigger(requestCode, resultCode, data))) {
			super.onActivityResult(requestCode, resultCode, data);
		}
		if (playServices != null) {
			playServices.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		// The libGDX wakelock is off; the screen is kept on through the window flag set below
		// instead.
		cfg.useWakelock = false;
		cfg.useCompass = false;
		cfg.useAccelerometer = false;
		// Both helpers are created before AndroidServices because its constructor takes them.
		// playServices.onCreate runs only after initialize has started the game.
		gameHelper = new BillingManager(this);
		playServices = new FacebookManager(this);
		platform = new AndroidServices(this, gameHelper, playServices, this);
		initialize(new MatchGame(platform), cfg);
		if (playServices != null) {
			playServices.onCreate(savedInstanceState);
		}
		// Get tracker.
		((GameApplication)getApplication()).getTracker(TrackerType.APP_TRACKER);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// checkState is false so the flag is set whatever the field holds.
		setKeepScreenOn(true, false);
		loadTagContainer();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (gameHelper != null) {
			gameHelper.dispose();
		}
		if (playServices != null) {
			playServices.onDestroy();
		}
		// Clears the shared holder, so getContainerString returns null until a new container is
		// loaded.
		ContainerHolderStore.setContainerHolder(null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (playServices != null) {
			playServices.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is applied again on every resume without checking the field.
		setKeepScreenOn(true, false);
		if (playServices != null) {
			playServices.onResume();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (playServices != null) {
			playServices.onSaveInstanceState(outState);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// reportActivityStart and reportActivityStop are paired so the analytics library can track
		// the activity's visible time.
		GoogleAnalytics.getInstance(getApplicationContext()).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(getApplicationContext()).reportActivityStop(this);
	}

	public void openAppStore() {
		StoreLinks.openMarketPage(this);
	}

}
