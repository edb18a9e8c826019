/*
 * Shows the level-selection screen: a horizontally swiped strip of six pages, each a five-column
 * grid of 25 level buttons with star ratings, plus a menu button, an optional banner button, a
 * lives and timer panel and a pair of yes/no buttons. runStep loads atlases and regions in
 * numbered steps and builds the layout at step 6, and onEnter rebuilds it whenever the screen is
 * active. Each update refreshes the HUD from GameBonus, gives touches to the open popup before the
 * root group, and draws the root under the popup. Choosing a level goes through onLevelChosen,
 * which may show a lose or confirmation popup before onLevelSelected switches to the game screen.
 */
package com.dalteno.threematch.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.dalteno.threematch.GameHost;
import com.dalteno.threematch.actor.ActorFactory;
import com.dalteno.threematch.actor.ActorGroup;
import com.dalteno.threematch.actor.AnimatedLabel;
import com.dalteno.threematch.actor.DialogFactory;
import com.dalteno.threematch.actor.DialogGroup;
import com.dalteno.threematch.actor.DrawableActor;
import com.dalteno.threematch.actor.PathActor;
import com.dalteno.threematch.actor.RevealActor;
import com.dalteno.threematch.actor.SwipeScrollGroup;
import com.dalteno.threematch.board.LevelManager;
import com.dalteno.threematch.assets.GameAssets;
import com.dalteno.threematch.state.GameBonus;
import com.dalteno.threematch.state.GameProgress;
import com.dalteno.threematch.state.LevelProgress;
import com.dalteno.threematch.ui.label.drawable.ScaledDrawable;
import com.dalteno.threematch.ui.label.drawable.TextureDrawable;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class GameScreen extends BaseGameScreen {

	/**
	 * Top-level group replaced by each buildLayout call; update skips root touch handling and
	 * drawing while it is null.
	 */
	private ActorGroup root;
	private AnimatedLabel timerLabel;
	private AnimatedLabel tipLabel;
	private DrawableActor starsIcon;
	private DrawableActor selectionFrame;
	private DrawableActor [] lifeIcons;
	private RevealActor hintIcon;
	/**
	 * Set by buildLevelPage to the page holding the last played level, then used by buildLayout to
	 * scroll there; e.g. last level in the third page (startIdx 50) gives page 2.
	 */
	private int currentPage;
	private DrawableActor yesButton;
	private DrawableActor noButton;
	private AnimatedLabel messageLabel;

	public GameScreen(GameHost game, String name) {
		super(game, name);
	}

	/**
	 * Runs every frame. It returns at once when max lives are full, which is also the case where
	 * buildLayout creates no lives panel, so in that case no HUD element, yes/no buttons included,
	 * is refreshed.
	 */
	private void updateHud() {
		if (GameBonus.getInstance().isMaxLifesFull()) {
			return;
		}
		if (this.lifeIcons != null) {
			int lives = GameBonus.getInstance().getLives();
			for (int i = 0; i < this.lifeIcons.length; ++i) {
				if (this.lifeIcons[i] != null) {
					// Icon i is disabled once i reaches the lives count; e.g. 3 lives keep icons 0
					// to 2 enabled and disable icons 3 to 14.
					this.lifeIcons[i].setDisabled(i >= lives);
				}
			}
		}

		if (timerLabel != null) {
			timerLabel.setText(GameBonus.getInstance().getSecondsText());
		}
		if (tipLabel != null) {
			tipLabel.setText(GameBonus.getInstance().getSecondsText());
		}
		if (this.hintIcon != null) {
			// Remaining seconds are scaled against 300, e.g. 150 seconds gives a progress of 0.5.
			float progress = GameBonus.getInstance().getSeconds() / 300.0f;
			this.hintIcon.setProgress(progress);
			
			// The hint and stars icons are disabled together as soon as the seconds run down to
			// zero or below.
			boolean disable = GameBonus.getInstance().getSeconds() <= 0;
			this.hintIcon.setDisabled(disable);
			if (this.starsIcon != null) {
				this.starsIcon.setDisabled(disable);
			}
		}
		if (messageLabel != null) {
			String text = GameBonus.getInstance().getBonusTimeText();
			if (text == null)
				messageLabel.setText("1+1");
			else
				messageLabel.setText(text);
		}
		// Only one of the pair is enabled at a time: while bonus time is positive the no button is
		// enabled and the yes button disabled, otherwise the reverse.
		boolean active = GameBonus.getInstance().getBonusTime() > 0;
		if (noButton != null) {
			noButton.setDisabled(!active);
		}
		if (yesButton != null) {
			yesButton.setDisabled(active);
		}
	}

	/**
	 * Rebuilds every actor from scratch, resets tipLabel so updateHud stops writing to the
	 * previous lose popup's label, and finally acts on the level manager's game-over and won
	 * flags.
	 */
	private void buildLayout() {
		this.tipLabel = null;
		root = new ActorGroup();

		float width = getWidth();
		float height = getHeight();
		float margin = 10;

		int size = (int) GameScreen2.panelSize();
		
		final DrawableActor menuButton = DrawableActor.create(
				new ScaledDrawable(this.getAssets(), 85), 
				0 + margin, height - margin, 33, 0, new OpenMenuAction(this));
		menuButton.setSize(0 + size, 0 + size);
		
		int bannerId = this.getBannerId();
		// The banner exists only when getBannerId returns a non-negative id; its centre sits 0.6 *
		// size in from the top-right margin, so the 1.2 * size square stays inside the margin.
		final DrawableActor bannerButton = bannerId >= 0 ?
				DrawableActor.create(
					new ScaledDrawable(this.getAssets(), bannerId),
					width - margin - 1.2f * size / 2, height - margin - 1.2f * size / 2, 18, 0, new MenuClickListener(this)) :
					null;
		
		if (bannerButton != null) {
			bannerButton.setSize(1.2f * size, 1.2f * size);
		}

		SwipeScrollGroup levelPage = new SwipeScrollGroup(this.game);
		levelPage.setPadding(0, height/2 - height/2);
		levelPage.setMinWidth(width);
		levelPage.setMinHeight(height);
		levelPage.setVerticalEnabled(false);
		levelPage.addActor(buildLevelPages(getAssets(), width, height));

		this.root.addActor(levelPage);
		this.root.addActor(menuButton);
		if (bannerButton != null) {
			this.root.addActor(bannerButton);
		}

		// The lives panel is built only when max lives are not full.
		if (!GameBonus.getInstance().isMaxLifesFull()) {
			float dx = margin + 16;
			float dy = margin + 18;

			this.lifeIcons = new DrawableActor[15];
			int lives = GameBonus.getInstance().getLives();
	
			ActorGroup indicators = new ActorGroup();
			indicators.setPadding(0, 0);
			for (int i = 0; i < this.lifeIcons.length; ++i) {
				// Each icon is 64 px wide, with an extra 32 px gap after every fifth one; e.g.
				// icon 5 sits at dx + 352 and icon 10 at dx + 704.
				this.lifeIcons[i] = 
					DrawableActor.create(this.getAssets().getRegion(99), dx + i * 64 + i/5 * 64/2, dy, 9, 0);
				this.lifeIcons[i].setSize(64, 64);
				indicators.addActor(this.lifeIcons[i]);
			}
	
			this.hintIcon = RevealActor.create(
					this.getAssets().getRegion(99),
					this.getAssets().getRegion(100), dx, dy + 64, 9, 0);
			this.hintIcon.setSize(64, 64);
			indicators.addActor(this.hintIcon);
			// Starts disabled; updateHud re-evaluates it from the remaining seconds on the next
			// frame.
			this.hintIcon.setDisabled(true);
			
			this.starsIcon = DrawableActor.create(this.getAssets().getRegion(84), dx + (64 + 4), dy + 64, 9, 0);
			this.starsIcon.setSize(64, 64);
			indicators.addActor(this.starsIcon);
	
			this.timerLabel = AnimatedLabel.createDrawableLabel(this.getAssets(), "", 0, Color.WHITE,
					dx + (64 + 4) * 2, dy + 64, 9, 1, 1, 0, null);
			indicators.addActor(this.timerLabel);
			
			// Width covers the margins and one icon plus the larger of the lives row and the timer
			// label; height covers two rows of 64 px.
			indicators.setSize(2 * dx + 64 + Math.max(lives * 64, this.timerLabel.getPrefWidthTotal()), 2 * (dy + 64));
			this.root.addActor(indicators);
		}

		boolean ready = isReady();
		// The yes button, no button and message all share one anchor, at (150, height/2) when
		// isReady is true and at (width/2, height - 50) otherwise; updateHud keeps only one of the
		// two buttons enabled.
		float dx = ready ? 150 : width/2;
		float dy = ready ? height/2 : height - 50;
		this.yesButton = DrawableActor.create(this.getAssets().getRegion(38), dx, dy, 34, 0);
		this.yesButton.setTouchListener(new RefreshClickListener(this));
		this.root.addActor(this.yesButton);
		this.noButton = DrawableActor.create(this.getAssets().getRegion(39), dx, dy, 34, 0);
		this.noButton.setTouchListener(new NextClickListener(this));
		this.root.addActor(this.noButton);
		this.messageLabel = AnimatedLabel.createDrawableLabel(this.getAssets(), "", 0, Color.WHITE,
				dx, dy, 10, 1, 1, 0, null);
		this.root.addActor(this.messageLabel);
	
		// Scrolls the strip so the page holding the last played level is visible; currentPage was
		// set while the pages were built.
		levelPage.scrollBy(currentPage * width, 0);
		
		// Each result flag is cleared before it is acted on, so a rebuild shows the help or
		// continues to the current level only once per finished game.
		if (getGame().getLevels().isGameOver()) {
			getGame().getLevels().setGameOver(false);
			showHelp();		
		} else if (getGame().getLevels().isWon()) {
			getGame().getLevels().setWon(false);
			this.onLevelChosen(getGame().getLevels().getCurrentLevel());
		} else {
			boolean loadScreen = this.game.isPaused();
			// With no pending reward, a paused game whose current level is a bonus level with a
			// positive high score reopens on a score popup.
			if (!checkPendingReward()) {
				int currentLevel = this.game.getLevels().getCurrentLevel();
				if (loadScreen && this.isBonusLevel(currentLevel)) {
					LevelProgress progress = GameProgress.getInstance().getLevel(LevelManager.levelName(currentLevel));
					if (progress != null && progress.getHighScore() > 0) {
						int highScore = progress.getHighScore();
						showIconTextPopup(76, 26, new ScoreClickListener(this, highScore), 4, true);
					}
				}
			}
		}
	}

	final void resetLoading() {
		this.tipLabel = null;
	}

	/**
	 * The two-text dialog is offered only while no bonus time remains.
	 */
	final void showHint() {
		if (GameBonus.getInstance().getBonusTime() <= 0) {
			addPopup(DialogFactory.buildTwoTextDialog(this, 41, "+1",
					40, "+1",
					32, new ResetClickListener(this), 7, false), true);
		}
	}

	/**
	 * Builds one page of up to count levels in a five-column grid; with levelHeight 150 and
	 * levelMargin 20 the panel is (150 + 20) * 5 + 20 = 870 px square.
	 */
	private DialogGroup buildLevelPage(GameAssets assets, boolean [] completedLevels,
			String progressLevel, float dx, float dy, float width, float height, int startLevel,float levelHeight,
			float levelMargin, PathActor westArrow, String lastLevel, int startIdx, int count) {
		SelectClickListener listener = new SelectClickListener(this);
		DialogGroup page = new DialogGroup();
		int levels = completedLevels.length;
		float size = (levelHeight + levelMargin) * 5 + levelMargin;
		page.setPrefWidth(size);
		page.setPrefHeight(size);
		page.setPadding(dx + width/2, dy + height/2);
		page.setAlignment(18);
		page.updateSize();
		page.setColor(Color.valueOf("E9CA7Aaa"));
		page.setBackground(ActorFactory.wrapBackground(new TextureDrawable(this.getImage(5)), null));

		// Stops at count or at the end of completedLevels, whichever comes first.
		for (int i = 0; i < count && i < levels - startIdx; ++i) {
			// Cell i sits at column i % 5 and row i / 5; e.g. i = 7 gives column 2, row 1, so
			// cellX = 20 + 2 * 170 = 360 and cellY = 20 + 170 = 190.
			float cellX = levelMargin + (i % 5) * (levelMargin + levelHeight);
			float cellY = levelMargin + (i / 5) * (levelMargin + levelHeight);
			boolean enabled = completedLevels[startIdx + i];
			int levelIdx = startLevel + i;
			String name = LevelManager.levelName(levelIdx);
			LevelProgress progress = GameProgress.getInstance().getLevel(name);
			boolean hasScore = progress != null && progress.getBestCombo() >= 0; 
			// Button style is 4 for a completed level with a score, 7 for a completed level
			// without one and 6 otherwise; only enabled buttons get the select listener.
			AnimatedLabel levelButton = AnimatedLabel.createGemLabel(assets,
					Integer.toString(levelIdx + 1), 0 + cellX + levelHeight/2, 0 + cellY + levelHeight/2,
					18, 1.2f, completedLevels[levelIdx] ? (hasScore ? 4 : 7) : 6,
							enabled ? listener : null);
			levelButton.setDepth(levelIdx);
			levelButton.setMargins(0);
			levelButton.setMinWidth(levelHeight/1.2f);
			levelButton.setMinHeight(levelHeight/1.2f);
			levelButton.setContentAlignment(18);
			levelButton.alignContent();
			page.addActor(levelButton);
			// The stars sit centred on the cell, their top 52 px above the cell's bottom edge.
			addStars(progress, assets, page, cellX + levelHeight/2, cellY + levelHeight - 20 - 32, 32, 8);
			// Only the cell whose name matches the last played level gets the selection frame and
			// sets currentPage.
			if (name != null && name.equals(lastLevel)) {
				this.currentPage = startIdx / 25;
				this.selectionFrame = 
					DrawableActor.create(
							this.getAssets().getRegion(92),
							cellX + 96/4, cellY + 96/4, 18, 0);
				this.selectionFrame.setSize(96, 96);
				page.addActor(this.selectionFrame);
			}
		}
		return page;
	}
	
	/**
	 * Adds nothing when there is no progress or bestCombo is negative. Otherwise three stars are
	 * centred on centerX: with size 32 and gap 8 the row is 3 * 40 - 8 = 112 px wide, so the first
	 * star starts 56 px left of centre and each next one 40 px further right.
	 */
	private void addStars(LevelProgress progress, GameAssets assets, DialogGroup page, float centerX, float y,
			float iconSize, float starGap) {
		if (progress == null)
			return;
		int bestScore = progress.getBestCombo();
		if (bestScore < 0)
			return;
		float starsSize = 3 * (iconSize + starGap) - starGap;
		for (int i = 0; i < 3; ++i) {
			DrawableActor star =
				DrawableActor.create(
						assets.getRegion(bestScore > i ? 73 : 71),
						centerX + i * (iconSize + starGap) - starsSize/2, y, 9, 0);
			star.setSize(iconSize, iconSize);
			page.addActor(star);
		}	
	}

	/**
	 * Current level and last level name are stored before the screen switch, so the game screen
	 * and the next level page both see the choice.
	 */
	final void onLevelSelected(int levelIdx) {
		this.game.getLevels().setCurrentLevel(levelIdx);
		GameProgress.getInstance().setLastLevel(LevelManager.levelName(levelIdx));
		this.game.switchScreen("game");
		tryShowAd();
	}

	/**
	 * Checks run in order: no lives left (with max lives not full) shows the lose popup, a bonus
	 * level asks for confirmation, and any other level starts at once.
	 */
	final void onLevelChosen(int levelIdx) {
		if (GameBonus.getInstance().getLives() <= 0 && !GameBonus.getInstance().isMaxLifesFull()) {
			showLose(levelIdx);
		} else if (isBonusLevel(levelIdx)) {
			showIconTextPopup(75, 32, new LevelClickListener(this, levelIdx), 4, false);
		} else {
			onLevelSelected(levelIdx);
		}
	}

	private boolean isBonusLevel(int levelIdx) {
		// Bonus levels are listed by one-based number, so level index 16 is level 17 and counts as
		// a bonus level.
		switch (levelIdx + 1) {
		case 17:
		case 28:
		case 36:
		case 45:
		case 51:
		case 59:
		case 79:
		case 84:
		case 87:
		case 90:
		case 95:
		case 98:
		case 106:
		case 116:
		case 126:
		case 136:
		case 141:
		case 147:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Builds 150 / 25 = 6 pages, each shifted right by one screen width, which is why the group's
	 * minimum width is 6 * width; page k covers level ids 25k to 25k + 24.
	 */
	public ActorGroup buildLevelPages(GameAssets assets, float width, float height) {
		int levels = 150;
		int levelsCount = 25;
		PathActor westArrow = null;
		ActorGroup pages = new ActorGroup();
		pages.setMinWidth(6*width);
		pages.setMinHeight(height);
		
		float leftPadding = 0;
		for (int i = 0; i < levels; i += levelsCount) {
			pages.addActor(buildLevelPage(assets, LevelManager.levelCompleted, null,
					leftPadding, 0.0f, width, height, LevelManager.toIndex(i), 150, 20,
					westArrow, GameProgress.getInstance().getLastLevel(), i, levelsCount));
			leftPadding += width;
		}
		return pages;
	}
	
	/**
	 * Returns early without a batch. The HUD is refreshed first; the root only sees a touch that
	 * the open popup did not take, and the popup is drawn after the root so it stays on top.
	 */
	@Override
	public void update(float dt) {
		com.badlogic.gdx.graphics.g2d.SpriteBatch batch = game.getBatch();
        if (batch == null)
            return;

		updateHud();
		boolean touch = Gdx.input.isTouched(0);
        boolean touchDown = Gdx.input.justTouched();
		if (!this.forwardTouchToPopup((int)this.touchPoint.x, (int) this.touchPoint.y, touchDown, touch)) {
			if (this.root != null) {
				this.root.handleTouch(this.touchPoint.x, this.touchPoint.y, touchDown, touch);
			}
		}
	    if (this.root != null) {
	        this.root.draw(game.getCamera(), batch, dt, null);
        }
	    this.drawPopup(batch, dt);
	}

	@Override
	public void readState(DataInputStream dataInput) {
		reset2();
	}

	@Override
	public void writeState(DataOutputStream dataOutput) {
	}

	@Override
	public void clearPopups() {
		super.clearPopups();
	}

	@Override
	protected void onEnter() {
		if (this.isActive()) {
			buildLayout();
		}
	}

	public void reset2() {
	}

	/**
	 * With no popup the back key goes to the menu screen; a modal popup is hidden instead, and a
	 * non-modal popup leaves the key without effect.
	 */
	@Override
	protected void onBackPressed() {
		DialogGroup active = this.getActivePopup();
		if (active == null) {
			this.game.switchScreen("menu");
		} else if (active.getModal()){
			active.hideOrAnimate(getGame(), true);
		}
	}

	@Override
	public void enableInput() {
		super.enableInput();
		tryHideAd();
	}

	/**
	 * Loading is split across steps: step 0 loads atlas 2 and regions 40 to 46, step 1 loads atlas
	 * 0, step 2 loads regions 0 to 39 from it, and step 6 builds the layout and marks the screen
	 * active. Other steps only run the base class step.
	 */
	@Override
	public void runStep(int step) {
		super.runStep(step);
		switch (step) {
		case 0:
			loadAtlas(2);
			this.loadRegions(40, 47, 2);
			break;
		case 1:
			loadAtlas(0);
			break;
		case 2:
			loadRegions(0, 40, 0);
			break;
		case 6:
			buildLayout();
			this.setActive(true);
			onLeave();
			break;
		}
	}

	/**
	 * The fresh tipLabel goes into the result popup, and updateHud writes the seconds text into it
	 * each frame until buildLayout or resetLoading clears the field.
	 */
	public void showLose(int level) {
		this.tipLabel = AnimatedLabel.createDrawableLabel(this.getAssets(), "", 0, Color.WHITE,
				0, 0, 10, 1, 1, 0, null);
		
		LevelReloadClickListener reloadLevelListener = new LevelReloadClickListener(this, level);
		ReloadClickListener reloadListener = new ReloadClickListener(this);
		ModeThreeClickListener modeThreeListener = new ModeThreeClickListener(this);
		ContinueClickListener continueListener = new ContinueClickListener(this);
		new ModeTwoClickListener(this);
		ShopClickListener shopListener = new ShopClickListener(this);
		MatchDialogs.showResultPopup(this, this.getWidth()/2, this.getHeight()/2, 42, modeThreeListener, -1, null,
				45, 
				continueListener, shopListener, reloadListener, reloadLevelListener, this.tipLabel);
	}
}
