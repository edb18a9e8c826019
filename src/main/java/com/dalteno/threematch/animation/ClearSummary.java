package com.dalteno.threematch.animation;

/**
 * Information about the set of cells to be cleared.
 *
 */
public class ClearSummary {
	/**
	 * Largest {@link CellAnimation#getDepth()} of a cell that needs to be cleared.
	 */
	public int maxDepth=0;
	/**
	 * Indicates if any cells in the clear have the ladybug remove flag.
	 */
	public boolean hasLadybug=false;
	/**
	 * Indicates if any cells in the clear have the basket flag.
	 */
	public boolean hasBasket=false;
}
