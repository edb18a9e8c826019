/*
 * Static helpers that animate an Entity with the Universal Tween Engine. Each one stops the
 * entity's running tweens, often puts it into a known starting transform, builds a Timeline of
 * tweens on numbered tween types and starts it on the given manager. Most pass the entity itself
 * to setCallback, so it is notified when the timeline completes. chainMove, chainMoveBack and
 * slideAcross take a caller-supplied callback instead, so a caller can chain the next step.
 * applyTransform and setTransform are the shared reset of scale, alpha, position, frame, size and
 * rotation.
 */
package com.dalteno.threematch.board;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Back;
import aurelienribon.tweenengine.equations.Cubic;

public class Effects
{
	/**
	 * Every effect here keeps one order: e's running tweens are killed before the chain is built,
	 * and the chain is started on manager last.
	 */
	public static void wiggle(TweenManager manager, Entity e)
	{
		manager.killTarget(e);
		Timeline ani = Timeline.createSequence();
		ani.push(Tween.set(e, 3).target(1.0f, 1.0f));
		// push returns the timeline, so repeat(2, 0.1f) applies to the whole sequence. Each pass
		// tweens type 3 to 1.2 and back in 0.6 s, and the sequence plays three times with 0.1 s
		// gaps, 2.0 s in total.
		ani.push(Tween.to(e, 3, 0.3f).target(1.2f, 1.2f).repeatYoyo(1, 0.0f)).repeat(2, 0.1f);
		ani.start(manager);
	}

	//--------------------------------------------------------------------------
	public static void fadeIn(TweenManager manager, Entity e, float x, float y)
	{
		manager.killTarget(e);
		Timeline ani = Timeline.createSequence();
		// Moves from wherever e currently is, since nothing is reset first. This 0.5 s tween has
		// no callback.
		ani.push(Tween.to(e, 1, 0.5f).target(x, y).ease(Cubic.OUT));
		ani.start(manager);
	}
	
	//--------------------------------------------------------------------------
	public static void pulse(TweenManager manager, Entity e, float scaleX, float scaleY, float duration)
	{
		manager.killTarget(e);
		// Scale is set to 1.0 before the yoyo starts, so every pulse begins from the same state.
		// The yoyo runs forward and back, taking 2 × duration.
		e.setScale(1.0f, 1.0f);
		Timeline ani = Timeline.createSequence();
		// expand tile
		ani.push(Tween.to(e, 3, duration).target(scaleX, scaleY).repeatYoyo(1, 0.0f));
		ani.start(manager);
	}

	//--------------------------------------------------------------------------
	public static void flyAway(TweenManager manager, Entity e, float cellX, float cellY, float cellSize, float duration, float speed)
	{
		manager.killTarget(e);
		applyTransform(e, cellX, cellY, cellSize, 1.0f, 1.0f, 1.0f);
		// t is split into quarters and halves below. With duration 0.8 the steps get 0.2 and 0.4.
		float t = duration;
		// Runs in order: two instant sets, a rise of one cell over t/4, a hold of t/4, then two
		// t/2 tweens in parallel. The total is t, and the callback fires at the end.
		Timeline seq = Timeline.createSequence().push(Tween.set(e, 3).target(1.0f, 1.0f)).
					push(Tween.set(e, 5).target(1.0f)).
					push(Tween.to(e, 1, t/4).target(cellX, cellY+cellSize).ease(TweenEquations.easeNone)).pushPause(t/4).beginParallel().
					push(Tween.to(e, 3, t/2).target(3.0f, 3.0f).ease(TweenEquations.easeNone)).
					push(Tween.to(e, 1, t/2).target(cellX-1000, cellY+cellSize-500).ease(TweenEquations.easeNone)).end().
					setCallback(e);
		seq.start(manager);		
	}
	
	//--------------------------------------------------------------------------
	public static void slideIn(TweenManager manager, Entity e, float srcX, float srcY, float width, float height, float angle, float delay, float x, float y)
	{
		manager.killTarget(e);
		// Resets scale, alpha, position, frame, size, offsets and rotation by hand. Unlike
		// setTransform, it also clears the offsets and applies the given angle.
		e.setScale(1.0f, 1.0f);
		e.getColor().a = 1.0f;
		e.setPosition(srcX, srcY);
		e.setFrame(0);
		e.setWidth(width);
		e.setHeight(height);
		e.setOffsetX(0.0f);
		e.setOffsetY(0.0f);
		e.setRotation(angle);

		float t = delay;
		
		Timeline ani = Timeline.createSequence();
		// Both tweens sit in a sequence, so the fade begins only after the move ends. delay serves
		// as each tween's duration, giving 2 × delay in all.
		ani.push(Tween.to(e, 8, t).target(x, y).ease(TweenEquations.easeNone));
		// fade to half
		ani.push(Tween.to(e, 5, t).target(0.5f).ease(TweenEquations.easeNone));

		ani.setCallback(e);
		ani.start(manager);
	}

	//--------------------------------------------------------------------------
	public static void moveToCell(TweenManager manager, Entity e, float x, float y, float spacing, float size, float duration, int cellX, int cellY, float delay, int startId)
	{
		manager.killTarget(e);
		// setTransform places e at (x, y) with alpha 0. The type-5 set to 1.0 runs only after the
		// optional pause.
		setTransform(e, x, y, size, size, 1.0f, 1.0f, 0.0f);
		
		// The target is the grid cell times spacing: cell (3, 2) with spacing 64 ends at (192,
		// 128).
		float px = cellX * spacing;
		float py = cellY * spacing;

		Timeline ani = Timeline.createSequence();
		// A delay of zero or less adds no pause.
		if (delay > 0.0f)
			ani.pushPause(delay);
		ani.push(Tween.set(e, 5).target(1.0f));
		ani.push(Tween.to(e, 1, duration).target(px, py).ease(TweenEquations.easeNone));
		ani.setCallback(e);
		ani.start(manager);
		
	}
	
	//--------------------------------------------------------------------------
	public static void chainMove(TweenManager manager, Entity e, float distance, TweenCallback next)
	{
		manager.killTarget(e);

		// Starts at the origin and eases out to (distance, 0) in 0.5 s. chainMoveBack runs the
		// reverse path, and next fires when either one completes.
		e.setPosition(0.0f, 0.0f);

		Timeline ani = Timeline.createSequence();
		ani.push(Tween.to(e, 1, 0.5f).target(distance, 0.0f).ease(Cubic.OUT));
		ani.setCallback(next);
		ani.start(manager);
	}
	
	//--------------------------------------------------------------------------
	public static void chainMoveBack(TweenManager manager, Entity e, float distance, TweenCallback next)
	{
		manager.killTarget(e);

		e.setPosition(distance, 0.0f);

		Timeline ani = Timeline.createSequence();
		ani.push(Tween.to(e, 1, 0.5f).target(0.0f, 0.0f).ease(Cubic.OUT));
		ani.setCallback(next);
		ani.start(manager);
	}
	
	//--------------------------------------------------------------------------
	public static void dropOut(TweenManager manager, Entity e, float distance, float speed)
	{
		manager.killTarget(e);
		e.setPosition(0.0f, 0.0f);
		e.getColor().a = 1.0f;
		Timeline ani = Timeline.createSequence();
		// Both tweens run in parallel for speed seconds, so speed is a duration, not a rate. With
		// distance 100 and speed 0.5, e reaches (0, -100) in half a second.
		ani.beginParallel();
		// move out and sink
		ani.push(Tween.to(e, 1, speed).target(0.0f, -distance));
		ani.push(Tween.to(e, 5, speed).target(0.5f).ease(TweenEquations.easeNone));
		ani.end();
		ani.setCallback(e);
		ani.start(manager);
	}

	//--------------------------------------------------------------------------
	public static void fadeOutDrop(TweenManager manager, Entity e, float distance, float speed)
	{
		manager.killTarget(e);
		e.setPosition(0.0f, 0.0f);
		// Works like dropOut, but starts at 0.9 scale, eases the move out cubically, and ends the
		// type-5 tween at 0.7 instead of 0.5.
		e.setScale(0.9f, 0.9f);
		e.getColor().a = 1.0f;
		Timeline ani = Timeline.createSequence();
		ani.beginParallel();
		// move out and sink
		ani.push(Tween.to(e, 1, speed).target(0.0f, -distance).ease(TweenEquations.easeOutCubic));
		ani.push(Tween.to(e, 5, speed).target(0.7f).ease(TweenEquations.easeNone));

		ani.end();
		ani.setCallback(e);
		ani.start(manager);
	}

	//--------------------------------------------------------------------------
	public static void spinGrow(TweenManager manager, Entity e, float cellX, float cellY, float cellSize, float duration, float delay)
	{
		manager.killTarget(e);
		float t = duration;
		applyTransform(e, cellX, cellY, cellSize, 1.0f, 1.0f, 1.0f);
		// After instant sets to 1.5 and 60, it waits for delay, then runs both tweens together for
		// t. The callback fires at delay + t.
		Timeline seq = Timeline.createSequence().push(Tween.set(e, 3).target(1.5f, 1.5f)).
					push(Tween.set(e, 4).target(60.0f)).pushPause(delay).beginParallel().
					push(Tween.to(e, 3, t).target(0.8f, 0.8f).ease(TweenEquations.easeOutCubic)).
					push(Tween.to(e, 4, t).target(0.0f).ease(TweenEquations.easeOutCubic)).end().
					setCallback(e);
		seq.start(manager);				
	}
	//--------------------------------------------------------------------------
	public static void slideAcross(TweenManager manager, Entity e, float distance, TweenCallback next)
	{
		manager.killTarget(e);
		// No position is set first. e moves from its current place to (-distance, 0), waits, then
		// goes to (distance, 0), easing with Back.INOUT. The timeline runs 4.0 s before next is
		// called.
		float duration = 1.0f;
		// pause is twice duration: 2.0, since duration is fixed at 1.0.
		float pause = duration * 2;

		Timeline ani = Timeline.createSequence();

		ani.push(Tween.to(e, 1, duration).target(-distance, 0.0f).ease(Back.INOUT));
		ani.pushPause(pause);
		ani.push(Tween.to(e, 1, duration).target(distance, 0.0f).ease(Back.INOUT));
		ani.setCallback(next);
		ani.start(manager);
	}

	//--------------------------------------------------------------------------
	public static void pop(TweenManager manager, Entity e, float cellX, float cellY, float cellSize, float duration, float delay)
	{
		manager.killTarget(e);
		float t = duration;
		applyTransform(e, cellX, cellY, cellSize, 1.0f, 1.0f, 1.0f);
		// After delay, both tweens run together and reach 0 at t, so the total time is delay + t.
		Timeline seq = Timeline.createSequence().push(Tween.set(e, 3).target(1.0f, 1.0f)).
					push(Tween.set(e, 5).target(1.0f)).pushPause(delay).beginParallel().
					push(Tween.to(e, 3, t).target(0.0f, 0.0f).ease(TweenEquations.easeNone)).
					push(Tween.to(e, 5, t).target(0.0f).ease(TweenEquations.easeNone)).end().
					setCallback(e);
		seq.start(manager);		
	}

	//--------------------------------------------------------------------------
	public static void flash(TweenManager manager, Entity e, float cellX, float cellY, float cellSize, float duration, float delay)
	{
		manager.killTarget(e);
		float t = duration;
		applyTransform(e, cellX, cellY, cellSize, 0.3f, 0.3f, 0.5f);
		// The pause comes after the parallel block, so the callback fires delay seconds after the
		// flash ends instead of delaying its start.
		Timeline seq = Timeline.createSequence().push(Tween.set(e, 3).target(0.3f, 0.3f)).
					push(Tween.set(e, 5).target(0.5f)).beginParallel().
					push(Tween.to(e, 3, t).target(1.0f, 1.0f).ease(TweenEquations.easeNone)).
					push(Tween.to(e, 5, t).target(1.0f).ease(TweenEquations.easeNone)).end().
					pushPause(delay)
					.setCallback(e);
		seq.start(manager);		
	}

	//--------------------------------------------------------------------------
	public static void burst(TweenManager manager, Entity e, float cellX, float cellY, float cellSize, float duration, float delay)
	{
		manager.killTarget(e);
		// t = (duration - delay) / 2. With duration 1.0 and delay 0.2, t is 0.4. A delay above
		// duration makes t negative.
		float t = (duration-delay) / 2.0f;
		applyTransform(e, cellX, cellY, cellSize, 1.0f, 1.0f, 1.0f);
		// The yoyo doubles t back to duration - delay, and the pause adds delay, so the callback
		// fires after exactly duration: 0.4 × 2 + 0.2 = 1.0.
		Timeline seq = Timeline.createSequence().push(Tween.set(e, 3).target(1.0f, 1.0f)).
					push(Tween.set(e, 5).target(1.0f)).
					push(Tween.to(e, 3, t).target(1.2f, 1.2f).ease(TweenEquations.easeNone).repeatYoyo(1, 0.0f)).pushPause(delay).
					setCallback(e);
		seq.start(manager);		
	}

	//--------------------------------------------------------------------------
	public static void swell(TweenManager manager, Entity e, float cellX, float cellY, float cellSize, float duration, float delay)
	{
		manager.killTarget(e);
		float t = duration;
		applyTransform(e, cellX, cellY, cellSize, 1.0f, 1.0f, 1.0f);
		// Opens the same way as flyAway, but the final parallel block shrinks types 3 and 5 to 0.1
		// over t/2 instead of moving away. The total time is t.
		Timeline seq = Timeline.createSequence().push(Tween.set(e, 3).target(1.0f, 1.0f)).
					push(Tween.set(e, 5).target(1.0f)).
					push(Tween.to(e, 1, t/4).target(cellX, cellY+cellSize).ease(TweenEquations.easeNone)).pushPause(t/4).beginParallel().
					push(Tween.to(e, 3, t/2).target(0.1f, 0.1f).ease(TweenEquations.easeNone)).
					push(Tween.to(e, 5, t/2).target(0.1f).ease(TweenEquations.easeNone)).end().
					setCallback(e);
		seq.start(manager);		
	}

	//--------------------------------------------------------------------------
	public static void applyTransform(Entity e, float cellX, float cellY, float cellSize, float scaleX, float scaleY, float alpha)
	{	
		// Passes cellSize as both width and height, so the entity fills a square cell.
		setTransform(e, cellX, cellY, cellSize, cellSize, scaleX, scaleY, alpha);
	}

	//--------------------------------------------------------------------------
	public static void setTransform(Entity e, float cellX, float cellY, float width, float height, float scaleX, float scaleY, float alpha)
	{
		// Rotation is always reset to 0.
		e.setScale(scaleX, scaleY);
		// Offsets are not touched, so values set elsewhere, such as by slideIn, stay in place.
		e.getColor().a = alpha;
		e.setPosition(cellX, cellY);
		e.setFrame(0);
		e.setWidth(width);
		e.setHeight(height);
		e.setRotation(0f);
	}
}
