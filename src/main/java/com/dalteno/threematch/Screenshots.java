package com.dalteno.threematch;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.ScreenUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class Screenshots {

	// Reads a framebuffer region, optionally flipping its rows vertically.
	private static Pixmap captureFlipped(int x, int y, int width, int height, boolean flipY) {
		Pixmap pixmap = ScreenUtils.getFrameBufferPixmap(x, y, width, height);
		if (flipY) {
			ByteBuffer pixels = pixmap.getPixels();
			// Assumes 4 bytes per pixel. Row i of the result comes from row height - 1 - i; with
			// width 2 and height 3, row 0 is copied from byte offset 16.
			final int numBytes = width * height * 4;
			byte[] lines = new byte[numBytes];
			final int numBytesPerLine = width * 4;
			for (int i = 0; i < height; i++) {
				((Buffer) pixels).position((height - i - 1) * numBytesPerLine);
				pixels.get(lines, i * numBytesPerLine, numBytesPerLine);
			}
			((Buffer) pixels).clear();
			pixels.put(lines);
		}
		return pixmap;
	}

	/**
	 * Returns the file's absolute path, or null in debug builds or when capturing or saving
	 * throws.
	 */
	public static String saveScreenshot(Platform platform) {
		String saveName = null;
		if (!BuildConfig.isDebug()) {
			FileHandle screenshotFile;
			try {
				screenshotFile = Gdx.files.external("acmescreenshot.png");
				// The framebuffer's rows run bottom-up, so they are flipped for the image.
				Pixmap pixmap = captureFlipped(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
				try {
					platform.saveJpeg(screenshotFile, pixmap);
				} finally {
					// The pixmap is released right after the platform call, also when it throws.
					pixmap.dispose();
				}
				saveName = screenshotFile.file().getAbsolutePath();
			}
			catch(Exception shotEx) {
				GameUtils.log("saveScreenshot error=" + shotEx.getMessage());
			}
		}
		return saveName;
	}
}
