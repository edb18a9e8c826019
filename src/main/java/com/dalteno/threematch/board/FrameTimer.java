/*
 * Turns accumulated time into a looping animation frame index, offset by a start frame. Elapsed
 * time grows only inside currentFrame, so each call should pass the time since the previous call.
 */
package com.dalteno.threematch.board;

public class FrameTimer
{
   final AnimationHolder owner;
	private int startFrame, frameCount;
	private float elapsed, frameDuration;
	
   public FrameTimer(AnimationHolder owner, float frameDuration, int frameCount, int startFrame)
   {
      this.owner = owner;
      this.frameDuration = frameDuration;
      setFrameCount(frameCount);
      setStartFrame(startFrame);
   }
	

	public int currentFrame(float delta)
	{
	   int frame;
	   
	   // With one frame or fewer, no time is added and frame 0 is returned, ignoring startFrame.
	   if(frameCount <= 1)
           frame = 0;
	   else
	   {
		   elapsed += delta;
		   // Example: duration 0.1, count 4, start 8 and elapsed 0.55 give 5 % 4 + 8 = 9. Frames
		   // cycle through 8 to 11.
		   frame = (int) (elapsed / frameDuration) % frameCount + startFrame;
	   }
	   
	   return frame;
	}
	
	public void setFrameCount(int frames)
	{
	   frameCount = frames;
	}

   public void setElapsed(float time)
   {
      elapsed = time;
   }

   public void setStartFrame(int frame)
   {
      startFrame = frame;
   }
}
