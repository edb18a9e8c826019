/*
 * Plays sound effects and one of two looping music tracks through the host's GameAssets, checking
 * the MainPrefs switches on every call. A frame is bracketed by begin() and end(); between them
 * playedThisFrame records which sound ids have already played, so a repeat in the same frame is
 * dropped. Outside a frame every call plays. setMenuMode always stops the other track before it
 * starts or stops the selected one.
 */
package com.dalteno.threematch;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.dalteno.threematch.assets.GameAssets;
import com.dalteno.threematch.state.MainPrefs;

/**
 * The game's audio front end. Sounds are played by id and loaded on first use; one of two looping
 * tracks plays, the menu track on every screen but the game. Both follow the switches in
 * MainPrefs. Within one frame (begin to end) each sound plays at most once.
 */
public class Hud {

	/** Music slots in GameAssets. */
	private static final int MENU_MUSIC = 0;
	/**
	 * Slot numbers double as indexes into MUSIC_PATHS.
	 */
	private static final int GAME_MUSIC = 1;

	/**
	 * Index 0 is the path for MENU_MUSIC and index 1 the path for GAME_MUSIC, so the order here
	 * must match the slot constants.
	 */
	private static final String[] MUSIC_PATHS = { "data/music/menu.wav", "data/music/game.wav" };

	private final GameAssets assets;
	/**
	 * One flag per sound id, so ids must run from 0 to 19. end() clears all of them.
	 */
	private final boolean[] playedThisFrame = new boolean[20];
	/**
	 * True only between begin() and end(). While it is false, playedThisFrame never blocks a
	 * sound.
	 */
	private boolean inFrame;

	public Hud(GameHost host) {
		// The GameAssets come from the host's getBoard and stay fixed for the life of this object.
		this.assets = host.getBoard();
	}

	/** The file of sound id, e.g. data/sounds/sound0.wav for the click. */
	private static String soundPath(int id) {
		return "data/sounds/sound" + id + ".wav";
	}

	/**
	 * Plays sound id (0 click, 1 swap, ...) unless sound is switched off. Screens report sound ids
	 * through their score listener, onScoreChanged.
	 */
	public void playSound(int id) {
		// The sound switch is checked first, so a muted sound is neither loaded nor played. The
		// frame check applies only inside a frame.
		if (!MainPrefs.getInstance().isSoundOn() || (inFrame && playedThisFrame[id])) {
			return;
		}
		// loadSound is called on every play before getSound, so the first play of an id also loads
		// it.
		assets.loadSound(id, soundPath(id));
		Sound sound = assets.getSound(id);
		// If getSound returns null, nothing plays and the id is not marked.
		if (sound != null) {
			sound.play();
			// Storing inFrame rather than true means a play outside a frame leaves the flag false.
			// For example, playSound(3) with no begin() never blocks a later playSound(3).
			playedThisFrame[id] = inFrame;
		}
	}

	/**
	 * Selects the menu track (true) or the game track (false) and stops the other. The selected
	 * track plays only while music is switched on; otherwise it is stopped too.
	 */
	public void setMenuMode(boolean menu) {
		int track = menu ? MENU_MUSIC : GAME_MUSIC;
		// The other track is fetched without loading it, so it is stopped only if it already
		// exists.
		Music other = assets.getMusic(menu ? GAME_MUSIC : MENU_MUSIC);
		if (other != null) {
			other.stop();
		}
		if (MainPrefs.getInstance().isMusicOn()) {
			// The selected track is loaded, looping, only while music is on. When music is off, no
			// load happens.
			assets.loadMusic(track, MUSIC_PATHS[track], true);
			Music music = assets.getMusic(track);
			// The isPlaying check keeps a repeated call for the same screen from restarting a
			// track that is already playing.
			if (music != null && !music.isPlaying()) {
				music.play();
			}
		} else if (assets.getMusic(track) != null) {
			// With music off, an existing selected track is stopped too, so no track is left
			// playing.
			assets.getMusic(track).stop();
		}
	}

	/** Starts a frame: from here to end() a sound id plays once. */
	public void begin() {
		inFrame = true;
	}

	public void end() {
		// Clearing inFrame and every flag together means the next frame starts with all sounds
		// playable.
		inFrame = false;
		java.util.Arrays.fill(playedThisFrame, false);
	}
}
