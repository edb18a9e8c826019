/*
 * Builds a stats table with one row per level found in saved progress, checking level indices 0 to
 * 149, then pads it with zeroed rows until it has at least 25. Each row holds a score label, a
 * three-digit level number, a win-rate label and three icons whose region shows whether the best
 * combo reached that position. Rows stack downwards, each placed at the running total height, and
 * that total also becomes the table's height.
 */
package com.dalteno.threematch.actor;

import com.dalteno.threematch.Colors;
import com.dalteno.threematch.assets.GameAssets;
import com.dalteno.threematch.board.LevelManager;
import com.dalteno.threematch.state.GameProgress;
import com.dalteno.threematch.state.LevelProgress;

public class LevelStatsTable extends ActorGroup {

    public LevelStatsTable(GameAssets assets, float width) {
        float totalHeight = 0;
        int levelCount = 0;
        for (int i = 0; i < 150; i++) {
            LevelProgress levelInfo = GameProgress.getInstance().getLevel(LevelManager.levelName(i));
            if (levelInfo != null) {
                // The row number is the level index plus one, not the count of rows made so far.
                totalHeight += addRow(assets, i + 1, levelInfo.getWinRate(), levelInfo.getBestCombo(),
                        levelInfo.getHighScore(),
                        width, totalHeight);
                levelCount++;
            }
        }
        // fill the table up with empty rows
        for (;levelCount < 25; levelCount++) {
            totalHeight += addRow(assets, levelCount + 1, 0, 0, 0,
                    width, totalHeight);
        }
        setSize(width, totalHeight);
    }

    /**
     * Returns the row height, derived as the score label's preferred height plus 10.
     */
    private float addRow(GameAssets assets, int levelIndex, int winRate, int maxCombo, int score, float width, float yAccum) {
        // Starts negative, so the row height is always derived from the score label.
        float lineHeight = -1;
        AnimatedLabel label;
        StringBuffer buffer = new StringBuffer();
        label = AnimatedLabel.createDrawableLabel(assets, Integer.toString(score), 0, Colors.DEFAULT_TINT, width,
                yAccum + (lineHeight > 0 ? lineHeight / 2 : 0), 20, 1f, 1f, 0, null);
        if (lineHeight < 0) {
            // no fixed row height: derive it from the score label
            lineHeight = label.getPrefHeight() + 2 * 5;
            // Moves the score label down to the row's vertical middle, matching the other labels,
            // which are placed at yAccum plus half the row height.
            label.setPadding(label.getPadLeft(), label.getPadTop() + lineHeight / 2);
        }
        addActor(label);
        buffer.setLength(0);
        // Pads to three digits: 7 becomes 007, 42 becomes 042, and 150 stays 150.
        if (levelIndex < 100) {
            buffer.append("0");
        }
        if (levelIndex < 10) {
            buffer.append("0");
        }
        buffer.append(levelIndex);
        label = AnimatedLabel.createDrawableLabel(assets, buffer.toString(),
                0, Colors.DEFAULT_TINT, 0,
                yAccum + lineHeight / 2, 17, 1f, 1f, 0, null);
        addActor(label);
        buffer.setLength(0);
        buffer.append(winRate).append("%");
        label = AnimatedLabel.createDrawableLabel(assets, buffer.toString(),
                0, Colors.DEFAULT_TINT, width / 3,
                yAccum + lineHeight / 2, 20, 1f, 1f, 0, null);
        addActor(label);
        DrawableActor img;
        // Three square icons with gaps of 4, centred on the middle: a row height of 30 gives a
        // width of 98, so the icons start at width/2 - 49, width/2 - 15 and width/2 + 19.
        float rowWidth = 3 * (lineHeight + 4) - 4;
        for (int i = 0; i < 3; i++) {
            // Icon i uses region 73 when maxCombo exceeds i and region 71 otherwise, so maxCombo 2
            // picks 73, 73, 71.
            img = DrawableActor.create(assets.getRegion(maxCombo > i ? 73 : 71), width / 2 + i * (lineHeight + 4) - rowWidth / 2,
                    lineHeight / 2 + yAccum, 17, 0);
            // Replaces the region's natural size so the icons match the row height.
            img.setSize(lineHeight, lineHeight);
            addActor(img);
        }
        return lineHeight;
    }

}
