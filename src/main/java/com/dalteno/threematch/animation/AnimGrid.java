package com.dalteno.threematch.animation;

import com.dalteno.threematch.GameHost;
import com.dalteno.threematch.screen.GameScreen2;

/**
 * Fixed w×h grid indexed [x][y], column first, with every cell allocated once up front.
 */
public class AnimGrid {
	/**
	 * One animation for each board cell.
	 */
	private CellAnimation[][] animCells;
	private int animCellsX;
	private int animCellsY;

	/**
	 * Create an {@link AnimGrid}
	 * 
	 * @param w
	 *            number of sprites accross
	 * @param h
	 *            number of sprites down
	 */
	public AnimGrid(int w, int h,GameHost g) {
		this.animCellsX = w;
		this.animCellsY = h;
		animCells = new CellAnimation[w][h];

		for (int i = 0; i < w; i++) {
			for (int j = 0; j < h; j++) {
				animCells[i][j] = new CellAnimation(g);
			}
		}
	}
	
	public CellAnimation getCell(int x, int y) {
		// Out-of-range coordinates return null instead of throwing, so callers must check for
		// null.
		return (x >= 0 && x < animCellsX && y >= 0 && y < animCellsY) ? animCells[x][y]
				: null;
	}

	/**
	 * Reset all animations to an inactive state.
	 */
	public void resetCells() {
		for (int i = 0; i < animCellsX; i++) {
			for (int j = 0; j < animCellsY; j++) {
				animCells[i][j].reset();
			}
		}
	}
	
	public void flush() {
		
	}

	/**
	 * Set the state on the animation cell for the given game board cell,
	 * indicate that the cell is animated.
	 * 
	 * @param x
	 * @param y
	 * @param state
	 *            the state of the cell from the board.
	 */
	public void addCellState(int x, int y, int state) {
		// All writers silently ignore coordinates outside the grid.
		if (x >= 0 && x < animCellsX && y >= 0 && y < animCellsY) {
			CellAnimation ac = animCells[x][y];

			ac.addState(state);
		}
	}

	/**
	 * @param x
	 *            X Cell
	 * @param y
	 *            Y Cell
	 * @param flags
	 *            Flags to add
	 * @param depth
	 *            the depth of the cell.
	 */
	public void addCellFlags(int x, int y, int flags, int depth) {
		if (x >= 0 && x < animCellsX && y >= 0 && y < animCellsY) {
			CellAnimation ac = animCells[x][y];

			ac.addFlags(flags);
			// Depth is overwritten, not maximised, so the last call for a cell wins.
			ac.setDepth(depth);
		}
	}

	public void setCellAnim(int x, int y, int typeIndex,
			int variant, int depth, int offsetX, int offsetY) {
		if (x >= 0 && x < animCellsX && y >= 0 && y < animCellsY) {
			CellAnimation ac = animCells[x][y];

			// typeIndex 0 leaves type, sprite and offset as they were, but still sets depth.
			if (typeIndex != 0) {
				ac.setType(GameScreen2.toIconIndex(
						typeIndex, variant));
				ac.setSprite(true);
				ac.setOffset(offsetX,offsetY);
			}
			ac.setDepth(depth);
		}
	}

	

	/**
	 * Results are merged into the given summary and never lower maxDepth or clear a flag, so pass
	 * a fresh one. 0x2000 and 0x8000 are the 8192 and 32768 bits that addClearAnim checks. Cells
	 * with flags of 0 or less are skipped, as they are there.
	 */
	public void collectSummary(ClearSummary clearSummary) {
		for (int i = 0; i < animCellsX; i++) {
			for (int j = 0; j < animCellsY; j++) {
				if (animCells[i][j].getFlags() > 0) {
					int depth = animCells[i][j].getDepth();
					clearSummary.maxDepth = Math.max(clearSummary.maxDepth, depth);
					if((animCells[i][j].getFlags()&0x2000)!=0) {
						clearSummary.hasLadybug=true;
					}
					if((animCells[i][j].getFlags()&0x8000)!=0) {
						clearSummary.hasBasket=true;
					}					
				}
			}
		}
	}
}
