/*
 * Pools TextAnimation entities sharing one font and popup duration. showAt places text at a pixel
 * position, starts it hidden and fades it with a drop of -80 over 0.2, while showScaled turns a
 * board cell into its centre and drops it 40 over the stored duration. Each obtained entity is set
 * up and then added to the pool.
 */
package com.dalteno.threematch.animation;

import aurelienribon.tweenengine.TweenManager;

import com.dalteno.threematch.Entity;
import com.dalteno.threematch.FontAsset;
import com.dalteno.threematch.GameUtils;
import com.dalteno.threematch.board.Effects;

/**
 * Displays scores on the screen.
 * 
 * 
 */
public class ScoreAnimation extends OffsetAnimation {

	private FontAsset font;
	private float duration;

	public ScoreAnimation(FontAsset font, float duration) {
		this.font = font;
		this.duration=duration;
	}

	public void onTextFinished(TextAnimation a) {
		
	}
	
	@Override
	public Entity create() {
		return createText();
	}

	public void showAt(TweenManager s, String string, float x, float y,
			com.badlogic.gdx.graphics.Color color) {
		TextAnimation a=(TextAnimation) obtain();
		a.setColor(color);
		a.showText(string, x, y, true);
		Effects.fadeOutDrop(s, a, -80, 0.2f);
		add(a);
	}

	public void showScaled(TweenManager s, String string, float x, float y,
            com.badlogic.gdx.graphics.Color color, float cellSize) {
		// Out-of-range cells are only logged; the text is still shown.
		if(x<0 || y<0 || x>8 || y>8) {
 			GameUtils.log("SCORE OUT OF RANGE "+x+" "+y);
		}
		TextAnimation a=(TextAnimation) obtain();
		a.setColor(color);
		// Cell 2 with cellSize 64 gives 2*64+32 = 160, the centre of that cell.
		a.showText(string, x*cellSize+cellSize*0.5f, y*cellSize+cellSize*0.5f, false);
		Effects.dropOut(s, a, 40f, duration);
		add(a);
	}
	@Override
	public void initItem(Entity item) {
		onTextFinished((TextAnimation)item);
	}

	public TextAnimation createText() {
		return new TextAnimation(font);
	}

}
