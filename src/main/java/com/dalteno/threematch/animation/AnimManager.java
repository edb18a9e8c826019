package com.dalteno.threematch.animation;

import aurelienribon.tweenengine.TweenManager;

import com.dalteno.threematch.Entity;
import com.dalteno.threematch.GameHost;
import com.dalteno.threematch.GameUtils;
import com.dalteno.threematch.board.AnimationHolder;
import com.dalteno.threematch.board.Board;
import com.dalteno.threematch.board.Effects;
import com.dalteno.threematch.screen.GameScreen2;

/**
 * Maintains information about animations that need to be displayed to show
 * items disappearing or appearing on a {@link Board}.
 * 
 */
public class AnimManager extends OffsetAnimation {
	/**
	 * One persistent CellAnimation per board cell records what to clear. The effects themselves
	 * are separate pooled copies, so a grid cell can be reset while its copies are still
	 * animating.
	 */
	private AnimGrid grid;
	private GameHost game;
	public AnimManager(int w, int h, GameHost game) {
		this.game = game;
		this.grid = new AnimGrid(w, h, game);
	}

	/**
	 * addClearAnim passes the board column and row, and the draw position
	 * as x and y. Two type 32 copies move toward the left edge and the right edge that the board
	 * reports, using last arguments 1 and 3.
	 */
	private void addHorizontalLineAnim(CellAnimation clearedCellAnim, TweenManager a,
			Board b, int column, int row, float x, float y, float cellSize,
			float moveDuration,float delay) {
		CellAnimation copy = obtainCopy(clearedCellAnim);

		copy.setType(32);

		CellAnimation copyRight = obtainCopy(clearedCellAnim);
		copyRight.setType(32);
		int minX = b.findLeftEdge(column, row);
		int maxX = b.findRightEdge(column, row);

		Effects.moveToCell(a, copy, x, y, cellSize, cellSize,
				moveDuration, column, minX, delay,
				1);
		Effects.moveToCell(a, copyRight, x, y, cellSize, cellSize,
				moveDuration, column, maxX, delay,
				3);
		add(copy);
		add(copyRight);
	}

	private void addRemoveSameColorLineAnim(AnimationHolder parent,
			CellAnimation clearedCellAnim, TweenManager a, float x, float y,
			float cellSize, float duration) {
		// addClearAnim passes the depth delay f as duration. With depth 4 that makes duration 0.2
		// and the last argument 0.
		Effects.burst(a, clearedCellAnim, x, y, cellSize, duration, duration - 0.2f);
	    GameUtils.log("addRemoveSameColorLineAnim "+x+" "+y);

		CellAnimation copy = (CellAnimation) obtain();

		// Flag.
		float dx = x - clearedCellAnim.getOffsetX2() * cellSize;
		float dy = y - clearedCellAnim.getOffsetY2() * cellSize;
		// dx and dy are measured from the cell's own draw origin, its offset cell times cellSize.
		// atan2 gives -π..π, the mapping turns that into 0..360, and the +180 gives 180..540. For
		// example, offset (2,3), cellSize 64, x 192 and y 192 give dx 64, dy 0, distance 64 and
		// angle 360.
		double distance = Math.sqrt((dx * dx) + (dy * dy));
		double radians = Math.atan2(dy, dx);
		double angle = (radians + Math.PI) / (2 * Math.PI) * 360.0 + 180;

		copy.setSprite(false);
		copy.setParent(parent);
		// Because a parent is set, drawContent shows the parent frames and this type is used only
		// if parent is null.
		copy.setType(33);
		
		Effects.slideIn(a, copy, cellSize / 2 + clearedCellAnim.getOffsetX2() * cellSize,
				cellSize / 2 + clearedCellAnim.getOffsetY2() * cellSize, 24, 24,
				(float) angle, 0.2f, (float) distance, 24);
		add(copy);
	}

	private void addRemoveSameColorAnim(AnimationHolder parent,
			CellAnimation cellAnim, TweenManager a, float x, float y, float cellSize,
			float duration,boolean remainingBug) {
		GameUtils.log("addRemoveSameColorAnim "+x+" "+y);

		// The pop is staggered by depth, e.g. depth 3 starts 0.15 later.
		Effects.pop(a, cellAnim, x, y, cellSize, duration, cellAnim.getDepth() * 0.05f);

		CellAnimation copy = (CellAnimation) obtain();

		// Flag.
		float dx = x - cellAnim.getOffsetX2() * cellSize;
		float dy = y - cellAnim.getOffsetY2() * cellSize;
		double distance = Math.sqrt((dx * dx) + (dy * dy));
		double radians = Math.atan2(dy, dx);
		double angle = (radians + Math.PI) / (2 * Math.PI) * 360.0 + 180;

		copy.setSprite(false);
		// The flag copy is drawn from the parent frames. It keeps the type reset gave it, so
		// nothing shows if parent is null.
		copy.setParent(parent);
		
		Effects.slideIn(a, copy, cellSize / 2 + cellAnim.getOffsetX2() * cellSize,
				cellSize / 2 + cellAnim.getOffsetY2() * cellSize, 256, 32,
				(float) angle, duration, (float) distance, 32);
		add(copy);
	}

	/**
	 * The pooled entity is overwritten with the grid cell's data. The parent is not touched by
	 * copyFrom.
	 */
	private CellAnimation obtainCopy(CellAnimation clearedCellAnim) {
		CellAnimation copy = (CellAnimation) obtain();
		copy.copyFrom(clearedCellAnim, null);
		return copy;
	}

	/**
	 * As with the horizontal case, callers pass the column and row. The copies
	 * move toward the top and bottom rows the board reports, using last arguments 0 and 2.
	 */
	private void addVerticalLineAnim(CellAnimation clearedCellAnim, TweenManager a,
			Board b, int column, int row, float x, float y, float cellSize,
			float moveDuration,float delay) {
		CellAnimation copy = obtainCopy(clearedCellAnim);
		copy.setType(32);

		CellAnimation copyRight = obtainCopy(clearedCellAnim);
		copyRight.setType(32);

		int minY = b.findTopOfColumn(column, row);
		int maxY = b.findBottomRow(column, row);

		Effects.moveToCell(a, copy, x, y, cellSize, cellSize, moveDuration, minY,
				row, delay, 0);
		Effects.moveToCell(a, copyRight, x, y, cellSize, cellSize, moveDuration, maxY,
				row, delay, 2);
		add(copy);
		add(copyRight);
	}

	/**
	 * Get an animation that is marked to be cleared.
	 * 
	 * @param x
	 *            x coord
	 * @param y
	 *            y coord
	 * @return the animation, or null if the cell is not marked
	 */
	public CellAnimation getCellAnim(int x, int y) {
		// Out-of-range coordinates also return null, because grid.getCell returns null for them.
		CellAnimation a= grid.getCell(x, y);
		if(a == null || (a.getFlags() & 4)==0) {
			return null;
		}
		return a;
	}
	
	@Override
	public Entity create() {
		return createCell();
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
		grid.addCellState(x, y, state);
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
		grid.addCellFlags(x, y, flags, depth);
	}

	/**
	 * Clear everything for the next game.
	 */
	public void resetAll() {
		// Grid cells go back to idle and every pooled effect is freed.
		grid.resetCells();
		freeAll();
		flushGrid();
	}

	public void flushGrid() {
		grid.flush();
	}

	public void setCellAnim(int animCellX, int animCellY, int typeIndex,
			int variant, int depth, int offsetX, int offsetY) {
		grid.setCellAnim(animCellX, animCellY, typeIndex, variant, depth, offsetX, offsetY);
	}

	/**
	 * Create an animation for one cell that is to be removed from the board.
	 * 
	 * @param a
	 *            manager the effects are added to.
	 * @param b
	 *            Game board.
	 * @param x
	 *            X cell
	 * @param y
	 *            Y cell
	 * @param ox
	 *            X draw position
	 * @param oy
	 *            Y draw position
	 * @param cellSize
	 *            Pixels per cell.
	 * @param duration
	 *            duration of the animation
	 */
	public void addClearAnim(TweenManager a, Board b, GameScreen2 screen,
			int x, int y, float ox, float oy, float cellSize, float duration,
			int animationDelay) {

		CellAnimation clearedCellAnim = grid.getCell(x, y);
		// Only cells with flags above 0 animate. A set top bit makes flags negative, so that cell
		// is skipped too.
		if (clearedCellAnim!=null && clearedCellAnim.getFlags() > 0) {
			GameUtils.log("addAnim "+x+" "+y+" a "+clearedCellAnim.getFlags());

			grid.flush();
			// Per-cell start delay from depth: depth 4 gives 0.2.
			float f=clearedCellAnim.getDepth() * 0.05f;
			// Flags 4, 8192 and 32768 are exclusive and checked in this order. Only when none of
			// them is set can the remaining flags combine.
			if (clearedCellAnim.hasFlag(4)) {
				CellAnimation copy = obtainCopy(clearedCellAnim);
				copy.setType(21);
				copy.setStage(0);
				// Background stage, anchored to the board cell rather than the grid cell's stored
				// offset.
				copy.setOffset(x,y);
				copy.setDead(false);
				copy.setSprite(true);
				Effects.flash(a, copy, ox, oy, cellSize, 1.0f, 0.0f);
				add(copy);
			} else if (clearedCellAnim.hasFlag(8192)) {
				CellAnimation copy = obtainCopy(clearedCellAnim);
				copy.setParent(screen.getLadybugFrames());
				Effects.flyAway(a, copy, ox, oy, cellSize, 1.6f, f);
				add(copy);
				GameUtils.log("ANIMATION_LADYBUG_REMOVE = "+duration);
			} else if (clearedCellAnim.hasFlag(32768)) {
				CellAnimation copy = obtainCopy(clearedCellAnim);
				copy.setStage(0);
				Effects.swell(a, copy, ox, oy, cellSize, 0.7f, f);
				add(copy);
				GameUtils.log("ANIMATION_BASKET = "+duration);

			} else {				
				if (clearedCellAnim.hasFlag(16384)) {
					CellAnimation copy = obtainCopy(clearedCellAnim);
					copy.setType(41);
					Effects.spinGrow(a, copy, ox, oy, cellSize, 0.5f, f);
					add(copy);
					GameUtils.log("ANIMATION_HAMMER_HIT");
				}
	
				if (clearedCellAnim.hasFlag(2)) {
					CellAnimation copy = obtainCopy(clearedCellAnim);
					copy.setType(21);
					Effects.pop(a, copy, ox, oy, cellSize,duration, f);
					add(copy);
				}
	
				// Three horizontal line effects for columns x-1, x and x+1, with no depth delay.
				// Edge lookups outside the board are left to Board.
				if (clearedCellAnim.hasFlag(128)) {
					addHorizontalLineAnim(clearedCellAnim, a, b, x, y, ox, oy,
							cellSize, duration, 0);
					addHorizontalLineAnim(clearedCellAnim, a, b, x - 1, y, ox, oy,
							cellSize, duration, 0);
					addHorizontalLineAnim(clearedCellAnim, a, b, x + 1, y, ox, oy,
							cellSize, duration, 0);
				}
				if (clearedCellAnim.hasFlag(64)) {
					addVerticalLineAnim(clearedCellAnim, a, b, x, y, ox, oy, cellSize,
							duration, 0);
					addVerticalLineAnim(clearedCellAnim, a, b, x, y - 1, ox, oy,
							cellSize, duration, 0);
					addVerticalLineAnim(clearedCellAnim, a, b, x, y + 1, ox, oy,
							cellSize, duration, 0);
				}
	
				// If both 16 and 8 are set, only the vertical line runs. It is delayed by depth,
				// unlike the 64 and 128 lines.
				if (clearedCellAnim.hasFlag(16)) {
					addVerticalLineAnim(clearedCellAnim, a, b, x, y, ox, oy, cellSize,
							duration, f);
				} else if (clearedCellAnim.hasFlag(8)) {	
					addHorizontalLineAnim(clearedCellAnim, a, b, x, y, ox, oy, cellSize,
							duration, f);
				}
	
				if (clearedCellAnim.hasFlag(1)) {
					CellAnimation copy = obtainCopy(clearedCellAnim);
	
					// State 256 wins over 32. The line variant receives f as its duration.
					if(clearedCellAnim.hasState(256)) {
						addRemoveSameColorLineAnim(screen.getSameColorFrames(),copy, a, ox, oy, cellSize, f);					
					} else if(clearedCellAnim.hasState(32)) {
						addRemoveSameColorAnim(screen.getSameColorFrames(),copy, a, ox, oy, cellSize, duration, false);											
					} else {
						Effects.pop(a, copy, ox, oy, cellSize, duration, f);					
					}
					// The helpers add only the flag entity they obtain themselves, so the cell
					// copy is added here.
					add(copy);
				}
			}
		}
	}

	public void collectSummary(ClearSummary clearSummary) {
		grid.collectSummary(clearSummary);
	}

	public void resetCell(CellAnimation cellAnimation) {
		cellAnimation.reset();		
	}

	@Override
	public void initItem(Entity item) {
		// Each pooled cell is reset when handed out, so no flags or parent leak from its last use.
		resetCell((CellAnimation) item);
	}

	public CellAnimation createCell() {
		return new CellAnimation(game);
	}

}
