package com.dalteno.threematch.board;

public class SpriteSet
{
	private com.badlogic.gdx.math.af[] sprites;
	
	/**
	 * Returns the field itself, so callers share one array.
	 */
	public com.badlogic.gdx.math.af[] getSprites()
	{
		return sprites;
	}
}
