/*
 * Keeps the player's lives, free and purchased moves and hammers, an ad counter, a no-ads flag and
 * two countdowns in memory, loading them once from the "gamebonus" preferences store when init
 * creates the single instance and writing changes back to that store. updateTimers is the periodic
 * entry point: it turns wall-clock time passed since a saved baseline into restored lives or a
 * shorter bonus countdown, and flushes only when something changed. Spending methods such as
 * loseLife, useMove and useHammer, and buyItem for purchases, change a counter and persist it at
 * once. getInstance returns null until init has run. The ad limit reads GameProgress, so that
 * singleton's state affects the limit chosen here.
 */
package com.dalteno.threematch.state;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class GameBonus {

  private static GameBonus instance = null;
  /**
   * Loaded from "maxlifes" with a default of 5 and raised to 15 by upgradeMaxLifes; lives are
   * bounded by getMaxLifesCap, not by this field.
   */
  private int maxLifes;
  /**
   * Seconds left until the next life; 0 while lives are at the cap.
   */
  private int seconds;
  private int lives;
  private int moves;
  private int movesPack1;
  private int hammers;
  private int hammersPack1;
  private Preferences gameBonusPrefs;
  private int adsCounter;
  private boolean noAds;
  /**
   * Remaining bonus countdown in whole seconds; 0 means it has stopped.
   */
  private int bonusTime;
  /**
   * Shared by getSecondsText and getBonusTimeText, which each clear it before formatting; the
   * returned String does not change when the buffer is reused.
   */
  private StringBuffer buffer = new StringBuffer();
  /**
   * Wall-clock baseline in milliseconds for life regeneration, read from "systemtime" without an
   * explicit default.
   */
  private long lastLifeTime;
  /**
   * Baseline for the bonus countdown; on first run it defaults to the current time, so the
   * countdown starts from launch.
   */
  private long lastBonusTime;

  private GameBonus() {
    gameBonusPrefs = Gdx.app.getPreferences("gamebonus");
    setMaxLifes(gameBonusPrefs.getInteger("maxlifes", 5));
    // Lives default to getMaxLifesCap, which is 15, not to the loaded maxLifes.
    setLives(gameBonusPrefs.getInteger("lifes", getMaxLifesCap()));
    setMoves(gameBonusPrefs.getInteger("moves", 3));
    setMovesPack1(gameBonusPrefs.getInteger("movespack1", 0));
    setHammers(gameBonusPrefs.getInteger("hammer", 3));
    setHammersPack1(gameBonusPrefs.getInteger("hammerpack1", 0));
    setSeconds(gameBonusPrefs.getInteger("seconds", 0));
    lastLifeTime = gameBonusPrefs.getLong("systemtime");
    setBonusTime(gameBonusPrefs.getInteger("gbonus", 300));
    lastBonusTime = gameBonusPrefs.getLong("gtimebonus", System.currentTimeMillis());
    // The loaded counter is clamped to the current ad limit, and passing false keeps both values
    // from being written back during construction.
    setAdsCounter(gameBonusPrefs.getInteger("adscounter", getAdsLimit()), false);
    setNoAds(gameBonusPrefs.getBoolean("noads", false), false);

    // The first time this store is read without the "brestore" flag, lives are refilled to the cap
    // once and the flag is saved, so later launches keep the stored count.
    if (!gameBonusPrefs.getBoolean("brestore", false)) {
      refillLives();
      gameBonusPrefs.putBoolean("brestore", true);
      gameBonusPrefs.flush();
    }
  }

  /**
   * The limit shrinks with progress: 5 below level 30 or when GameProgress has no instance, 4 for
   * 30 to 99, 3 from 100 on; e.g. maxUnlocked 45 gives 4.
   */
  private int getAdsLimit() {
    int limit = 5;
    GameProgress progress = GameProgress.getInstance();
    if (progress != null) {
      int max_unlocked = progress.getMaxUnlocked();
      if (max_unlocked >= 30) {
        if (max_unlocked < 100) {
          limit = 4;
        } else {
          limit = 3;
        }
      }
    }
    return limit;
  }

  // Restores one life for every full countdown that passed since the last check.
  private boolean regenLives() {
    // Returns true when any value was put into the store; values are only put here, and
    // updateTimers flushes them when this is true.
    boolean updated = false;
    if (getLives() < getMaxLifesCap()) {
      long currentTime = System.currentTimeMillis();
      long elapsedTime = currentTime - lastLifeTime;
      // A gap under one second changes nothing, so frequent calls do not move the baseline; it
      // moves to now only once a full second has passed.
      if (elapsedTime > 1000) {
        lastLifeTime = currentTime;
        gameBonusPrefs.putLong("systemtime", lastLifeTime);
        // Whole seconds only; e.g. 1999 ms counts as 1 second.
        elapsedTime /= 1000;
        if (getSeconds() > elapsedTime) {
          setSeconds((int) (getSeconds() - elapsedTime));
          gameBonusPrefs.putInteger("seconds", getSeconds());
        } else {
          // Each pass spends one countdown, restores a life and restarts a 300-second countdown;
          // e.g. seconds 120, lives 10, elapsed 500: 500 becomes 380 with lives 11, then 80 with
          // lives 12, and the loop stops since 80 is below 300.
          while (elapsedTime >= getSeconds() && getLives() < getMaxLifesCap()) {
            elapsedTime -= getSeconds();
            setLives(getLives() + 1);
            gameBonusPrefs.putInteger("lifes", getLives());
            setSeconds(300);
          }
          // At the cap no countdown runs; otherwise the leftover time shortens the new countdown,
          // so the example above ends with 300 - 80 = 220 seconds.
          if (getLives() >= getMaxLifesCap()) {
            setSeconds(0);
          } else {
            if (elapsedTime < getSeconds()) {
              setSeconds((int) (getSeconds() - elapsedTime));
            }
          }
          gameBonusPrefs.putInteger("seconds", getSeconds());
        }
        updated = true;
      } else if (elapsedTime < 0) {
        lastLifeTime = currentTime;
        gameBonusPrefs.putLong("systemtime", lastLifeTime);
        updated = true;
      }
    } else {
      // At full lives the countdown is cleared in memory only, not written to the store here.
      setSeconds(0);
    }
    return updated;
  }

  private int getMoves() {
    return moves;
  }

  private int getMaxLifes() {
    return maxLifes;
  }

  private int getHammers() {
    return hammers;
  }

  private int getMovesPack1() {
    return movesPack1;
  }

  /**
   * Fills to the fixed cap of 15 regardless of maxLifes and flushes at once.
   */
  private void refillLives() {
    setLives(getMaxLifesCap());
    saveInt("lifes", getLives());
  }

  private int getHammersPack1() {
    return hammersPack1;
  }

  /**
   * Counts the bonus timer down in whole seconds against lastBonusTime and stops at 0; like
   * regenLives it puts values without flushing and reports whether anything was put.
   */
  private boolean updateBonus() {
    boolean updated = false;
    if (getBonusTime() > 0) {
      long currentTime = System.currentTimeMillis();
      long elapsedTime = currentTime - lastBonusTime;
      if (elapsedTime > 1000) {
        lastBonusTime = currentTime;
        gameBonusPrefs.putLong("gtimebonus", lastBonusTime);
        updated = true;
        elapsedTime /= 1000;
        // E.g. bonusTime 43200 with 3700 seconds elapsed leaves 39500; when the elapsed time
        // reaches or passes the remaining time, the timer becomes 0.
        if (getBonusTime() > elapsedTime) {
          setBonusTime((int) (getBonusTime() - elapsedTime));
          gameBonusPrefs.putInteger("gbonus", getBonusTime());
        } else {
          setBonusTime(0);
          gameBonusPrefs.putInteger("gbonus", getBonusTime());
        }
      } else if (elapsedTime < 0) {
        lastBonusTime = currentTime;
        gameBonusPrefs.putLong("gtimebonus", lastBonusTime);
        updated = true;
      }
    } else {
      setBonusTime(0);
    }
    return updated;
  }

  public static synchronized void init() {
    if (instance == null) {
      instance = new GameBonus();
    }
  }

  /**
   * Puts one integer and flushes immediately; methods that change several keys put them first and
   * flush once instead.
   */
  private void saveInt(String param, int value) {
    gameBonusPrefs.putInteger(param, value);
    gameBonusPrefs.flush();
  }

  public static GameBonus getInstance() {
    return instance;
  }

  private void setMovesPack1(int movesPack1) {
    this.movesPack1 = movesPack1;
  }

  private void setMoves(int moves) {
    this.moves = moves;
  }

  private void setHammers(int hammers) {
    this.hammers = hammers;
  }

  private void setHammersPack1(int hammersPack1) {
    this.hammersPack1 = hammersPack1;
  }

  /**
   * Stores the given count as is, with no clamping to the cap or to zero.
   */
  public void setLivesAndSave(int lifes) {
    setLives(lifes);
    gameBonusPrefs.putInteger("lifes", getLives());
    gameBonusPrefs.flush();
  }

  /**
   * Only an upper bound, the current ad limit, is enforced here; with flush false the value stays
   * in memory only.
   */
  public void setAdsCounter(int adsCounter, boolean flush) {
    this.adsCounter = adsCounter;
    if (this.adsCounter > getAdsLimit()) {
      this.adsCounter = getAdsLimit();
    }
    if (flush) {
      saveInt("adscounter", this.adsCounter);
    }
  }

  public void setNoAds(boolean noAds, boolean flush) {
    this.noAds = noAds;
    if (flush) {
      gameBonusPrefs.putBoolean("noads", this.noAds);
      gameBonusPrefs.flush();
    }
  }

  public void setMaxLifes(int maxLifes) {
    this.maxLifes = maxLifes;
  }

  // The bonus timer is only advanced when no lives were regenerated in this call.
  public void updateTimers() {
    boolean flush = regenLives() || updateBonus();
    if (flush) {
      gameBonusPrefs.flush();
    }
  }

  public void setSeconds(int seconds) {
    this.seconds = seconds;
  }

  public int getLives() {
    return lives;
  }

  /**
   * Type 0 sets purchased moves to 5, type 1 sets purchased hammers to 5, type 2 raises max lives
   * and type 3 refills lives; each of these also turns on and saves the no-ads flag. Pack counts
   * are replaced, not added to, and any other type changes nothing.
   */
  public void buyItem(int type) {
    if (type == 0) {
      setMovesPack1(5);
      saveInt("movespack1", getMovesPack1());
      setNoAds(true, true);
    } else if (type == 1) {
      setHammersPack1(5);
      saveInt("hammerpack1", getHammersPack1());
      setNoAds(true, true);
    } else if (type == 3) {
      refillLives();
      setNoAds(true, true);
    } else if (type == 2) {
      upgradeMaxLifes();
      setNoAds(true, true);
    }
  }

  public int getTotalMoves() {
    return getMoves() + getMovesPack1();
  }

  public void setBonusTime(int bonusTime) {
    this.bonusTime = bonusTime;
  }

  /**
   * Shows the sum of free and purchased moves, or an empty string when that sum is 0 or less.
   */
  public String getMovesText() {
    int moves = getTotalMoves();
    String text = "";
    if (moves > 0) {
      text = Integer.toString(moves);
    }
    return text;
  }

  private void setLives(int lives) {
    this.lives = lives;
  }

  /**
   * Does nothing at zero lives. The regeneration countdown starts only when the loss takes lives
   * from the cap of 15 down to 14; further losses leave the running countdown alone. All changes
   * go out in one flush.
   */
  public void loseLife() {
    if (getLives() > 0) {
      setLives(getLives() - 1);
      gameBonusPrefs.putInteger("lifes", getLives());
      if (getLives() + 1 == getMaxLifesCap()) {
        setSeconds(300);
        gameBonusPrefs.putInteger("seconds", getSeconds());
        lastLifeTime = System.currentTimeMillis();
        gameBonusPrefs.putLong("systemtime", lastLifeTime);
      }
      gameBonusPrefs.flush();
    }
  }

  /**
   * Free moves are spent before purchased ones; returns false, changing nothing, when the total is
   * 0 or less.
   */
  public boolean useMove() {
    boolean used = false;
    if (getTotalMoves() > 0) {
      if (getMoves() > 0) {
        setMoves(getMoves() - 1);
        saveInt("moves", getMoves());
      } else if (getMovesPack1() > 0) {
        setMovesPack1(getMovesPack1() - 1);
        saveInt("movespack1", getMovesPack1());
      }
      used = true;
    }
    return used;
  }

  /**
   * Uses the same order as useMove, free hammers first and then purchased ones, but returns no
   * result.
   */
  public void useHammer() {
    if (getTotalHammers() > 0) {
      if (getHammers() > 0) {
        setHammers(getHammers() - 1);
        saveInt("hammer", getHammers());
      } else if (getHammersPack1() > 0) {
        setHammersPack1(getHammersPack1() - 1);
        saveInt("hammerpack1", getHammersPack1());
      }
    }
  }

  /**
   * True once upgradeMaxLifes has stored 15; the stored default is 5.
   */
  public boolean isMaxLifesFull() {
    return getMaxLifes() == 15;
  }

  /**
   * Runs only once: after maxLifes is 15, later calls do nothing, not even a refill.
   */
  public void upgradeMaxLifes() {
    if (getMaxLifes() != 15) {
      setMaxLifes(15);
      saveInt("maxlifes", getMaxLifes());
      refillLives();
    }
  }

  /**
   * Lives regenerate and refill up to this constant, whatever the maxLifes field holds.
   */
  public int getMaxLifesCap() {
    return 15;
  }

  public int getSeconds() {
    return seconds;
  }

  /**
   * Formats the life countdown as mm:ss, e.g. 220 gives 03:40; returns null when no countdown is
   * running.
   */
  public String getSecondsText() {
    String text = null;
    if (seconds > 0) {
      buffer.setLength(0);
      int min = seconds / 60;
      int sec = seconds % 60;
      if (min < 10) {
        buffer.append(0);
      }
      buffer.append(min).append(":");
      if (sec < 10) {
        buffer.append(0);
      }
      buffer.append(sec);
      text = buffer.toString();
    }
    return text;
  }

  public int getTotalHammers() {
    return getHammers() + getHammersPack1();
  }

  public String getHammersText() {
    int hammers = getTotalHammers();
    String text = "";
    if (hammers > 0) {
      text = Integer.toString(hammers);
    }
    return text;
  }

  /**
   * Negative free hammers are treated as 0 before adding 5, so -2 becomes 5.
   */
  public void addHammers() {
    int oldHammers = getHammers();
    if (oldHammers < 0) {
      oldHammers = 0;
    }
    oldHammers += 5;
    setHammers(oldHammers);
    saveInt("hammer", getHammers());
  }

  /**
   * Adds one free hammer and one free move, each raised to 0 first if negative, and writes both in
   * a single flush.
   */
  public void addHammerAndMove() {
    int oldHammers = getHammers();
    if (oldHammers < 0) {
      oldHammers = 0;
    }
    oldHammers++;
    setHammers(oldHammers);
    gameBonusPrefs.putInteger("hammer", getHammers());

    int oldMoves = getMoves();
    if (oldMoves < 0) {
      oldMoves = 0;
    }
    oldMoves++;
    setMoves(oldMoves);
    gameBonusPrefs.putInteger("moves", getMoves());
    gameBonusPrefs.flush();
  }

  public int getAdsCounter() {
    return adsCounter;
  }

  /**
   * Refills the counter to the current progress-based limit and saves it.
   */
  public void resetAdsCounter() {
    setAdsCounter(getAdsLimit(), true);

  }

  /**
   * Stops at 0, where isAdsCounterEmpty reports true.
   */
  public void decrementAdsCounter() {
    setAdsCounter(Math.max(0, getAdsCounter() - 1), true);
  }

  public boolean isAdsCounterEmpty() {
    return getAdsCounter() <= 0;
  }

  public boolean isNoAds() {
    return noAds;
  }

  /**
   * Starts a 12-hour countdown of 43200 seconds from now and saves both the value and its
   * baseline.
   */
  public void resetBonus() {
    setBonusTime(12 * 60 * 60);
    gameBonusPrefs.putInteger("gbonus", getBonusTime());
    lastBonusTime = System.currentTimeMillis();
    gameBonusPrefs.putLong("gtimebonus", lastBonusTime);
    gameBonusPrefs.flush();
  }

  public int getBonusTime() {
    return bonusTime;
  }

  /**
   * Formats as h:mm:ss with unpadded hours, e.g. 39500 gives 10:58:20; returns null when the timer
   * is 0.
   */
  public String getBonusTimeText() {
    String text = null;
    if (bonusTime > 0) {
      buffer.setLength(0);
      int h = bonusTime / 3600;
      int hrest = bonusTime % 3600;
      int min = hrest / 60;
      int sec = hrest % 60;
      buffer.append(h).append(":");
      if (min < 10) {
        buffer.append(0);
      }
      buffer.append(min).append(":");
      if (sec < 10) {
        buffer.append(0);
      }
      buffer.append(sec);
      text = buffer.toString();
    }
    return text;
  }
}
