/*
 * Shows the level-result screen and its pause menu. runStep loads the atlas and regions, then
 * builds the layout and activates the screen. Each update first offers the touch to any open
 * popup, then to the board group, then draws the board and popups. The board has a column of three
 * text buttons wired to the map, retry and next-level listeners, and a top row of icon buttons.
 * The menu icon builds a dialog whose last button label depends on the platform handler's active
 * state. onResult marks that label dirty, and the next update rewrites it.
 */
package com.dalteno.threematch.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.dalteno.threematch.MatchGame;
import com.dalteno.threematch.GameHost;
import com.dalteno.threematch.assets.GameAssets;
import com.dalteno.threematch.state.GameStat;
import com.dalteno.threematch.state.MainPrefs;
import com.dalteno.threematch.event.Handler;
import com.dalteno.threematch.actor.Actor;
import com.dalteno.threematch.actor.ActorFactory;
import com.dalteno.threematch.actor.ActorGroup;
import com.dalteno.threematch.actor.AnimatedLabel;
import com.dalteno.threematch.actor.DialogFactory;
import com.dalteno.threematch.actor.DialogGroup;
import com.dalteno.threematch.actor.DrawableActor;
import com.dalteno.threematch.actor.DualLayerActor;
import com.dalteno.threematch.actor.TouchListener;
import com.dalteno.threematch.ui.label.drawable.ScaledDrawable;
import com.dalteno.threematch.ui.label.drawable.TextureDrawable;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class LevelResultScreen extends BaseGameScreen {

	/**
	 * Root of the main layout. It stays null until buildLayout runs, and until then update skips
	 * touch handling and drawing for it.
	 */
	private ActorGroup boardGroup;
	private AnimatedLabel continueButton;
	/**
	 * Set by onResult and cleared by refreshLabel, so the label text is rebuilt once per result
	 * instead of on every frame.
	 */
	private boolean labelDirty;

	public LevelResultScreen(GameHost game, String id) {
		super(game, id);
	}

	/**
	 * Replaces boardGroup with a new group on each call, so actors from an earlier call are no
	 * longer drawn. It is called from runStep step 6 and from onEnter when the screen is active.
	 */
	private void buildLayout() {
		final GameAssets assets = game.getBoard();

		boardGroup = new ActorGroup();

		final float width = game.getVirtualWidth();
		final float height = game.getVirtualHeight();

		setReady(game.isLandscape());

		final float cx = width / 2;
		final float cy = height / 2;

		{
			final ActorGroup itemGroup = new ActorGroup();

			final AtlasRegion title = getAssets().getRegion(109);
			final AtlasRegion button = getAssets().getRegion(101);
			getAssets().getRegion(106);
			getAssets().getRegion(107);

			final float MARGIN = 10;
			final float BTN_MARGIN = 10;
			// Scale is taken against a 720-unit reference. For example, a minimum dimension of
			// 1080 gives a scale of 1.5.
			final float scale = getMinDimension() / 720.0F;

			final float sectionTitleWidth = title.getRegionWidth() * scale;
			final float sectionTitleHeight = title.getRegionHeight() * scale;

			// three stacked buttons with a margin between them
			final float buttonsHeight = (button.getRegionHeight() * scale + BTN_MARGIN) * 3 - BTN_MARGIN;

			// The space left after the title, two margins, the buttons and a further 180 is halved
			// to get the start y, which centres the stack. For example, height 1280, title 100 and
			// buttons 500 give 480 free and a start of 240.
			final float freeHeight = getHeight() - sectionTitleHeight - MARGIN * 2 - buttonsHeight - 180;
			final float currentY = freeHeight / 2;

			final float labelPositionX = sectionTitleWidth / 2;
			final DrawableActor label = DrawableActor.create(title, labelPositionX, 0, 10, 0);
			// This ratio equals scale, so the label height is the region's packed height scaled by
			// the same factor as its width.
			final float labelScaleX = sectionTitleWidth / title.getRegionWidth();
			label.setSize(sectionTitleWidth, title.getRotatedPackedHeight() * labelScaleX);

			final float prefWidth = Math.max(0, label.getPrefWidthTotal());

			float placedY;

			// In portrait the title label is added and the buttons start below it. In landscape it
			// is left out and the buttons start at a fixed 200.
			if (!isReady()) {
				placedY = label.getPrefHeightTotal() + currentY;
				itemGroup.addActor(label);
			} else {
				placedY = 200;
			}

			// Each addButton returns its label, and the label's total preferred height plus the
			// margin advances placedY. After the three buttons, placedY is the content height. lr
			// alternates true, false, true, which mirrors the label shift and icon corners from
			// one button to the next.
			placedY += addButton(assets, itemGroup, getLine(19), 101, sectionTitleWidth, placedY, scale,
					true, BTN_MARGIN, new MapButtonListener(this), -1, false).getPrefHeightTotal() + BTN_MARGIN;
			placedY += addButton(assets, itemGroup, getLine(34), 102, sectionTitleWidth, placedY,
					scale, false, BTN_MARGIN, new RetryListener(this), -1, false)
					.getPrefHeightTotal() + BTN_MARGIN;
			placedY += addButton(assets, itemGroup, getLine(88), 103, sectionTitleWidth,
					placedY, scale, true, BTN_MARGIN, new NextLevelListener(this), -1, false)
					.getPrefHeightTotal() + BTN_MARGIN;

			itemGroup.setAlignment(10);
			itemGroup.setPadding(cx, MARGIN * 2);
			itemGroup.setPrefWidth(prefWidth);
			// placedY now lies below the last button and becomes the group's height.
			itemGroup.setPrefHeight(placedY);
			itemGroup.updateSize();

			final ActorGroup actorGroup = new ActorGroup();

			// This button is added only when the rate-game preference is positive.
			if (MainPrefs.getInstance().getRateGame() > 0) {
				final DrawableActor buttonF = DrawableActor.create(new ScaledDrawable(assets, 88), 0, 0, 9, 0,
						new ContinueListener2(this));
				buttonF.setSize(150, 150);
				actorGroup.addActor(buttonF);
			}

			// Icon buttons are placed right to left. Each next x is the previous x minus that
			// actor's preferred total width and the margin.
			final float buttonX = getWidth() - 60 - MARGIN;

			final DrawableActor buttonE = DrawableActor.create(new ScaledDrawable(assets, 75), buttonX, 0, 12, 0,
					new MenuListener(this));
			buttonE.setSize(150, 150);
			actorGroup.addActor(buttonE);

			final float soundX = buttonX - (buttonE.getPrefWidthTotal() + MARGIN);

			// The toggle starts in the current sound preference, with regions 77 and 78 as its two
			// layers.
			final DualLayerActor soundL = DualLayerActor.create(assets, MainPrefs.getInstance().isSoundOn(), 77, 78,
					soundX, 0, 12, 0, new SoundToggleListener(this));
			soundL.setSize(150, 150);
			actorGroup.addActor(soundL);

			final float musicX = soundX - (soundL.getPrefWidthTotal() + MARGIN);

			final DualLayerActor musicL = DualLayerActor.create(assets, MainPrefs.getInstance().isMusicOn(), 79, 80,
					musicX, 0, 12, 0, new MusicToggleListener(this));
			musicL.setSize(150, 150);
			actorGroup.addActor(musicL);

			final float lastX = musicX - (musicL.getPrefWidthTotal() + MARGIN);

			actorGroup.setAlignment(33);
			actorGroup.setPadding(30, getHeight() - 30);
			// The row spans the screen width less 30 on each side, matching the left padding of
			// 30.
			actorGroup.setPrefWidth(getWidth() - 60);
			actorGroup.setPrefHeight(150);
			actorGroup.updateSize();

			boardGroup.addActor(itemGroup);
			boardGroup.addActor(actorGroup);
		}
	}

	/**
	 * With a null platform, only the click plays. Otherwise the app store opens when the network
	 * is up, and message 56 is shown when it is not.
	 */
	void onContinue() {
		playClickSound();

		if (getGame().getPlatform() != null) {
			if (getGame().getPlatform().isNetworkConnected()) {
				getGame().getPlatform().openAppStore();
			} else {
				showMessage(56);
			}
		}
	}

	private String currentLabel() {
		String text = getLine(68);

		if (game != null) {
			if (game.getPlatform() != null) {
				final Handler handler = game.getPlatform().getHandler();

				if (handler != null) {
					if (handler.isActive()) {
						text = getLine(69);
					}
				}
			}
		}

		return text;
	}

	/**
	 * The dirty flag is cleared even when the button has no font cache. In that case the text
	 * stays as it was until the next onResult.
	 */
	private void refreshLabel() {
		if (continueButton != null) {
			if (labelDirty) {
				labelDirty = false;

				if (continueButton.hasFontCache()) {
					continueButton.setText(currentLabel());
				}
			}
		}
	}

	/**
	 * Builds a new dialog and adds it with addPopup on each call. MenuListener calls it on every
	 * touch of the menu icon.
	 */
	final void buildMenu() {
		final TouchListener onButton = new ButtonActionListener(this);
		final GameAssets assets = getAssets();
		final DialogGroup dialogGroup = DialogFactory.createDialog(assets, game, 0, 0, 0, 0, true, 2, null,
				true);
		final float BTN_MARGIN = 10;
		final float BTN_WIDTH = getMinDimension() * 0.75F;
		float uy = 0;
		boolean left = false;
		float next;
		final float scale = getMinDimension() / 720.0F;
		// The order sets the layout from top to bottom. Each number is the button's text line and
		// is also passed as infoLine, which sets the label's depth.
		final int buttons[] = {57, 27, 78};

		// The 40 units of top padding are matched by the 40 added to the preferred height at the
		// end.
		uy += 40;

		for (int i = 0; i < buttons.length; i++) {
			final int buttonText = buttons[i];

			next = uy;
			next += addButton(assets, dialogGroup, getLine(buttonText), 101 + i, BTN_WIDTH, next, scale,
					left, BTN_MARGIN, onButton, buttonText, false).getPrefHeightTotal() + BTN_MARGIN;
			uy = next;

			// left runs false, true, false for the three buttons, so the continue button gets
			// true.
			if (left) {
				left = false;
			} else {
				left = true;
			}
		}

		// The continue button gets id 104 (buttons.length + 101) and the handler-dependent label.
		// It is kept in continueButton so refreshLabel can change its text.
		continueButton = addButton(assets, dialogGroup, currentLabel(), buttons.length + 101, BTN_WIDTH, uy,
				scale, left, BTN_MARGIN, new PauseToggleListener(this), -1, false);
		uy += continueButton.getPrefHeightTotal() + BTN_MARGIN;

		dialogGroup.setAlignment(18);
		dialogGroup.setPadding(getWidth() / 2, getHeight() / 2);
		dialogGroup.setPrefWidth(BTN_WIDTH);
		dialogGroup.setPrefHeight(uy + 40);
		dialogGroup.updateSize();

		// The first child is treated as the title, and its left padding is moved by the dialog's
		// width.
		final Actor popupTitle = dialogGroup.getFirstChild();

		if (popupTitle != null) {
			popupTitle.setPadding(popupTitle.getPadLeft() + dialogGroup.getWidth(), popupTitle.getPadTop());
		}

		// The hex colour includes an alpha component, so the tint is partly transparent.
		dialogGroup.setColor(Color.valueOf("E9CA7Aaa"));
		dialogGroup.setBackground(ActorFactory.wrapBackground(new TextureDrawable(getImage(0)), null));

		addPopup(dialogGroup, true);
	}

	/**
	 * The label is centred at half the button width, shifted by 10 towards the side chosen by lr.
	 */
	private AnimatedLabel addButton(final GameAssets assets, final ActorGroup dialogGroup, final String text, final int id, final float width, final float yPos,
			final float scale, final boolean lr, final float marginSize, final TouchListener listener, final int infoLine, final boolean square) {
		final AtlasRegion iconL = assets.getRegion(106);
		final AtlasRegion iconR = assets.getRegion(107);

		// lr picks alignment flag 4 or 1, and flag 8 is always added.
		final int align = (lr ? 4 : 1) | 8;
		final float lineShift = lr ? 10 : -10;

		final AnimatedLabel label = AnimatedLabel
				.createScaledIconLabel(assets, text, width / 2 + lineShift, yPos, 10, 1.2F, id, listener, 108, align, scale);

		// A square button is forced to at least the full given width.
		if (square) {
			label.setMinWidth(width);
		}

		// A negative infoLine leaves the depth unset. The three board buttons and the menu's
		// continue button all pass -1.
		if (infoLine >= 0) {
			label.setDepth(infoLine);
		}

		// Moves the overlay left by a quarter of its minimum height.
		label.setOverlayOffsetX(-label.getOverlay().getMinHeight() / 4);
		dialogGroup.addActor(label);

		{
			final float lineX = width / 2 + lineShift;
			// The two icons sit at opposite corners, 40 units inside the label's half size. For
			// example, a 300 by 100 label gives dx 110 and dy 10. iconL is placed 110 left and
			// iconR 110 right of the centre, one 10 above it and one 10 below, and lr swaps which
			// one is higher.
			final float dx = (label.getPrefWidthTotal() / 2) - 40;
			final float dy = (label.getPrefHeightTotal() / 2) - 40;

			addSprite(dialogGroup, iconL, lineX - dx, yPos + (label.getPrefHeightTotal() / 2) + (lr ? -dy : dy), scale);
			addSprite(dialogGroup, iconR, lineX + dx, yPos + (label.getPrefHeightTotal() / 2) + (lr ? dy : -dy), scale);
		}

		return label;
	}

	private void addSprite(final ActorGroup parent, final AtlasRegion sprite, final float x, final float y, final float scale) {
		final DrawableActor actor = DrawableActor.create(sprite, x, y, 18, 0);

		// The same factor is applied on both axes, so icons keep their aspect ratio.
		actor.setScale(scale, scale);
		parent.addActor(actor);
	}

	/**
	 * Update the screen
	 */
	@Override
	public void update(final float elapsed) {
		final SpriteBatch b = game.getBatch();

		// While the batch is null, nothing runs at all, including touch handling.
		if (b != null) {
			final boolean touch = com.badlogic.gdx.Gdx.input.justTouched();
			final boolean pressed = com.badlogic.gdx.Gdx.input.isTouched(0);

			// An open popup takes the touch first. The board sees it only when forwardTouchToPopup
			// returns false.
			if (!forwardTouchToPopup((int) touchPoint.x, (int) touchPoint.y, touch, pressed)) {
				if (boardGroup != null) {
					boardGroup.handleTouch(touchPoint.x, touchPoint.y, touch, pressed);
				}
			}

			// Runs before drawing so that a pending label change shows in this frame.
			refreshLabel();

			if (boardGroup != null) {
				boardGroup.draw(game.getCamera(), b, elapsed, null);
			}

			// Popups are drawn after the board, so they appear on top of it.
			super.drawPopup(b, elapsed);
		}
	}


	@Override
	public void onResult(Handler result) {
		// Only sets a flag. The text change happens later in update, through refreshLabel.
		labelDirty = true;
	}

	@Override
	public void readState(DataInputStream input) {
		// Nothing is read from the stream; only reset3 runs.
		reset3();
	}

	@Override
	public void writeState(DataOutputStream output) {
	}

	@Override
	public void clearPopups() {
		super.clearPopups();
	}

	@Override
	protected void onEnter() {
		// Until runStep step 6 sets the screen active, entering builds nothing.
		if (isActive()) {
			buildLayout();
		}
	}

	public void reset3() {
	}

	@Override
	protected void onBackPressed() {
		// With no popup open, back exits the game. A modal popup is hidden, and a non-modal one is
		// left open.
		final DialogGroup activePopup = getActivePopup();

		if (activePopup == null) {
			MatchGame.exitGame();
		} else if (activePopup.getModal()) {
			activePopup.hideOrAnimate(getGame(), true);
		}
	}

	@Override
	public void runStep(final int step) {
		// The base class handles each step first, then this switch adds the step 0 atlas load, the
		// step 1 region load and the step 6 build.
		super.runStep(step);

		switch (step) {
			case 1:
				loadRegions(101, 110, 5);
				break;
			case 6:
				buildLayout();
				setActive(true);
				onLeave();

				// The background message shows only when dialogs exist and changeBgState returns
				// true.
				if (getGame().getPlatform().getDialogs() != null) {
					if (GameStat.getInstance().changeBgState(MainPrefs.getInstance().getBackground())) {
						// The state is concatenated with an empty string so it can be passed to
						// showMessage as text.
						getGame().getPlatform().getDialogs().showMessage("" + GameStat.getInstance().getBgState());
					}
				}

				break;
			case 0:
				loadAtlas(5);
				break;
		}
	}
}
