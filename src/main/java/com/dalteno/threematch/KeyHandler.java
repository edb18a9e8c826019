package com.dalteno.threematch;

import com.dalteno.threematch.screen.BaseGameScreen;

/**
 * Custom key handler.
 *
 */
public class KeyHandler {
	private BaseGameScreen screen;

	public KeyHandler(BaseGameScreen screen) {
		this.screen = screen;
	}

	private void dispatchKey(int keyCode) {
		if (screen != null) {
			screen.showMessage(keyCode);
		}
	}

	public void handleKey(int keyVal) {
		// Only -1, -2, -5 and 1 are mapped. Any other value is ignored, and every key is dropped
		// while screen is null.
		switch (keyVal) {
			case -1:
				dispatchKey(56);
				break;
			case -2:
				dispatchKey(29);
				break;
			case -5:
				dispatchKey(77);
				break;
			case 1:
				dispatchKey(28);
				break;
		}
	}
}
