/*
 * Static helpers for drawing a rotated region and for length-prefixed int arrays on data streams.
 */
package com.dalteno.threematch;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Generic information holder and utilities.
 *
 */
public class GameUtils {
	public GameUtils() {
	}

	public static void draw(SpriteBatch spriteBatch, TextureRegion region, float x, float y, float rotation, float width, float height) {
    	// An origin of 0,0 makes the rotation pivot on the (x, y) corner, and the scale stays 1.
    	spriteBatch.draw(region, x, y, 0.0f, 0.0f, width, height, 1.0f, 1.0f, rotation);
    }

    public static void log(String text) {
    	// Logging is a no-op.
    }

	/**
	 * Reads the length written by writeIntArray, then consumes every value so the stream stays
	 * aligned. Values past arr.length are dropped and slots past len keep their old contents; for
	 * example, len 5 read into an array of length 3 stores only the first three.
	 */
	public static void readIntArray(int[] arr, DataInputStream stream) throws IOException {
		int len = stream.readInt();
		if(len > 0){
			for (int i = 0; i < len; ++i) {
				int val = stream.readInt();
				if(i < arr.length){
					arr[i] = val;
				}
			}
		}
	}

	public static void writeIntArray(int[] arr, DataOutputStream stream) throws IOException {
		int len = arr.length;
		stream.writeInt(len);
		if(len > 0){
			for (int i = 0; i < len; ++i) {
				stream.writeInt(arr[i]);
			}
		}
	}
}
