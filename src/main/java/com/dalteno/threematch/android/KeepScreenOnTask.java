/*
 * Carries a keep-screen-on request to the UI thread; checkState true means the window is changed
 * only when the state really flips.
 */
package com.dalteno.threematch.android;

class KeepScreenOnTask implements Runnable {
	final AndroidServices services;
	
	KeepScreenOnTask(AndroidServices services, boolean on) {
		this.services = services;
		this.keepOn = on;
	}
	
	private final boolean keepOn;
	@Override
	public void run() {
		if (services.launcher != null) {
			services.launcher.setKeepScreenOn(keepOn, true);
		}
	}
	
}
