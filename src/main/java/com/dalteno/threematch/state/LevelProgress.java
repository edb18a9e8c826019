/*
 * Holds one level's high score, best combo, win count and loss count, and converts them to and
 * from the comma-separated string that GameProgress stores for each level. A new record starts at
 * 0, -1, 0, 0. The update methods only ever raise the score and combo, while addWin and addLoss
 * count outcomes that feed getWinRate.
 */
package com.dalteno.threematch.state;

import com.dalteno.threematch.GameUtils;

public class LevelProgress {
  private int highScore;
  private int bestCombo;
  private int winCount;
  private int lossCount;
  public LevelProgress() {
    setHighScore(0);
    setBestCombo(-1);
    setLossCount(0);
    setWinCount(0);
  }

  public int getHighScore() {
    return highScore;
  }

  // Format: highScore,bestCombo,winCount,lossCount
  public void loadFromString(String data) {
    // Fields are read by position; missing trailing fields keep their defaults and extra fields
    // are ignored, e.g. "1200,5" gives high score 1200, combo 5, and 0 wins and losses.
    if (data != null) {
      String[] parts = data.split(",");

      for (int i = 0; i < parts.length; i++) {
        try {
          if (i == 0) {
            setHighScore(Integer.parseInt(parts[i]));
          } else if (i == 1) {
            setBestCombo(Integer.parseInt(parts[i]));
          } else if (i == 2) {
            setWinCount(Integer.parseInt(parts[i]));
          }else if (i == 3) {
            setLossCount(Integer.parseInt(parts[i]));
          }

        } catch (Exception e) {
          // A bad field is logged and skipped, so it keeps its earlier value, while the later
          // fields still load.
          GameUtils.log("LevelProgressData.Error loadFromString " + data);
        }
      }
    }
  }

  public void setHighScore(int highScore) {
    this.highScore = highScore;
  }

  public int getBestCombo() {
    return bestCombo;
  }

  public void setBestCombo(int bestCombo) {
    this.bestCombo = bestCombo;
  }

  /**
   * E.g. high score 1200, combo 5, 3 wins and 2 losses give "1200,5,3,2", which loadFromString
   * reads back field by field.
   */
  public String serialize() {
    StringBuffer data = new StringBuffer();
    data.append(getHighScore()).append(",").append(getBestCombo()).append(",").append(getWinCount()).append(",").append(getLossCount());
    return data.toString();
  }

  public void updateBestCombo(int combo) {
    if (combo>getBestCombo()){
      setBestCombo(combo);
    }
  }
  public int getWinCount() {
    return winCount;
  }

  public void updateHighScore(int score) {
    if (score>getHighScore()){
      setHighScore(score);
    }
  }

  public void addWin(){
    winCount++;
  }

  public void setWinCount(int winCount) {
    this.winCount = winCount;
  }

  public int getLossCount() {
    return lossCount;
  }

  public void setLossCount(int lossCount) {
    this.lossCount = lossCount;
  }
  public void addLoss(){
    lossCount++;
  }

  /**
   * Whole-number percent, truncated: 3 wins and 2 losses give 300 / 5 = 60; with no wins the
   * result is 0 and no division happens.
   */
  public int getWinRate(){
    int result = 0;
    if (winCount>0){
      result = winCount*100/(lossCount+winCount);
    }
    return result;
  }
}
