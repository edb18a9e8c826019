/*
 * Dialog container that slides through tween helpers and keeps a modal flag, true by default.
 * Tween COMPLETE or END events re-enable selection. hideOrAnimate runs showAnimated's slide, while
 * showIf runs hideAnimated's.
 */
package com.dalteno.threematch.actor;

import com.dalteno.threematch.GameHost;
import com.dalteno.threematch.board.Effects;

public class DialogGroup extends ActorGroup {
	
	private boolean modal;

	public DialogGroup() {
		setModal(true);
	}

	@Override
	public void onEvent(int type, aurelienribon.tweenengine.BaseTween<?> source) {
		super.onEvent(type, source);
		// COMPLETE and END events make the dialog selectable again
		if(type == COMPLETE || type == END) {
			setSelectable(true);
		}
	}

	public void hideAnimated(GameHost host) {
		// The target is the negative of x plus the full preferred width, and null is passed as the
		// callback.
		float sx = getX() + getPrefWidthTotal();
		float ex = -sx;

		Effects.chainMoveBack(host.getTweens(), this, ex, null);
	}

	public void hideOrAnimate(GameHost host, boolean animated) {
		if(animated) showAnimated(host);
		else setSelectable(true);
	}

	public void setOnShown(TouchListener tl) {
		if(tl != null) setClickListener(new ForwardListener(this, tl));
	}

	public void showAnimated(GameHost host) {
		// Distance from x to the virtual screen's right edge. The dialog passes itself as the
		// callback argument.
		float sx = host.getVirtualWidth() - getX();

		Effects.chainMove(host.getTweens(), this, sx, this);
	}

	public void showIf(GameHost host, boolean enabled) {
		if(enabled) hideAnimated(host);
	}

	public void setModal(boolean modal) {
		this.modal = modal;
	}

	public boolean getModal() { return modal; }

	@Override
	public void layout(GameHost host) {
		// Resets padding to half the virtual width and height on each layout pass.
		setPadding(host.getVirtualWidth() / 2, host.getVirtualHeight() / 2);
	}

	public void fitThen(GameHost host, boolean closing) {
		setClickListener(new FitThenListener(this, host, closing));
	}
}
