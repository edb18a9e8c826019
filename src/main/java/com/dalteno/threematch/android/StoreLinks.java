/*
 * Static helpers that map game ids to package names, check whether those packages are installed
 * and how recent they are, and start installed games or open store pages. A gameId indexes
 * marketPackages directly, so it must be 0 to 2 or the lookup throws. Failures from starting
 * activities are swallowed, so a missing store app or activity does nothing.
 */
package com.dalteno.threematch.android;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

public class StoreLinks {
	/**
	 * Array position is the gameId. Index 0 is the "first game" used by isFirstGameInstalled and
	 * by the version check.
	 */
	public static String[] marketPackages = new String[] {
		"com.dalteno.threematch.fight.android",
		"com.dalteno.threematch2.android",
		"com.candy.puzzle.android"
	};

	public static Uri buildMarketUri(Activity activity, String packageName) {
		Uri puri = Uri.parse(getMarketPrefix() + packageName);
		return puri;
	}

	private static String getMarketPrefix() {
		return "market://details?id=";
	}

	public static void openMarketPage(Activity activity) {
		openAppPage(activity);
	}

	/**
	 * A missing package opens its store page. An installed one is started through the explicit
	 * component packageName + ".AndroidLauncher", so the target app must use that activity name.
	 */
	public static void launchGame(Activity activity, int gameId) {
		String packageName = marketPackages[gameId];
		if (!StoreLinks.isPackageInstalled(activity, packageName)) {
			openStoreIntent(activity, packageName);
		} else {
			try {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				ComponentName cn = new ComponentName(packageName, packageName + ".AndroidLauncher");
				intent.setComponent(cn);
				addLaunchFlags(intent);
				activity.startActivity(intent);
			} catch (Exception ex) {
			}
		}
	}

	private static void addLaunchFlags(Intent intent) {
		// FLAG_INCLUDE_STOPPED_PACKAGES exists only from API level 12, so older devices get the
		// two basic flags.
		if (Build.VERSION.SDK_INT >= 12) {
			intent.addFlags(
					Intent.FLAG_ACTIVITY_NEW_TASK | 
					Intent.FLAG_ACTIVITY_CLEAR_TOP | 
					Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		} else {
			intent.addFlags(
					Intent.FLAG_ACTIVITY_NEW_TASK | 
					Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
	}

	/**
	 * Compares version names as plain strings, character by character. Returns false with no
	 * activity, a package that is not installed, or a null versionName.
	 */
	public static boolean isVersionAtLeast(String version, Activity activity, String packageName) {
		boolean res = false;
		if (activity != null) {
			try {
				PackageInfo installedPackage = activity.getPackageManager().
						getPackageInfo(packageName, 0);
				String installedVersion = installedPackage.versionName;
				if ((installedVersion != null) && (installedVersion.compareTo(version) >= 0)) {
					res = true;
				}
			} catch (Exception ex) { ex.printStackTrace(); }
		}
		return res;
	}

	private static String getWebMarketPrefix() {
		return "http://market.android.com/details?id=";
	}

	public static boolean isFirstGameInstalled(Activity activity) {
		return isPackageInstalled(activity, marketPackages[0]);
	}

	public static boolean isGameInstalled(Activity activity, int gameId) {
		return isPackageInstalled(activity, marketPackages[gameId]);
	}

	private static boolean isPackageInstalled(Activity activity, String packageName) {
		// A package counts as installed when getPackageInfo does not throw; a lookup failure makes
		// it false.
		boolean isInstalled = true; 
		try {
			activity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
		} catch (Exception ex) {
			isInstalled = false;
		}
		return isInstalled;
	}

	/**
	 * Builds the market link for this app's own package; buildWebMarketUri gives the http form of
	 * the same link.
	 */
	public static Uri buildAppMarketUri(Activity activity) {
		Uri puri = Uri.parse(StoreLinks.getMarketPrefix() + activity.getPackageName());
		return puri;
	}

	public static void openGameStore(Activity activity, int gameId) {
		openStoreIntent(activity, marketPackages[gameId]);
	}

	private static void openStoreIntent(Activity activity, String packageName) {
		try {
			Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
			marketLaunch.setData(buildMarketUri(activity, packageName));
			addLaunchFlags(marketLaunch);
			activity.startActivity(marketLaunch);
		} catch (Exception ex) {
		}
	}

	public static Uri buildWebMarketUri(Activity activity) {
		Uri puri = Uri.parse(StoreLinks.getWebMarketPrefix() + activity.getPackageName());
		return puri;
	}

	/**
	 * Opens the store page of this app itself, which openMarketPage and
	 * AndroidLauncher.openAppStore use.
	 */
	private static void openAppPage(Activity activity) {
		try {
			Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
			marketLaunch.setData(buildAppMarketUri(activity));
			addLaunchFlags(marketLaunch);
			activity.startActivity(marketLaunch);
		} catch (Exception ex) {
		}
	}
}
