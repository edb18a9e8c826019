/*
 * Holds four small persisted flags from the "gamestat" preferences store: a gf state, a background
 * state, whether hammers are active, and a promo stage. getInstance creates the single instance
 * lazily and loads each value without writing it back. Later changes flush at once, except when a
 * caller passes false to a method that takes an isFlush flag.
 */
package com.dalteno.threematch.state;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class GameStat {

  /**
   * Values stored in promo, 0 to 2; a missing entry loads as PROMO_NONE.
   */
  public static int PROMO_NONE = 0;
  public static int PROMO_SHOWN = 1;
  public static int PROMO_CLAIMED = 2;
  private static GameStat instance = null;
  private int gfState;
  private int bgState;
  private boolean hammersActive;
  private int promo;
  private Preferences gameStatPrefs;

  private GameStat() {
    gameStatPrefs = Gdx.app.getPreferences("gamestat");
    storeGfState(gameStatPrefs.getInteger("gfstate", 0), false);
    setBgState(gameStatPrefs.getInteger("bgstate", 0), false);
    storeHammersActive(gameStatPrefs.getBoolean("hammersactive", false), false);
    storePromo(gameStatPrefs.getInteger("promo", PROMO_NONE), false);
  }

  /**
   * Created on the first call, so, unlike the other state singletons, this one needs no init step.
   */
  public static synchronized GameStat getInstance() {
    if (instance == null) {
      instance = new GameStat();
    }
    return instance;
  }

  private void storePromo(int promo, boolean isFlush) {
    this.promo = promo;
    if (isFlush) {
      gameStatPrefs.putInteger("promo", promo);
      gameStatPrefs.flush();
    }
  }

  // While in state 1 only a switch to state 0 is accepted.
  public void setGfState(int stateType) {
    if (gfState != 1 || stateType == 0) {
      storeGfState(stateType, true);
    }
  }

  public void storeHammersActive(boolean hammersActive, boolean isFlush) {
    this.hammersActive = hammersActive;
    if (isFlush) {
      gameStatPrefs.putBoolean("hammersactive", hammersActive);
      gameStatPrefs.flush();
    }
  }

  /**
   * Stores the value without the guard that setGfState applies.
   */
  public void storeGfState(int gfState, boolean isFlush) {
    this.gfState = gfState;
    if (isFlush) {
      gameStatPrefs.putInteger("gfstate", gfState);
      gameStatPrefs.flush();
    }
  }

  public int getGfState() {
    return gfState;
  }

  public void setBgState(int bgState, boolean isFlush) {
    this.bgState = bgState;
    if (isFlush) {
      gameStatPrefs.putInteger("bgstate", bgState);
      gameStatPrefs.flush();
    }
  }

  /**
   * Writes and flushes only when the state differs, and returns whether it did.
   */
  public boolean changeBgState(int state) {
    boolean changed = false;
    if (bgState != state) {
      setBgState(state, true);
      changed = true;
    }
    return changed;
  }

  public int getBgState() {
    return bgState;
  }

  public void setPromo(int promo) {
    storePromo(promo, true);
  }

  public boolean isHammersActive() {
    return hammersActive;
  }

  public int getPromo() {
    return promo;
  }
}
