package com.dalteno.threematch.board;

public class Effects
{
	/**
	 * Every effect here keeps one order: e goes to action before the chain is built, and action is
	 * appended last.
	 */
	public static void pulse(a.a.p action, Entity e)
	{
		action.a(e);
		a.a.d ani = a.a.d.n();
		ani.a(a.a.i.a(e, 3).a(1.0f, 1.0f));
		ani.a(a.a.i.a(e, 3, 0.3f).a(1.2f, 1.2f).b(1, 0.0f)).a(2, 0.1f);
		ani.a(action);
	}

	//--------------------------------------------------------------------------
	public static void fadeIn(a.a.p action, Entity e, float x, float y)
	{
		action.a(e);
		a.a.d ani = a.a.d.n();
		ani.a(a.a.i.a(e, 1, 0.5f).a(x, y).a(a.a.a.m.b));
		ani.a(action);
	}
	
	//--------------------------------------------------------------------------
	public static void shrinkIn(a.a.p action, Entity e, float x, float y, float scale)
	{
		action.a(e);
		// Scale is forced to 1 first, so the chain always starts from full size whatever an
		// earlier effect left.
		e.setScale(1.0f, 1.0f);
		a.a.d ani = a.a.d.n();
		// expand tile
		ani.a(a.a.i.a(e, 3, scale).a(x, y).b(1,  0.0f));
		ani.a(action);
	}

	//--------------------------------------------------------------------------
	public static void flyAway(a.a.p action, Entity e, float cellX, float cellY, float cellSize, float scale, float speed)
	{
		action.a(e);
		// Sets scale and the alpha value in tint x to 1 and places e at the cell as a cellSize
		// square.
		applyTransform(e, cellX, cellY, cellSize, 1.0f, 1.0f, 1.0f);
		// t is split into quarters and halves below. With scale 0.8 the steps get 0.2 and 0.4.
		float t = scale;
		// The last move target is 1000 left of cellX and 500 below cellY+cellSize. It is relative
		// to the cell, not to the screen.
		a.a.d seq = a.a.d.n().a(a.a.i.a(e, 3).a(1.0f, 1.0f)).
					a(a.a.i.a(e, 5).d(1.0f)).
					a(a.a.i.a(e, 1, t/4).a(cellX, cellY+cellSize).a(a.a.o.a_3)).d(t/4).o().
					a(a.a.i.a(e, 3, t/2).a(3.0f, 3.0f).a(a.a.o.a_3)).
					a(a.a.i.a(e, 1, t/2).a(cellX-1000, cellY+cellSize-500).a(a.a.o.a_3)).p().
					a(e);
		seq.a(action);		
	}
	
	//--------------------------------------------------------------------------
	public static void slideIn(a.a.p action, Entity e, float srcX, float srcY, float offX, float offY, float angle, float delay, float x, float y)
	{
		// Every property that setTransform touches is set here too, plus both offsets, so no
		// earlier state leaks in.
		action.a(e);
		e.setScale(1.0f, 1.0f);
		e.getTint().x = 1.0f;
		e.setPosition(srcX, srcY);
		e.setFrame(0);
		// offX and offY become width and height, not offsets. The offsets themselves are zeroed
		// below.
		e.setWidth(offX);
		e.setHeight(offY);
		e.setOffsetX(0.0f);
		e.setOffsetY(0.0f);
		e.setRotation(angle);

		float t = delay;
		
		a.a.d ani = a.a.d.n();
		ani.a(a.a.i.a(e, 8, t).a(x, y).a(a.a.o.a_3));
		// fade to half
		ani.a(a.a.i.a(e, 5, t).d(0.5f).a(a.a.o.a_3));

		ani.a(e);
		ani.a(action);
	}

	//--------------------------------------------------------------------------
	public static void moveToCell(a.a.p action, Entity e, float x, float y, float spacing, float size, float duration, int cellX, int cellY, float delay, int startId)
	{
		action.a(e);
		setTransform(e, x, y, size, size, 1.0f, 1.0f, 0.0f);
		
		// The target is the cell index times spacing. Cell 3,2 with spacing 64 gives 192,128. x
		// and y are only the start.
		float px = cellX * spacing;
		float py = cellY * spacing;

		a.a.d ani = a.a.d.n();
		// A delay of zero or less adds no wait step.
		if (delay > 0.0f)
			ani.d(delay);
		ani.a(a.a.i.a(e, 5).d(1.0f));
		ani.a(a.a.i.a(e, 1, duration).a(px, py).a(a.a.o.a_3));
		ani.a(e);
		ani.a(action);
		
	}
	
	//--------------------------------------------------------------------------
	public static void chainMove(a.a.p action, Entity e, float distance, a.a.m next)
	{
		action.a(e);

		// Position is forced to the origin so repeated calls don't accumulate. chainMoveBack runs
		// the same path in reverse.
		e.setPosition(0.0f, 0.0f);

		a.a.d ani = a.a.d.n();
		ani.a(a.a.i.a(e, 1, 0.5f).a(distance, 0.0f).a(a.a.a.m.b));
		ani.a(next);
		ani.a(action);
	}
	
	//--------------------------------------------------------------------------
	public static void chainMoveBack(a.a.p action, Entity e, float distance, a.a.m next)
	{
		action.a(e);

		// Starts at distance and ends at 0,0, the mirror of chainMove.
		e.setPosition(distance, 0.0f);

		a.a.d ani = a.a.d.n();
		ani.a(a.a.i.a(e, 1, 0.5f).a(0.0f, 0.0f).a(a.a.a.m.b));
		ani.a(next);
		ani.a(action);
	}
	
	//--------------------------------------------------------------------------
	public static void dropOut(a.a.p action, Entity e, float distance, float speed)
	{
		action.a(e);
		// Starts from 0,0 and ends at 0,-distance, so a positive distance moves down in y.
		e.setPosition(0.0f, 0.0f);
		e.getTint().x = 1.0f;
		a.a.d ani = a.a.d.n();
		ani.o();
		// move out and sink
		ani.a(a.a.i.a(e, 1, speed).a(0.0f, -distance));
		ani.a (a.a.i.a(e,  5, speed).d(0.5f).a(a.a.o.a_3));
		ani.p();
		ani.a(e);
		ani.a(action);
	}

	//--------------------------------------------------------------------------
	public static void fadeOutDrop(a.a.p action, Entity e, float distance, float speed)
	{
		action.a(e);
		e.setPosition(0.0f, 0.0f);
		// Unlike dropOut, this starts at scale 0.9.
		e.setScale(0.9f, 0.9f);
		e.getTint().x = 1.0f;
		a.a.d ani = a.a.d.n();
		ani.o();
		// move out and sink
		ani.a(a.a.i.a(e, 1, speed).a(0.0f, -distance).a(a.a.o.f));
		ani.a(a.a.i.a(e, 5, speed).d(0.7f).a(a.a.o.a_3));

		ani.p();
		ani.a(e);
		ani.a(action);
	}

	//--------------------------------------------------------------------------
	public static void spinGrow(a.a.p action, Entity e, float cellX, float cellY, float cellSize, float scale, float delay)
	{
		action.a(e);
		float t = scale;
		applyTransform(e, cellX, cellY, cellSize, 1.0f, 1.0f, 1.0f);
		a.a.d seq = a.a.d.n().a(a.a.i.a(e, 3).a(1.5f, 1.5f)).
					a(a.a.i.a(e, 4).d(60.0f)).d(delay).o().
					a(a.a.i.a(e, 3, t).a(0.8f, 0.8f).a(a.a.o.f)).
					a(a.a.i.a(e, 4, t).d(0.0f).a(a.a.o.f)).p().
					a(e);
		seq.a(action);				
	}
	//--------------------------------------------------------------------------
	public static void chainShake(a.a.p action, Entity e, float distance, a.a.m next)
	{
		action.a(e);
		float duration = 1.0f;
		// dest is twice duration: 2.0, since duration is fixed at 1.0.
		float dest = duration * 2;

		a.a.d ani = a.a.d.n();

		ani.a(a.a.i.a(e, 1, duration).a(-distance, 0.0f).a(a.a.a.a_2.c));
		ani.d(dest);
		ani.a(a.a.i.a(e, 1, duration).a(distance, 0.0f).a(a.a.a.a_2.c));
		ani.a(next);
		ani.a(action);
	}

	//--------------------------------------------------------------------------
	public static void pop(a.a.p action, Entity e, float cellX, float cellY, float cellSize, float scale, float delay)
	{
		action.a(e);
		float t = scale;
		applyTransform(e, cellX, cellY, cellSize, 1.0f, 1.0f, 1.0f);
		a.a.d seq = a.a.d.n().a(a.a.i.a(e, 3).a(1.0f, 1.0f)).
					a(a.a.i.a(e, 5).d(1.0f)).d(delay).o().
					a(a.a.i.a(e, 3, t).a(0.0f, 0.0f).a(a.a.o.a_3)).
					a(a.a.i.a(e, 5, t).d(0.0f).a(a.a.o.a_3)).p().
					a(e);
		seq.a(action);		
	}

	//--------------------------------------------------------------------------
	public static void flash(a.a.p action, Entity e, float cellX, float cellY, float cellSize, float scale, float delay)
	{
		action.a(e);
		float t = scale;
		// Starts at scale 0.3 and alpha 0.5, the same values as the first steps of the chain.
		applyTransform(e, cellX, cellY, cellSize, 0.3f, 0.3f, 0.5f);
		a.a.d seq = a.a.d.n().a(a.a.i.a(e, 3).a(0.3f, 0.3f)).
					a(a.a.i.a(e, 5).d(0.5f)).o().
					a(a.a.i.a(e, 3, t).a(1.0f, 1.0f).a(a.a.o.a_3)).
					a(a.a.i.a(e, 5, t).d(1.0f).a(a.a.o.a_3)).p().
					d(delay)
					.a(e);
		seq.a(action);		
	}

	//--------------------------------------------------------------------------
	public static void burst(a.a.p action, Entity e, float cellX, float cellY, float cellSize, float scale, float delay)
	{
		action.a(e);
		// t = (scale - delay) / 2. With scale 1.0 and delay 0.2, t is 0.4. A delay above scale
		// makes t negative.
		float t = (scale-delay) / 2.0f;
		applyTransform(e, cellX, cellY, cellSize, 1.0f, 1.0f, 1.0f);
		a.a.d seq = a.a.d.n().a(a.a.i.a(e, 3).a(1.0f, 1.0f)).
					a(a.a.i.a(e, 5).d(1.0f)).
					a(a.a.i.a(e, 3, t).a(1.2f, 1.2f).a(a.a.o.a_3).b(1, 0.0f)).d(delay).
					a(e);
		seq.a(action);		
	}

	//--------------------------------------------------------------------------
	public static void swell(a.a.p action, Entity e, float cellX, float cellY, float cellSize, float scale, float delay)
	{
		action.a(e);
		float t = scale;
		applyTransform(e, cellX, cellY, cellSize, 1.0f, 1.0f, 1.0f);
		a.a.d seq = a.a.d.n().a(a.a.i.a(e, 3).a(1.0f, 1.0f)).
					a(a.a.i.a(e, 5).d(1.0f)).
					a(a.a.i.a(e, 1, t/4).a(cellX, cellY+cellSize).a(a.a.o.a_3)).d(t/4).o().
					a(a.a.i.a(e, 3, t/2).a(0.1f, 0.1f).a(a.a.o.a_3)).
					a(a.a.i.a(e, 5, t/2).d(0.1f).a(a.a.o.a_3)).p().
					a(e);
		seq.a(action);		
	}

	//--------------------------------------------------------------------------
	public static void applyTransform(Entity e, float cellX, float cellY, float cellSize, float scale, float dest, float alpha)
	{	
		// cellSize is used for both width and height.
		setTransform(e, cellX, cellY, cellSize, cellSize, scale, dest, alpha);
	}

	//--------------------------------------------------------------------------
	public static void setTransform(Entity e, float cellX, float cellY, float offX, float offY, float scale, float dest, float alpha)
	{
		// scale and dest are the x and y scale. Rotation is always reset to 0.
		e.setScale(scale, dest);
		e.getTint().x = alpha;
		e.setPosition(cellX, cellY);
		e.setFrame(0);
		e.setWidth(offX);
		e.setHeight(offY);
		e.setRotation(0f);
	}
}
