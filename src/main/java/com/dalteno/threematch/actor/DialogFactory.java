/*
 * Builds the game's dialogs as DialogGroups filled with labels, images, button rows and scroll
 * panels. Each builder starts from createDialog, which sizes and places the group and may add a
 * close button. It then stacks children downward with a running y cursor, and most builders set
 * the final preferred height from that cursor. addTextLines and addButtonRow are shared helpers
 * that return the height they used. The three buttons of a row get consecutive ids, and the Choice
 * listeners pass the first of them to refreshButtons after a pick.
 */
package com.dalteno.threematch.actor;

import com.badlogic.gdx.graphics.Color;
import com.dalteno.threematch.Colors;
import com.dalteno.threematch.GameHost;
import com.dalteno.threematch.assets.GameAssets;
import com.dalteno.threematch.screen.BaseGameScreen;
import com.dalteno.threematch.screen.GameScreen2;
import com.dalteno.threematch.ui.label.drawable.RegionDrawable;
import com.dalteno.threematch.ui.label.drawable.ScaledDrawable;
import com.dalteno.threematch.ui.label.drawable.TextureDrawable;

public class DialogFactory {
	
	/**
	 * Places three frames around x: the middle one at x, and the outer ones half its width plus 20
	 * to either side. A frame is lit when val exceeds its position (0, 1, 2 from the left), so val
	 * 2 lights the left and middle frames. Depths id..id+2 are the ids refreshButtons later looks
	 * up. A null listener gives a display-only row. t is always 0, so the return is just the right
	 * frame's height.
	 */
	public static float addButtonRow(GameAssets assets, ActorGroup group, float y, float x, int val, IntListener listener, int id) {
		float t = 0;
		
		DrawableActor mb = DrawableActor.create(assets.getRegion(buttonFrame(val > 1)), x, t + y, 10, 0);
		mb.setDepth(id+1);
		if(listener != null) mb.setTouchListener(new ChoiceTwoListener(assets, group, id, listener));
		group.addActor(mb);
		
		DrawableActor lb = DrawableActor.create(assets.getRegion(buttonFrame(val > 0)), x - mb.getWidth()/2 - 20, t + y, 12, t);
		lb.setRotation(t);
		lb.setDepth(id);
		if(listener != null) lb.setTouchListener(new ChoiceOneListener(assets, group, id, listener));
		group.addActor(lb);

		DrawableActor rb = DrawableActor.create(assets.getRegion(buttonFrame(val > 2)), x + mb.getWidth()/2 + 20, t + y, 9, t);
		rb.setRotation(-t);
		rb.setDepth(id+2);
		if(listener != null) rb.setTouchListener(new ChoiceThreeListener(assets, group, id, listener));
		group.addActor(rb);
		
		return (rb.getHeight() + (t + y) - y);
	}

	/**
	 * Adds an optional red caption with an interactive button row below it, and returns their
	 * combined height truncated to int. A null listener adds nothing and returns 0.
	 */
	private static int addCountRow(GameAssets assets, ActorGroup group, float y, float x, IntListener listener, int val, String text, int id) {
		int t = 0;
		int r = 0;
		if(listener != null) {
			if(text != null) {
				AnimatedLabel intro = ActorFactory.createLabel(text, assets.getFont(0), Color.RED, x, t+y, 10, 0, 1f, null, null, null);
				group.addActor(intro);
				t += intro.getPrefHeightTotal();
				// Moves the row below the caption, while t keeps the caption height so the
				// returned total includes it.
				y += t;
			}				
			r = (int) (t + addButtonRow(assets, group, y, x, val, listener, id));
		}
		
		return r;
	}

	/**
	 * Adds up to two tile labels and returns the height used: one label's height, both heights
	 * plus a 10 gap, or 0 when there are no lines. With up set, the second line goes below the
	 * first. Otherwise the pair builds toward the top from y.
	 */
	public static float addTextLines(GameAssets assets, ActorGroup group, int tap1, int tap2, float x, float y, String line1, TouchListener tl1, String line2, TouchListener tl2, boolean up) {
		float part = 0;
		boolean two = (line1 != null && line2 != null);
		if(line1 != null) {
			if(two) part = 10;
			AnimatedLabel label = AnimatedLabel.createTileLabel(assets, line1, x, y, 10, 1f, tap1, tl1);
			part += label.getHeight();
			if(two) {
				if(up) 
					y += part;
				else {
					// Here part is 10 plus this label's height, so the top padding drops by 10
					// plus twice the height.
					label.setPadding(label.getPadLeft(), label.getPadTop() - part - label.getHeight());
					y -= label.getHeight();
				}
			}
			group.addActor(label);
		}
		
		if(line2 != null) {
			AnimatedLabel label = AnimatedLabel.createTileLabel(assets, line2, x, y, 10, 1f, tap2, tl2);
			part += label.getHeight();
			group.addActor(label);
		}
		return part;
	}
	/**
	 * Score dialog without the pick and sale rows: it passes null listeners and captions, zero
	 * values and id base 0 for them.
	 */
	public static DialogGroup buildScoreDialog(GameAssets assets, BaseGameScreen screen, boolean closable, String top, boolean starContext, int star, String title, String text, String text2, TouchListener tl, int tap, String detailsText, TouchListener dl, int dt, String freeText, TouchListener fl, int ft, int stars, int dialogStarOps, SpawnerActor spawner, boolean dim, TouchListener listener) {
		return buildScoreDialog(assets, screen, closable, top, starContext, star, title, text, text2, tl, tap, detailsText, dl, dt, freeText, fl, ft, stars, dialogStarOps, null, 0, null, null, 0, null, 0, spawner, dim, listener);
	}
	
	/**
	 * Fixed 850 by 972 dialog with two stacks. The top stack is advanced by t (stars image,
	 * heading, star row, title, text). The bottom stack is built upward from 30 above the bottom
	 * edge (text2, detailsText, freeText). The star image goes between the two stacks, then the
	 * count rows and the spawner follow. A negative stars or star skips that image.
	 */
	public static DialogGroup buildScoreDialog(GameAssets assets, BaseGameScreen screen, boolean closable, String top, boolean starContext, int star, String title, String text, String text2, TouchListener tl, int tap, String detailsText, TouchListener dl, int dt, String freeText, TouchListener fl, int ft, int stars, int dialogStarOps, IntListener starOps, int startVal, String pickTitle, IntListener saleOps, int saleOffer, String extra, int ssid, SpawnerActor spawner, boolean dim, TouchListener listener) {
		
		float cx = screen.getWidth()/2f;
		float cy = screen.getHeight()/2f;
		
		float dw = 850; 
		float dh = 972;
		
		
		DialogGroup group = createDialog(assets, screen.getGame(), cx, cy, dw, dh, closable, 0, null, dim);

		float t = 0;
		
		if(stars >= 0) {
			group.addActor(DrawableActor.create(assets.getRegion(stars), dw/2, t + 10, 18, 0));
		}			

		float sp = 20;
		
		AnimatedLabel titleLabel = ActorFactory.createLabel(top, assets.getFont(0), Color.WHITE, dw/2, t + (stars >= 0 ? -104 : 0), 10, 0, 1.2f, null, null, null);
		titleLabel.setMargins(0, 50, 0, 30);		
		group.addActor(titleLabel);
		t += titleLabel.getPrefHeightTotal();
		
		if(starContext) {
			// Takes back 2*sp, which is 40, when the stars image is shown.
			if(stars >= 0) t -= 2*sp;
			// Display-only row (null listener, ids 0 to 2) with dialogStarOps frames lit.
			t += sp + addButtonRow(assets, group, t, dw/2, dialogStarOps, null, 0);			
		}

		if(title != null) {
			// Adds a gap after a star row; without one, takes back 40 under a stars image.
			if(starContext) t += sp;
			else if(stars >= 0) t -= 2*sp;
			AnimatedLabel intro = ActorFactory.createLabel("", assets.getFont(0), Colors.BLUE, dw/2, t, 10, 0, 1f, null, null, null);
			intro.setTextAligned(title, dw - 40, false);
			group.addActor(intro);
			t += intro.getHeight();
		}				
		
		if(text != null) {
			t += sp;
			AnimatedLabel cd = ActorFactory.createLabel(text, screen.getFont(0), Color.WHITE, dw/2, t, 10, 0, 1f, null, null, null);		
			group.addActor(cd);			
			t += cd.getHeight();
		}

		// bottom is the height of the lower stack measured up from dh - 30.
		float bottom = addTextLines(assets, group, tap, dt, dw/2, dh - 30, text2, tl, detailsText, dl, false);
		
		if(fl != null && freeText != null) {
			AnimatedLabel details = AnimatedLabel.createTileLabel(assets, freeText, dw/2, dh - 30 - bottom - 10, 34, 1f, ft, fl);
			bottom += 10 + details.getHeight();
			group.addActor(details);
		}
		
		// st is the top edge of the bottom stack, and the star image is centred between t and st.
		// For example, t 400 and st 800 place it at 600.
		float st = dh - 30 - bottom;
		
		if(star >= 0) {
			// With a listener, the image shifts 100 right to leave room for the panel-sized button
			// at x 40.
			DrawableActor starImage = DrawableActor.create(assets.getRegion(star), (listener != null ? 100 : 0) + dw/2, (st - t) / 2 + t, 18, 5);				
			if(listener != null) {
				float size = GameScreen2.panelSize();
				DrawableActor starButton = DrawableActor.create(new ScaledDrawable(assets, 89), 40, (st - t) / 2 + t, 17, 0, listener);
				starButton.setSize(size, size);
				group.addActor(starButton);
			}				
			group.addActor(starImage);
			t += starImage.getHeight();
		}
		
		if(starOps != null) {
			t += addCountRow(assets, group, t, dw/2, starOps, startVal, pickTitle, ssid);
		}
		
		if(saleOps != null) {
			// ssid+3 keeps this row's ids clear of the pick row's ssid..ssid+2, so refreshButtons
			// relights only the touched row.
			t += addCountRow(assets, group, t, dw/2, saleOps, saleOffer, extra, ssid+3);
		}
		
		if(spawner != null) {
			// The spawn area is the dialog less 40 on each side and 100 at the top and bottom.
			spawner.setPadding(40, 100);
			spawner.setMinWidth(group.getWidth() - 80);
			spawner.setMinHeight(group.getHeight() - 200);
			group.addActor(spawner);
		}
						
		return group;
	}
	
	/**
	 * Region index for a lit or unlit frame, shared by row creation and refreshButtons so both
	 * agree.
	 */
	private static int buttonFrame(boolean active) {
		return active ? 66 : 68;
	}

	/**
	 * Wrapped title plus an optional tile label. The creation height of 40 is later replaced by
	 * the cursor y, so for example a 100-high title alone gives 40 + 40 + 100 = 180. A close
	 * button appears when dim is set or textTwo is null, and textOne reaches createDialog as its
	 * dim flag.
	 */
	public static DialogGroup buildTextTwoDialog(BaseGameScreen screen, String title,
			boolean textOne, String textTwo, TouchListener listener, int tile, boolean dim) {

		GameAssets assets = screen.getAssets();
		
		DialogGroup dg = createDialog(screen.getAssets(), screen.getGame(), screen.getWidth()/2f, screen.getHeight()/2f, 850, 40, dim || textTwo == null, 0, null, textOne);
		
		// From now on, any click on the dialog calls hideOrAnimate with animation on.
		dg.fitThen(screen.getGame(), true);
		
		int y = 40;		
		int x = 40;
		
		AnimatedLabel titleLabel = ActorFactory.createLabel("", assets.getFont(0), Colors.DEFAULT_TINT, 425, y, 10, 0, 0.85f, null, null, null);
		titleLabel.setTextAligned(title, 850 - 2* x, false);
		dg.addActor(titleLabel);
		y += 40 + (titleLabel.getPrefHeightTotal());
		
		if(textTwo != null) {
			AnimatedLabel intro = AnimatedLabel.createTileLabel(assets, textTwo, 425, y, 10, 1f, tile, listener);
			y += x + intro.getHeight();
			dg.addActor(intro);
		}
		
		dg.setPrefHeight(y);
		dg.updateSize();
		return dg;
		
	}
	
	/**
	 * Title plus up to two stacked tile lines, where a negative line index omits that line. x
	 * starts at 60 and then adds the height of the lines, leaving a 60 margin below them. For
	 * example, an 80-high title gives y 200, two 50-high lines add 110, and the height is 370.
	 */
	public static DialogGroup buildTextTwoButtonDialog(BaseGameScreen game, String title, int line, TouchListener listener1, int tap, int line2, TouchListener listener2, int tap2, boolean closable) {
		
		GameAssets assets = game.getAssets();
		
		DialogGroup dg = createDialog(game.getAssets(), game.getGame(), game.getWidth()/2f, game.getHeight()/2f, 850, 60, closable, 0, null, closable);
		
		int y = 60;
		int x = 60;
		
		AnimatedLabel titleLabel = ActorFactory.createLabel("", assets.getFont(0), Colors.DEFAULT_TINT, 425, y, 10, 0, 1f, null, null, null);
		titleLabel.setTextAligned(title, 850 - 2* x, false);
		dg.addActor(titleLabel);
		y += 60 + (titleLabel.getPrefHeightTotal());

		String text1 = (line>=0) ? game.getLine(line) : null;
		String text2 = (line2>=0) ? game.getLine(line2) : null;
		
		x += addTextLines(assets, dg, tap, tap2, 425, y, text1, listener1, text2, listener2, true);
		
		dg.setPrefHeight(y + x);
		dg.updateSize();
		return dg;
	}

	/**
	 * Two 150-square logos sit left of centre, each with a caption to its right at two thirds of
	 * the first logo's height, and a text line goes below them. x is reused as the second row's y
	 * (30 + logo height + 10). y then adds the second logo height plus 30, and the final height is
	 * the text height plus 30 beyond that.
	 */
	public static DialogGroup buildTwoTextDialog(BaseGameScreen screen, int logo1, String title1, int logo2, String title2, int titleKey, TouchListener listener, int tap, boolean closable) {
		
		GameAssets assets = screen.getAssets();
		
		DialogGroup dg = createDialog(screen.getAssets(), screen.getGame(), screen.getWidth()/2f, screen.getHeight()/2f, 850, 30, closable, 4, null, closable);
		
		int x = 30;
		int y = 30;
		
		DrawableActor image = DrawableActor.create(assets.getRegion(logo1), 425 - 50, y, 12, 0);
		image.setSize(150, 150);
		float t = image.getPrefHeightTotal();
		dg.addActor(image);
		
		AnimatedLabel label = ActorFactory.createLabel(title1, assets.getFont(0), Colors.DEFAULT_TINT, 425 + 50, 2 * t / 3 + y, 33, 0, 2, null, null, null);
		dg.addActor(label);

		x = (int) (y + (image.getPrefHeightTotal() + 10));
		
		image = DrawableActor.create(assets.getRegion(logo2), 425 - 50, x, 12, 0);
		image.setSize(150, 150);
		dg.addActor(image);
		
		AnimatedLabel label2 = ActorFactory.createLabel(title2, assets.getFont(0), Colors.DEFAULT_TINT, 425 + 50, 2 * t / 3 + x, 33, 0, 2, null, null, null);
		dg.addActor(label2);
				
		y = (int) (x + (image.getPrefHeightTotal() + y));
		
		dg.setPrefHeight((int) (addTextLines(assets, dg, tap, -1, 425, y, screen.getLine(titleKey), listener, null, null, true) + 30 + y));
		dg.updateSize();
		return dg;
	}
	
	/**
	 * Same layout as buildTextTwoButtonDialog, with the title looked up by key.
	 */
	public static DialogGroup buildTwoIconDialog(BaseGameScreen screen, int titleKey, int line1, TouchListener listener1, int tap, int line2, TouchListener listener2, int tap2, boolean closable  ) {
		
		GameAssets assets = screen.getAssets();
		
		DialogGroup dg = createDialog(screen.getAssets(), screen.getGame(), screen.getWidth()/2f, screen.getHeight()/2f, 850, 60, closable, 0, null, closable);
		
		int y = 60, x = 60;
		
		AnimatedLabel titleLabel = ActorFactory.createLabel("", assets.getFont(0), Colors.DEFAULT_TINT, 425, y, 10, 0, 1f, null, null, null);
		titleLabel.setTextAligned(screen.getLine(titleKey), 850 - 2* x, false);
		dg.addActor(titleLabel);
		y += 60 + (titleLabel.getPrefHeightTotal());
		
		String text1 = (line1>=0) ? screen.getLine(line1) : null;
		String text2 = (line2>=0) ? screen.getLine(line2) : null;
		
		x += addTextLines(assets, dg, tap, tap2, 425, y, text1, listener1, text2, listener2, true);
		
		dg.setPrefHeight(y + x);
		dg.updateSize();
		return dg;
	}
	
	/**
	 * Same as buildTextTwoDialog, with the title looked up by key.
	 */
	public static DialogGroup buildIconTextDialog(BaseGameScreen screen, int titleKey, boolean textOne, String textTwo, TouchListener listener, int tile, boolean modal) {
		
		GameAssets assets = screen.getAssets();
		
		DialogGroup dg = createDialog(screen.getAssets(), screen.getGame(), screen.getWidth()/2f, screen.getHeight()/2f, 850, 40, modal || textTwo == null, 0, null, textOne);
		
		dg.fitThen(screen.getGame(), true);
		
		int y = 40;		
		int x = 40;
		
		AnimatedLabel titleLabel = ActorFactory.createLabel("", assets.getFont(0), Colors.DEFAULT_TINT, 425, y, 10, 0, 0.85f, null, null, null);
		titleLabel.setTextAligned(screen.getLine(titleKey), 850 - 2* x, false);
		dg.addActor(titleLabel);
		y += 40 + (titleLabel.getPrefHeightTotal());
		
		if(textTwo != null) {
			AnimatedLabel intro = AnimatedLabel.createTileLabel(assets, textTwo, 425, y, 10, 1f, tile, listener);
			y += x + intro.getHeight();
			dg.addActor(intro);
		}
		
		dg.setPrefHeight(y);
		dg.updateSize();
		return dg;
		
	}

	/**
	 * Title-only dialog, which always gets a close button because there is no second text. textOne
	 * becomes the dim flag.
	 */
	public static DialogGroup buildMessageDialog(BaseGameScreen screen, int line, boolean textOne, boolean dim) {
		return buildIconTextDialog(screen, line, textOne, null, null, -1, dim);
	}

	/**
	 * Title-only dialog that always gets a close button. modal reaches createDialog as its dim
	 * flag.
	 */
	public static DialogGroup buildTextDialog(BaseGameScreen screen, String top, boolean modal, boolean dim) {
		return buildTextTwoDialog(screen, top, modal, null, null, -1, dim);
	}
	
	/**
	 * dim is stored with setModal. modal decides whether tl becomes the click handler and whether
	 * a close button (tile 65, also running tl) is placed at (w - 20, 20). A negative ico leaves
	 * the background unset.
	 */
	public static DialogGroup createDialog(GameAssets assets, GameHost host, float cx, float cy, float w, float h, boolean modal, int ico, TouchListener tl, boolean dim) {

		DialogGroup dg = new DialogGroup();
		dg.setModal(dim);
		dg.setPadding(cx, cy);
		dg.setAlignment(18);
		
		if(ico >= 0) {
			dg.setBackground(ActorFactory.wrapBackground(new TextureDrawable(assets.getImage(ico)), null));
		}
		
		dg.setPrefWidth(w);		
		dg.setPrefHeight(h);
		dg.updateSize();
		
		if(modal) {
			dg.setOnShown(tl);
			addCloseButton(assets, dg, host, w - 20, 20, 65, tl);
		}
		

		return dg;
	}

	/**
	 * Optional large title, then a vertical-only scroll area holding a LevelStatsTable with 30
	 * margins. Its top y is the title height plus 60, or 30 without a title, and its height h - y
	 * - 30 stops 30 above the bottom.
	 */
	public static DialogGroup buildLevelStartDialog(GameAssets assets, GameHost host, float cx, float cy, float w, float h, boolean close, String title, int additionalIcon, boolean modal) {
		DialogGroup dg = createDialog(assets, host, cx, cy, w, h, close, additionalIcon, null, modal);
		
		dg.fitThen(host, true);
		
		int m = 30;
		float y;
		
		if(title != null) {
			AnimatedLabel label = AnimatedLabel.createDrawableLabel(assets, title, 0, Color.WHITE, w/2, m, 10, 1.3f, 1.3f, 0f, null);
			dg.addActor(label);
			y = label.getPrefHeightTotal() + m + m;
		}
		else {
			y = m;
		}
		
		DraggableActor scroll = new DraggableActor(host);
		scroll.setHorizontalEnabled(false);
		scroll.addActor(new LevelStatsTable(assets, w - 2*m));
		scroll.setPadding(m, y);
		scroll.setMinWidth(w - 2*m);
		scroll.setMinHeight(h - y - m);
		scroll.setAlignment(9);
		dg.addActor(scroll);
		return dg;
	}

	/**
	 * Optional title, then a TextPanel of the paragraph that fills the rest with 40 margins.
	 * Without a title, the panel starts at 40 instead of 0.
	 */
	public static DialogGroup buildImageDialog(GameAssets assets, GameHost host, float cx, float cy, float w, float h, boolean modal, String title, String paragraph, int icon, boolean dim, TouchListener listener) {

		DialogGroup dg = createDialog(assets, host, cx, cy, w, h, modal, icon, listener, dim);
		
		dg.fitThen(host, true);
		
		int m = 40;
		
		float y;
		
		// title
		if(title != null) {
			AnimatedLabel label = AnimatedLabel.createDrawableLabel(assets, title, 0, Color.WHITE, w/2, 0, 10, 1.3f, 1.3f, 0f, null);
			label.setMargins(0, m, 0, m/2);
			dg.addActor(label);
			y = label.getPrefHeightTotal() + 0;
		}
		else {
			y = 0;
		}
		
		if(paragraph != null) {
			if(title == null) y = m;
			TextPanel fd = new TextPanel(host, assets.getFont(0));
			fd.setPadding(m, y);
			fd.setMinWidth(w - 2*m);
			fd.setMinHeight(h - y - m);
			fd.setText(paragraph, true);
			dg.addActor(fd);
			y += fd.getPrefHeightTotal();
		}
		
		return dg;
	}
	
	/**
	 * The button is sized to the panel size less its 20 margin on each side. A touch runs tl and
	 * then hides the dialog through CloseListener.
	 */
	private static void addCloseButton(GameAssets assets, DialogGroup dialog, GameHost host, float x, float y, int tile, TouchListener tl) {
		
		float size = GameScreen2.panelSize();
		DrawableActor closeButton = DrawableActor.create(new ScaledDrawable(assets, tile), x, y, 18, 0, new CloseListener(tl, dialog, host));		
		closeButton.setMargins(20);
		closeButton.setSize(size - 2*20, size - 2*20);		
		
		dialog.addActor(closeButton);
	}

	/**
	 * Frame i (id start + i) is lit when v > i, so v 1 lights only the first. Ids that are missing
	 * or not DrawableActors are skipped.
	 */
	static void refreshButtons(GameAssets assets, ActorGroup group, int start, int v) {
		Actor actor;
		for(int i=0; i < 3; i++) {
			actor = group.findActorById(start + i);
			if(actor instanceof DrawableActor) {
				((DrawableActor) actor).setDrawable(new RegionDrawable(assets.getRegion(buttonFrame(v>i))));
			}
		
		}		
	}

}
