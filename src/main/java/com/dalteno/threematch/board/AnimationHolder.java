/*
 * Owns a FrameTimer built from the given frame duration, frame count and start frame, and passes
 * itself as that timer's owner. After dispose, getFrames returns null.
 */
package com.dalteno.threematch.board;

import com.badlogic.gdx.utils.Disposable;
import com.dalteno.threematch.assets.GameAssets;

public class AnimationHolder implements Disposable
{
   private FrameTimer frames;
   
   public AnimationHolder(GameAssets assets, float frameDuration, int frameCount, int startFrame)
   {
	  frames = new FrameTimer(this, frameDuration, frameCount, startFrame);
   }
	
	public FrameTimer getFrames()
	{
	   return frames;
	}

	@Override
	public void dispose()
	{
	   frames = null;
	}
}
