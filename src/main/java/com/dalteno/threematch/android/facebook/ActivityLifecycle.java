/*
 * Declares one hook for each activity lifecycle callback that the launcher forwards to a helper.
 * Through Handler, the same object also serves the game's event calls.
 */
package com.dalteno.threematch.android.facebook;

import android.content.Intent;
import android.os.Bundle;

import com.dalteno.threematch.event.Handler;

/**
 * A helper that follows the host activity's lifecycle. AndroidLauncher forwards each hook; the
 * helper is also the game's event.Handler (Platform.getHandler).
 */
public interface ActivityLifecycle extends Handler {
	void onCreate(Bundle savedInstanceState);
	void onActivityResult(int requestCode, int resultCode, Intent data);
	void onPause();
	void onResume();
	void onSaveInstanceState(Bundle outState);
	void onDestroy();
}
