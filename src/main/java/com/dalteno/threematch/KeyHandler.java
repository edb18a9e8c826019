/*
 * Forwards four key codes to the screen's showMessage as fixed message ids; any other code, or a
 * null screen, does nothing.
 */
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

	private void showMessage(int msgId) {
		if (screen != null) {
			screen.showMessage(msgId);
		}
	}

	public void handleKey(int keyVal) {
		switch (keyVal) {
			case -1:
				showMessage(56);
				break;
			case -2:
				showMessage(29);
				break;
			case -5:
				showMessage(77);
				break;
			case 1:
				showMessage(28);
				break;
		}
	}
}
