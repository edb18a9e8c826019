/*
 * Base for game screens. Each frame, render maps the first touch point into world coordinates and
 * ticks the bonus timers. It then does one of three things: reacts to an orientation change, runs
 * one resource-loading step per frame while the screen is inactive, or calls update once the
 * screen is active, firing onStart on the first active frame. Popups live in a lazily created
 * actor group whose last child is the top dialog; it is drawn over a dimming region, gets touches
 * first and drops marked actors afterwards. Asset calls go to the host's board and text calls to
 * the host's texts.
 */
package com.dalteno.threematch.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.math.Vector3;
import com.dalteno.threematch.FontAsset;
import com.dalteno.threematch.GameHost;
import com.dalteno.threematch.KeyHandler;
import com.dalteno.threematch.Platform;
import com.dalteno.threematch.SaveState;
import com.dalteno.threematch.TextSource;
import com.dalteno.threematch.assets.AssetNames;
import com.dalteno.threematch.assets.GameAssets;
import com.dalteno.threematch.event.Callback;
import com.dalteno.threematch.event.Handler;
import com.dalteno.threematch.state.GameBonus;
import com.dalteno.threematch.state.MainPrefs;
import com.dalteno.threematch.state.GameStat;
import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.ActorGroup;
import com.dalteno.threematch.actor.DialogFactory;
import com.dalteno.threematch.actor.DialogGroup;
import com.dalteno.threematch.actor.TouchListener;

public abstract class BaseGameScreen implements InputProcessor, GameAssets, Callback, TextSource, SaveState {

	/**
	 * One sprite shared by every drawRegionFitted call, so each call sets region, size, origin,
	 * scale, position and rotation again before drawing.
	 */
	private static Sprite regionDrawer = new Sprite();
	private KeyHandler input;
	private String name;
	/**
	 * World-space position of the first pointer, refreshed at the start of every render call.
	 */
	protected Vector3 touchPoint = null;
	protected GameHost game;
	/**
	 * Created lazily by addPopup or reset and nulled by clearPopups; its last child is treated as
	 * the topmost popup.
	 */
	private ActorGroup popupStack;
	/**
	 * Index of the next loading step passed to runStep while the screen is inactive; reset sets it
	 * back to 0.
	 */
	private int stepCounter;
	/**
	 * Holds the orientation last handled by render, so a change in game.isLandscape() is seen as a
	 * mismatch with this flag.
	 */
	private boolean ready;
	private boolean active;
	/**
	 * Cleared on every inactive frame so onStart fires once on the first active frame after each
	 * activation.
	 */
	private boolean started;

	public BaseGameScreen(GameHost game, String name) {
		this.game = game;
		this.name = name;
		touchPoint = new Vector3();
		// The key handler is bound to this screen; notifyListener later passes it along with game
		// events.
		setInput(new KeyHandler(this));
	}

	/**
	 * Scales by the larger of the width and height ratios, so the region covers the whole box and
	 * may spill past one edge. For example, a 100x50 region in a 200x200 box gives mx=2, my=4,
	 * scale 4, drawn 400x200. The sprite is placed so its unscaled centre sits on the box centre.
	 * The origin is also the centre, so scaling and rotation keep it centred. The original
	 * dimensions are ints, so halving them truncates odd sizes.
	 */
	public static void drawRegionFitted(SpriteBatch batch, AtlasRegion region, float x, float y,
			float width, float height, float zoomx, float zoomy, Color color,
			float rot) {

		regionDrawer.setRegion(region);
		regionDrawer.setSize(region.originalWidth, region.originalHeight);
		regionDrawer.setOrigin(region.originalWidth / 2, region.originalHeight / 2);

		float mx = width / region.originalWidth;
		float my = height / region.originalHeight;

		float scale = Math.max(mx, my);

		// The shared sprite's colour components are saved here and restored after drawing, so a
		// tint does not carry over to the next call. A null colour keeps the current one.
		Color oColor = regionDrawer.getColor();
		float or = oColor.r, og = oColor.g, ob = oColor.b, oa = oColor.a;
		if (color != null)
			oColor.set(color.r, color.g, color.b, color.a);
		regionDrawer.setColor(oColor);
		regionDrawer.setScale(scale * zoomx, scale * zoomy);

		regionDrawer.setPosition(x + width / 2 - region.originalWidth / 2, y + height / 2
				- region.originalHeight / 2);
		regionDrawer.setRotation(rot);
		regionDrawer.draw(batch);

		oColor.set(or, og, ob, oa);
	}

	public static void drawCell(SpriteBatch batch, AtlasRegion region, float x, float y,
			float size, Color color) {
		drawRegionFitted(batch, region, x, y, size, size, 1, 1, color, 0);
	}

	/**
	 * An out-of-range stored index is replaced with 0 and written back to the preferences, so
	 * later reads are valid.
	 */
	public static int getBackgroundIndex() {
		int index = MainPrefs.getInstance().getBackground();
		if (index < 0 || index >= AssetNames.BG_NAMES.length) {
			index = 0;
			MainPrefs.getInstance().setBackground(index);
		}
		return index;
	}

	public static int getNextBackgroundIndex() {
		// Wraps around; with three backgrounds, index 2 yields 0.
		return (getBackgroundIndex() + 1) % AssetNames.BG_NAMES.length;
	}

	public static String getBackgroundPath(int index) {
		return "data/backgrounds/" + AssetNames.BG_NAMES[index];
	}

	public KeyHandler getInput() {
		return input;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean keyDown(int keycode) {
		// The back key is handled but false is still returned, so the event is not marked as
		// consumed.
		if (keycode == Input.Keys.BACK) {
			onBackPressed();
		}
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	@Override
	public void loadSprite(int type, int index) {
		game.getBoard().loadSprite(type, index);
	}

	@Override
	public void loadRegions(int type, int from, int to) {
		game.getBoard().loadRegions(type, from, to);
	}

	@Override
	public void loadTexture(int type, String file) {
		game.getBoard().loadTexture(type, file);
	}

	public void showMessageText(String msg) {
		addPopup(
				DialogFactory.buildTextDialog(this, msg,
						true, false), true);
	}

	@Override
	public void loadSound(int type, String file) {
		game.getBoard().loadSound(type, file);
	}

	/**
	 * Does nothing without a platform; with no network it shows message 56 instead of launching.
	 */
	protected void openThirdGame() {
		playClickSound();
		final Platform p = getGame().getPlatform();
		if (p != null) {
			if (p.isNetworkConnected()) {
				p.launchThirdGame();
				// The promo state moves from PROMO_NONE to PROMO_SHOWN only when game 2 is not
				// installed; other states are left alone.
				if (GameStat
						.getInstance().getPromo() == GameStat.PROMO_NONE
						&& !p.isGameInstalled(2))
					GameStat.getInstance().setPromo(GameStat.PROMO_SHOWN);
				if (p.getDialogs() != null) {
					p.getDialogs().showConfirm(
							"CCS_OPN", false);
				}
			} else
				showMessage(56);

		}
	}

	public String levelTitle(GameHost host) {
		return formatLevelLabel(host, 37);
	}

	public String formatLevelLabel(GameHost host, int id) {
		int level = host.getLevels().getCurrentLevel();
		// +1 is used to make index starting from 1
		return getFormattedLine(id, Integer.toString(level + 1));
	}

	public String describeLevel(GameHost host) {
		return formatLevelLabel(host, 38);
	}

	public String getLevelNumberText(GameHost host) {
		return Integer.toString(host.getLevels().getCurrentLevel() + 1);
	}

	public float getHeight() {
		return game.getVirtualHeight();
	}

	public float getMinDimension() {
		return Math.min(game.getVirtualWidth(), game.getVirtualHeight());
	}

	public void clearInput() {
		Gdx.input.setInputProcessor(null);
	}

	/**
	 * Disposes the whole stack; the next addPopup or reset creates a fresh group.
	 */
	public void clearPopups() {
		if (popupStack != null) {
			popupStack.dispose();
			popupStack = null;
		}
	}

	protected void drawPopup(SpriteBatch batch, float delta) {
		if (popupStack != null) {
			// The dimming region is drawn 100 units larger than the view in each direction, and
			// only while at least one popup is open.
			if (popupStack.hasChildren()) {
				batch.draw(getRegion(62), 0.0F, 0.0F, getWidth() + 100.0F,
						getHeight() + 100.0F);
			}
			popupStack.draw(game.getCamera(), batch, delta, null);
		}
	}

	public void enableInput() {
		Gdx.input.setInputProcessor(this);
		// Catching the back key lets keyDown receive BACK and route it to onBackPressed.
		Gdx.input.setCatchBackKey(true);
	}

	@Override
	public String getLanguage() {
		// Each text accessor returns null when there is no host.
		return game != null ? game.getTexts().getLanguage() : null;
	}

	@Override
	public String getLine(int no) {
		return game != null ? game.getTexts().getLine(no) : null;
	}

	@Override
	public String getText(String key) {
		return game != null ? game.getTexts().getText(key) : null;
	}

	@Override
	public String getFormattedLine(int no, String param) {
		return game != null ? game.getTexts().getFormattedLine(no, param)
				: null;
	}

	public float getWidth() {
		return game.getVirtualWidth();
	}

	public boolean isReady() {
		return ready;
	}

	/**
	 * The container string is split on underscores. Any token equal to "all" or to the current
	 * language enables the key; for example, "en_de" with language "de" gives true. A missing
	 * platform or string gives false.
	 */
	public boolean isEnabledForPlatform(String key) {
		boolean enabled = false;
		if (getGame() != null && getGame().getPlatform() != null) {
			String options = getGame().getPlatform().getContainerString(key);

			if (options != null) {
				String lang = getLanguage();
				String[] langs = options.split("_");
				if (langs != null && langs.length > 0) {
					for (String l : langs) {
						if ("all".equals(l) || (lang != null && lang.equals(l))) {
							enabled = true;
							break;
						}
					}
				}
			}
		}
		return enabled;
	}

	public int getBannerId() {
		int bigBanner = 37;
		boolean show = isEnabledForPlatform("banner_match_candy1")
				|| isEnabledForPlatform("banner_match_candy2");
		// Returns -1 when neither banner key is enabled.
		return show ? bigBanner : -1;
	}

	public boolean isActive() {
		return active;
	}

	protected boolean canShowAds() {
		return !GameBonus.getInstance().isMaxLifesFull() && !GameBonus.getInstance().isNoAds();
	}

	/**
	 * Each call lowers the ads counter. Once the counter is empty, an interstitial is loaded;
	 * tryHideAd is what shows it and resets the counter.
	 */
	protected void tryShowAd() {
		boolean adsEnabled = canShowAds();
		if (adsEnabled) {
			GameBonus.getInstance().decrementAdsCounter();
			if (GameBonus.getInstance().isAdsCounterEmpty() && game.getPlatform() != null) {
				game.getPlatform().loadInterstitial(adsEnabled);
			}
		}
	}

	protected void tryHideAd() {
		boolean adsEnabled = canShowAds();
		// Despite its name, this shows the interstitial loaded by tryShowAd, then resets the
		// counter so the countdown starts over.
		if (adsEnabled && GameBonus.getInstance().isAdsCounterEmpty() && game.getPlatform() != null) {
			game.getPlatform().showInterstitial(adsEnabled);
			GameBonus.getInstance().resetAdsCounter();
		}
	}

	protected boolean checkPendingReward() {
		boolean pending = false;
		// The paused flag is cleared whether or not a dialog follows. The method returns true only
		// when the rate dialog was pushed.
		if (game.isPaused()) {
			game.setPaused(false);
			if (MainPrefs.getInstance().shouldRate()) {
				DialogGroup popup = DialogFactory.buildTwoIconDialog(this, 67,
						31, new ContinueListener(this),
						4, 30,
						new TimeListener(this), 4, false);
				addPopup(popup, true);
				pending = true;
			}
		}
		return pending;
	}

	public void loadBackground() {
		// The background texture is loaded under type 0 before sprite 0 of that type is requested.
		loadTexture(0, getBackgroundPath(getBackgroundIndex()));
		loadSprite(0, 0);
	}

	@Override
	public void loadSpriteRange(int textureType, int count) {
		game.getBoard().loadSpriteRange(textureType, count);
	}

	public DialogGroup getActivePopup() {
		if (popupStack != null) {
			Actor a = popupStack.getLastChild();
			// Returns null when the top actor is not a dialog or there are no popups.
			if (a instanceof DialogGroup)
				return (DialogGroup) a;
		}
		return null;
	}

	public String getName() {
		return name;
	}

	@Override
	public void loadAtlas(int id) {
		game.getBoard().loadAtlas(id);

	}

	public void showIconTextPopup(int img, int text, TouchListener listener, int align,
			boolean force) {
		addPopup(DialogFactory.buildIconTextDialog(this, img,
				force, getLine(text),
				listener, align, force), true);
	}

	protected void activatePopup(Actor target, boolean animate) {
		if (popupStack != null) {
			// Acts on the dialog that contains target, not on target itself; nothing happens if no
			// dialog contains it.
			ActorGroup parent = popupStack.findParentOf(target);
			if (parent instanceof DialogGroup) {
				((DialogGroup) parent).hideOrAnimate(game, animate);
			}
		}
	}

	protected void showPopup(Actor target) {
		activatePopup(target, true);
	}

	protected void addPopup(DialogGroup popup, boolean animate) {
		if (popupStack == null)
			popupStack = new ActorGroup();
		// The new popup goes on top, so it becomes the active popup and the first to get touches.
		popupStack.addActor(popup);
		popup.showIf(game, animate);
	}

	protected void showTitledPopup(GameHost host, String text, String title, TouchListener listener) {
		float w = getWidth();
		float h = getHeight();
		// The dialog is 850 wide and centred on the screen; its height is 972 with no listener and
		// 486 with one.
		DialogGroup popup = DialogFactory
				.buildImageDialog(host.getBoard(), host,
						w / 2, h / 2,
						850, listener
								== null ? 972 : 486, true, text,
						title,
						0, true, listener);
		addPopup(popup, true);
	}

	@Override
	public void onResult(Handler result) {
	}

	protected abstract void onBackPressed();

	protected abstract void onEnter();

	protected void onLeave() {
	}

	protected void onStart() {
	}

	public void onScoreChanged(int s) {
		// The HUD plays sound s; playClickSound uses 0.
		getGame().getHud().playSound(s);
	}

	protected abstract void update(float delta);

	protected void markFlag(int type) {
		playClickSound();
		final Platform p = getGame().getPlatform();
		if (p != null) {
			if (p.isNetworkConnected()) {
				p.launchGame(1);
				// The confirm dialog keyed "GF" plus type appears only when game 1 is not
				// installed.
				if (!p.isGameInstalled(1))
					if (p.getDialogs() != null) {
						p.getDialogs().showConfirm("GF" + type,
								false);
					}
			} else
				showMessage(56);
		}
	}

	public void playClickSound() {
		onScoreChanged(0);
	}

	protected void notifyListener(int id) {
		if (game.getPlatform().getGameEventListener() != null) {
			game.getPlatform().getGameEventListener().onEvent(id, getInput());
		}
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setInput(KeyHandler input) {
		this.input = input;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public void showMessage(int msgId) {
		addPopup(
				DialogFactory.buildMessageDialog(this, msgId,
						true, false), true);
	}

	/**
	 * Runs once per inactive frame with the current counter. Steps 0, 2, 4 and 5 load assets or
	 * set the HUD mode; 1, 3 and anything above 5 do nothing. Loading is therefore spread across
	 * frames.
	 */
	protected void runStep(int step) {
		switch (step) {
		case 0:
			loadBackground();
			loadAtlas(2);
			loadRegions(40, 47, 2);
			break;

		case 2:
			loadAtlas(4);
			loadAtlas(1);
			break;

		case 4:
			loadSpriteRange(0, 10);
			loadRegions(64, 101, 4);
			loadRegions(47, 64, 1);
			break;

		case 5:
			// The HUD uses menu mode on every screen except GameScreen2.
			getGame().getHud().setMenuMode(!(this instanceof GameScreen2));
			break;

		}
	}

	/**
	 * Only the top popup gets the touch, falling back to the group itself if the last child is
	 * null. Marked actors are removed afterwards. Returns true whenever a popup is open, so the
	 * screen can skip its own touch handling.
	 */
	protected boolean forwardTouchToPopup(int x, int y,
			boolean increment, boolean inside) {
		boolean result = false;
		if (popupStack != null && popupStack.hasChildren()) {
			Actor a = popupStack.getLastChild();
			if (a != null) {
				a.handleTouch(x, y, increment, inside);
			} else {
				popupStack
						.handleTouch(x, y, increment, inside);

			}
			popupStack.removeMarked();
			result = true;
		}
		return result;
	}

	/**
	 * Makes the screen inactive and restarts loading from step 0, so later renders run runStep
	 * again.
	 */
	public void reset() {
		setActive(false);
		stepCounter = 0;
		if (popupStack == null) {
			popupStack = new ActorGroup();
		}
	}

	public void render(float delta) {
		touchPoint.x = Gdx.input.getX(0);
		touchPoint.y = Gdx.input.getY(0);
		// Converts screen pixels to world coordinates through the game camera.
		game.getCamera().unproject(touchPoint);

		GameBonus.getInstance().updateTimers();

		// An orientation change takes priority: ready follows the new orientation and onEnter lays
		// the screen out again. Open popups are restaged only if the screen is active.
		boolean swpmode = game.isLandscape() != isReady();
		if (swpmode) {
			setReady(game.isLandscape());
			onEnter();
			if (isActive() && popupStack != null) {
				popupStack.updateStage(game);
			}
		} else {
			if (!isActive()) {
				// While inactive, the host renders the frame and one loading step runs before the
				// counter advances.
				game.render(game.getCamera(), game.getBatch(), delta);
				runStep(stepCounter);
				stepCounter += 1;
				started = false;
			} else {
				update(delta);
				if (!started) {
					started = true;
					onStart();
				}
			}
		}
	}

	public GameAssets getAssets() {
		return game.getBoard();
	}

	public String lookupKey(int number) {
		String key = null;
		// Matches on number + 1, so number 4 selects case 5. Values without a case return null.
		switch (number + 1) {
		case 5:
			key = "LdMIlAdFCJs";
			break;
		case 7:
			key = "_2rancnRAY4";
			break;
		case 9:
			key = "rOmEAcYWQXc";
			break;
		case 12:
			key = "DV4wCS26DjU";
			break;
		case 13:
			key = "Iy1jyU-eoaA";
			break;
		case 14:
			key = "m-362SArkdQ";
			break;
		case 17:
			key = "j1YMRt3yDHI";
			break;
		case 24:
			key = "i5cSYVuAAFw";
			break;
		case 28:
			key = "WqdVhxnSE8I";
			break;
		case 30:
			key = "T5ma3WtQte8";
			break;
		case 34:
			key = "scQ2cYOdqFA";
			break;
		case 36:
			key = "YEymqxQBIno";
			break;
		case 41:
			key = "bHed93YOogA";
			break;
		case 45:
			key = "GGSd6J3tQes";
			break;
		case 47:
			key = "QUS2DQg2i1U";
			break;
		case 48:
			key = "kVdAyIO6w-c";
			break;
		case 51:
			key = "LlMHiJtV8Lw";
			break;
		case 59:
			key = "K1qcKwh1vXk";
			break;
		case 62:
			key = "gCgfn9u7A2Y";
			break;
		case 109:
			key = "4TPfu3Sf-3w";
			break;
		case 121:
			key = "m6mTocLmJB0";
			break;
		}
		return key;
	}

	public void showEndPopup() {
		DialogGroup popup = DialogFactory
				.buildTwoIconDialog(this, 80,
						84,
						new ClearSelectionAction(this), 4, 23,
						new IdleAction(this), 6, false);
		addPopup(popup, true);
	}

	protected void showHelpPopup() {
		showIconTextPopup(89, 32, new SelectModeOneAction(this), 4, true);
	}

	protected void showInfoPopup() {
		// Only switches the board background to index 0; no popup is added.
		switchBackground(0);
	}

	public void showHelp() {
		showHelpPopup();
	}

	public void showScorePopup() {
		TouchListener bonusAction = new BonusMovesAction(this);
		HintToggleAction hintAction = new HintToggleAction(this);
		EmptyAction emptyAction = new EmptyAction(this);
		Platform p = getGame().getPlatform();
		int hs;
		if (p != null) {
			hs = p.getBonusPoints();
		} else {
			hs = 0;
		}

		if (hs < 0)
			hs = 0;
		boolean newHs = hs >= 25;

		StringBuffer buf = new StringBuffer();
		buf.append(getLine(81)).append("\n").append(
				getFormattedLine(86,
						Integer.toString(hs)));
		DialogGroup popup = DialogFactory
				.buildTextTwoButtonDialog(this, buf.toString(),
						newHs ?
								87 : 19, newHs ? bonusAction : hintAction, 4, 23,
						emptyAction, 6, false);
		addPopup(popup, true);
	}

	protected void showLevelStartPopup(GameHost host) {
		float w = getWidth();
		float h = getHeight();
		DialogGroup popup = DialogFactory.buildLevelStartDialog(host.getBoard(), host,
				w / 2, h / 2, 850,
				972,
				true, getLine(78),
				0, true);
		addPopup(popup, true);
	}

	protected void showRatePopup() {
		showIconTextPopup(91, 92, new SelectModeTwoAction(this), 4, true);
	}

	@Override
	public void loadImage(int id) {
		game.getBoard().loadImage(id);

	}

	@Override
	public TextureAtlas getAtlas(int id) {
		return game.getBoard().getAtlas(id);
	}

	@Override
	public com.badlogic.gdx.audio.Sound getSound(int id) {
		return game.getBoard().getSound(id);
	}

	@Override
	public AtlasRegion getRegion(int id) {
		return game.getBoard().getRegion(id);
	}

	@Override
	public NinePatch getImage(int id) {
		return game.getBoard().getImage(id);
	}

	@Override
	public com.badlogic.gdx.audio.Music getMusic(int id) {
		return game.getBoard().getMusic(id);
	}

	@Override
	public FontAsset getFont(int id) {
		return game.getBoard().getFont(id);
	}

	@Override
	public void loadFont(int id) {
		game.getBoard().loadFont(id);
	}

	public GameHost getGame() {
		return game;
	}

	@Override
	public void switchBackground(int index) {
		game.getBoard().switchBackground(index);
	}

	@Override
	public void loadMusic(int id, String path, boolean loop) {
		game.getBoard().loadMusic(id, path, loop);
	}
}
