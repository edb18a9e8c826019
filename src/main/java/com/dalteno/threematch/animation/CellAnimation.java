/*
 * Holds one board cell's animation: flag and state bit sets, depth, atlas type, board offset and
 * an optional frame holder, which AnimManager fills and copies. drawContent picks the atlas region
 * from the parent's current frame when a parent is set, else from type when it is not negative. It
 * then draws through GameScreen2.drawSprite for sprite cells or GameUtils.draw otherwise. getLayer
 * returns stage, so SpriteAnimation.draw only draws the cell on the pass whose layer equals stage;
 * reset and copyFrom both set stage to 1.
 */
package com.dalteno.threematch.animation;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.dalteno.threematch.GameHost;
import com.dalteno.threematch.GameUtils;
import com.dalteno.threematch.assets.GameAssets;
import com.dalteno.threematch.board.AnimationHolder;
import com.dalteno.threematch.screen.GameScreen2;

/**
 * One animation that can be displayed over a board.
 * 
 */
public class CellAnimation extends SpriteAnimation {
	private GameHost game;
	/**
	 * Bit set grown by addFlags; hasFlag is true when any of the given bits is present, so flags
	 * 0x2004 make both hasFlag(4) and hasFlag(8192) true.
	 */
	private int flags;
	public int getFlags() {
		return flags;
	}

	private int depth;
	
	
	private int type;
	private boolean sprite;
	
	private int state;
	
	public CellAnimation(GameHost game) {
		// reset sets every field except game, so the reference stored after it is kept.
		reset();
		this.game=game;
	}
	
	public boolean hasFlag(int flag) {
		return (flags & flag) != 0;
	}
	
	/**
	 * Like hasFlag, true when any of the given bits is present in state, which addState builds up
	 * by OR.
	 */
	public boolean hasState(int state) {
		return (this.state & state) != 0;
	}

	/**
	 * Board column and row of the cell; AnimManager multiplies them by the cell size to place
	 * effects.
	 */
	private int offsetX2;
	private int offsetY2;

	/**
	 * Layer to draw this animation in.
	 */
	private int stage;
	
	/**
	 * Animation frames.
	 */
	private AnimationHolder parent;

	
	public void setType(int type) {
		this.type = type;
	}
	
	public void setSprite(boolean sprite) {
		this.sprite = sprite;
	}
	
	@Override
	protected int getLayer() {
		return getStage();
	}


	/**
	 * Reset all members of this animation so a new animation can be made.
	 */
	public void reset() {
		setDead(false);
		// Offset -1,-1 and type -1 leave the cell with no board position and no atlas region, so
		// drawContent draws nothing until a type or parent is set.
		setOffset(-1,-1);
		setSprite(false);
		setType(-1);
		setFlags(0,null);
		setState(0);
		setDepth(0);
		setParent(null);
		setStage(1);
	}

	private void setFlags(int flags, String source) {
		this.flags=flags;
	}
	
	@Override
	protected void logStartLine() {
		if (getFlags() == 64
	    		|| getFlags() == 64) {
			GameUtils.log("start line");
		}		
	}
	
	public void addFlags(int bits) {
		flags|=bits;
	}

	public void setOffset(int offsetX, int offsetY) {
		this.offsetX2=offsetX;
		this.offsetY2=offsetY;
	}

	/**
	 * Copy the settings of another animation into this one.
	 * 
	 * @param orig
	 */
	public void copyFrom(CellAnimation orig, String source) {
		// Parent is not copied and stays as it was on this object, so a copy draws from its type
		// unless the caller sets a parent afterwards.
		setOffset(orig.getOffsetX2(),orig.getOffsetY2());

		setType(orig.getType());
		setFlags(orig.getFlags(), "copy "+source);
		setDepth(orig.getDepth());
		setState(orig.getState());
		setDead(false);
	
		setSprite(orig.isSprite());
		setStage(1);
	}

	public void setParent(AnimationHolder parent) {
		this.parent=parent;
		// Setting a holder restarts its frames at elapsed time 0; null clears the holder without
		// touching any frames.
		if(this.parent!=null) {
			this.parent.getFrames().setElapsed(0.0f);
		}		
	}
	
	public AnimationHolder getParent() {
		return parent;
	}


	@Override
	protected void drawContent(GameAssets assets, SpriteBatch b, float ox, float oy,
			float rotation, float width, float height, com.badlogic.gdx.graphics.Color c, float scale, float scx,float scy, float time) {
		AtlasRegion r=null;
		if(getParent()!=null) {
			r=assets.getRegion(getParent().getFrames().currentFrame(time));
		} else {
			if (getType() >= 0) {
				r=assets.getRegion(getType());
			}		
		}
		if(r!=null) {
			// Sprite cells get size and color through GameScreen2.drawSprite. Other cells go
			// through GameUtils.draw, sized by their scale.
			if (isSprite()) {
				GameScreen2.drawSprite(b, r, ox, oy, scx, scy, c, rotation, game);
			} else {
				GameUtils.draw(b, r, ox, oy, rotation, width * scx, height * scy);
			}
		}
	}
	
	/**
	 * Set the depth for this animation.
	 * 
	 * @param depth
	 */
	public void setDepth(int depth) {
		this.depth = depth;
	}

	public int getDepth() {
		return depth;
	}

	public void setState(int state) {
		this.state=state;
	}
	
	public int getState() {
		return state;
	}

	public void addState(int bits) {
		state|=bits;
	}

	public int getType() {
		return type;
	}

	public boolean isSprite() {
		return sprite;
	}

	public int getOffsetX2() {
		return offsetX2;
	}

	public int getOffsetY2() {
		return offsetY2;
	}

	public void setStage(int stage) {
		this.stage=stage;
	}
	
	public int getStage() {
		return stage;
	}
}
