/*
 * Keeps app-wide settings from the "mainpref" preferences store: music and sound switches, a login
 * flag, a background index, a rate-game state with the time its dialog was last shown, a stored
 * version string and a whats-new value. init creates the single instance and loads every value
 * without writing it back, and getInstance returns null until then. The single-argument setters
 * persist at once, while setters taking isFlush write only when it is true. shouldRate combines
 * the rate-game state with the saved dialog time to decide whether to prompt.
 */
package com.dalteno.threematch.state;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class MainPrefs {

  private static MainPrefs instance = null;
  private boolean musicOn;
  private boolean soundOn;
  private boolean fbLogin;
  private int background;
  private int rateGame;
  private long rateDialogTime;
  private String version;
  private int whatsNew;
  private Preferences prefs;

  private MainPrefs() {
    prefs = Gdx.app.getPreferences("mainpref");
    // Music and sound default to on, and the login flag to off, when the store has no entry.
    storeMusicOn(prefs.getBoolean("music", true), false);
    storeSoundOn(prefs.getBoolean("sound", true), false);
    storeFbLogin(prefs.getBoolean("fbLogin", false), false);
    Integer bg = prefs.getInteger("bg", 0);
    if (bg == null) {
      bg = 0;
    }
    storeBackground(bg, false);
    setRateGame(prefs.getInteger("rategame", 0), false);
    // A missing dialog time loads as 0, which shouldRate treats as long past.
    setRateDialogTime(prefs.getLong("ratedialogtime", 0), false);
    setVersion(prefs.getString("version", ""), false);
    setWhatsNew(prefs.getInteger("whatsnew", 0), false);

  }

  private void storeMusicOn(boolean musicOn, boolean isFlush) {
    this.musicOn = musicOn;
    if (isFlush) {
      prefs.putBoolean("music", this.musicOn);
      prefs.flush();
    }
  }

  public static synchronized void init() {
    if (instance == null) {
      instance = new MainPrefs();
    }
  }

  private void storeSoundOn(boolean soundOn, boolean isFlush) {
    this.soundOn = soundOn;
    if (isFlush) {
      prefs.putBoolean("sound", this.soundOn);
      prefs.flush();
    }
  }

  public static MainPrefs getInstance() {
    return instance;
  }

  private void storeFbLogin(boolean fbLogin, boolean isFlush) {
    this.fbLogin = fbLogin;
    if (isFlush) {
      prefs.putBoolean("fbLogin", this.fbLogin);
      prefs.flush();
    }
  }

  private void storeBackground(int background, boolean isFlush) {
    this.background = background;
    if (isFlush) {
      prefs.putInteger("bg", this.background);
      prefs.flush();
    }
  }

  public int getRateGame() {
    return rateGame;
  }

  public void setBackground(int background) {
    storeBackground(background, true);
  }

  public void setRateGame(int rateGame, boolean isFlush) {
    this.rateGame = rateGame;
    if (isFlush) {
      prefs.putInteger("rategame", this.rateGame);
      prefs.flush();
    }
  }

  public void setRateDialogTime(long rateDialogTime, boolean isFlush) {
    this.rateDialogTime = rateDialogTime;
    if (isFlush) {
      prefs.putLong("ratedialogtime", this.rateDialogTime);
      prefs.flush();
    }
  }

  public void setVersion(String version, boolean isFlush) {
    this.version = version;
    if (isFlush) {
      prefs.putString("version", this.version);
      prefs.flush();
    }
  }

  public void setMusicOn(boolean musicOn) {
    storeMusicOn(musicOn, true);
  }


  public void setWhatsNew(int whatsNew, boolean isFlush) {
    this.whatsNew = whatsNew;
    if (isFlush) {
      prefs.putInteger("whatsnew", this.whatsNew);
      prefs.flush();
    }
  }

  public void setSoundOn(boolean soundOn) {
    storeSoundOn(soundOn, true);
  }

  public void setFbLogin(boolean fbLogin) {
    storeFbLogin(fbLogin, true);
  }

  public boolean isMusicOn() {
    return musicOn;
  }

  public boolean isSoundOn() {
    return soundOn;
  }

  public int getBackground() {
    return background;
  }

  public long getRateDialogTime() {
    return rateDialogTime;
  }

  // Asks again only after three days have passed since the rate dialog was last shown.
  public boolean shouldRate() {
    boolean showPrompt = false;
    // Only rate state 1 can prompt; any other value returns false.
    if (getRateGame() == 1) {
      // Three days in milliseconds is 259,200,000, which fits in an int before it is widened to
      // long.
      long refreshTime = 3 * 24 * 3600 * 1000;
      // abs makes a dialog time in the future, e.g. after the clock was set back, count the same
      // as one in the past; a stored 0 makes the gap the whole current epoch time, so the prompt
      // shows.
      showPrompt = Math.abs(System.currentTimeMillis() - getRateDialogTime()) > refreshTime;
    }
    return showPrompt;

  }
}
