/*
 * Runs the playing screen of a match-three game as a state machine over a Board, and draws the
 * board, the HUD and popups on top of it. Each frame, update calls updateState, which routes touch
 * input first to popups, then to the HUD group, then to the board, and moves between states when
 * the shared ProgressCounter finishes. setState performs each state's entry work, such as starting
 * tweens through layoutBoard and starting that counter, while updateState decides when to leave a
 * state. runStep loads assets and creates the animation, effect and board objects in numbered
 * steps, and clearPopups disposes them. writeState and readState save and restore the state
 * number, board, timer and level in the same field order.
 */
package com.dalteno.threematch.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.TweenManager;
import com.dalteno.threematch.BuildConfig;
import com.dalteno.threematch.GameHost;
import com.dalteno.threematch.GameUtils;
import com.dalteno.threematch.MatchGame;
import com.dalteno.threematch.Colors;
import com.dalteno.threematch.assets.GameAssets;
import com.dalteno.threematch.board.AnimationHolder;
import com.dalteno.threematch.board.Board;
import com.dalteno.threematch.board.Board2;
import com.dalteno.threematch.board.Coord;
import com.dalteno.threematch.board.Edge;
import com.dalteno.threematch.board.Effects;
import com.dalteno.threematch.board.GameListener;
import com.dalteno.threematch.board.GameTarget;
import com.dalteno.threematch.board.Level;
import com.dalteno.threematch.board.LevelManager;
import com.dalteno.threematch.board.Match;
import com.dalteno.threematch.board.MatchList;
import com.dalteno.threematch.board.Move;
import com.dalteno.threematch.board.ObjectiveTracker;
import com.dalteno.threematch.board.Piece;
import com.dalteno.threematch.board.Rules;
import com.dalteno.threematch.board.ScoreTracker;
import com.dalteno.threematch.board.SwapSelection;
import com.dalteno.threematch.board.TextIds;
import com.dalteno.threematch.board.TutorialSequence;
import com.dalteno.threematch.actor.ActorFactory;
import com.dalteno.threematch.actor.ActorGroup;
import com.dalteno.threematch.actor.AnimatedLabel;
import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.board.actor.DebugPanel;
import com.dalteno.threematch.actor.DialogFactory;
import com.dalteno.threematch.actor.DialogGroup;
import com.dalteno.threematch.actor.DrawableActor;
import com.dalteno.threematch.actor.DualLayerActor;
import com.dalteno.threematch.actor.SpawnerActor;
import com.dalteno.threematch.actor.ProgressBar;
import com.dalteno.threematch.actor.ResetOnEventListener;
import com.dalteno.threematch.actor.TouchListener;
import com.dalteno.threematch.ui.label.drawable.ScaledDrawable;
import com.dalteno.threematch.ui.label.drawable.SwitchDrawable;
import com.dalteno.threematch.ui.label.drawable.TextureDrawable;
import com.dalteno.threematch.ui.label.drawable.RegionDrawable;
import com.dalteno.threematch.ui.label.drawable.FillDrawable;
import com.dalteno.threematch.animation.AnimManager;
import com.dalteno.threematch.animation.ClearSummary;
import com.dalteno.threematch.animation.AnimationSet;
import com.dalteno.threematch.animation.CellAnimation;
import com.dalteno.threematch.animation.ScoreAnimation;
import com.dalteno.threematch.board.effect.EffectManager;
import com.dalteno.threematch.state.GameBonus;
import com.dalteno.threematch.state.GameProgress;
import com.dalteno.threematch.state.GameStat;
import com.dalteno.threematch.state.LevelProgress;
import com.dalteno.threematch.state.MainPrefs;
import com.dalteno.threematch.progress.ProgressCounter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This Screen is used while playing the game.
 *
 */
public class GameScreen2
	extends BaseGameScreen
	implements GameListener
{

		/**
		 * When true, update returns at once, so neither the state logic nor any drawing runs.
		 */
		static boolean debugMode = false;
		static long stateVersion = 2054L;

		private AnimatedLabel movesLabel;
		private AnimatedLabel hammersLabel;
		/**
		 * Created in runStep step 0 and disposed in clearPopups. setState case 6 and layoutBoard
		 * in state 13 read its AnimManager without a null check, so it must exist before a clear
		 * or spider move starts.
		 */
		private AnimationSet animSet;
		/**
		 * Its frames are rewound on entering state 13, and drawBoard then uses its current frame
		 * as the icon for moving objects.
		 */
		private AnimationHolder flashAnim;
		private AnimationHolder pulseAnim;
		private AnimationHolder shakeAnim;
		private EffectManager effectManager;

		/**
		 * State read back by readState, or -1 for a fresh board. When state 1 finishes, a value
		 * above 1 other than 8 becomes the next state, and anything else gives state 2.
		 */
		private int nextState;
		/**
		 * When true, startLevelDialog's life-losing branch neither takes a life nor reports
		 * progress 2. readState sets it for a restored board with no moves left, and initBoard and
		 * every frame of state 4 clear it.
		 */
		private boolean noCharge;

		private boolean restored;
		/**
		 * Text line id of the indicator panel, or -1 for none. onEnter rebuilds the panel from it
		 * after the layout changes.
		 */
		private int pendingPopup;
		/**
		 * Swappable edges from board.collectMatchedEdges, refetched on every entry to state 2. An
		 * empty list sends the game to state 8, and tickStateTimer steps through it to show idle
		 * hints.
		 */
		private Array<Edge> candidates;
		private int queuedA;
		private int queuedB;
		/**
		 * Set only when a won level plays its closing hint through state 12. State 6 passes it to
		 * board.dropBalls, and entering state 2 clears it.
		 */
		private boolean swapFlag;

		/**
		 * Created on first use in refreshLabels and reused for every goal label's text.
		 */
		private StringBuffer textBuffer;
		/**
		 * Index into candidates of the next hint edge. It is reset to 0 on each entry to state 2
		 * and wraps modulo the list size.
		 */
		int edgeIndex;
		private int state;
		/**
		 * Idle seconds left before the next hint wiggle in state 2. It is set to 8 on entering
		 * state 2 and is saved and restored with the game.
		 */
		private double stateTimer;
		/**
		 * When true, layoutBoard uses no tween delay, startLevelDialog (while bonusMoves is
		 * positive) resets the board instead of showing a dialog, and hammer taps in state 10 are
		 * ignored.
		 */
		private boolean busy;
		String levelName;
		/**
		 * Written by writeState and read back by readState; nothing else here uses it.
		 */
		private int savedIndex;

		private ActorGroup boardGroup;
		private AnimatedLabel movesCounter;
		private AnimatedLabel targetCounter;
		/**
		 * Holds 28 slots indexed by goal kind. A slot is non-null only for a kind whose required
		 * count is positive, so refreshLabels depends on at most 28 kinds.
		 */
		private AnimatedLabel[] goalLabels;
		private ActorGroup centerGroup;
		private ProgressBar progressBar;
		private DebugPanel debugPanel;
		private AnimatedLabel btnLabelA;
		private AnimatedLabel btnLabelB;
		private AnimatedLabel btnLabelC;
		private AnimatedLabel btnLabelD;
		private AnimatedLabel btnLabelE;

		private TouchListener defaultListener = new ForwardClickAction(this);
		private ObjectiveTracker objectives = null;

		private ActorGroup objectiveGroup = null;
		private ActorGroup bonusGroup = null;

		private Color overlayColor = Color.valueOf("ffffffff");
		/**
		 * While this is positive and the screen is busy, startLevelDialog calls advanceLevel
		 * instead of showing a result.
		 */
		private int bonusMoves = 3;
		/**
		 * The single timer shared by the timed states. setState starts it with a duration (state 4
		 * resets it instead), and updateState advances it and polls isDone to leave the state.
		 */
		private ProgressCounter counter = new ProgressCounter();

		private SwapSelection swapSelection;
		private Rules rules;
		Board board;

		/**
		 * Only the selection, rules and board are created here. Layout, animations and effects
		 * come later from runStep and buildLayout.
		 */
		public GameScreen2(GameHost host, String key){
			super(host, key);
			touchPoint = new com.badlogic.gdx.math.Vector3();
			swapSelection = SwapSelection.create();
			rules = new Rules();
			board = new Board();

			setInteractive(false);
		}


		/**
		 * Side length of the square HUD buttons and the minimum height of a message panel.
		 */
		public static float panelSize() {
			return 150.0F;
		}

		/**
		 * In landscape the board centre is the middle of the strip between the 300-unit side panel
		 * and the 170-unit right margin. For a width of 1920 that is 300 + (1920 - 300 - 170) / 2
		 * = 1025. In portrait it is half the width.
		 */
		private float centerX() {
			return game.isLandscape() ? sidePanelWidth() + (getWidth() - sidePanelWidth() - panelMargin()) / 2.0F : getWidth() / 2.0F;
		}

		/**
		 * This mirrors centerX along the other axis. In portrait with a height of 1920 it gives
		 * 300 + (1920 - 470) / 2 = 1025, and in landscape it is half the height.
		 */
		private float centerY() {
			return game.isLandscape() ? getHeight() / 2.0F : sidePanelWidth() + (getHeight() - sidePanelWidth() - panelMargin()) / 2.0F;
		}

		private static float sidePanelWidth() {
			return 300.0F;
		}

		private static float panelMargin() {
			return 170.0F;
		}

		/**
		 * Builds a new boardGroup each call, holding the booster buttons, the moves and score
		 * panels, the goal panel, the star progress bar, the corner buttons and the hidden centre
		 * menu. runStep step 10, startLevel and onEnter call it. Each call also replaces the label
		 * fields that refreshLabels writes to.
		 */
		final void buildLayout() {
			GameAssets assets = getAssets();

			boardGroup = new ActorGroup();
			float w = getWidth();
			float h = getHeight();
			boolean isLand = game.isLandscape();
			setReady(isLand);

			float sideWidth = sidePanelWidth();
			// With width and panelPad both 170, buildButtonPanel gets a cell offset of (170 - 170)
			// / 2 = 0 and icons 170 - 2 × 25 = 120 across.
			ActorGroup panel = buildButtonPanel(isLand, assets, panelMargin(), 20.0F + panelSize(), 25.0F);
			// In landscape the button panel is anchored to the right edge, and in portrait to the
			// left edge at the far y end.
			panel.setPosition(isLand ? w - panel.getPrefWidthTotal() : 0.0F, isLand ? 0.0F : h - panel.getPrefHeightTotal());
			boardGroup.addActor(panel);

			movesCounter = AnimatedLabel.create(assets, "0", 0, Color.WHITE, 0.0F, 0.0F, 18, 0.0F, null);

			panel = buildLabelPanel(assets, getLine(17), 0, Color.WHITE, sideWidth, 24.0F, movesCounter, 2);
			panel.setColor(Colors.WHITE_FADED);
			panel.setPosition(0.0F, 0.0F);
			boardGroup.addActor(panel);
			// Panels are stacked along y, and each following panel starts where the previous one
			// ends.
			float ypos = panel.getPrefHeightTotal() + 0.0F;

			targetCounter = AnimatedLabel.create(assets, "0", 0, Color.WHITE, 0.0F, 0.0F, 18, 0.0F, null);
			panel = buildLabelPanel(assets, getLine(18), 0, Color.WHITE, sideWidth, 24.0F, targetCounter, 2);

			// In portrait the score panel is pushed so that it ends exactly at sideWidth. For
			// example, with a moves panel 100 high and a score panel 120 high, ypos becomes 300 -
			// 120 = 180.
			if (!isLand && panel.getPrefHeightTotal() + ypos < sideWidth) {
				ypos += sideWidth - ypos - panel.getPrefHeightTotal();
			}
			panel.setPosition(0.0F, ypos);
			panel.setColor(Colors.WHITE_FADED);
			boardGroup.addActor(panel);

			// in portrait the goal panel starts at the top again
			if (isLand)
				ypos = ypos + panel.getPrefHeightTotal();
			else
				ypos = 0.0F;

			// This reads the first star threshold, so the thresholds array must not be empty. The
			// value is shown under the goal text only for score goals with a positive threshold.
			int firstStar = board.getTarget().getThresholds()[0];
			panel = buildGoalPanel(isLand, assets, getLine(20),
					firstStar > 0 && board.getTarget().hasScoreGoal() ? Integer.toString(firstStar) : null, 0,
					Color.WHITE, 24.0F, sideWidth, 50.0F, 48.0F, 2);
			panel.setColor(Colors.WHITE_FADED);

			// A panel with no children, meaning no goal labels and no texts, is left out and takes
			// no space.
			if (panel.hasChildren()) {
				panel.setPosition(!isLand ? w - panel.getPrefWidthTotal() : 0.0F, ypos);
				boardGroup.addActor(panel);
				ypos += panel.getPrefHeightTotal();
			}

			progressBar = new ProgressBar();
			progressBar.setPadding(12.0F);
			progressBar.setRotation(0.0F);
			// Landscape gives a horizontal bar 296 × 88 at x = 2. Portrait gives a vertical bar 88
			// × 296 placed at x = sideWidth, beside the side panel.
			progressBar.setWidth(isLand ? sideWidth - 2.0F * 2.0F : 88.0F);
			progressBar.setKnobSize(32.0F);
			progressBar.setHeight(isLand ? 88.0F : sideWidth - 2.0F * 2.0F);
			progressBar.setVertical(!isLand);
			progressBar.setBackground(ActorFactory.createBackground(assets, 1, -1));
			progressBar.setAlignment(9);
			progressBar.setPosition(isLand ? 2.0F : sideWidth, !isLand ? 2.0F : ypos);
			progressBar.setKnob(new RegionDrawable(assets.getRegion(83)));
			progressBar.setFillDrawables(new RegionDrawable(assets.getRegion(72)), new RegionDrawable(assets.getRegion(70)));

			SwitchDrawable frame = ActorFactory.createBackground(assets, 3, -1);
			((TextureDrawable) frame.getDefaultDrawable()).setOverlay(assets.getRegion(64));
			progressBar.setFillTop(new FillDrawable(frame));
			boardGroup.addActor(progressBar);

			int bsize = (int) panelSize();
			// Fixed square button placed panelMargin in from the top-right corner, 150 units on a
			// side.
			DrawableActor remover = DrawableActor.create(new ScaledDrawable(assets, 75), w - panelMargin(),
					h - panelMargin(), 9, 0.0F, new ResetBoardAction(this));
			remover.setSize(bsize + 0, bsize + 0);
			boardGroup.addActor(remover);

			// The second corner button exists only when lookupKey has text for the current level.
			// It sits 20 units beyond the first: along x in portrait and along y in landscape.
			String text = lookupKey(game.getLevels().getCurrentLevel());
			if (text != null) {
				remover = DrawableActor.create(new ScaledDrawable(assets, 76),
						!isLand ? w - panelMargin() - bsize - 20.0F : w - panelMargin(),
						!isLand ? h - panelMargin() : h - panelMargin() - bsize - 20.0F, 9, 0.0F,
						new SetStringAction(this, text));
				remover.setSize(bsize + 0, bsize + 0);
				boardGroup.addActor(remover);
			}

			// The offset is (int)(150 / 1.618034 / 2) = 46. The menu starts disabled, and update
			// skips drawing a disabled menu.
			centerGroup = buildCenterGroup(assets, w / 2.0F, h / 2.0F, (int) ((bsize + 0) / 1.618034F / 2.0F), bsize + 0, 0);
			centerGroup.setDisabled(true);
			boardGroup.addActor(centerGroup);
		}

		/**
		 * Toggles the centre menu. An enabled menu is moved with chainMove and a
		 * ResetOnEventListener. A disabled one is moved back with chainMoveBack and enabled again,
		 * with full alpha and scale. In both cases finishBonus then leaves hammer mode.
		 */
		final void refresh() {

			if (centerGroup != null) {
				boolean open = !centerGroup.isDisabled();
				float dst = getWidth() - centerGroup.getPrefWidthTotal();
				if (open) {
					Effects.chainMove(game.getTweens(), centerGroup, dst,
							new ResetOnEventListener(centerGroup));
				} else {
					Effects.chainMoveBack(game.getTweens(), centerGroup, dst, null);
					centerGroup.setDisabled(false);
					// The slide-out left it transparent and at scale 0.
					centerGroup.setAlpha(1);
					centerGroup.setScale(1);
				}

				finishBonus();
			}
		}

		/**
		 * Called every frame by updateState, so each write here must be cheap and idempotent.
		 */
		final void refreshLabels() {

			if (textBuffer == null)
				textBuffer = new StringBuffer();

			ScoreTracker tracker = board.getTarget().getProgress();
			int score = tracker.getScore();

			if (movesCounter != null) {
				int moves = board.getTarget().getMovesLeft();
				movesCounter.setText(Integer.toString(moves));

				// The moves counter turns red when 5 or fewer moves remain.
				boolean alarm = (moves <= 5);
				movesCounter.setTint(alarm ? Colors.RED : Colors.DEFAULT_TINT);
			}

			if (movesLabel != null)
				movesLabel.setText(GameBonus.getInstance().getMovesText());

			if (hammersLabel != null)
				hammersLabel.setText(GameBonus.getInstance().getHammersText());

			if (progressBar != null) {
				progressBar.setStepProgress(score, board.getTarget().getThresholds());
			}

			if (targetCounter != null) {

				// The pulse fires once per score change. The displayed score is synced right after
				// the text is set, so the next frame sees no difference.
				boolean scoreChanged = (tracker.getDisplayedScore() != tracker.getScore());

				targetCounter.setText(Integer.toString(tracker.getScore()));

				tracker.setDisplayedScore(tracker.getScore());
				if (scoreChanged)
					Effects.pulse(game.getTweens(), targetCounter, 1.3f, 1.3f, 0.2f);

			}

			// getCollected supplies the required count, used as the denominator, and getHits the
			// progress. For example, 12 hits of 10 show "10/10" in green, and 4 hits show "4/10"
			// in the default tint.
			if (goalLabels != null) {
				int[] tarcounts = board.getTarget().getTargets().getCollected();
				int[] counts = board.getTarget().getTargets().getHits();

				textBuffer.setLength(0);

				for (int i = 0; i < tarcounts.length; i++) {
					if (tarcounts[i] > 0 && goalLabels[i] != null) {
						textBuffer.setLength(0);

						if (counts[i] >= tarcounts[i]) {
							textBuffer.append(tarcounts[i]).append("/")
									.append(tarcounts[i]);
							goalLabels[i].setTint(Colors.GREEN);
						} else {
							textBuffer.append(counts[i]).append("/")
									.append(tarcounts[i]);

							goalLabels[i].setTint(Colors.DEFAULT_TINT);
						}
						goalLabels[i].setText(textBuffer.toString());
					}
				}
			}
		}

		/**
		 * Returns null when toIconIndex gives -1, which happens for any colour of 0 or below.
		 */
		public static com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion iconRegion(GameAssets assets,
				int color, int type) {
			int iconIndex = toIconIndex(color, type);
			return (iconIndex >= 0) ? assets.getRegion(iconIndex) : null;
		}

		/**
		 * bonusId 0 and 1 are the two ids that showBonusDialog distinguishes: added moves and
		 * hammers.
		 */
		private TouchListener createSelectListener(final int bonusId,
				final boolean locked) {

			return new DeferredAction(this, locked, bonusId);
		}

		/**
		 * Lays out a single row of square buttons from left to right. xpos accumulates the button
		 * widths and maxLen keeps the tallest, and these two set the group's final size. With
		 * offset 46 and size 150, the first button's centre is at x = 46 + 75 = 121.
		 */
		private ActorGroup buildCenterGroup(GameAssets assets, float x, float y, int offset, int size, int pad) {
			ActorGroup scrollSheet = new ActorGroup();

			float abSize = size - pad * 2;

			DrawableActor asi = DrawableActor.create(new ScaledDrawable(assets, 86),
					offset + 0.0F + size / 2, size / 2 + offset, 18, pad, new ResetCounterAction(this));
			asi.setSize(abSize, abSize);
			scrollSheet.addActor(asi);
			float maxLen = Math.max(asi.getPrefHeightTotal(), 0.0F);
			float xpos = 0.0F + asi.getPrefWidthTotal();

			int levelIndex = getGame().getLevels().getCurrentLevel();
			// This extra button is added only from level index 5 on, or for a negative index.
			if (levelIndex >= 5 || levelIndex < 0) {

				asi = DrawableActor.create(new ScaledDrawable(assets, 90),
						offset + xpos + size / 2, size / 2 + offset, 18, pad, new ResetScoreAction(this));
				asi.setSize(abSize, abSize);
				scrollSheet.addActor(asi);
				maxLen = Math.max(asi.getPrefHeightTotal(), maxLen);
				xpos = asi.getPrefWidthTotal() + xpos;
			}

			// The initial face of each toggle comes from MainPrefs at build time, so the menu is
			// rebuilt to reflect a preference changed elsewhere.
			DualLayerActor alter = DualLayerActor.create(assets, MainPrefs.getInstance().isSoundOn(), 77, 78,
					size / 2 + (offset + xpos), size / 2 + offset, 18, pad, new MusicToggleAction(this));
			alter.setSize(abSize, abSize);
			scrollSheet.addActor(alter);
			maxLen = Math.max(alter.getPrefHeightTotal(), maxLen);
			xpos = xpos + alter.getPrefWidthTotal();

			alter = DualLayerActor.create(assets, MainPrefs.getInstance().isMusicOn(), 79, 80,
					size / 2 + (offset + xpos), size / 2 + offset, 18, pad, new SoundToggleAction(this));
			alter.setSize(abSize, abSize);
			scrollSheet.addActor(alter);
			maxLen = Math.max(alter.getPrefHeightTotal(), maxLen);
			xpos = xpos + alter.getPrefWidthTotal();

			asi = DrawableActor.create(new ScaledDrawable(assets, 74),
					offset + xpos + size / 2, size / 2 + offset, 18, pad, new LoadLevelAction(this, assets));
			asi.setSize(abSize, abSize);
			scrollSheet.addActor(asi);
			maxLen = Math.max(asi.getPrefHeightTotal(), maxLen);
			xpos = xpos + asi.getPrefWidthTotal();

			asi = DrawableActor.create(new ScaledDrawable(assets, 87),
					offset + xpos + size / 2, size / 2 + offset, 18, pad, new ResetSpeedAction(this));
			asi.setSize(abSize, abSize);
			scrollSheet.addActor(asi);
			maxLen = Math.max(asi.getPrefHeightTotal(), maxLen);
			xpos = asi.getPrefWidthTotal() + xpos;

			scrollSheet.setAlignment(18);
			scrollSheet.setPadding(x, y);
			scrollSheet.setY(offset);
			scrollSheet.setWidth(xpos);
			scrollSheet.setHeight(maxLen);
			scrollSheet.pack();
			scrollSheet.setBackground(ActorFactory.wrapBackground(
					new TextureDrawable(assets.getImage(2)), null));
			return scrollSheet;

		}

		/**
		 * Builds a panel of wrapped text with a fixed square icon at its far x edge. It is used
		 * for the tutorial text and the hammer-mode indicator.
		 */
		private ActorGroup buildMessagePanel(GameAssets assets, float x, float y, String message, int style, Color textColor,
				float w, float p, int background) {
			ActorGroup b = new ActorGroup();

			b.setColor(Color.valueOf("ffffffee"));
			float sc = 0.8f;
			AnimatedLabel lab = AnimatedLabel.create(assets, "", style, textColor, p, p, 9, 0.0F, null);
			lab.setScale(sc, sc);
			// The label is drawn at scale 0.8, so the wrap width is divided by 0.8 to fit after
			// scaling. With w 800 and p 25, text wraps at (800 - 50) / 0.8 = 937.5 unscaled units.
			lab.setTextAligned(message, (w - 2.0F * p) / sc, false);

			// The height is at least panelSize plus padding. A one-line label of 40 gives max(150,
			// 65) + 25 = 175.
			float panelLen = Math.max(panelSize(), lab.getHeight() + p) + p;
			b.addActor(lab);
			{
				DrawableActor ba = DrawableActor.create(assets.getRegion(91), w, 0.0F, 18, 0.0F);
				ba.setWidth(panelSize());
				ba.setHeight(panelSize());
				ba.pack();
				b.addActor(ba);
			}

			b.setAlignment(9);
			b.setPosition(x, y);
			b.setWidth(w);
			b.setHeight(panelLen);
			b.pack();

			// A negative background id leaves the panel without a background.
			if (background >= 0)
				b.setBackground(ActorFactory.wrapBackground(
					new TextureDrawable(assets.getImage(background)), null));
			return b;
		}

		/**
		 * Stacks a title label and the given value label along y. The height is the sum of both
		 * label heights plus padding. For pad 24, the first part is titleHeight + 8 + 24 before
		 * the value label is added.
		 */
		private ActorGroup buildLabelPanel(GameAssets assets,
				String message, int style, Color textColor, float w, float pad,
				AnimatedLabel dst, int panelRes) {
			ActorGroup panel = new ActorGroup();

			AnimatedLabel tlabel = AnimatedLabel.create(assets,
					message, style, textColor, w / 2.0F, pad,
					10, 0.0F, null);

			float panelLen = tlabel.getHeight() + pad / 3.0F + pad;

			panel.addActor(tlabel);

			// The value label is placed centred on its own height, just past the title block.
			dst.setPosition(w / 2.0F, dst.getPrefHeightTotal() / 2.0F + panelLen);
			panelLen = dst.getHeight() + pad + pad / 3.0F + panelLen;
			panel.addActor(dst);
			panel.setAlignment(9);
			panel.setPosition(0.0F, 0.0F);
			panel.setWidth(w);
			panel.setHeight(panelLen);
			panel.pack();
			if (panelRes >= 0)
				panel.setBackground(ActorFactory.wrapBackground(
						new TextureDrawable(assets.getImage(panelRes)),
						null));
			return panel;
		}

		/**
		 * Places the moves button, the hammers button and an optional promo button one after
		 * another along y in landscape or along x in portrait. It stores the first two labels in
		 * movesLabel and hammersLabel.
		 */
		private ActorGroup buildButtonPanel(boolean isLand, GameAssets assets, float w,
				float panelPad, float pad) {
			ActorGroup buttonPanel = new ActorGroup();

			// The called values give cell 0 and abSize 120. In landscape the buttons land at y =
			// 0, 170 and 340, while x stays 0.
			float cell = (w - panelPad) / 2.0F;
			float abSize = panelPad - 2.0F * pad;

			// Both booster buttons share the same locked flag, taken from the level manager's
			// early-game check.
			boolean locked = game.getLevels().isEarlyGame();

			movesLabel = MatchDialogs.createIconButton(buttonPanel,
					assets, 40, createSelectListener(0, locked), cell, cell, pad, abSize,
					cell, locked);

			float x, y;
			if (isLand) {
				y = cell + (cell / 3.0F + panelPad);
				x = cell;
			} else {
				x = cell + (cell / 3.0F + panelPad);
				y = cell;
			}

			hammersLabel = MatchDialogs.createIconButton(buttonPanel,
					assets, 41, createSelectListener(1, locked), x, y, pad, abSize,
					cell, locked);

			if (isLand)
				y += panelPad + cell;
			else
				x += panelPad + cell;

			// The promo button is added only until its hammers are taken, and from level 11 on.
			if (!GameStat.getInstance().isHammersActive() && !game.getLevels().isMidGame()) {
				MatchDialogs.createIconButton(buttonPanel,
						assets, 46, new ShowDialogAction(this), x, y, pad, abSize,
						cell, false);
				if (isLand)
					y += panelPad + cell;
				else
					x += panelPad + cell;
			}

			// Only the stacking coordinate ever grows, so the maximum of x and y gives the extent
			// used for the panel's long side.
			float maxw = Math.max(x, y);

			buttonPanel.setAlignment(9);
			buttonPanel.setPosition(0.0F, 0.0F);
			buttonPanel.setWidth(isLand ? w : maxw);
			buttonPanel.setHeight(!isLand ? w : maxw);

			buttonPanel.pack();

			return buttonPanel;
		}

		/**
		 * Builds one of two kinds of goal panel. For levels without a score goal, it creates a
		 * "progress/required" label per goal kind and places each label with its icons in rows.
		 * For score goals, it stacks text and the optional text2 label. The panel width is
		 * columnWidth times the number of columns, and the height is the tallest column.
		 */
		private ActorGroup buildGoalPanel(boolean isLand, GameAssets assets,
				String text, String text2, int style, Color textColor,
				float w, float columnWidth, float rowHeight, float iconSize,
				int panelRes) {
			ActorGroup goalPanel = new ActorGroup();
			float center = columnWidth / 2.0F;
			float maxw = 0.0F;
			float ypos;

			if (!board.getTarget().hasScoreGoal()) {

				// The label array is created once and reused across rebuilds. Each old label is
				// disposed before it is replaced or cleared.
				if (goalLabels == null)
					goalLabels = new AnimatedLabel[28];

				int[] icounts = board.getTarget().getTargets().getCollected();
				int[] counts = board.getTarget().getTargets().getHits();

				StringBuffer sbuf = new StringBuffer();
				for (int i = 0; i < icounts.length; i++) {
					if (icounts[i] > 0) {

						if (goalLabels[i] != null)
							goalLabels[i].dispose();

						sbuf.setLength(0);
						// The shown progress is capped at the requirement, so 12 of 10 starts as
						// "10/10".
						sbuf.append(Math.min(counts[i], icounts[i]))
								.append("/").append(icounts[i]);
						goalLabels[i] = AnimatedLabel.create(assets,
								sbuf.toString(), 0, Color.WHITE, 0.0F,
								0.0F, 20, 0.0F, null);

					} else {
						if (goalLabels[i] != null)
							goalLabels[i].dispose();
						goalLabels[i] = null;
					}
				}

				int total = 0;
				// fillIconIds writes up to two region ids into this array, and a negative id means
				// no icon.
				int[] icon = new int[2];

				if (goalLabels != null) {
					maxw = 0.0F;
					float rowWidth = columnWidth;
					ypos = w;
					for (int i = 0; i < goalLabels.length; i++) {
						if (goalLabels[i] != null) {

							// portrait layout wraps after three goals
							if (!isLand && total % 3 == 0 && total > 0) {
								// In portrait, each goal after every third one starts a new
								// column. rowWidth grows by columnWidth, maxw keeps the finished
								// column's height, and ypos restarts at w. Four goals therefore
								// give two columns and a width of 2 × 300.
								rowWidth += columnWidth;
								float nextX = rowHeight / 2.0F + w;
								maxw = ypos;
								ypos = w;
							}

							MatchDialogs.fillIconIds(i, icon);
							int iconId1 = icon[0];
							int iconId2 = icon[1];
							float labelX = columnWidth - 32.0F;
							float iconX = 26.0F;

							if (!isLand) {
								// The column index is total / 3. The fourth placed goal (total 3)
								// shifts its icon and label by one columnWidth.
								labelX += total / 3 * columnWidth;
								iconX = 26.0F + total / 3 * columnWidth;
							}

							// yi is the centre of the current row, half a rowHeight past ypos.
							float yi = rowHeight / 2.0F + ypos;

							// A goal kind with neither icon is skipped entirely: its label is not
							// added, and total and ypos do not advance.
							if (iconId1 >= 0 || iconId2 >= 0) {
								DrawableActor iv = DrawableActor.create(assets.getRegion(iconId1), 0.0F + iconX,
										0.0F + yi, 17, 0.0F);
								iv.setSize(iconSize, iconSize);
								goalPanel.addActor(iv);

								if (iconId2 >= 0) {
									iv = DrawableActor.create(assets.getRegion(iconId2),
											0.0F + iconX + iconSize, yi, 17, 0.0F);
									iv.setSize(iconSize, iconSize);
									goalPanel.addActor(iv);

									if (iconId1 == iconId2 && iconId1 == 24) {
										iv = DrawableActor.create(assets.getRegion(26), iconX + 0.0F,
												yi, 17, 0.0F);
										iv.setSize(2.0F * iconSize, iconSize);
										goalPanel.addActor(iv);
									}
								}

								goalLabels[i].setPosition(labelX + 0.0F, yi + -4.0F);
								goalPanel.addActor(goalLabels[i]);

								total++;
								// Each placed goal advances y by rowHeight + w. With the values
								// passed in, that is 50 + 24 = 74 per row.
								ypos += rowHeight + w;
							}
						}
					}
					// The panel width becomes the number of columns times columnWidth.
					columnWidth = rowWidth;
				} else {
					// This branch is never reached, because goalLabels was assigned just above, so
					// ypos always comes from the loop.
					ypos = w;
				}
			}
			else {

				if (text != null) {
					AnimatedLabel slabel = AnimatedLabel.create(assets, text, style, textColor, center,
							w, 10, 0.0F, null);

					ypos = w + (slabel.getPrefHeightTotal() + w / 3.0F);
					goalPanel.addActor(slabel);
				} else {
					ypos = w;
				}

				if (text2 != null) {
					AnimatedLabel slabel2 = AnimatedLabel.create(assets, text2, style, textColor, center,
							ypos, 10, 0.0F, null);

					ypos += slabel2.getPrefHeightTotal() + w + w / 3.0F;

					goalPanel.addActor(slabel2);
				}
			}

			goalPanel.setAlignment(9);
			goalPanel.setPosition(0.0F, 0.0F);
			goalPanel.setWidth(columnWidth);
			// The height takes whichever is larger, the earlier full column (maxw) or the current
			// one (ypos). This keeps a short last column from shrinking the panel.
			goalPanel.setHeight(Math.max(maxw, ypos));
			goalPanel.pack();
			goalPanel.setBackground(ActorFactory.wrapBackground(
					new TextureDrawable(assets.getImage(panelRes)), null));
			return goalPanel;
		}

		/**
		 * Runs once per frame before drawing. It resets the animation set, gives touch to the
		 * active popup first and then to the HUD, stops in the debug state, and otherwise runs the
		 * branch for the current state.
		 */
		private void updateState(double delta) {

			if (animSet != null)
				animSet.resetAll();

			int firstTouch;

			// Only pointer 0 is read. firstTouch 0 means it is down, which becomes pressed.
			if (com.badlogic.gdx.Gdx.input.isTouched(0))
				firstTouch = 0;
			else
				firstTouch = 1;

			boolean justTouched = com.badlogic.gdx.Gdx.input.justTouched();
			boolean pressed = firstTouch == 0;

			// When the popup consumes the touch, the board sees no input this frame and only the
			// labels are refreshed.
			if (forwardTouchToPopup((int) touchPoint.x, (int) touchPoint.y, justTouched,
					pressed)) {
				refreshLabels();
				return;
			}

			if (boardGroup != null) {

				boardGroup.handleTouch(touchPoint.x, touchPoint.y,
						com.badlogic.gdx.Gdx.input.justTouched(),
						com.badlogic.gdx.Gdx.input.isTouched(0));

				// A debug panel that reports closed is dropped, so refreshDebugLabels stops
				// writing to it.
				if (debugPanel != null && debugPanel.isClosed())
					debugPanel = null;

				boardGroup.removeMarked();
				refreshLabels();
			}

			if (isDebugState())
				return;

			// The no-moves state waits until its popup is gone, then reloadBoard either refills
			// the board into state 1 or shows the no-board popup.
			if (state == 8) {
				if (getActivePopup() == null) {

					reloadBoard(false);

					GameUtils.log("STATE_NO_MORE_MOVES "
							+ state);
				}

			} else if (state == 11) {
				// This drains the remaining moves, one every 0.2 seconds, once the level is won.
				// Each tick uses a move, adds the move bonus and shows "+100" over the side panel.
				counter.update(delta);
				if (counter.isDone()) {

					if (board.getTarget().getMovesLeft() > 0) {
						int mc = board.getTarget().getMovesLeft();
						Color color = Colors.YELLOW;
						// The colour cycles with the moves left. Example: 5 gives Color.RED, 4 gives
						// GREEN_SEMI and 3 gives YELLOW.
						if (mc % 3 == 1) color = Colors.GREEN_SEMI;
						else if (mc % 3 == 2) color = Color.RED;

						board.getTarget().useMove();
						board.getTarget().getProgress().addMoveBonus();

						if (animSet != null && animSet.getScorePopups() != null)
							animSet.getScorePopups().showAt(game.getTweens(), "+100",
									sidePanelWidth() / 2.0F, 130.0F, color);

						// notify is false here because changeState would refuse to re-enter the
						// current state and the timer would never restart. With no moves left,
						// state 2 then finds the level won with zero moves.
						setState(11, false, false);

					} else {
						changeState(2);
					}
				}
			} else if (state == 0) {
				// Intro state: shows the level popup once and moves straight to the fall-in state.
				showLevelIntro();
				changeState(1);
			} else if (state == 1) {
				// After the fall-in timer, the tutorial is loaded and the saved state from a
				// restore is resumed if there is one. board.settle runs after the new state's
				// entry work.
				counter.update(delta);
				if (counter.isDone()) {
					loadObjectives();
					setState(nextState > 1 && nextState != 8 ? nextState : 2, false, true);

					board.settle();
				}
			} else if (state == 2) {
				// A fresh tap on a swappable cell selects it and enters state 3, with effect 7
				// shown at that cell.
				if (justTouched && handleTouch((int) touchPoint.x, (int) touchPoint.y,
						swapSelection, false, false)
						&& swapSelection.first.row >= 0
						&& swapSelection.first.column >= 0) {
					changeState(3);
					emitEffect(swapSelection.first.row,
							swapSelection.first.column,
							7);
				}

				// The hint countdown runs only while no finger is on the screen.
				if (!justTouched && !pressed)
					tickStateTimer(delta);

			} else if (state == 12) {

				// Closing-hint state: resolves the matches at the next hint cell as though it had
				// been played, then runs the normal clear in state 6.
				Coord next = rules.nextHint();
				board.findHint(next);

				int x = next.row;
				int y = next.column;

				// In this code a selection's row holds the board x index and its column the y
				// index, as handleTouch writes them.
				swapSelection.first.row = x;
				swapSelection.first.column = y;
				swapSelection.second.row = -1;
				swapSelection.second.column = -1;

				board.resolve(board.findMatchesAt(x, y),
						swapSelection, true, true, true, 0,
						true, false);
				changeState(6);

			} else if (state == 10) {

				// Hammer mode: a tap on a solid, unlocked cell uses one hammer, clears the matches
				// found at that cell and reports progress 4. Taps while busy or on other cells are
				// ignored.
				if (!isBusy() && justTouched && handleTouch((int) touchPoint.x,
						(int) touchPoint.y,
						swapSelection, false, true)) {
					// These names are swapped relative to their contents. first.row is the x index
					// and first.column the y index, which is the order isSolid and getCell take.
					int tarcol = swapSelection.first.row;
					int tarrow = swapSelection.first.column;
					if (board.isSolid(tarcol, tarrow)
							&& !board.getCell(tarcol, tarrow).isLocked()) {

						onScoreChanged(13);
						GameBonus.getInstance().useHammer();

						board.getTarget().addBonus();
						markObjectivesSwap();

						showIndicator(-1);

						board.resolve(
								board.findMatchesAt(tarcol, tarrow),
								swapSelection,
								true, true, false, 0, true,
								true);

						changeState(6);
						reportProgress(4);
					}
				}
			} else if (state == 3) {
				// Drag state: releasing before a target is chosen cancels back to state 2. While
				// pressed, each frame's drag may choose a target and call trySwap.
				if (!pressed) {
					changeState(2);
				} else if (handleTouch((int) touchPoint.x, (int) touchPoint.y,
						swapSelection, true, false)) {
					trySwap();
				}

			} else if (state == 4) {
				// Real swap: when the timer reports done, the swap is committed on the board and
				// its matches resolve, then the clear runs.
				noCharge = false;
				counter.update(delta);
				if (counter.isDone()) {
					board.trySwapCells(swapSelection);

					board.resolve(swapSelection.getSource(),
							swapSelection, true, true, false, 0, false, false);
					changeState(6);
				}
			} else if (state == 5) {
				counter.update(delta);
				if (counter.isDone()) {
					changeState(2);
				}
			} else if (state == 6) {
				// After the clear timer, pieces drop and the fall state animates them.
				counter.update(delta);
				if (counter.isDone()) {
					board.dropBalls(swapFlag);
					changeState(7);
				}
			} else if (state == 7) {
				// After the fall, the board settles and is scanned again. New matches loop back
				// through states 6 and 7 as a cascade. Otherwise spiders either animate in state
				// 13 or are placed as play returns to state 2.
				counter.update(delta);
				if (counter.isDone()) {

					onScoreChanged(3);

					board.settle();
					MatchList list = board.findAllMatches();

					if (list != null && list.size > 0) {
						swapSelection.setMatches(list);

						board.resolve(swapSelection.getSource(),
								swapSelection, false, true, false, 0, false, false);
						changeState(6);
					} else if (board.updateSpiders()) {
						changeState(13);
					} else {
						changeState(2);
						board.placeSpiders();
					}
				}
			} else if (state == 12) {
				counter.update(delta);
				counter.isDone();
			} else if (state == 13) {
				counter.update(delta);
				if (counter.isDone()) {
					changeState(2);
					board.placeSpiders();
				}
			}
		}


		/**
		 * bonusId 0 handles added moves and 1 handles hammers. With stock, a confirmation dialog
		 * is shown, and without stock a different dialog. Pressing hammers again in state 10
		 * leaves hammer mode instead. Nothing happens in the debug state.
		 */
		final void showBonusDialog(int bonusId, Actor button) {

			if (isDebugState())
				return;

			if (bonusId == 0) {
				if (GameBonus.getInstance().getTotalMoves() > 0) {
					addPopup(DialogFactory.buildTwoIconDialog(this, 51, 24,
							new ChainedAction(this, button), 4, -1, null, -1, true), true);
				} else {
					addPopup(DialogFactory.buildTwoIconDialog(this, 53, 26,
							new SetTabZeroAction(this), 4, 25, defaultListener, 6, true), true);
				}
			} else if (bonusId == 1) {

				if (state == 10) {
					showIndicator(-1);

					changeState(2);

				} else if (GameBonus.getInstance().getTotalHammers() > 0) {
					addPopup(DialogFactory.buildTwoIconDialog(this, 52, 24,
							new ChainedDelayAction(this, button), 4, -1, null, -1, true), true);
				} else {
					addPopup(DialogFactory.buildTwoIconDialog(this, 53, 26,
							new SetTabOneAction(this), 4, 25, defaultListener, 6, true), true);
				}
			}
		}

		/**
		 * Sets the state and runs its entry work. With notify true, as changeState passes,
		 * re-entering the current state is logged and ignored. Internal re-entries such as the
		 * state 11 loop pass false. The forward argument is not read.
		 */
		private void setState(int nextState, boolean notify, boolean forward) {

			if (notify && this.state == nextState) {
				GameUtils.log("setSameState !!!! " + nextState);
				return;
			}

			state = nextState;

			GameUtils.log("setState=" + nextState);

			switch (nextState) {
			case 1: {
				GameUtils.log("STATE_INIT");
				// The fall-in timer lasts 0.1 seconds per cell of the longest fall, so a maxFall
				// of 6 waits 0.6 seconds.
				int maxFall = board.getMaxFall();

				layoutBoard(game.getTweens(), nextState, 0.1F, 0);

				clearSelection();

				counter.start(0.0, 0.1F * maxFall);
				break;
			}
			// On each return to idle, the order of checks is: won level first, then no swappable
			// edge (state 8), then out of moves.
			case 2: {
				swapFlag = false;
				refreshObjectives();
				refreshDebugLabels();
				setStateTimer(8.0);
				GameUtils.log("STATE_WAIT");
				clearSelection();

				GameTarget target = board.getTarget();
				target.setBlockersCleared(board.hasNoBlockers());

				candidates = board.collectMatchedEdges();
				edgeIndex = 0;

				// A won simple target with moves left keeps playing unless no swap is possible.
				// Otherwise the score is loaded and leftover moves are drained in state 11. After
				// that, a hint cell found by rules plays as a closing clear in state 12, and only
				// then is the result dialog shown.
				if (target.isWon()) {
					if (target.isSimple() && target.getMovesLeft() > 0) {
						if (candidates.size == 0) {
							changeState(8);
						}
						break;
					}

					board.loadScore();
					if (target.getMovesLeft() > 0) {
						changeState(11);
						break;
					}

					Coord next = rules.nextHint();
					board.findHint(next);

					if (next.row >= 0 && next.column >= 0) {
						swapFlag = true;
						// Assigned directly instead of through setState, since state 12 needs no
						// setup. On the next frame updateState resolves the hint cell and moves to
						// 6, and swapFlag is passed on to board.dropBalls.
						state = 12;
						showScoreText(61, board.getWidth() / 2, board.getHeight() / 2, null);
						break;
					}
					startLevelDialog(true, true, false);
					break;
				}

				if (candidates.size == 0) {
					changeState(8);
					break;
				}

				// Out of moves without a win: early levels go straight to the loss branch of
				// startLevelDialog. Later levels show the continue popup and stay in state 2.
				if (target.isOutOfMoves()) {
					if (game.getLevels().isEarlyGame()) {
						startLevelDialog(false, true, false);
						break;
					}
					showContinuePopup();
				}
				break;
			}
			case 3:
				GameUtils.log("STATE_SELECT_OBJ");
				break;
			case 4:
				// Only a swap that makes a match reaches this state, so only such a swap uses a
				// move. A fake swap (state 5) costs nothing.
				resetCombo();
				emitEffect(swapSelection.first.row, swapSelection.first.column, 7);
				emitEffect(swapSelection.second.row, swapSelection.second.column, 7);

				markObjectivesSwap();

				GameUtils.log("STATE_SWAP");
				board.getTarget().useMove();
				layoutBoard(game.getTweens(), nextState, 0.3F, 0);
				counter.reset();

				onScoreChanged(1);
				break;
			case 5:
				emitEffect(swapSelection.first.row, swapSelection.first.column, 7);
				emitEffect(swapSelection.second.row, swapSelection.second.column, 7);
				GameUtils.log("STATE_FAKE_SWAP");
				layoutBoard(game.getTweens(), nextState, 0.3F, 0);
				counter.start(0.0, 0.5);

				onScoreChanged(2);
				break;
			case 6: {
				// The clear time grows with the deepest clear chain: 0.2 + 0.05 × maxDepth. A
				// depth of 4 gives 0.4 seconds. A ladybug raises it to 1.6 seconds and a basket to
				// at least 0.7. Because the ladybug check runs first, the basket never lowers it.
				ClearSummary summary = new ClearSummary();
				if (animSet.getAnimManager() != null)
				{
					animSet.getAnimManager().collectSummary(summary);
				}

				layoutBoard(game.getTweens(), nextState, 0.2F, summary.maxDepth);

				float clear = 0.2F + 0.05F * summary.maxDepth;

				if (summary.hasLadybug && clear < 1.6F)
					clear = 1.6F;
				float duration = summary.hasBasket && clear < 0.7F ? 0.7F : clear;

				counter.start(0.0, duration);
				break;
			}
			case 7: {
				clearSelection();

				int maxFall = board.getMaxFall();

				layoutBoard(game.getTweens(), nextState, 0.1F, 0);

				counter.start(0.0, 0.1F * maxFall);
				break;
			}
			case 8:
				GameUtils.log("NO MORE MOVES");
				// Entering state 8 shows the sliding no-moves popup. updateState waits for it to
				// close before reloading the board.
				addPopup(buildNoMovesPopup(), false);
				break;
			case 9:
				GameUtils.log("STATE_DEBUG_REPLAY_LAST_MOVE");
				refreshDebugLabels();
				break;
			case 10:
				// Hammer mode shows indicator text 8 beside the board and clears any selection.
				showIndicator(8);
				clearSelection();
				refreshLabels();
				break;
			case 11:
				onScoreChanged(16);
				counter.start(0.0, 0.2);
				break;
			case 13:
				// The object animation restarts from its first frame, and moving objects tween
				// over the same 1 second that the timer waits.
				flashAnim.getFrames().setElapsed(0.0F);
				counter.start(0.0, 1.0);
				layoutBoard(game.getTweens(), nextState, 1.0F, 0);
				break;
			default:
				break;
			}
		}

		/**
		 * Snaps every cell actor back to its grid square at full alpha, scale and no rotation, and
		 * kills its running tweens. It then starts the tweens for the entered state: the two
		 * swapped pieces in states 4 and 5, recorded fall paths in states 1 and 7, object moves in
		 * state 13, and clear animations in state 6.
		 */
		private void layoutBoard(TweenManager tweens, int type, float dly, int reflen) {
			board.logMessage("setBoardToDefauld " + type);

			// While busy, all tweens start with no delay.
			if (isBusy()) {
				dly = 0.0F;
			}

			float squareLen = computeCellSize(game);

			Move[] moves = board.getPieces();

			// The loop stops at the first invalid move, so valid moves must come first in the
			// array.
			if (moves != null)
				for (int i = 0; i < moves.length && moves[i].isValid(); i++) {

					if (state == 13) {
						if (moves[i].isMoving()) {
							moves[i].setOffset(0.0F, 0.0F);
							// The offset starts at (to - from) × cell and tweens back to 0. For
							// example, from column 2 to column 3 with 116-unit cells, it starts at
							// +116.
							Tween.from(moves[i], 1, dly)
									.target(-(moves[i].getFromColumn() - moves[i].getToColumn()) * squareLen,
											-(moves[i].getFromRow() - moves[i].getToRow()) * squareLen)
									.ease(TweenEquations.easeNone)
									.start(tweens);
						}
					} else
						moves[i].setOffset(0.0F, 0.0F);
				}

			// Cell actors are positioned relative to the board origin. drawBoard adds boardX and
			// boardY when drawing.
			for (int nx = 0; nx < board.getWidth(); nx++) {
				for (int ny = 0; ny < board.getHeight(); ny++) {

					float x = 0.0F + nx * squareLen;
					float y = 0.0F + ny * squareLen;

					Piece ba = board.getCell(nx, ny);
					ba.setPosition(x, y);
					ba.setLayer(0);

					ba.setWidth(squareLen);
					ba.setHeight(squareLen);

					ba.getColor().a = 1.0F;
					ba.setRotation(0.0F);
					ba.setScale(1.0F, 1.0F);

					// Old tweens are killed before new ones start, so none keeps pulling a piece
					// away from the position just reset.
					tweens.killTarget(ba);

					// Type 1, and type 7 for selected pieces, follow recorded fall paths. Every
					// other type reaches the swap branches, which act only in states 4 and 5.
					if (type != 1 && (type != 7 || !ba.isSelected())) {

						if (state == 4) {

							if (nx == swapSelection.first.row
									&& ny == swapSelection.first.column) {

								Tween.to(ba, 1, dly)
										.target(0.0F + swapSelection.second.row * squareLen, 0.0F + swapSelection.second.column * squareLen)
										.ease(TweenEquations.easeOutQuad).start(tweens);

							} else if (nx == swapSelection.second.row
									&& ny == swapSelection.second.column) {
								Tween.to(ba, 1, dly)
										.target(0.0F + swapSelection.first.row * squareLen, 0.0F + swapSelection.first.column * squareLen)
										.ease(TweenEquations.easeOutQuad).start(tweens);

							}

						} else if (state == 5) {
							// Fake swap: each piece tweens halfway-timed into the other's cell and
							// back. This gives the look of a rejected move that the board state
							// never records.
							if (nx == swapSelection.first.row
									&& ny == swapSelection.first.column) {
								Timeline.createSequence()
										.push(Tween.to(ba, 1, dly / 2.0F)
												.target(0.0F + swapSelection.second.row * squareLen, 0.0F + swapSelection.second.column * squareLen)
												.ease(TweenEquations.easeInQuad))
										.push(Tween.set(ba, 6).target(1.0F))
										.push(Tween.to(ba, 1, dly / 2.0F).target(0.0F + nx * squareLen, 0.0F + ny * squareLen)
												.ease(TweenEquations.easeOutQuad)).start(tweens);
							} else if (nx == swapSelection.second.row
									&& ny == swapSelection.second.column) {
								Timeline.createSequence()
										.push(Tween.set(ba, 6).target(1.0F))
										.push(Tween.to(ba, 1, dly / 2.0F)
												.target(0.0F + swapSelection.first.row * squareLen, 0.0F + swapSelection.first.column * squareLen)
												.ease(TweenEquations.easeInQuad))
										.push(Tween.set(ba, 6).target(0.0F))
										.push(Tween.to(ba, 1, dly / 2.0F).target(0.0F + nx * squareLen, 0.0F + ny * squareLen)
												.ease(TweenEquations.easeOutQuad)).start(tweens);
							}
						}

					} else {
						// pieces that fell follow their recorded path
						Array<Coord> spath = ba.getEffects();
						// The path's first point is applied at once. The path then waits stage ×
						// dly, so stage 2 at 0.1 seconds waits 0.2 seconds, and each later point
						// takes dly.
						if (spath != null && spath.size > 1) {

							Timeline seq = Timeline.createSequence();
							for (int i = 0; i < spath.size; i++) {
								if (i == 0) {
									ba.setPosition(0.0F + spath.get(i).row * squareLen,
											spath.get(i).column * squareLen + 0.0F);
									seq = seq.push(Tween.set(ba, 1)
											.target(0.0F + spath.get(i).row * squareLen,
													spath.get(i).column * squareLen + 0.0F)
											.ease(TweenEquations.easeNone));
									if (ba.getStage() > 0)
										seq = seq.pushPause(ba.getStage() * dly);
								} else {
									seq = seq.push(Tween.to(ba, 1, dly)
											.target(0.0F + spath.get(i).row * squareLen,
													spath.get(i).column * squareLen + 0.0F)
											.ease(TweenEquations.easeNone));
								}
							}
							seq.start(tweens);

						} else {
							GameUtils.log("!!!!!!!!!!!!!!!!!!!!!!!!");
						}
					}

					// In state 6, clear animations start for cells that have no icon or are
					// marked. In state 13 they start for cells that already have a cell animation.
					// The grid is flushed before each one is added.
					if (ba != null
							&& (state == 6
									&& (iconRegion(game.getBoard(), ba.getKind(), ba.getState()) == null || ba.isMarked())
							|| state == 13 && animSet.getAnimManager().getCellAnim(nx, ny) != null)) {

						if (state == 13)
							GameUtils.log("MOVE ANIM");
						AnimManager manager = animSet.getAnimManager();
						if (manager != null)
						{
							GameUtils.log("set " + nx + " " + ny);

							manager.flushGrid();
							manager.addClearAnim(tweens, board, this, nx, ny, x, y, squareLen, dly, reflen);
						}
					}
				}
			}
		}

		private void drawOverlay(com.badlogic.gdx.graphics.g2d.SpriteBatch batch) {

		}

		/**
		 * Draws the texture to cover the area with its aspect ratio kept and centred, so any
		 * overflow is cropped. For a 100×50 texture in 800×600, the fitted height of 400 is too
		 * short, so it draws 1200×600 at x = -200. Blending is off only for this draw.
		 */
		public static void drawFitted(com.badlogic.gdx.graphics.g2d.SpriteBatch batch, com.badlogic.gdx.graphics.g2d.TextureRegion texture,
				float dstWidth, float dstHeight) {

			batch.disableBlending();

			float tw = texture.getRegionWidth();
			float th = texture.getRegionHeight();

			float h = dstWidth * th / tw;
			float w;

			if (!(h > dstHeight) && h < dstHeight) {
				w = tw * dstHeight / th;
				h = dstHeight;
			} else {
				w = dstWidth;
			}

			batch.draw(texture, (dstWidth - w) / 2.0F, (dstHeight - h) / 2.0F, w,
					h);

			batch.enableBlending();
		}

		/**
		 * Draws the region fitted into one board cell at the given spot, with the given offset,
		 * colour and rotation.
		 */
		public static void drawSprite(com.badlogic.gdx.graphics.g2d.SpriteBatch batch, com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion region,
				float x, float y, float offsetX, float offsetY, Color color,
				float rotation, GameHost game) {

			drawRegionFitted(
					batch,
					region,
					x + 0.0F,
					y + 0.0F,
					computeCellSize(game) - 0.0F,
					computeCellSize(game) - 0.0F,
					offsetX, offsetY, color, rotation);

		}

		/**
		 * Draws nothing unless a tutorial step is in progress. During a step it draws region 62
		 * over every swappable cell that the current objective does not highlight.
		 */
		private void drawHints(com.badlogic.gdx.graphics.g2d.SpriteBatch batch,
				Board2 board2, float dly) {

			if (objectives == null || objectives.isStepDone() || objectives.isDone())
				return;

			float squareLen = computeCellSize(game);
			float xbase = boardX();
			float ybase = boardY();

			for (int i = 0; i < board2.getWidth(); i++)
				for (int k = 0; k < board2.getHeight(); k++) {

					if (objectives.isHighlighted(i, k))
						continue;

					float x = xbase + i * squareLen;
					float y = ybase + k * squareLen;

					if (board2.canSwap(i, k)) {
						batch.draw(getRegion(62), x, y, squareLen, squareLen);
					}
				}
		}

		/**
		 * Visits (width + 1) × (height + 1) corner points, offset half a cell back. It maps each
		 * corner's 4-bit edge mask to one of four border regions and a number of quarter turns.
		 * Mask 0 draws nothing.
		 */
		private void drawGrid(com.badlogic.gdx.graphics.g2d.SpriteBatch batch, Board2 board2,
				float xbase, float ybase, float squareLen) {
			for (int i = 0; i < board2.getWidth() + 1; i++)
				for (int k = 0; k < board2.getHeight() + 1; k++) {
					float x = MatchGame.snap(xbase - squareLen / 2.0F)
							+ i * squareLen;
					float y = MatchGame.snap(ybase - squareLen / 2.0F)
							+ k * squareLen;

					// edge mask of the four cells around this corner
					int edges = board2.getPieceType(i, k);
					int rot = 0;
					int idx = -1;
					switch (edges) {
					case 0: idx = -1; rot = 0; break;
					case 1: idx = 57; rot = 1; break;
					case 2: idx = 57; rot = 0; break;
					case 3: idx = 59; rot = 2; break;
					case 4: idx = 57; rot = 3; break;
					case 5: idx = 61; rot = 0; break;
					case 6: idx = 59; rot = 1; break;
					case 7: idx = 58; rot = 0; break;
					case 8: idx = 57; rot = 2; break;
					case 9: idx = 59; rot = 3; break;
					case 10: idx = 61; rot = 1; break;
					case 11: idx = 58; rot = 1; break;
					case 12: idx = 59; rot = 0; break;
					case 13: idx = 58; rot = 2; break;
					case 14: idx = 58; rot = 3; break;
					case 15: idx = 60; rot = 0; break;
					default:
						break;
					}
					// Rotation is applied about the cell centre in 90-degree steps.
					if (idx >= 0)
						batch.draw(getRegion(idx), x, y,
								squareLen / 2.0F, squareLen / 2.0F, squareLen, squareLen,
								1.0F, 1.0F, rot * 90);
				}
		}

		/**
		 * Draws from back to front: filled cell backgrounds, the border grid, cell overlays, back
		 * effects, pieces in two layers, layer 0 of the animation set, front overlays, moving
		 * objects, hints and front effects. The batch colour is restored before the front effects.
		 */
		private void drawBoard(com.badlogic.gdx.graphics.g2d.SpriteBatch batch, Board2 board2,
				float dly, Color overrideColor) {

			if (board2 == null)
				return;

			Color saveColor = batch.getColor();

			if (overrideColor != null)
				batch.setColor(overrideColor);

			float squareLen = computeCellSize(game);

			float xbase = boardX();
			float ybase = boardY();

			for (int cx = 0; cx < board2.getWidth(); cx++)
				for (int cy = 0; cy < board2.getHeight(); cy++) {

					float sx = xbase + cx * squareLen;
					float sy = ybase + cy * squareLen;

					if (board2.getState().isFilled(cx, cy)) {
						batch.draw(getRegion(56), sx, sy,
								squareLen, squareLen);
					}
				}
			drawGrid(batch, board2, xbase, ybase, squareLen);

			for (int cx = 0; cx < board2.getWidth(); cx++)
				for (int cy = 0; cy < board2.getHeight(); cy++) {

					boolean cage = false;
					float x = xbase + cx * squareLen;
					float y = ybase + cy * squareLen;

					int imgIdx2 = -1;

					// Later checks overwrite earlier ones. Flags 1048576 and 16 beat the first
					// group, and flag 2048 beats everything and marks the cell as caged.
					if (board2.canMatch(cx, cy, 4))
						imgIdx2 = 48;
					else if (board2.canMatch(cx, cy, 2))
						imgIdx2 = 47;
					else if (board2.canMatch(cx, cy, 32))
						imgIdx2 = 49;
					else if (board2.canMatch(cx, cy, 64))
						imgIdx2 = 50;
					else if (board2.canMatch(cx, cy, 128))
						imgIdx2 = 51;

					if (board2.canMatch(cx, cy, 1048576))
						imgIdx2 = 23;
					else if (board2.canMatch(cx, cy, 16))
						imgIdx2 = 22;

					if (board2.canMatch(cx, cy, 2048)) {
						cage = true;
						imgIdx2 = 55;
					}

					if (imgIdx2 >= 0) {
						if (cage)
							batch.draw(getRegion(imgIdx2), x, y,
									squareLen, squareLen);
						else
							batch.draw(getRegion(imgIdx2), x, y,
									squareLen, squareLen);
					}
				}

			if (effectManager != null)
				effectManager.draw(batch, dly, false);

			// Layer 1 is drawn before layer 0, so pieces on layer 0 appear on top.
			for (int ic = 1; ic >= 0; ic--)
				for (int cx = 0; cx < board2.getWidth(); cx++)
					for (int cy = 0; cy < board2.getHeight(); cy++) {

						Piece piece = board2.getCell(cx, cy);

						if (piece == null)
							continue;

						float sx = cx * squareLen;
						float sy = cy * squareLen;

						// pieces are hidden below the nearest entry row
						int k = cy;
						// bottom is the y of the nearest blocked cell at or below cy in this
						// column, or ybase if there is none. An icon whose y falls short of it is
						// not drawn.
						float bottom;
						while (true) {
							if (k < 0) {
								bottom = ybase;
								break;
							}
							if (board2.isBlocked(cx, k)) {
								bottom = k * squareLen + ybase;
								break;
							}
							k--;
						}

						int layer = 0;
						float scaleX = 1.0F;
						float scaleY = 1.0F;

						// In states 1, 7, 4 and 5, pieces use their tweened position and layer.
						// Other states also use their scale. In the debug state they are drawn at
						// their grid square on layer 0.
						if (state == 1) {
							sx = piece.getX();
							sy = piece.getY();
							layer = piece.getLayer();
						} else if (state == 7) {
							sx = piece.getX();
							sy = piece.getY();
							layer = piece.getLayer();
						} else if (state == 4) {
							sx = piece.getX();
							sy = piece.getY();
							layer = piece.getLayer();
						} else if (state == 5) {
							sx = piece.getX();
							sy = piece.getY();
							layer = piece.getLayer();
						} else if (!isDebugState()) {
							sx = piece.getX();
							sy = piece.getY();
							layer = piece.getLayer();
							scaleX = piece.getScaleX();
							scaleY = piece.getScaleY();
						}

						float px = sx + xbase;
						float py = sy + ybase;

						Color color;
						if (overrideColor == null)
							color = piece.getColor();
						else
							color = overrideColor;

						if (layer == ic && piece != null) {

							com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion icon = iconRegion(getAssets(),
									piece.getKind(), piece.getState());

							if (icon != null && !(py < bottom))
								drawRegionFitted(batch, icon, px + 0.0F, py + 0.0F,
										squareLen - 0.0F, squareLen - 0.0F,
										scaleX, scaleY, color, 0.0F);

							// Flag 8 draws region 21 over the piece. In state 13 it is skipped
							// while a live cell animation plays there.
							if (board2.canMatch(cx, cy, 8)) {
								CellAnimation ani = null;
								if (state == 13) {
									ani = animSet.getAnimManager().getCellAnim(cx, cy);
									if (ani != null && ani.isDead())
										ani = null;
								}
								if (ani == null)
									drawCell(batch, getRegion(21), px, py, squareLen, color);
							}
						}
					}

			if (animSet != null)
				animSet.draw(getAssets(), batch, boardX(), boardY(), dly,
						0);

			for (int cx = 0; cx < board2.getWidth(); cx++)
				for (int cy = 0; cy < board2.getHeight(); cy++) {

					float x = xbase + cx * squareLen;
					float y = ybase + cy * squareLen;

					if (board2.canSwap(cx, cy) && board2.isBlocked(cx, cy))
						batch.draw(getRegion(63),
								x, y - squareLen / 2.0F, squareLen, squareLen);

					int imgIdx2;

					if (board2.canMatch(cx, cy, 256))
						imgIdx2 = 52;
					else if (board2.canMatch(cx, cy, 512))
						imgIdx2 = 53;
					else if (board2.canMatch(cx, cy, 1024))
						imgIdx2 = 54;
					else
						imgIdx2 = -1;

					if (imgIdx2 >= 0)
						batch.draw(getRegion(imgIdx2), x, y, squareLen, squareLen);
				}

			Move[] objects = board2.getPieces();

			if (objects != null) {
				com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion normalObjectIcon = getRegion(27);
				// Only in state 13 do moving objects show the current frame of flashAnim.
				// Otherwise all objects use region 27.
				com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion frozenObjectIcon = state == 13
						? getRegion(flashAnim.getFrames().currentFrame(dly)) : normalObjectIcon;
				for (int i = 0; i < objects.length; i++) {
					if (objects[i].isValid()) {
						com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion icon = objects[i].isMoving() ? frozenObjectIcon
								: normalObjectIcon;
						// An object is drawn at its start cell plus the tweened offset that
						// layoutBoard animates.
						float ox = objects[i].getFromColumn() * squareLen + xbase;
						float x = objects[i].getX() + ox;
						float oy = objects[i].getFromRow() * squareLen + ybase;

						drawCell(batch, icon, x, objects[i].getY() + oy, squareLen, overrideColor);
					}
				}
			}

			drawHints(batch, board2, dly);

			batch.setColor(saveColor);

			if (effectManager != null)
				effectManager.draw(batch, dly, true);

		}

		/**
		 * A restored game keeps the board that readState filled. Otherwise the level is loaded
		 * from a file in debug or file-level builds, or by name, and board.initBoard is the
		 * fallback when no data loads. The board is always attached to the animation manager and
		 * this listener.
		 */
		private void initBoard(AnimManager manager) {
			if (isRestored()) {
				GameUtils.log("Game State is restored");
			} else {
				levelName = game.getLevels().getLevelName();
				Level data;
				if (BuildConfig.isDebug())
					data = Level.loadFile(game.getLevels().levelFile(levelName));
				else if (game.getLevels().usesFileLevels())
					data = Level.loadFile(game.getLevels().levelFile(levelName));
				else
					data = Level.loadByName(levelName);

				if (data != null)
					board.initFromLevel(data);
				else
					board.initBoard();

				// -1 makes state 1 end in state 2 instead of a resumed state.
				nextState = -1;
				noCharge = false;
			}
			board.attach(manager, this);
		}

		/**
		 * Idle hint: the match this edge would make is found between two trySwapCells calls on the
		 * same edge. The pieces of its first match are then wiggled.
		 */
		private void startSwapAnim(Edge edge) {
			if (edge == null || edge.from == null || edge.to == null
					|| board == null)
				return;

			MatchList matches = null;

			if (board.trySwapCells(edge)) {
				matches = board.findMatchesAfterSwap(edge);
				board.trySwapCells(edge);
			}

			if (matches != null && matches.size > 0) {

				Match match = matches.get(0);
				TweenManager tweens = game.getTweens();

				for (int i = 0; i < match.size; i++) {

					int x = match.get(i).row;
					int y = match.get(i).column;

					// The match coordinates are in the swapped layout. A cell at one end of the
					// edge is mapped to the other end so that the piece currently there is the one
					// wiggled.
					if (x == edge.from.row && y == edge.from.column) {
						x = edge.to.row;
						y = edge.to.column;
					} else if (x == edge.to.row && y == edge.to.column) {
						x = edge.from.row;
						y = edge.from.column;
					}

					Piece piece = board.getCell(x, y);
					if (piece != null)
						Effects.wiggle(tweens, piece);

				}
			}
		}

		/**
		 * @return true if handled
		 */
		private boolean handleTouch(int x, int y, SwapSelection result,
				boolean dragging, boolean bonusClick) {

			boolean handled = true;
			// The screen-to-cell mapping truncates. With the board centred at x 1025, 9 cells of
			// 116 give a left edge of 503, so x = 600 maps to column (600 - 503) / 116 = 0.
			int len = (int) computeCellSize(game);

			int boardWidth = board.getWidth() * len;
			int boardHeight = board.getHeight() * len;

			int centerX = (int) centerX();
			int centerY = (int) centerY();

			// Hammer taps are accepted only on swappable cells inside the board. A tap outside
			// clears the selection, and a tap on any other inside cell falls through to return
			// false.
			if (bonusClick) {

				if (Math.abs(centerX - x) >= boardWidth / 2
						|| Math.abs(centerY - y) >= boardHeight / 2) {
					clearSelection();
					return false;
				}

				int xc = (x - (centerX - boardWidth / 2)) / len;
				int yc = (y - (centerY - boardHeight / 2)) / len;

				if (board.canSwap(xc, yc)) {

					result.first.row = xc;
					result.first.column = yc;
					result.setTouchX(x);
					result.setTouchY(y);

					return handled;
				}

			} else if (dragging) {
				// The drag direction is decided once the larger axis passes half a cell. With
				// 116-unit cells, dx 70 and dy 20 pass 58 and give direction 2; a negative dx
				// gives 1, and the y axis gives 4 or 3.
				int dx = x - result.getTouchX();
				int dy = y - result.getTouchY();
				if (Math.max(Math.abs(dx), Math.abs(dy)) > len / 2) {
					if (Math.abs(dx) > Math.abs(dy)) {
						if (dx > 0)
							result.setDirection(2);
						else
							result.setDirection(1);
					} else if (dy > 0)
						result.setDirection(4);
					else
						result.setDirection(3);
				} else {
					result.setDirection(0);
				}

				// A target ruled out by the current tutorial objective, or one the board says
				// cannot be swapped, resets the direction to 0. The call still returns true.
				if (result.hasTarget()) {
					int xc = result.second.row;
					int yc = result.second.column;

					if (objectives != null && !objectives.isDone()
							&& !objectives.allowsSwap(result.first.row, result.first.column, xc, yc)) {
						result.setDirection(0);
					}
					if (!board.trySwap(xc, yc, true)) {
						result.setDirection(0);
					}
					return handled;
				}
			} else {

				// Plain tap: only taps inside the board area are handled. Outside, the selection
				// is cleared and false is returned.
				if (Math.abs(centerX - x) < boardWidth / 2
						&& Math.abs(centerY - y) < boardHeight / 2) {

					if (!dragging) {

						int xc = (x - (centerX - boardWidth / 2)) / len;
						int yc = (y - (centerY - boardHeight / 2)) / len;

						// A tap that the current objective does not allow clears the selection but
						// still counts as handled, so state 2 then sees no selected cell.
						if (objectives != null && (objectives == null
								|| !objectives.isDone() && !objectives.allowsSwap(xc, yc, -1, -1))) {
							clearSelection();
							return handled;
						}

						if (board.trySwap(xc, yc, true)) {

							// A non-zero colour or booster from the current rule key turns the tap
							// into an edit of the cell's kind or state. The method then returns
							// false, so no swap starts.
							int colorID = Rules.colorOf(currentRuleKey());
							int boosterID = Rules.boosterOf(currentRuleKey());

							if (colorID == 0 && boosterID == 0) {

								result.first.row = xc;
								result.first.column = yc;
								result.setTouchX(x);
								result.setTouchY(y);

								return handled;
							}

							if (colorID != 0)
								board.getCell(xc, yc).setKind(colorID);
							else if (boosterID != 0)
								board.getCell(xc, yc).setState(boosterID);

							return false;
						}
					}
					return handled;
				}
				clearSelection();
			}
			return false;
		}

		final void showLevelIntro() {

			MatchDialogs.showLevelPopup(getAssets(), this, board, getWidth() / 2.0F, getHeight() / 2.0F,
					levelTitle(getGame()), getLine(39), -1, null, null, -1, null, false);

		}

		/**
		 * Offers added moves and hammers, both unlocked, plus a restart action. The state stays 2.
		 */
		private void showContinuePopup() {

			MatchDialogs.showLevelPopup(getAssets(), this, board, getWidth() / 2.0F, getHeight() / 2.0F,
					getLine(40), null, 46, createSelectListener(0, false),
					createSelectListener(1, false), 25, new RestartLevelAction(this), false);

		}

		/**
		 * Rebuilds the tutorial text panel. In landscape it is up to 400 wide, left of the board
		 * with a 20-unit gap, and centred in height. In portrait it is 800 wide, centred on the
		 * board, and ends 20 units before boardY along y. A negative text id leaves the old panel
		 * as it was.
		 */
		private void layoutObjectives() {

			if (objectives != null) {
				int objectiveText = objectives.getTextId();

				if (objectiveText < 0) return;
				boolean isLand = game.isLandscape();
				float w;
				if (isLand)
					w = Math.min(boardX() - 40.0F, 400.0F);
				else
					w = 800.0F;

				objectiveGroup = buildMessagePanel(getAssets(), 0.0F, 0.0F, getLine(objectiveText), 0, Color.WHITE, w, 25.0F, 0);
				if (isLand)
					objectiveGroup.setPosition(boardX() - 20 - objectiveGroup.getWidth(), (getHeight() - objectiveGroup.getHeight()) / 2.0F);
				else objectiveGroup.setPosition(centerX() - w / 2.0F, boardY() - 20 - objectiveGroup.getHeight());
			}

		}

		/**
		 * Shown only while hammers are not active. The body text depends on whether the platform
		 * reports that game 1 is installed.
		 */
		final void showPromoDialog() {

			if (GameStat.getInstance().isHammersActive()) return;
			boolean props;
			if (getGame().getPlatform() != null && getGame().getPlatform().isGameInstalled(1))
				props = true;
			else
				props = false;

			showIconTextPopup(93, props ? 94 : 88, new ConditionalConfirmAction(this, props), 4, true);
		}

		/**
		 * Added moves are granted only if GameBonus.useMove succeeds. The labels then refresh and
		 * progress 5 is reported.
		 */
		final void claimBonus() {

			if (GameBonus.getInstance().useMove()) {

				onScoreChanged(14);
				board.getTarget().addBonusMoves();

				refreshLabels();
				reportProgress(5);
			}

		}

		/**
		 * A level without tutorial steps clears both the tracker and its panel.
		 */
		private void loadObjectives() {
			TutorialSequence tutorialSequence = board.getState().getTutorial();

			if (tutorialSequence == null || tutorialSequence.size() == 0) {
				objectives = null;
				objectiveGroup = null;
				return;
			}
			objectives = new ObjectiveTracker(tutorialSequence);

			attachObjectives();

		}

		/**
		 * After binding to the board, a tracker that is not active is dropped, and no panel is
		 * laid out for it.
		 */
		private void attachObjectives() {

			if (objectives != null) {
				objectives.bind(board);

				if (!objectives.isActive()) {
					objectives = null;
				} else {

					layoutObjectives();

				}
			}
		}

		private void markObjectivesSwap() {
			if (objectives != null)
				objectives.setSwapped(true);
		}

		/**
		 * Called on each entry to state 2. A finished step moves on to the next one, and when none
		 * is left the tutorial is removed.
		 */
		private void refreshObjectives() {
			if (objectives != null) {
				if (objectives.isStepDone()) {
					if (objectives.hasNextStep()) {
						attachObjectives();
					} else {
						objectives = null;
						objectiveGroup = null;
					}
				}
			} else {
				objectives = null;
				objectiveGroup = null;
			}
		}

		/**
		 * Flags are cleared before computeSwap. A move that makes matches enters the real swap
		 * (state 4); otherwise the fake swap (state 5) shakes the pieces back. Without a target
		 * the game returns to idle.
		 */
		private void trySwap() {

			if (swapSelection.hasTarget()) {

				board.clearSwapFlags();
				MatchList list = board.computeSwap(
						swapSelection, true);
				if (list != null && list.size > 0) {
					swapSelection.setMatches(list);
					changeState(4);
				} else
					changeState(5);

			} else {
				changeState(2);
			}
		}

		/**
		 * The board origin is centred on centerX. With centerX 1025 and 9 cells of 116, it is 1025
		 * - 522 = 503, snapped by MatchGame.snap.
		 */
		private float boardX() {
			return MatchGame.snap(centerX() - board.getWidth() * computeCellSize(game) / 2.0F);
		}

		private float boardY() {
			return MatchGame.snap(centerY() - board.getHeight() * computeCellSize(game) / 2.0F);
		}

		private void clearSelection() {
			swapSelection.clear();
		}

		/**
		 * Used when the board cannot be generated. It drops to state 2 without the entry-state
		 * check and shows a titled popup with a restart action.
		 */
		private void showNoBoard() {
			TouchListener restartAction = new ResetProgressAction(this);
			setState(2, false, false);

			showTitledPopup(game, null,
					getLine(36),
					restartAction);

			GameUtils.log("canNotGenerateBoard");
		}

		/**
		 * State 9 is the debug replay state. Board drawing, board touch and state logic all stop
		 * while it is active.
		 */
		private boolean isDebugState()
		{
			return state == 9;
		}

		private void refreshDebugLabels()
		{
			if (debugPanel != null)
			{
				String line1 = "Editor";
				String line2 = "Bonus";
				String line3 = "Test";

				String line0 = "Last Move";

				if (isDebugState()) {

					line0 = "Back To Game";
					line1 = "Next Step";
					line3 = "State " + state;
					line2 = "Reset";
				}

				if (btnLabelA != null)
					btnLabelA.setText(line1);
				if (btnLabelB != null)
					btnLabelB.setText(line2);
				if (btnLabelC != null)
					btnLabelC.setText(line3);
				if (btnLabelD != null)
					btnLabelD.setText("MAP");
				if (btnLabelE != null)
					btnLabelE.setText(line0);
			}
		}

		final void showPausePopup()
		{
			addPopup(buildLoseDialog(board.getTarget(), getDialogText(47), true), true);
		}

		private void openMapScreen() {
			game.switchScreen("map");
		}

		/**
		 * Leaves hammer mode only if it is active, hiding its indicator.
		 */
		private void finishBonus() {
			if (state == 10) {

				showIndicator(-1);
				changeState(2);

			}

		}

		/**
		 * Counts down only while any tutorial is complete. On expiry the next interval comes from
		 * the candidate count: under 4 gives 4 seconds, 4 to 6 give 8, and 7 or more give 16.
		 */
		private void tickStateTimer(double delta) {

			if (objectives != null && !objectives.isDone())
				return;

			stateTimer -= delta;

			if (stateTimer < 0.0)
			{
				stateTimer = 0.0;

				int len;
				if (candidates != null)
					len = candidates.size;
				else
					len = 0;
				setStateTimer(len < 4 ? 4.0 : (len < 7 ? 8.0 : 16.0));

				Edge next = null;
				if (candidates == null)
					candidates = board.collectMatchedEdges();

				if (candidates.size > 0)
				{
					// Edges are picked round robin. With 3 candidates and edgeIndex 2, edge 2 is
					// used and the index wraps to 0.
					next = candidates.get(edgeIndex);
					edgeIndex = (edgeIndex + 1) % candidates.size;
				}

				if (next != null)
					startSwapAnim(next);
			}
		}

		/**
		 * Nothing is shown for a negative line id or when no text popups exist. The text is scaled
		 * to the current cell size.
		 */
		private void showScoreText(int line, int x, int y, String text) {

			if (animSet != null && animSet.getTextPopups() != null && line >= 0) {

				animSet.getTextPopups().showScaled(game.getTweens(), getLine(line),
						x, y, Colors.DEFAULT_TINT, computeCellSize(game));
			}
		}


		/**
		 * Three branches. While busy with bonus moves left, the board is reset with no dialog.
		 * With defeat true, the score and stars are recorded, the level widget is shown, and
		 * progress 1 and score event 8 are reported. Otherwise a life is taken unless noCharge is
		 * set, the loss is recorded, and the map or the win dialog follows.
		 */
		final void startLevelDialog(boolean defeat, boolean eos, boolean restart) {

			int idx = game.getLevels().getCurrentLevel();

			if (isBusy() && bonusMoves > 0)
				advanceLevel(false, true, false);
			else if (defeat) {
				int score = board.getTarget().getProgress().getScore();
				int stars = board.getTarget().getStars();

				getGame().getLevels().recordResult(idx, score, stars, true);

				SpawnerActor root = new SpawnerActor();
				root.setEffectManager(effectManager);
				root.setEffectIndex(6);
				addPopup(MatchDialogs.createLevelWidget(game, this, board, levelName, eos, root), true);
				reportProgress(1);
				onScoreChanged(8);
			} else {

				// A restored board that already had no moves is not charged a second life.
				if (!noCharge)
					GameBonus.getInstance().loseLife();

				onScoreChanged(9);
				getGame().getLevels().recordLoss(idx);

				if (!noCharge)
					reportProgress(2);

				if (restart)
					openMapScreen();
				else {
					addPopup(buildWinDialog(board.getTarget(), eos), true);
				}

			}

		}

		/**
		 * Maps a colour and a piece type to a region index, or -1 for colour 0 or below. Type 0
		 * and unlisted types give colour - 1, type 1 gives colour + 8, type 2 gives colour + 14,
		 * and types 5 and 6 give 24 and 25. For example, colour 3 with type 1 gives 11.
		 */
		public static int toIconIndex(int color, int type) {
			int ret = -1;
			if (color > 0) {
				ret = color - 1;

				if (type != 0) {
					switch (type) {
					case 1:
						ret = color + 9 - 1;
						break;
					case 2:
						ret = color + 15 - 1;
						break;
					case 5:
						ret = 24;
						break;
					case 6:
						ret = 25;
						break;
					default:
						break;
					}
				}
			}

			return ret;
		}

		private void setStateTimer(double sec) {
			stateTimer = sec;
		}

		/**
		 * The space left after the side panel and margin (470 in total) is split into 10 cells
		 * when under 1044, and otherwise cells are 116. A landscape width of 1280 gives 810 / 10 =
		 * 81, and 1920 gives 116.
		 */
		private static float computeCellSize(GameHost game) {

			if (game.isLandscape()) {
				if (game.getVirtualWidth() - sidePanelWidth() - panelMargin() < 1044.0F)
					return (game.getVirtualWidth() - sidePanelWidth() - panelMargin()) / 10.0F;
			} else if (game.getVirtualHeight() - sidePanelWidth() - panelMargin() < 1044.0F)
				return (game.getVirtualHeight() - sidePanelWidth() - panelMargin()) / 10.0F;

			return 116.0F;
		}

		/**
		 * On a successful refill the new pieces fall in through state 1. Otherwise the no-board
		 * popup is shown.
		 */
		final void reloadBoard(boolean forceSpawn)
		{
			if (board.reinitBalls(forceSpawn, true)) {
				changeState(1);
			} else {
				showNoBoard();
			}
		}

		final void showNoMovesDialog(boolean autoClose) {

			if (board.getTarget().getMovesUsed() > 0) {

				String msg = autoClose ? getLine(50) + " "
						+ getDialogText(48) : getDialogText(48);

				addPopup(buildLoseDialog(board.getTarget(), msg, false), true);

			} else
			{
				openMapScreen();
			}

		}

		/**
		 * Always drops the current indicator panel. A label of 0 or more builds a new one, placed
		 * like the tutorial panel, and the label is kept so that onEnter can rebuild it.
		 */
		private void showIndicator(int label) {
			bonusGroup = null;

			pendingPopup = label;

			if (label >= 0)
			{
				boolean isLand = game.isLandscape();
				float w;
				if (isLand)
					w = Math.min(boardX() - 20, 400.0F);
				else
					w = 800.0F;

				bonusGroup = buildMessagePanel(getAssets(), 0.0F, 0.0F, getLine(label), 0, Color.WHITE, w, 25.0F, 0);

				if (isLand)
					bonusGroup.setPosition(boardX() - 20 - bonusGroup.getWidth(), (getHeight() - bonusGroup.getHeight()) / 2.0F);
				else bonusGroup.setPosition(centerX() - w / 2.0F, boardY() - 20 - bonusGroup.getHeight());
			}

		}

		/**
		 * Uses notify true, so asking for the current state does nothing.
		 */
		final void changeState(int nextState) {
			setState(nextState, true, false);
		}

		public int currentRuleKey() {
			return rules.getKey();
		}

		/**
		 * Builds the no-moves message centred on screen, then moves it past the right edge and
		 * slides it back. For width 1920 and a label 850 wide, it starts at 425 + 1920 = 2345 and
		 * slides 2345 - 960 = 1385.
		 */
		public DialogGroup buildNoMovesPopup() {
			float cx = getWidth() / 2.0F;
			float cy = getHeight() / 2.0F;

			DialogGroup popup = new DialogGroup();
			popup.setPadding(cx, cy);
			popup.setAlignment(18);
			popup.setBackground(ActorFactory.wrapBackground(new TextureDrawable(getImage(0)), null));

			AnimatedLabel label = ActorFactory.createLabel("", getFont(0), Color.WHITE, 0.0F,
					0.0F, 18, 30.0F, 1.0F, null, null, null);
			label.setTextAligned(getLine(35), 850.0F, false);
			popup.addActor(label);
			popup.setWidth(label.getWidth());
			popup.setHeight(label.getHeight());
			label.setPosition(label.getWidth() / 2.0F, label.getHeight() / 2.0F);
			popup.pack();

			// start off screen on the right and slide in
			float w = getWidth();
			float startX = label.getPrefWidthTotal() / 2.0F + w;
			popup.setPadding(startX, popup.getPadTop());
			Effects.slideAcross(game.getTweens(), popup, startX - cx, new ButtonPressListener(this, popup));
			return popup;
		}

		public boolean isBusy() {
			return busy;
		}

		public String describeState() {
			StringBuffer s = new StringBuffer("GameState ");
			s.append("state=").append(state);
			return s.toString();
		}

		public AnimationHolder getLadybugFrames() {
			return pulseAnim;
		}

		public boolean isRestored() {
			return restored;
		}

		public void onRestoreStart() {

		}

		public AnimationHolder getSameColorFrames() {
			return shakeAnim;
		}

		/**
		 * Score dialog with a continue action that carries eos and the shared default listener as
		 * the second button.
		 */
		public DialogGroup buildLoseDialog(GameTarget t,
				String title, boolean eos) {

			TouchListener continueAction = new ContinueLevelAction(this, eos);

			return DialogFactory.buildScoreDialog(
					getAssets(),
					this,
					true, describeLevel(game),
					false, 93, title, null, getLine(26), continueAction,
					6, getLine(25),
					defaultListener, 4,
					null, null, 0,
					82, 0, null,
					true, null);

		}

		/**
		 * With eos, the platform's result dialog also receives the moves, score and board. The
		 * extra button is added only when the stored best combo for this level is above 2.
		 */
		public DialogGroup buildWinDialog(GameTarget t, boolean eos) {

			if (eos && game.getPlatform().getDialogs() != null)
				game.getPlatform().getDialogs().showResult(false, false, levelName,
						board.getResultMoves(),
						board.getResultScore(),
						board.getTarget().getProgress().getScore(),
						board);

			TouchListener reviveListener = new DisableHintsAction(this);
			TouchListener goToMapListener = new OpenMapAction(this);

			int idx = getGame().getLevels().getCurrentLevel();

			LevelProgress levelEntry = GameProgress.getInstance()
					.getLevel(LevelManager.levelName(idx));

			boolean hasSuperBonus;

			if (levelEntry != null && levelEntry.getBestCombo() > 2)
				hasSuperBonus = true;
			else
				hasSuperBonus = false;

			TouchListener superBonusListener = new FinishAction(this);

			return DialogFactory.buildScoreDialog(
					getAssets(),
					this,
					false, describeLevel(game),
					false, 93, getDialogText(45), null, getLine(21), reviveListener,
					4, getLine(30), goToMapListener,
					6, hasSuperBonus ? getLine(90) : null, !hasSuperBonus ? null : superBonusListener,
					hasSuperBonus ? 7 : 0, 82,
					0, null,
					false, null);

		}


		/**
		 * State logic runs before drawing. Nothing is drawn in state 0. The centre menu is drawn
		 * only when it is enabled and an indicator or tutorial panel was drawn this frame. Popups
		 * are drawn last.
		 */
		@Override
		public void update(float delta) {
			boolean overlays = true;
			if (debugMode)
				return;

			updateState(delta);

			if (game == null)
				return;

			com.badlogic.gdx.graphics.g2d.SpriteBatch b = game.getBatch();
			GameAssets assets = game.getBoard();
			if (state != 0) {
				if (!isDebugState()) {
					drawBoard(b, board, delta, null);
				}

				if (boardGroup != null)
					boardGroup.draw(game.getCamera(), b, delta, null);

				if (animSet != null) {
					animSet.draw(assets, b, boardX(), boardY(), delta, 1);
				}

				float bcs = computeCellSize(game);

				// A non-zero rule key draws a preview icon at a fixed spot near the top-left.
				int color = Rules.colorOf(currentRuleKey());
				int booster = Rules.boosterOf(currentRuleKey());

				if (color != 0
						|| booster != 0) {

					drawCell(b, iconRegion(assets, booster, color), 10.0F, 790.0F, bcs, null);

				}

				b.setColor(Color.WHITE);
				drawOverlay(b);

				boolean shown = false;

				if (objectiveGroup != null) {
					objectiveGroup.draw(game.getCamera(), b, delta, null);
					shown = true;
				}

				if (bonusGroup != null) {
					bonusGroup.draw(game.getCamera(), b, delta, null);
				} else {
					overlays = shown;
				}

				if (overlays && centerGroup != null && !centerGroup.isDisabled())
					centerGroup.draw(game.getCamera(), b, delta, null);

				super.drawPopup(b, delta);
			}
		}


		/**
		 * Emits the match effect at the cell centre. Each bonus adds 0.05 seconds of delay, so 3
		 * bonuses give 0.15.
		 */
		@Override
		public void onMatch(int index, int tx, int ty, int bonusCount) {
			if (effectManager != null) {
				float ix = computeCellSize(game);
				effectManager.emit(boardX() + tx * ix + 0.5F * ix, ix * 0.5F + (boardY() + ty * ix),
						index, 0.05F * bonusCount);
			}
		}

		/**
		 * The score popup text is scaled to the current cell size.
		 */
		@Override
		public void onScore(int score, int ix, int iy, Color color,
				String key) {
			if (animSet != null && animSet.getScorePopups() != null)
				animSet.getScorePopups().showScaled(game.getTweens(),
						Integer.toString(score), ix, iy, color,
						computeCellSize(game));
		}

		@Override
		public void onScoreText(int id, int x, int y, String key) {

			showScoreText(TextIds.forScore(id), x, y, key);

		}

		/**
		 * Reads fields in the order writeState writes them: an ignored int, the state, the board,
		 * the timer, a flag, the level index and savedIndex. The restored state becomes nextState,
		 * which state 1 resumes once the board has fallen in.
		 */
		@Override
		public void readState(DataInputStream s) throws IOException {
			boolean charge = true;
			onRestoreStart();

			s.readInt();
			nextState = s.readInt();

			GameUtils.log("GS restoreState=" + nextState);
			board.readState(s);
			stateTimer = s.readDouble();
			setInteractive(s.readBoolean());
			int levelIdx = s.readInt();
			game.getLevels().setCurrentLevel(levelIdx);
			levelName = game.getLevels().getLevelName();
			GameUtils.log("StateGame.restore levelName=" + levelName);
			savedIndex = s.readInt();

			setRestored(true);
			// charge is always true, so noCharge ends up true exactly when the restored target has
			// no moves left.
			noCharge = board.getTarget().getMovesLeft() > 0 ? false : charge;
		}

		/**
		 * Any change to the field order here must be matched in readState.
		 */
		@Override
		public void writeState(DataOutputStream s) throws IOException {

			s.writeInt(0);
			int storedState = state;
			// Drag selection (3) and hammer mode (10) are saved as idle (2), so a restored game
			// never resumes in the middle of a touch. A hammer is used only when it hits a cell,
			// so none is lost.
			if (storedState == 3
					|| storedState == 10)
				storedState = 2;

			GameUtils.log("GS storeState=" + storedState);

			s.writeInt(storedState);
			board.writeState(s);
			s.writeDouble(stateTimer);
			s.writeBoolean(isBusy());
			s.writeInt(game.getLevels().getCurrentLevel());
			s.writeInt(savedIndex);

		}

		/**
		 * Clears what the last attempt left (tutorial, indicator, a restored state) and starts the
		 * state machine again at the intro.
		 */
		final void prepareLevel() {
			pendingPopup = -1;
			bonusGroup = null;
			objectiveGroup = null;
			objectives = null;
			nextState = -1;
			// State 0 has no entry work; the next updateState shows the intro and moves on to
			// state 1.
			setState(0, false, false);
		}

		/**
		 * Builds the HUD again for the current board and booster stock.
		 */
		final void startLevel() {
			buildLayout();
		}

		/**
		 * Returns false when the player is sent to the map or the board cannot be restarted.
		 * Otherwise the target's progress listener is reattached to this screen, including when
		 * the reset is skipped.
		 */
		public boolean advanceLevel(boolean keepState, boolean skipLivesCheck, boolean newLevel) {
			// keepState true skips the reset and refill. runStep passes isRestored() so a restored
			// board is kept.
			if (!keepState) {
				// The lives check is skipped when skipLivesCheck is true, as it is from
				// runStep.
				if (!skipLivesCheck && GameBonus.getInstance().getLives() <= 0
						&& !GameBonus.getInstance().isMaxLifesFull()) {
					// Out of lives with the maximum not full, the level manager's won flag is set
					// and the screen switches to the map.
					getGame().getLevels().setWon(true);
					openMapScreen();
					return false;
				}

				// The order is: reset ids, clear cells, reset the target, then restart. A failed
				// restart shows the no-board popup.
				Board.resetIds();
				board.clearCells();

				board.getTarget().reset();

				if (!board.restartGame(keepState)) {
					showNoBoard();
					return false;
				}
				if (newLevel) {
					prepareLevel();
					startLevel();
				}
			}

			board.getTarget().getProgress().setListener(this);

			return true;
		}

		/**
		 * After this, the animation, effect and menu fields are null. runStep steps 0 and 10
		 * create them again, and both must have run before this call because it disposes them
		 * without null checks.
		 */
		@Override
		public void clearPopups() {
			super.clearPopups();
			GameUtils.log("GS.unload");

			board.getTarget().getProgress().setListener(null);

			animSet.dispose();
			animSet = null;

			pulseAnim.dispose();
			pulseAnim = null;

			shakeAnim.dispose();
			shakeAnim = null;

			flashAnim.dispose();
			flashAnim = null;

			effectManager.dispose();
			effectManager = null;

			if (centerGroup != null)
				centerGroup.dispose();
			centerGroup = null;
		}

		/**
		 * Runs only on an active screen. It rebuilds the layout, and the tutorial and indicator
		 * panels, for the current size.
		 */
		@Override
		protected void onEnter() {

			if (!isActive())
				return;

			buildLayout();

			if (objectiveGroup != null)
				layoutObjectives();

			showIndicator(pendingPopup);

		}

		/**
		 * Emits the effect at the centre of cell (cellX, cellY) with no delay.
		 */
		public void emitEffect(int cellX, int cellY, int effect) {

			if (effectManager != null) {

				float ix = computeCellSize(game);
				effectManager.emit(boardX() + cellX * ix + ix / 2.0F,
						ix / 2.0F + (boardY() + cellY * ix), effect, 0.0F);

			}

		}

		public void setInteractive(boolean interactive) {
		}

		/**
		 * Called on each entry to the real swap state.
		 */
		public void resetCombo() {
			queuedA = 0;
			queuedB = 0;
		}

		public void setRestored(boolean restored) {
			this.restored = restored;
			GameUtils.log("setRestored=" + restored);

		}


		/**
		 * With the menu hidden, Back opens the no-moves dialog when no popup is shown, and closes
		 * a modal popup. A non-modal popup ignores it. With the menu shown, refresh closes the
		 * menu.
		 */
		@Override
		protected void onBackPressed() {

			if (centerGroup == null || centerGroup.isDisabled())
			{
				DialogGroup root = getActivePopup();

				if (root == null)
				{
					showNoMovesDialog(true);
				} else if (root.getModal()) {
					root.hideOrAnimate(getGame(), true);
				}
			}
			else refresh();

		}

		/**
		 * Loading steps run by id after the base class step. Step 0 must come before step 10,
		 * because step 10 uses the board that step 0 set up. Step 10 reads atlas 3, which step 4
		 * loads. Ids 5 and 8 do nothing here.
		 */
		@Override
		public void runStep(int id) {
			super.runStep(id);
			switch (id) {

			// Clears any leftover panels and the tutorial, enters state 0, and creates the
			// animation set whose AnimManager the board is attached to.
			case 0: {
				loadFont(1);
				pendingPopup = -1;
				bonusGroup = null;
				objectiveGroup = null;
				objectives = null;
				changeState(0);
				loadFont(2);
				animSet = new AnimationSet();
				animSet.setScorePopups(new ScoreAnimation(
						getFont(0), 1.6F));
				animSet.setTextPopups(new ScoreAnimation(
						getFont(1), 1.4F));
				// The manager's grid is fixed at 9 × 9 cells.
				animSet.setAnimManager(new AnimManager(
						9, 9, game));
				initBoard(animSet.getAnimManager());
				break;
			}
			case 1:
				loadAtlas(0);
				break;
			case 2:
				loadAtlas(1);
				break;
			case 3:
				loadAtlas(2);
				break;
			case 4:
				loadAtlas(3);
				break;
			case 6:
				loadAtlas(4);
				break;
			case 7:
				loadSpriteRange(0, 10);
				break;
			case 9: {

				loadRegions(0, 40, 0);
				loadRegions(40, 47, 2);
				loadRegions(47, 64, 1);
				loadRegions(64, 101, 4);

				loadAtlas(4);
				break;
			}
			case 10: {

				effectManager = new EffectManager(
						getAtlas(3));

				// Passing isRestored keeps a board read by readState. The restored flag is cleared
				// only after the layout is built.
				advanceLevel(isRestored(), true, false);

				flashAnim = new AnimationHolder(
						getAssets(), 0.1F,
						4, 28);
				pulseAnim = new AnimationHolder(
						getAssets(), 0.1F,
						2, 7);
				shakeAnim = new AnimationHolder(
						getAssets(), 0.2F, 4, 33);

				buildLayout();

				setActive(true);
				setRestored(false);
				break;
			}
			default:
				break;
			}
		}

		public String getDialogText(int id) {
			String txt;
			if (GameBonus.getInstance().isMaxLifesFull()) {
				txt = getLine(id);

				if (txt != null) {

					int idx = txt.lastIndexOf("?");

					if (idx > 0 && idx + 1 < txt.length())
						txt = txt.substring(0, idx + 1);
					else {
						idx = txt.indexOf(".");
						if (idx > 0 && idx + 1 < txt.length())
							txt = txt.substring(0, idx + 1);

					}
				}

			} else
				txt = getLine(id) + " "
						+ getFormattedLine(49, Integer.toString(GameBonus.getInstance().getLives()));
			return txt;
		}

		/**
		 * Reports progress for the current level to the tracker (if set).
		 */
		protected void reportProgress(int levelState) {

			// Callers pass 1 after recording a result, 2 after a recorded loss, 4 on a hammer hit
			// and 5 on an added-moves bonus. Nothing is sent when the platform has no dialogs
			// object.
			if (game.getPlatform().getDialogs() != null) {
				int idx = game.getLevels().getCurrentLevel();

				LevelProgress levelEntry = GameProgress.getInstance()
						.getLevel(LevelManager.levelName(idx));

				game.getPlatform().getDialogs().showDialog(levelName, levelState, levelEntry);

			}
		}

	}
