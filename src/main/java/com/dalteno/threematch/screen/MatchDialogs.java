/*
 * Static helpers build popup dialogs from a screen's assets and text lines. The level popup stacks
 * a title, the level-info rows from layoutLevelInfo and a bonus button row from
 * layoutActionButtons. The result popup stacks titles, an optional level number label, action
 * buttons and text lines. Each layout helper takes a starting y and returns the height it added,
 * so callers keep a running y and finally set the dialog's preferred height to it plus a 40 margin
 * before updateSize and addPopup. createLevelWidget instead builds a score dialog wired to map,
 * replay and score-report listeners, and iconForFlag and fillIconIds pick region ids, with -1
 * meaning no icon.
 */
package com.dalteno.threematch.screen;

import com.badlogic.gdx.graphics.Color;
import com.dalteno.threematch.BuildConfig;
import com.dalteno.threematch.Colors;
import com.dalteno.threematch.GameHost;
import com.dalteno.threematch.assets.GameAssets;
import com.dalteno.threematch.board.Board;
import com.dalteno.threematch.board.GameTarget;
import com.dalteno.threematch.board.Level;
import com.dalteno.threematch.actor.ActorGroup;
import com.dalteno.threematch.actor.AnimatedLabel;
import com.dalteno.threematch.actor.DialogFactory;
import com.dalteno.threematch.actor.DialogGroup;
import com.dalteno.threematch.actor.DrawableActor;
import com.dalteno.threematch.actor.SpawnerActor;
import com.dalteno.threematch.actor.TouchListener;
import com.dalteno.threematch.ui.label.drawable.DimmedDrawable;
import com.dalteno.threematch.ui.label.drawable.ScaledDrawable;
import com.dalteno.threematch.ui.label.drawable.TextureDrawable;
import com.dalteno.threematch.state.GameBonus;

/**
 * Builder for the dialogs shown during and after a match. Stateless: every
 * method receives the screen it is rendered on.
 */
public class MatchDialogs {

    /** Lays out a row of bonus / game-over action buttons. Returns the height used. */
    public static float layoutActionButtons(DialogGroup dialog, BaseGameScreen screen, float xf, float yf, float spacing,
                                            int headerTextLine, float maxWidth,
                                            int iconId1, TouchListener listener1, String caption1,
                                            int iconId2, TouchListener listener2, String caption2,
                                            int iconId3, TouchListener listener3, String caption3,
                                            boolean redText) {

        GameAssets assets = screen.getAssets();
        // Kept so the return value is the height added, yf - startY, not the absolute position.
        final float startY = yf;

        // With a negative header line nothing at all is added, not even the buttons, and the
        // height returned is 0.
        if (headerTextLine >= 0) {
            yf += spacing;

            AnimatedLabel headerLabel = AnimatedLabel.createDrawableLabel(assets, "", 0, Colors.RED, xf, yf,
                    9, 1, 1, 0, null);
            // The header wraps to maxWidth, and its full height moves the button row down.
            headerLabel.setTextAligned(screen.getLine(headerTextLine), maxWidth, false);
            dialog.addActor(headerLabel);
            yf += headerLabel.getPrefHeightTotal() + spacing;

            // Each button is a lineHeight square and advances x by lineHeight + 50. For a panel
            // size of 150, lineHeight is 120 and each step is 170.
            float lineHeight = GameScreen2.panelSize() + 20 - 2 * 25;
            // The first button is added whenever a header is shown; its icon and listener are not
            // checked.
            createIconButton(dialog, assets, iconId1, listener1, xf, yf, 25, lineHeight, 0, redText).setText(caption1);
            xf += 2 * 25 + lineHeight + 0;
            // The second button needs both a listener and an icon id of 0 or more. If it is
            // skipped, the third button takes its x position.
            if (listener2 != null && iconId2 >= 0) {
                createIconButton(dialog, assets, iconId2, listener2, xf, yf, 25, lineHeight, 0, redText).setText(caption2);
                xf += 2 * 25 + lineHeight + 0;
            }
            // The third button is gated only on its icon id, so listener3 may be null here.
            if (iconId3 >= 0) {
                createIconButton(dialog, assets, iconId3, listener3, xf, yf, 25, lineHeight, 0, redText).setText(caption3);
            }
            // The row adds the same height however many buttons were placed: lineHeight + 50 +
            // spacing.
            yf += 2 * 25 + lineHeight + spacing;
        }

        return yf - startY;
    }

    /**
     * Lays out target/flag/object rows for the current level.
     * Returns the height used.
     */
    public static float layoutLevelInfo(GameAssets assets, BaseGameScreen screen, DialogGroup dialog,
                                        Board board, float offsetLeft, float offsetTop, float width, float spacing) {
        float yf = offsetTop;
        final GameTarget target = board.getTarget();
        // With no target nothing is added and the height used is 0.
        if (target != null) {
            // Score row: the caption sits at the left inset and the first threshold at width -
            // offsetLeft. Only the caption's height advances yf.
            if (target.hasScoreGoal()) {
                AnimatedLabel label = AnimatedLabel.createDrawableLabel(assets, screen.getLine(41), 0, Colors.DEFAULT_TINT, offsetLeft, yf, 9, 1, 1, 0, null);
                dialog.addActor(label);
                final AnimatedLabel scoreLabel = AnimatedLabel.createDrawableLabel(assets, Integer.toString(target.getThresholds()[0]), 0, Colors.DEFAULT_TINT, width - offsetLeft, yf, 12, 1, 1, 0, null);
                dialog.addActor(scoreLabel);
                yf += label.getPrefHeightTotal();
            }
            if (target.hasBlockerGoal()) {
                AnimatedLabel header = AnimatedLabel.createDrawableLabel(assets, "", 0, Colors.DEFAULT_TINT, offsetLeft, yf, 9, .9f, .9f, 0, null);
                header.setTextAligned(screen.getLine(43), width / 2 - offsetLeft, false);
                dialog.addActor(header);
                // Bits of the initial flags choose which cell flags get an icon. Bits of the state
                // flags choose the active or inactive marker.
                int seedFlags = board.getInitialFlags();
                int stateFlags = board.getState().collectFlags();
                // flag 0x2000 has no row of its own; it is drawn together with flag 8
                boolean pairedFlag = (seedFlags & 0x2000) != 0;
                boolean pairedActive = (stateFlags & 0x2000) != 0;
                // xf is the vertical offset of the current icon row, not an x position. It grows
                // by 88 each time a row of count icons fills.
                float xf = 0;
                final int count = 2;
                int index = 0;
                // Width of one of four columns. With width 850 and offsetLeft 40, w is 202.5, and
                // the second icon of a row sits that far left of the first.
                float w = (width - offsetLeft) / (count * 2);
                for (int i = 0; i < Level.cellFlags.length; i++) {
                    int iconId1 = -1, iconId2 = -1;
                    int flag = Level.cellFlags[i];
                    boolean active = (stateFlags & flag) != 0;
                    if (flag != 0x2000) {
                        // When 0x2000 is seeded, flag 8 gets both icons even if flag 8 itself is
                        // not seeded. Its marker is active if either flag is active.
                        if (pairedFlag && flag == 8) {
                            iconId1 = iconForFlag(8);
                            iconId2 = iconForFlag(0x2000);
                            active = active || pairedActive;
                        } else if ((seedFlags & flag) != 0) {
                            iconId1 = iconForFlag(flag);
                        }
                        // iconForFlag gives -1 for flags outside its table, so such flags take no
                        // grid slot and do not advance index.
                        if (iconId1 >= 0) {
                            float gap = (index % 2) * w;
                            // The flag icon is 80x80 and sits 56 left of its 48x48 marker. index %
                            // 2 picks the right column (gap 0) or the one w further left.
                            final DrawableActor iconActor = DrawableActor.create(assets.getRegion(iconId1),
                                    width - offsetLeft - gap - (8 + 48), yf + xf, 12, 0);
                            iconActor.setSize(80, 80);
                            dialog.addActor(iconActor);
                            if (iconId2 >= 0) {
                                // Drawn at the same spot as the first icon, on top of it, with no
                                // size set here.
                                final DrawableActor iconActor2 = DrawableActor.create(assets.getRegion(iconId2),
                                        width - offsetLeft - gap - (8 + 48), yf + xf, 12, 0);
                                dialog.addActor(iconActor2);
                            }
                            final DrawableActor iconActor2 = DrawableActor.create(assets.getRegion(active ? 97 : 95),
                                    width - offsetLeft - gap, yf + xf, 12, 0);
                            iconActor2.setSize(48 - 2 * 0, 48 - 2 * 0);
                            dialog.addActor(iconActor2);

                            // Each second icon finishes a row and moves the next one down by 88.
                            if (++index % count == 0) {
                                xf += (80 + 8);
                            }
                        }
                    }
                }
                // A half-filled last row still needs its height. For 3 icons, the loop leaves xf
                // at 88 and this makes it 176.
                if (index % count != 0) {
                    xf += (80 + 8);
                }
                // The section takes whichever is taller, the wrapped header or the icon rows, plus
                // spacing.
                yf = yf + Math.max(header.getPrefHeightTotal(), xf) + spacing;
            }
            if (target.hasCollectGoal()) {
                AnimatedLabel header = AnimatedLabel.createDrawableLabel(assets, "", 0, Colors.DEFAULT_TINT, offsetLeft, yf, 9, .9f, .9f, 0, null);
                header.setTextAligned(screen.getLine(42), width / 2 - offsetLeft, false);
                dialog.addActor(header);
                float xf = 0;
                // Read in parallel by target index, so hits must be at least as long as the
                // collected array.
                int[] targetAnimals = target.getTargets().getCollected();
                int[] gameAnimals = target.getTargets().getHits();
                StringBuffer str = new StringBuffer();
                int index = 0;
                // Reused as the out-array for fillIconIds on every row.
                int[] iconIds = new int[2];
                for (int i = 0; i < targetAnimals.length; i++) {
                    if (targetAnimals[i] > 0) {
                        // Each collect row is 72 high (64 + 8). Icons and count text sit 32 below
                        // the row's top.
                        final int typeY = 64 / 2;
                        final float yf2 = yf + xf + typeY;
                        float w = (width - offsetLeft) / 4;
                        // With only one icon, it is shifted 64 right, so it takes the slot the
                        // second icon of a pair would use.
                        final float icons_right = width - offsetLeft - 2 * 64 - 48;
                        fillIconIds(i, iconIds);
                        int iconId1 = iconIds[0], iconId2 = iconIds[1];
                        if (iconId1 >= 0) {
                            final DrawableActor iconActor = DrawableActor.create(assets.getRegion(iconId1),
                                    icons_right + (iconId2 < 0 ? 64 : 0), yf2, 17, 0);
                            iconActor.setSize(64, 64);
                            dialog.addActor(iconActor);
                            if (iconId2 >= 0) {
                                final DrawableActor iconActor2 = DrawableActor.create(assets.getRegion(iconId2),
                                        icons_right + 64, yf2, 17, 0);
                                iconActor2.setSize(64, 64);
                                dialog.addActor(iconActor2);
                            }
                        }
                        float typex = width - offsetLeft - w - 8;
                        str.setLength(0);
                        // Progress is capped at the target. 12 hits against a target of 10 show
                        // "10/10".
                        str.append(Math.min(gameAnimals[i], targetAnimals[i])).append("/").append(targetAnimals[i]);
                        dialog.addActor(AnimatedLabel.create(assets,
                                str.toString(), 0, Color.WHITE, typex, yf2, 20, 0, null));
                        index++;
                        xf += 64 + 8;
                    }
                }
                // Unlike the blocker section, no spacing is added after the collect rows.
                yf = yf + Math.max(header.getPrefHeightTotal(), xf);
            }
        }

        return yf - offsetTop;
    }

    /**
     * Maps a single flag bit to a region id. Any other value, including combined bits, gives -1,
     * which callers treat as no icon.
     */
    public static int iconForFlag(int flag) {
        int iconId1;
        switch (flag) {
            case 2 -> iconId1 = 47;
            case 4 -> iconId1 = 48;
            case 8 -> iconId1 = 21;
            case 16 -> iconId1 = 22;
            case 32 -> iconId1 = 49;
            case 64 -> iconId1 = 50;
            case 128 -> iconId1 = 51;
            case 8192 -> iconId1 = 27;
            case 1048576 -> iconId1 = 23;
            default -> iconId1 = -1;
        }
        return iconId1;
    }

    /**
     * Builds the end-of-level score dialog on the given screen and returns it without adding it as
     * a popup.
     */
    public static DialogGroup createLevelWidget(GameHost game, GameScreen2 screen, Board board, String levelTitle,
                                                boolean failure, final SpawnerActor spawner) {
        final GameTarget target = board.getTarget();
        // The score is reported only for a failed level and only when the platform has its
        // dialogs.
        if (failure && game.getPlatform().getDialogs() != null) {
            game.getPlatform().getDialogs().showResult(false, true, levelTitle,
                    board.getResultMoves(), board.getResultScore(), board.getTarget().getProgress().getScore(), board);
        }
        // The target must be non-null here, unlike in layoutLevelInfo. The same value is displayed
        // and handed to the leaderboard listener.
        final int score = target.getProgress().getScore();
        // The map listener pauses and switches to "map". Play again restarts through advanceLevel.
        // The score listener sends the fixed score to the platform handler.
        ScoreReportListener leaderboardListener = new ScoreReportListener(game, score, screen);
        PlayAgainListener playAgainListener = new PlayAgainListener(screen);
        OpenMapListener openListener = new OpenMapListener(game);
        // The title comes from describeLevel, and the star count from the target. The score is
        // shown as a decimal string.
        return DialogFactory.buildScoreDialog(screen.getAssets(), screen, false, screen.describeLevel(game),
                true, 94, screen.getLine(18), Integer.toString(score),
                screen.getLine(22), openListener, 4,
                screen.getLine(21), playAgainListener, 4, null, null, 0, 81,
                target.getStars(), spawner, false, leaderboardListener);
    }

    /**
     * Builds a lineHeight-square icon button with a dimmed background, chosen by redText, plus an
     * empty yellow caption label. The label is returned so the caller can set the caption.
     */
    public static AnimatedLabel createIconButton(ActorGroup dialog, GameAssets assets, int icon, TouchListener listener, float xf, float yf, float gap, float lineHeight, float spacing, boolean redText) {
        final DrawableActor iconActor = DrawableActor.create(new ScaledDrawable(assets, icon),
                xf, yf, 9, gap, listener);
        iconActor.setSize(lineHeight, lineHeight);
        iconActor.setBackground(new DimmedDrawable(new TextureDrawable(assets.getImage(redText ? 9 : 8))));
        // The caption sits 30 right of the button's x and at yf + lineHeight + 2*gap - 30. With
        // gap 25 and lineHeight 120, that is yf + 140.
        AnimatedLabel label = AnimatedLabel.create(assets, "", 0, Color.YELLOW, xf + 30, yf + lineHeight + 2 * gap - 30, 33, 0, null);
        label.setScale(1, 1);
        dialog.addActor(iconActor);
        dialog.addActor(label);

        return label;
    }

    /**
     * Writes two region ids into iconIds[0] and [1], so the array needs at least two slots. -1
     * means no icon. Indices 0 to 6 map straight to ids 0 to 6.
     */
    public static void fillIconIds(int index, int[] iconIds) {
        int iconId1, iconId2;
        // This default survives the switch cases that set only iconId2 or nothing. Index 10 gives
        // 25 and 25, and index 11 gives 25 and -1.
        iconId1 = 25;
        iconId2 = -1;
        final int count0 = 6;
        final int count1 = 7;
        final int count2 = 18;
        if (index < count0) {
            iconId1 = 0 + index;
        } else if (index < count1) {
            iconId1 = 6 + index - count0;
        } else if (index < count2) {
            // Only offsets 0 to 8 are listed. Indices 16 and 17 reach the default and get no icon.
            switch (index - count1) {
                case 0:
                    iconId1 = 19;
                    iconId2 = 15;
                    break;
                case 1:
                    iconId1 = 19;
                    iconId2 = 25;
                    break;
                case 2:
                    iconId1 = 24;
                    break;
                case 3:
                    iconId2 = 25;
                    break;
                case 4:
                    break;
                case 5:
                    iconId1 = iconId2 = 24;
                    break;
                case 6:
                    iconId1 = 19;
                    break;
                case 7:
                    iconId2 = 24;
                    break;
                case 8:
                    iconId1 = 19;
                    iconId2 = 24;
                    break;
                default:
                    iconId1 = -1;
                    break;
            }
        } else if (index < 28) {
            // Indices 18 to 20 give ids 52 to 54. Indices 21 to 27 get -1, as do indices of 28 and
            // above.
            switch (index - count2) {
                case 0:
                    iconId1 = 52;
                    break;
                case 1:
                    iconId1 = 53;
                    break;
                case 2:
                    iconId1 = 54;
                    break;
                default:
                    iconId1 = -1;
                    break;
            }
        } else {
            iconId1 = -1;
        }
        iconIds[0] = iconId1;
        iconIds[1] = iconId2;
    }

    public static void showLevelPopup(GameAssets assets, BaseGameScreen screen, Board board, float maxWidth,
                                      float maxHeight, String titleText, String titleIcon, int hintText,
                                      TouchListener onMoveBonusClicked, TouchListener onHammerBonusClicked,
                                      int hint, TouchListener hintListener, boolean redText) {
        // Without a hint listener the dialog auto-fits and the hint text lines are left out.
        boolean autoResize = hintListener == null;
        DialogGroup dialog = DialogFactory.createDialog(assets, screen.getGame(), maxWidth, maxHeight, 850, 972, autoResize, 0, null, autoResize);

        if (autoResize) {
            dialog.fitThen(screen.getGame(), true);
        }
        // 40 is both the top margin and the left inset. A matching 40 is added at the bottom when
        // the height is set.
        float yf = 40;
        final float slopLeft = yf;
        final AnimatedLabel title = AnimatedLabel.createDrawableLabel(assets, titleText, 0, redText ? Colors.RED : Colors.DEFAULT_TINT, slopLeft, yf, 9, 1.2f, 1.2f, 0, null);
        dialog.addActor(title);
        if (titleIcon != null) {
            // The title icon text follows the title on the same line, in brown. Only the title's
            // height advances y.
            AnimatedLabel title2 = AnimatedLabel.createDrawableLabel(assets, " " + titleIcon, 0, Colors.BROWN, slopLeft + title.getPrefWidthTotal(), yf, 9, 1.2f, 1.2f, 0, null);
            dialog.addActor(title2);
        }
        yf += title.getPrefHeightTotal();

        yf += 30;

        // Laid out in width 850, the same width the dialog is created with.
        float y1 = layoutLevelInfo(assets, screen, dialog, board, slopLeft, yf, 850, 30);
        yf += y1;

        // The moves and hammers bonus buttons take their captions from GameBonus, and the third
        // slot is off (-1). A negative hintText removes the buttons too.
        float y2 = layoutActionButtons(dialog, screen, slopLeft, yf, 30, hintText, 850 - slopLeft * 2,
                40,
                onMoveBonusClicked,
                GameBonus.getInstance().getMovesText(),
                41,
                onHammerBonusClicked,
                GameBonus.getInstance().getHammersText(),
                -1,
                null,
                null,
                redText);
        yf += y2;

        if (!autoResize) {
            // The hint text is placed at x 425, half of the 850 dialog width.
            y2 = DialogFactory.addTextLines(assets, dialog, 6, 4, 425, yf,
                    screen.getLine(hint), hintListener, null,
                    null, true);
            yf += y2;
        }

        // Sets the preferred height from the running y before updateSize, so the dialog matches
        // its stacked content.
        dialog.setPrefHeight(yf + 40);
        dialog.updateSize();

        screen.addPopup(dialog, true);
    }

    public static void showResultPopup(BaseGameScreen screen, float xf, float yf,
                                       int iconId1, TouchListener listener1,
                                       int iconId2, TouchListener listener2,
                                       int iconId3, TouchListener listener3,
                                       TouchListener openShopListener, TouchListener hintListener,
                                       TouchListener testerListener, AnimatedLabel levelNumberLabel) {

        final GameAssets assets = screen.getAssets();

        float width = 1000;
        // Starts as the 40 margin, used as the title's x and y, then becomes the y cursor below
        // the title.
        float maxHeight = 40;
        DialogGroup dialog = DialogFactory.createDialog(assets, screen.getGame(), xf, yf, width, 972, false, 0, null, false);

        final AnimatedLabel title = AnimatedLabel.createDrawableLabel(assets, screen.getLine(58), 0, Colors.RED, maxHeight, maxHeight, 9, 1.2f, 1.2f, 0, null);
        dialog.addActor(title);
        maxHeight += title.getPrefHeightTotal() + 30;

        final float slopLeft = 40;
        float y0 = maxHeight;
        // The wrapped caption and the level number label are added only when a label is given. The
        // label is placed at half the width.
        if (levelNumberLabel != null) {
            final AnimatedLabel title2 = AnimatedLabel.createDrawableLabel(assets, "", 0, Colors.DEFAULT_TINT, slopLeft, y0, 9, 1f, 1f, 0, null);
            title2.setTextAligned(screen.getLine(59), width - slopLeft * 2, false);
            dialog.addActor(title2);
            y0 += title2.getPrefHeightTotal() + 30;

            levelNumberLabel.setPadding(width / 2, y0);
            dialog.addActor(levelNumberLabel);
            y0 += levelNumberLabel.getPrefHeightTotal() + 30;
        }
        y0 += layoutActionButtons(dialog, screen, slopLeft, y0, 30, 60, width - slopLeft * 2,
                iconId1,
                listener1,
                null,
                iconId2,
                listener2,
                null,
                iconId3,
                listener3,
                null,
                false);
        final float halfW = width / 2;
        // The hint and shop text lines are placed at half the 1000 width.
        y0 += DialogFactory.addTextLines(assets, dialog, 6, 4, halfW, y0,
                screen.getLine(23), hintListener, screen.getLine(88),
                openShopListener, true);
        // The tester line, with its listener, is added only when BuildConfig.release is true.
        if (BuildConfig.release) {
            y0 += 30;
            y0 += DialogFactory.addTextLines(assets, dialog, 4, -1, halfW, y0,
                    screen.getText("Play, I'm tester"), testerListener, null,
                    null, true);
        }

        // The preferred height is the content height plus a 40 bottom margin, set before
        // updateSize.
        dialog.setPrefHeight(y0 + 40);
        dialog.updateSize();

        screen.addPopup(dialog, true);
    }

}
