/*
 * Implements the game's Platform interface on Android. Store and launch requests go through
 * StoreLinks, and screen and ad work is posted to the UI thread as small Runnable tasks. Bonus
 * points are read and written through a content provider row keyed "bonuspoints", and remote
 * strings are read from the Tag Manager container in ContainerHolderStore. Most methods do
 * nothing, or return a default, when launcher is null.
 */
package com.dalteno.threematch.android;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.StreamUtils;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tagmanager.Container;
import com.dalteno.threematch.Dialogs;
import com.dalteno.threematch.GameEventListener;
import com.dalteno.threematch.Platform;
import com.dalteno.threematch.event.Handler;

import java.io.File;
import java.io.OutputStream;
import java.util.Locale;

public class AndroidServices implements Platform {
	/**
	 * Used by both getBonusPoints and setBonusPoints; each of them works on the row selected by
	 * key='bonuspoints'.
	 */
	public static final Uri scoreNotesUri = Uri.parse("content://com.dalteno.threematch.fight.android.ScoreProvider/notes");
	/**
	 * Created in the constructor and used only by LoadAdTask and ShowAdTask on the UI thread.
	 */
	InterstitialAd interstitialAd;

	/**
	 * Builds a footer of separator, level text, app name, version name and device model and
	 * fingerprint. Any exception, such as a failed package lookup, is swallowed, and the text
	 * built up to that point is returned.
	 */
	private String buildLevelEmailBody(String levelText) {
		StringBuffer buffer = new StringBuffer();
		try {
			buffer.append("\n\n\n\n----------------\n" + "Level " + levelText + " sent from ");
			buffer.append(launcher.getString(R.string.app_name)).
			append(" v.").append(launcher.getPackageManager().getPackageInfo(launcher.getPackageName(), 0).versionName).
			append(" running on ").append(Build.MODEL).
			append(" (" + Build.FINGERPRINT).
			append(")");
		} catch (Exception e) { }

		return buffer.toString();
	}

	@Override
	public String getLocale() {
		return Locale.getDefault().toString();
	}

	@Override
	public void launchGame(int gameId) {
		if (launcher != null) {
			StoreLinks.launchGame(launcher, gameId);
		}
	}

	@Override
	public void saveJpeg(FileHandle jpg, Pixmap pix) {
		// Copies pixel by pixel into one int array of width*height entries. Pixmap gives RGBA8888
		// while Bitmap wants ARGB_8888, so alpha moves from the low byte to the top. For example,
		// 0x11223344 becomes 0x44112233.
		int width = pix.getWidth();
		int height = pix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int rgba = pix.getPixel(x, y);
				// RGBA8888 to ARGB8888
				pixels[y * width + x] = (rgba & 0xff) << 24 | (~0xffffff & rgba) >>> 24 << 16 | (0xff0000 & rgba) >>> 16 << 8
						| (0xff00 & rgba) >>> 8;
			}
		}
		Bitmap bmp = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		// Overwrites any existing file; the stream is closed in finally even if compress throws.
		OutputStream out = jpg.write(false);
		try {
			bmp.compress(android.graphics.Bitmap.CompressFormat.JPEG, 50, out);
		} finally {
			StreamUtils.closeQuietly(out);
		}
	}

	@Override
	public void playVideo(String videoId) {
		if (launcher != null) {
			Intent intent = null;
			try {
				// startActivity throws when no app handles the vnd.youtube scheme, and that sends
				// control to the web URL below.
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
				launcher.startActivity(intent);
			} catch (Exception ex) {
				// YouTube is not installed.
				// Start a video viewer
				Intent intent1 = new Intent(Intent.ACTION_VIEW, 
						Uri.parse("http://www.youtube.com/watch?v=" + videoId));
				launcher.startActivity(intent1);
			}
		}
	}

	@Override
	public void sendEmail(String address, String subject, String text, 
			String filePath, String levelText) {
		if (launcher != null) {
			// A null address, subject or text is replaced by a default. The level footer is always
			// appended, and a file is attached only when filePath is given.
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO, 
					Uri.fromParts("mailto", (address == null) ? "support@mail.example" : address, null));
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, (subject == null) ? "Support" : subject);
			emailIntent.putExtra(Intent.EXTRA_TEXT, ((text == null) ? "\n" : text) + buildLevelEmailBody(levelText));
			if (filePath != null) {
				emailIntent.putExtra (Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
			}
			launcher.startActivity(Intent.createChooser(emailIntent, "Send email..."));
		}
	}

	@Override
	public void keepScreenOn(boolean keepOn) {
		if (launcher != null) {
			// Posted to the UI thread because window flags cannot be changed from the libGDX
			// render thread.
			launcher.runOnUiThread(new KeepScreenOnTask(this, keepOn));
		}
	}

	@Override
	public int setBonusPoints(int points) {
		// Returns the number of rows the provider updated, or -1 when there is no launcher or the
		// update throws. The value is stored as a decimal string.
		int res = -1;
		if (launcher != null) {
			try {
				ContentValues values = new ContentValues();
				values.put("value", Integer.toString(points));
				res = launcher.getContentResolver().update(scoreNotesUri, values, "key='bonuspoints'", null);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return res;
	}

	@Override
	public GameEventListener getGameEventListener() {
		return eventListener;
	}

	@Override
	public String getContainerString(String key) {
		String res = null;
		// Returns null until ContainerCallback stores a successful holder, and again after
		// onDestroy clears it.
		if (ContainerHolderStore.getContainerHolder() != null) {
			Container c = ContainerHolderStore.getContainerHolder().getContainer();
			if (c != null) {
				res = c.getString(key);
			}
		}
		return res;
	}

	@Override
	public void loadInterstitial(boolean showReklame) {
		if (showReklame) {
			if ((interstitialAd != null) && (launcher != null)) {
				// The ad is only requested here; loading finishes asynchronously, and ShowAdTask
				// shows it only once it is loaded.
				launcher.runOnUiThread(new LoadAdTask(this));
			}
		}
	}

	@Override
	public Dialogs getDialogs() {
		return dialogs;
	}

	@Override
	public void showInterstitial(boolean showReklame) {
		if (showReklame) {
			if ((interstitialAd != null) && (launcher != null)) {
				launcher.runOnUiThread(new ShowAdTask(this));
			}
		}
	}

	@Override
	public boolean isFirstGameCompatible(int gameId) {
		boolean res = false;
		if (launcher != null) {
			boolean installed = false;
			boolean recentVersion = false;
			// Returns true only when marketPackages[0] is installed and its versionName compares
			// at least "1.11" as a plain string.
			if (StoreLinks.isFirstGameInstalled(launcher)) {
				installed = true;
			}
			if (installed) {
				if (StoreLinks.isVersionAtLeast("1.11", launcher, StoreLinks.marketPackages[0])) {
					recentVersion = true;
				}
			}
			res = installed && recentVersion;
		}
		return res;
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	@Override
	public void openGameStore(int gameId) {
		if (launcher != null) {
			StoreLinks.openGameStore(launcher, gameId);
		}
	}

	@Override
	public void openAppStore() {
		if (launcher != null) {
			launcher.openAppStore();
		}
	}

	@Override
	public boolean isGameInstalled(int gameId) {
		boolean res = false;
		if (launcher != null) {
			res = StoreLinks.isGameInstalled(launcher, gameId);
		}
		return res;
	}

	@Override
	public boolean isNetworkConnected() {
		boolean res = false;
		if (launcher != null) {
			res = launcher.isNetworkConnected();
		}
		return res;
	}

	@Override
	public String getVersion() {
		// Falls back to "install_" plus ANDROID_ID when the serial is empty, "unknown" or the
		// listed placeholder, and there is a launcher to ask.
		String serial = Build.SERIAL;
		if ((launcher != null) && ((serial == null) || (serial.length() == 0) || (serial.compareToIgnoreCase("unknown") == 0) || (serial.compareToIgnoreCase("0123456789ABCDEF") == 0))) {
			serial = "install_" + Settings.Secure.getString(launcher.getContentResolver(),
					Settings.Secure.ANDROID_ID); 
		}
		return serial;
	}

	@Override
	public void launchThirdGame() {
		if (launcher != null) {
			// Index 2 in StoreLinks.marketPackages.
			StoreLinks.launchGame(launcher, 2);
		}
	}

	@Override
	public int getBonusPoints() {
		// Returns 0 when there is no launcher, no cursor or no matching row, and -1 when the query
		// throws. Only the first matching row is read.
		int res = 0;
		if (launcher != null) {
			try {
				String[] projection = { "value" }; 

				Cursor cursor = launcher.getContentResolver().query(scoreNotesUri,
						projection,
						"key='bonuspoints'", null, null); 
				res = 0;
				if ((cursor != null) && (cursor.moveToNext())) {
					res = cursor.getInt(cursor.getColumnIndex("value"));
				}
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				res = -1;
			}
		}
		return res;
	}

	/**
	 * Package-private so the Runnable tasks can reach the launcher and the ad.
	 */
	AndroidLauncher launcher;
	private GameEventListener eventListener;
	private Handler handler;
	private Dialogs dialogs;
	public AndroidServices(AndroidLauncher launcher, GameEventListener eventListener,
			Handler handler, Dialogs dialogs) {
		super();
		this.launcher = launcher;
		this.eventListener = eventListener;
		this.handler = handler;
		this.dialogs = dialogs;
		interstitialAd = new InterstitialAd(launcher);
		interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000"); 
	}

}
