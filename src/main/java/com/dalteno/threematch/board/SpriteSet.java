/*
 * Nothing in this class assigns the array, so getSprites returns null.
 */
package com.dalteno.threematch.board;

public class SpriteSet
{
	private com.badlogic.gdx.math.Vector2[] sprites;
	
	public com.badlogic.gdx.math.Vector2[] getSprites()
	{
		return sprites;
	}
}
