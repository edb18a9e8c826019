/*
 * Tracks per-level results and how far the player has unlocked, backed by the "gameprogress"
 * preferences store, where each level's progress is a comma-separated string under the level's own
 * name, next to the "lastlevel" and "max_unlocked" keys. The constructor rebuilds the level map
 * from the stored string entries, then unlocks level 0 so that a fresh store has a first level and
 * a last level. unlockLevel and recordLoss update one LevelProgress, write its serialized form
 * back and flush. Unlocking is decided by the maxUnlocked index alone, which GameBonus also reads
 * to choose its ad limit.
 */
package com.dalteno.threematch.state;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.dalteno.threematch.GameUtils;
import com.dalteno.threematch.board.LevelManager;

import java.util.HashMap;
import java.util.Map;

public class GameProgress {

  private static GameProgress instance = null;
  private Preferences progressPrefs;
  private HashMap<String, LevelProgress> levels;
  private String lastLevel;
  private int maxUnlocked;

  private GameProgress() {
    progressPrefs = Gdx.app.getPreferences("gameprogress");
    Map map = progressPrefs.get();
    setLastLevel(progressPrefs.getString("lastlevel", null));
    setMaxUnlocked(progressPrefs.getInteger("max_unlocked", 0));

    levels = new HashMap<String, LevelProgress>();
    // Every string entry other than the last level holds a level's saved progress.
    for (Object item : map.keySet()) {
      String levelName = (String) item;
      Object value = map.get(levelName);
      if (!("lastlevel".equals(levelName)) && value instanceof String) {
        String levelProgress = (String) value;
        LevelProgress progress = new LevelProgress();
        progress.loadFromString(levelProgress);
        levels.put(levelName, progress);
      }
    }
    String firstLevelName = LevelManager.levelName(0);
    // Score 0 and combo -1 leave an existing record's values as they are and only save it again;
    // the call also makes maxUnlocked at least 0 and flushes.
    unlockLevel(firstLevelName, 0, 0,-1,false);
    if (getLastLevel() == null) {
      setLastLevel(firstLevelName);
    }
  }

  public static synchronized void init() {
    if (instance == null) {
      instance = new GameProgress();
    }
  }

  public static GameProgress getInstance() {
    return instance;
  }

  public void setMaxUnlocked(int maxUnlocked) {
    this.maxUnlocked = maxUnlocked;
  }

  /**
   * Creates the level's record on its first loss, so a level can have progress without having gone
   * through unlockLevel.
   */
  public void recordLoss(String levelName) {
    LevelProgress progress;

    if (this.levels.containsKey(levelName)) {
      progress = this.levels.get(levelName);
      progress.addLoss();
    } else {
      progress = new LevelProgress();
      progress.addLoss();
      this.levels.put(levelName, progress);
    }
    progressPrefs.putString(levelName, progress.serialize());
    progressPrefs.flush();
  }

  /**
   * The name is not consulted; e.g. with maxUnlocked 4, level numbers 0 to 4 count as unlocked.
   */
  public boolean isLevelUnlocked(String levelName, int levelNo) {
    return levelNo <= getMaxUnlocked();
  }

  /**
   * For a known level the score and combo only replace lower values; for a new level they are
   * stored as given. A negative bestCombo skips the combo, and isWin adds one win. maxUnlocked
   * only moves up to levelNo, never down.
   */
  public void unlockLevel(String levelName, int levelNo, int score,int bestCombo,boolean isWin) {
    LevelProgress progress;
    if (this.levels.containsKey(levelName)) {
      progress = this.levels.get(levelName);
      progress.updateHighScore(score);
      if(bestCombo>=0){progress.updateBestCombo(bestCombo);}
      if(isWin)progress.addWin();
    } else {
      progress = new LevelProgress();
      progress.setHighScore(score);
      if(bestCombo>=0){progress.setBestCombo(bestCombo);}
      if(isWin)progress.addWin();
      this.levels.put(levelName, progress);
    }
    progressPrefs.putString(levelName, progress.serialize());
    GameUtils.log("GameProgress.unloclLevel=" + levelName);
    if (levelNo >= getMaxUnlocked()) {
      setMaxUnlocked(levelNo);
      progressPrefs.putInteger("max_unlocked", getMaxUnlocked());
    }
    progressPrefs.flush();
  }

  /**
   * Returns null for a level with no record.
   */
  public LevelProgress getLevel(String levelName) {
    return levels != null ? this.levels.get(levelName) : null;
  }


  public String getLastLevel() {
    return lastLevel;
  }

  public void setLastLevel(String level) {
    lastLevel = level;
    if (level != null) {
      progressPrefs.putString("lastlevel", lastLevel);
      progressPrefs.flush();
    }
  }

  public int getMaxUnlocked() {
    return maxUnlocked;
  }

}
