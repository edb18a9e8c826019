/*
 * Runs a match-three board on a preallocated 9-by-9 grid of Piece objects, covering the whole
 * turn: filling, testing swaps, finding matches, clearing with special-piece effects, gravity with
 * refills, and spider moves. Cells are read as cells[x][y], pieces fall toward larger y, and
 * points filled here carry x in row and y in column. Cell layout and obstacle flags live in the
 * Level state, which restart restores from initialState; goals and progress go to the GameTarget,
 * animation flags to the AnimManager, and events to the optional GameListener. A turn runs
 * findMatches or swapAndFind, then resolve, then dropBalls, and collectMatchedEdges tells whether
 * any move still makes a match. Match lists, runs, points and edge lists are reused fields, so
 * each result holds only until the next call that rebuilds it.
 */
package com.dalteno.threematch.board;

import com.badlogic.gdx.utils.Array;
import com.dalteno.threematch.animation.AnimManager;
import com.dalteno.threematch.SaveState;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class Board implements Board2, SaveState {
	/**
	 * Replaced on every reseed; when the level gives a positive seed it is seeded, so fills can be
	 * replayed.
	 */
	private Random random;

	/**
	 * Board size in use, each at most 9 because every grid here is allocated 9 wide; colorCount is
	 * the highest kind randomDifferent draws.
	 */
	private int columns, rows, colorCount;
	/**
	 * Per column, the largest y that is playable and not locked, or -1; rebuilt by
	 * computeColumnTops and read by findMatches for drop runs.
	 */
	private int[] columnTops;

	/**
	 * Final score and moves used, filled by loadScore, written to saves and zeroed by resetScore.
	 */
	private int resultScore;
	private int resultMoves;
	/**
	 * rollCount counts every draw since the last reseed and is what writeState saves; pendingRolls
	 * holds that saved count until reseed replays it on a seeded generator.
	 */
	private int rollCount;
	private int pendingRolls;

	/**
	 * Pool of 1024 reusable points that findMatches hands out with a running index, so points in a
	 * returned MatchList change on the next search.
	 */
	private Coord[] tmpPoints;
	/**
	 * One single-point run per column, reused for drop matches.
	 */
	private Match dropRuns[];
	/**
	 * rowRuns[x][y] holds the vertical run starting at (x, y) and colRuns[y][x] the horizontal run
	 * starting at (x, y); findMatches clears and refills both.
	 */
	private Match[][] rowRuns;
	/**
	 * Single-point run returned by findMatches in single-cell mode.
	 */
	private Match fullRun;
	private Match[][] colRuns;
	/**
	 * Cells already activated during the current resolve; resolve clears it first and
	 * activateCellPair consults it, so chained effects handle each cell once.
	 */
	private Match visited;
	/**
	 * Two-point run built by buildRunPair for a swapped pair.
	 */
	private Match scratchRun;

	/**
	 * Each finder is created on first use and then kept.
	 */
	private SwapTargetFinder spiderFinder;
	private OccupiedNeighborFinder occupiedFinder;
	private MatchableNeighborFinder matchableFinder;

	/**
	 * 81 spider slots, enough for one per cell of a full board; only slots marked valid are live.
	 */
	private Move spiders[];
	/**
	 * Destinations already taken during the current updateSpiders call.
	 */
	private Coord spiderPositions[];
	/**
	 * Shared result of findMatches, cleared on every call.
	 */
	private MatchList matches;
	/**
	 * Edges whose swap makes a match, rebuilt by collectMatchedEdges.
	 */
	private Array<Edge> pendingMatches;
	/**
	 * Edges with both cells movable, reallocated on each collectCandidates call.
	 */
	private Edge candidates[];
	/**
	 * Prebuilt edges: horizontalEdges[x][y] joins (x, y) and (x, y+1), and verticalEdges[y][x]
	 * joins (x, y) and (x+1, y).
	 */
	private Edge horizontalEdges[][];
	private Edge verticalEdges[][];

	/**
	 * Indexed [x][y]; swapCells exchanges references, so a Piece moves along with its contents.
	 */
	private Piece[][] cells;

	/**
	 * initialState keeps the level as loaded and restart copies it back into state; state holds
	 * the live layout and flags that every query here reads.
	 */
	private Level initialState;
	private Level state;

	/**
	 * Passed to state.clearCellFlag whenever a flag is broken; replaced on every reinitialize.
	 */
	private BreakEvents effects;
	private AnimManager animator;
	private GameTarget rules;
	private GameListener listener;

	/**
	 * Static, so every Board shares it; it is saved and restored with the board and handed out by
	 * nextId.
	 */
	private static int idCounter = 0;

	/**
	 * Allocates every grid and pool once at the fixed 9-by-9 capacity, so later turns reuse these
	 * objects rather than allocating new ones.
	 */
	public Board() {
		cells = new Piece[9][9];
		for (int x = 0; x < 9; x++) {
			for (int y = 0; y < 9; y++) {
				cells[x][y] = new Piece();
			}
		}

		columnTops = new int[9];

		initialState = new Level();
		state = new Level();

		rules = new GameTarget();
		pendingMatches = new Array<Edge>();
		matches = new MatchList();
		visited = new Match();

		rowRuns = new Match[9][7];
		for (int x = 0; x < 9; x++) {
			for (int y = 0; y < 7; y++) {
				rowRuns[x][y] = new Match();
			}
		}

		fullRun = new Match();

		colRuns = new Match[9][7];
		for (int x = 0; x < 9; x++) {
			for (int y = 0; y < 7; y++) {
				colRuns[x][y] = new Match();
			}
		}

		horizontalEdges = new Edge[9][8];
		for (int x = 0; x < 9; x++) {
			for (int y = 0; y < 8; y++) {
				horizontalEdges[x][y] = new Edge(x, y, x, y + 1);
			}
		}

		verticalEdges = new Edge[9][8];
		for (int x = 0; x < 9; x++) {
			for (int y = 0; y < 8; y++) {
				verticalEdges[x][y] = new Edge(y, x, y + 1, x);
			}
		}

		dropRuns = new Match[9];
		for (int x = 0; x < 9; x++) {
			dropRuns[x] = new Match();
		}

		scratchRun = new Match();

		tmpPoints = new Coord[1024];
		for (int x = 0; x < tmpPoints.length; x++) {
			tmpPoints[x] = new Coord();
		}

		spiderPositions = new Coord[81];
		for (int x = 0; x < spiderPositions.length; x++) {

			spiderPositions[x] = new Coord();
		}

		spiders = new Move[81];

		for (int x = 0; x < spiders.length; x++) {
			spiders[x] = new Move();
		}
	}

	/**
	 * Resets every Piece in the full 9-by-9 grid, not just the part in use, so cells outside a
	 * smaller level stay empty too.
	 */
	private void clearCellStates() {
		for (int x = 0; x < 9; x++) {
			for (int y = 0; y < 9; y++) {
				cells[x][y].reset(null);
			}
		}
	}

	/**
	 * Zeroes the stored result and restarts the rules from the live level's move limit, targets,
	 * goals and status.
	 */
	private void resetScoring() {
		resetScore();
		rules.start(state.getMaxMoves(), state.getTargets(), state.getGoals(), state.getStatus());
	}

	/**
	 * Gathers every adjacent pair whose two cells are both movable, without regard to emptiness;
	 * collectMatchedEdges filters out pairs with empty ends afterwards.
	 */
	private void collectCandidates() {
		ArrayList<Edge> edges = new ArrayList<Edge>();

		for (int x = 0; x < columns; x++) {
			for (int y = 0; y < rows - 1; y++) {
				// Pairs along y: (x, y) with (x, y+1).
				if (trySwap(x, y, false) && trySwap(x, y + 1, false)) {
					edges.add(horizontalEdges[x][y]);
				}
			}
		}

		// Pairs along x: here x walks rows and y walks columns, so the cells are (y, x) and (y+1,
		// x).
		for (int x = 0; x < rows; x++) {
			for (int y = 0; y < columns - 1; y++) {
				if (trySwap(y, x, false) && trySwap(y + 1, x, false)) {
					edges.add(verticalEdges[x][y]);
				}
			}
		}

		candidates = new Edge[edges.size()];
		edges.toArray(candidates);
	}

	/**
	 * Scans each column from the largest y down to 0 and stops at the first cell that is playable
	 * and not locked; a column with no such cell keeps -1.
	 */
	private void computeColumnTops() {
		for (int x = 0; x < columns; x++) {
			columnTops[x] = -1;

			for (int y = rows - 1; y >= 0; y--) {
				if (canSwap(x, y) && !isLocked(x, y)) {
					columnTops[x] = y;
					break;
				}
			}
		}
	}

	/**
	 * Works out how many forced spawns are still needed. The floor is the goal's no-color count,
	 * or 1 when that count is below 1; the shortfall from pending is then clamped so that pending
	 * plus spawns stays within rules.countAt(6) when that is positive. Example: floor 3, pending 1
	 * and cap 2 give need 2, clamped to 1. A negative result after clamping, or pending already at
	 * the floor, gives 0.
	 */
	private int countExtraSpawns(int pending) {
		int minimum = 1;
		int extra = 0;
		int goalNoColors = getState().getGoals().getNumNoColors();

		if (goalNoColors >= 1) {
			minimum = goalNoColors;
		}

		if (pending < minimum) {
			int need = minimum - pending;
		
			int cap = rules.countAt(6);

			if (cap > 0 && need + pending > cap) {
				need = cap - pending;
			}

			if (need >= 0) {
				extra = need;
			}
		}

		return extra;
	}

	/**
	 * The first three arguments are kinds to avoid, not coordinates. When forced and target 6 is
	 * not yet collected it returns kind 7, which countBombs counts; otherwise it draws a kind that
	 * avoids all three.
	 */
	private int pickNewColor(int x, int y, int pending, boolean forced) {
		return !forced ? randomDifferent(x, y, pending) : !getTarget().getTargets().isCollected(6) ? 7 : randomDifferent(x, y, pending);
	}

	/**
	 * Fills tmpPoints[index] and [index + 1] and returns the shared scratchRun, so the result must
	 * be added to a list before the next call.
	 */
	private Match buildRunPair(int index, int x1, int y1, int x2, int y2) {
		scratchRun.clear();
		tmpPoints[index].row = x1;
		tmpPoints[index].column = y1;
		scratchRun.add(tmpPoints[index]);
		int next = index + 1;
		tmpPoints[next].row = x2;
		tmpPoints[next].column = y2;
		scratchRun.add(tmpPoints[next]);
		return scratchRun;
	}

	/**
	 * Queues the effect flags and the cell animation at the same delay.
	 */
	private void recordMove(int color, int kind, int x, int y, int delay, int effect, int tag, int tag2) {
		queueEffect(x, y, effect, delay);
		animator.setCellAnim(x, y, color, kind, delay, tag, tag2);
	}

	/**
	 * Sweeps every y in column x, skipping the excluded cell and unplayable cells. Empty cells
	 * still have their flags broken through processCell with forceClear. Occupied cells are
	 * activated with a delay that grows with distance from originY: originY 4 and baseDelay 0 give
	 * y 1 a delay of 3. The bonus value reaches activateCell as its line-clear flag.
	 */
	private void triggerRowEffect(int x, int originY, int excludeX, int excludeY, boolean animate, int bonus, int baseDelay) {
		notifyStep(17);

		for (int y = 0; y < rows; y++) {
			if (y == excludeY && x == excludeX || !canSwap(x, y)) {
				continue;
			}

			Piece piece = getCell(x, y);

			if (piece != null) {
				if (piece.isEmpty()) {
					processCell(x, y, piece, animate, true, false, baseDelay);
				} else {
					activateCell(piece, x, y, baseDelay + Math.abs(y - originY), 1, false, animate, 0, false, bonus, -1, -1, false, false);
				}
			}
		}
	}

	/**
	 * Activates every playable piece of the given kind other than (x, y). The first call runs with
	 * animate false at delay + 20 and takes only inactive pieces, then repeats itself with animate
	 * true at the plain delay. Pieces taken on the first pass are in visited and return early, so
	 * the second pass in effect reaches active transient pieces. bonus and tag are forwarded as
	 * the animation tags.
	 */
	private void clearColorCells(int color, int x, int y, boolean animate, int delay, boolean forced, int bonus, int tag) {
		notifyStep(15);
		int base = !animate ? delay + 20 : delay;

		for (int x2 = 0; x2 < columns; x2++) {
			for (int y2 = 0; y2 < rows; y2++) {
				if (x2 == x && y2 == y || !canSwap(x2, y2)) {
					continue;
				}

				Piece piece = getCell(x2, y2);

				if (piece != null && !piece.isEmpty() && (!piece.isActive() || animate && piece.isTransient()) && piece.getKind() == color) {
					activateCell(piece, x2, y2, base, 2, false, forced, 0, false, 32, bonus, tag, false, false);
				}
			}
		}

		if (!animate) {
			clearColorCells(color, x, y, true, delay, forced, bonus, tag);
		}
	}

	/**
	 * Breaks one layer per call: a 1048576 layer turns into a 16 layer, and only a later hit
	 * removes the 16 layer, so a cell with 1048576 needs two hits.
	 */
	private void clearSpecialCell(int x, int y, boolean animate, int delay) {
		if (canMatch(x, y, 1048576)) {
			rules.getProgress().recordFlag(x, y, 1048576, animate);
			state.clearCellFlag(x, y, 1048576, effects);
			state.setCellFlag(x, y, 16);
			queueEffect(x, y, 4096, delay);
			notifyStep(11);

			if (listener != null) {
				listener.onMatch(10, x, y, delay);
			}
		} else if (canMatch(x, y, 16)) {
			rules.getProgress().recordFlag(x, y, 16, animate);
			state.clearCellFlag(x, y, 16, effects);
			queueEffect(x, y, 1024, delay);
			notifyStep(11);

			if (listener != null) {
				listener.onMatch(10, x, y, delay);
			}
		}
	}

	/**
	 * Works in two phases. First every playable piece of the color becomes the given special type
	 * unless it is already active, and each such piece is locked. Then active locked pieces are
	 * unlocked and fired column by column for type 1, or row by row otherwise, and each column or
	 * row that fired adds 10 to the delay: pieces in columns 0, 2 and 5 fire at 4, 14 and 24.
	 */
	private void clearColorRun(int color, int type, boolean animate, int bonus, int tag) {
		notifyStep(15);

		for (int x = 0; x < columns; x++) {
			for (int y = 0; y < rows; y++) {
				if (!canSwap(x, y)) {
					continue;
				}

				Piece piece = getCell(x, y);

				if (piece != null && !piece.isEmpty() && piece.getKind() == color) {
					if (!piece.isActive()) {
						piece.setState(type);
						notifyStep(16);
					}

					// activateCellPair skips an active piece while it is locked, so a sweep that
					// passes over it cannot fire it before its staged turn below.
					piece.setLocked(true);
				}
			}
		}

		int spread = 4;

		if (type == 1) {
			for (int x = 0; x < columns; x++) {
				int count = 0;

				for (int y = 0; y < rows; y++) {
					if (!canSwap(x, y)) {
						continue;
					}

					Piece piece = getCell(x, y);

					// Any active locked piece fires here, whatever its color.
					if (piece != null && !piece.isEmpty() && piece.isActive() && piece.isLocked()) {
						piece.setLocked(false);
						activateCell(piece, x, y, spread, 2, false, animate, 0, false, 256, bonus, tag, false, false);
						count++;
					}
				}

				if (count > 0) {
					spread += 10;
				}
			}
		} else {
			for (int y = 0; y < rows; y++) {
				int count = 0;

				for (int x = 0; x < columns; x++) {
					if (!canSwap(x, y)) {
						continue;
					}

					Piece piece = getCell(x, y);

					if (piece != null && !piece.isEmpty() && piece.isActive() && piece.isLocked()) {
						piece.setLocked(false);
						activateCell(piece, x, y, spread, 2, false, animate, 0, false, 256, bonus, tag, false, false);
						count++;
					}
				}

				if (count > 0) {
					spread += 10;
				}
			}
		}
	}

	/**
	 * Sweeps column x through triggerRowEffect; when forced it also queues effect 8 at the origin
	 * and passes 8 as the line-clear flag, otherwise 0.
	 */
	private void clearCellFlagsOnly(int x, int y, boolean animate, boolean forced, int delay) {
		if (forced) {
			queueEffect(x, y, 8, delay);
		}

		triggerRowEffect(x, y, -1, -1, animate, !forced ? 0 : 8, delay);
	}

	/**
	 * With a positive seed the generator is rebuilt and advanced by pendingRolls draws, so a board
	 * restored from a save carries on the same sequence. Replayed draws go through randomInRange,
	 * so rollCount ends equal to the number replayed. A seed of 0 or less gives an unseeded
	 * generator and leaves pendingRolls as it is.
	 */
	private void reseed(long seed) {
		rollCount = 0;

		if (seed > 0L) {
			random = new Random(seed);

			while (pendingRolls > 0) {
				pendingRolls--;
				randomInRange(0, colorCount > 0 ? colorCount : 6);
			}
		} else {
			random = new Random();
		}
	}

	/**
	 * Single-piece form of activateCellPair, with no partner and partner coordinates -1; the kind
	 * argument arrives there as delay2, which is used only when a plain piece is released.
	 */
	private void activateCell(Piece piece, int x, int y, int delay, int kind, boolean animate, boolean forced, int bonus, boolean chain, int flag, int tag, int tag2, boolean dropped, boolean resolve) {
		activateCellPair(piece, x, y, delay, null, -1, -1, kind, animate, forced, bonus, chain, flag, tag, tag2, dropped, resolve);
	}

	/**
	 * Clears a cell and runs whatever its piece does. Through visited, each cell is activated at
	 * most once per resolve, and a repeat visit only reprocesses flags when resolve is set.
	 * Otherwise the cell's flags break and one of three paths runs: two active pieces combine by
	 * their states, one active piece fires its own effect, or a plain piece is released and
	 * animated. Effects call back into this method for other cells, so visited is also what stops
	 * the recursion.
	 */
	private void activateCellPair(Piece piece, int x, int y, int delay, Piece other, int x2, int y2, int delay2, boolean animate, boolean forced, int extra, boolean chain, int flag, int tag, int tag2, boolean dropped, boolean resolve) {
		// Wildcard tiles activate only when animate is set; active pieces that are marked, as new
		// specials from resolve are, or locked by clearColorRun are left for later.
		if (piece.isWildcardTile() && !animate || piece.isActive() && piece.isMarked() || piece.isActive() && piece.isLocked()) {
			return;
		}

		Coord coord = new Coord(x, y);

		if (visited.containsPoint(coord)) {
			if (resolve) {
				processCell(x, y, piece, forced, false, dropped, delay);
			}

			return;
		}

		// Recorded before any effect runs, so a sweep that reaches this cell again returns early.
		visited.add(coord);
		queueLineClear(x, y, flag);
		processCell(x, y, piece, forced, false, dropped, delay);

		if (piece.isEmpty()) {
			return;
		} else if (other != null && piece.isActive() && other.isActive()) {
			// Kinds and colors are read before releaseCell, because releasing resets both pieces.
			int kind = piece.getState();
			int otherKind = other.getState();
			int color = piece.getKind();
			int otherColor = other.getKind();

			if (listener != null) {
				// Two pieces in state 5 get score text 4 and any other pair gets 3, centred on the
				// board.
				listener.onScoreText(kind == 5 && otherKind == 5 ? 4 : 3, columns / 2, rows / 2, null);
			}

			releaseCell(piece, x, y, 0, forced, false);
			releaseCell(other, x2, y2, 0, forced, false);

			// The pair's states pick the combination, with the first piece's state as the outer
			// case. For example, two state-1 pieces in the same column give a column sweep at the
			// first and a row sweep at the second, while in different columns both columns are
			// swept. Two state-5 pieces flash the whole board, and two state-6 pieces sweep three
			// rows and three columns around the partner.
			switch (kind) {
			case 1:
				switch (otherKind) {
				case 1:
					if (x == x2) {
						clearCellFlagsOnly(x, y, forced, true, 0);
						highlightCell(x2, y2, forced, true, 0);
					} else {
						clearCellFlagsOnly(x, y, forced, true, 0);
						clearCellFlagsOnly(x2, y2, forced, true, 0);
					}
					break;
				case 2:
					clearCellFlagsOnly(x, y, forced, true, 0);
					highlightCell(x2, y2, forced, true, 0);
					break;
				case 5:
					clearColorRun(color, kind, forced, x, y);
					break;
				case 6:
					highlightVerticalCross(x2, y2, forced, delay);
					break;
				}

				break;
			case 2:
				switch (otherKind) {
				case 1:
					highlightCell(x, y, forced, true, 0);
					clearCellFlagsOnly(x2, y2, forced, true, 0);
					break;
				case 2:
					if (y == y2) {
						highlightCell(x, y, forced, true, 0);
						clearCellFlagsOnly(x2, y2, forced, true, 0);
					} else {
						highlightCell(x, y, forced, true, 0);
						highlightCell(x2, y2, forced, true, 0);
					}
					break;
				case 5:
					clearColorRun(color, kind, forced, x, y);
					break;
				case 6:
					highlightCross(x2, y2, forced, delay);
					break;
				}

				break;
			case 5:
				switch (otherKind) {
				case 1:
				case 2:
					clearColorRun(otherColor, otherKind, forced, x, y);
					break;
				case 5:
					flashAll(x, y, forced);
					break;
				case 6:
					if (x == x2) {
						highlightColumn(x, y, forced);
					} else {
						highlightRow(x, y, forced);
					}
					break;
				}

				break;
			case 6:
				switch (otherKind) {
				case 1:
					highlightVerticalCross(x2, y2, forced, delay);
					break;
				case 2:
					highlightCross(x2, y2, forced, delay);
					break;
				case 5:
					if (x == x2) {
						highlightColumn(x2, y2, forced);
					} else {
						highlightRow(x2, y2, forced);
					}
					break;
				case 6:
					highlightCross(x2, y2, forced, delay);
					highlightVerticalCross(x2, y2, forced, delay);
					break;
				}

				break;
			}

			// Both pieces of the combo are recorded at the same delay.
			recordMove(color, kind, x, y, delay, 1, tag, tag2);
			recordMove(otherColor, otherKind, x2, y2, delay, 1, tag, tag2);
		} else if (piece.isActive()) {
			queueEffect(x, y, 1, delay);
			int kind = piece.getState();
			int color = piece.getKind();
			releaseCell(piece, x, y, 0, forced, animate);
			Piece target;

			switch (kind) {
			case 1:
				clearCellFlagsOnly(x, y, forced, true, delay);
				break;
			case 2:
				highlightCell(x, y, forced, true, delay);
				break;
			// Needs a partner cell to learn which color to clear; when chained without one, a
			// matchable neighbour is chosen, and with no partner at all nothing is cleared.
			case 5:
				queueEffect(x, y, 32, delay);

				if (chain && (x2 < 0 || y2 < 0)) {
					if (matchableFinder == null) {
						matchableFinder = new MatchableNeighborFinder();
					}

					Coord found = matchableFinder.pickNeighbor(this, x, y);

					if (found != null) {
						x2 = found.row;
						y2 = found.column;
					}
				}

				if (x2 >= 0 && x2 >= 0) {
					target = getCell(x2, y2);
					if (target != null && !target.isEmpty()) {
						clearColorCells(target.getKind(), x, y, false, delay, forced, x, y);
					}
				}

				break;
			// The partner gives the direction: the same x sweeps the column and the same y sweeps
			// the row. When chained with no partner, an occupied neighbour is chosen, or else the
			// piece's own cell, which gives a column sweep.
			case 6:
				if (chain && (x2 < 0 || y2 < 0)) {
					if (occupiedFinder == null) {
						occupiedFinder = new OccupiedNeighborFinder();
					}

					Coord found = occupiedFinder.pickNeighbor(this, x, y);

					if (found != null) {
						x2 = found.row;
						y2 = found.column;
					} else {
						y2 = y;
						x2 = x;
					}
				}

				if (x2 >= 0 && x2 >= 0) {
					if (x == x2) {
						clearCellFlagsOnly(x, y, forced, true, delay);
					} else if (y == y2) {
						highlightCell(x, y, forced, true, delay);
					}
				}

				break;
			}

			recordMove(color, kind, x, y, delay, 1, tag, tag2);
		} else {
			int effect = piece.isWildcard() ? 8192 : 1;
			recordMove(piece.getKind(), piece.getState(), x, y, delay, effect, tag, tag2);
			releaseCell(piece, x, y, delay2, forced, animate);
		}
	}

	/**
	 * Reports the piece to progress and to the target's match counter, then empties it. The fifth
	 * argument reaches the progress records and the sixth reaches recordMatch. Inactive pieces
	 * reach progress only when delay is nonzero.
	 */
	private void releaseCell(Piece piece, int x, int y, int delay, boolean animate, boolean forced) {
		if (piece.isActive()) {
			rules.getProgress().recordPiece(piece, x, y, animate);
		} else if (delay != 0) {
			rules.getProgress().recordPieceAt(piece, x, y, delay, animate);
		}

		getTarget().recordMatch(listener, piece, forced);
		piece.reset(null);
	}

	/**
	 * Forwards a step code to the listener as a score change; does nothing without a listener.
	 */
	private void notifyStep(int step) {
		if (listener != null) {
			listener.onScoreChanged(step);
		}
	}

	/**
	 * Requires attach to have set the animator.
	 */
	private void queueEffect(int x, int y, int effect, int delay) {
		animator.addCellFlags(x, y, effect, delay);
	}

	/**
	 * Row counterpart of triggerRowEffect: sweeps every x in row y and delays each piece by its
	 * distance from originX.
	 */
	private void spreadColumn(int originX, int y, int excludeX, int excludeY, boolean animate, int bonus, int baseDelay) {
		notifyStep(17);

		for (int x = 0; x < columns; x++) {
			if (x == excludeX && y == excludeY || !canSwap(x, y)) {
				continue;
			}

			Piece piece = getCell(x, y);

			if (piece != null) {
				if (piece.isEmpty()) {
					processCell(x, y, piece, animate, true, false, baseDelay);
				} else {
					activateCell(piece, x, y, baseDelay + Math.abs(x - originX), 1, false, animate, 0, false, bonus, -1, -1, false, false);
				}
			}
		}
	}

	/**
	 * Sweeps row y, then rows y±2, y±4, y±6 and y±8 that lie on the board, the larger y at delay
	 * 2, 4, 6 or 8 and the smaller y one step later. With y 4 and 9 rows: row 6 at 2, row 2 at 3,
	 * row 8 at 4, row 0 at 5.
	 */
	private void highlightRow(int x, int y, boolean animate) {
		notifyStep(18);
		highlightCell(x, y, animate, true, 0);

		for (int delay = 2; delay < 10; delay += 2) {
			int up = y + delay;

			if (up >= 0 && up < rows) {
				highlightCell(x, up, animate, true, delay);
			}

			int down = y - delay;

			if (down >= 0 && down < rows) {
				highlightCell(x, down, animate, true, delay + 1);
			}
		}
	}

	/**
	 * Sweeps the three rows y-1, y and y+1 at one delay; forced is off here, so no per-row effect
	 * is queued and the line-clear flag is 0.
	 */
	private void highlightCross(int x, int y, boolean animate, int delay) {
		queueEffect(x, y, 64, delay);
		notifyStep(18);
		highlightCell(x, y, animate, false, delay);
		highlightCell(x, y - 1, animate, false, delay);
		highlightCell(x, y + 1, animate, false, delay);
	}

	/**
	 * Sweeps row y through spreadColumn; when forced it also queues effect 16 at the origin and
	 * uses 16 as the line-clear flag.
	 */
	private void highlightCell(int x, int y, boolean animate, boolean forced, int delay) {
		if (forced) {
			queueEffect(x, y, 16, delay);
		}

		spreadColumn(x, y, -1, -1, animate, !forced ? 0 : 16, delay);
	}

	private void queueLineClear(int x, int y, int flag) {
		animator.addCellState(x, y, flag);
	}

	/**
	 * Column counterpart of highlightRow: columns x, x±2, x±4, x±6 and x±8 that lie on the board.
	 */
	private void highlightColumn(int x, int y, boolean animate) {
		notifyStep(18);
		clearCellFlagsOnly(x, y, animate, true, 0);

		for (int delay = 2; delay < 10; delay += 2) {
			int right = x + delay;

			if (right >= 0 && right < columns) {
				clearCellFlagsOnly(right, y, animate, true, delay);
			}

			int left = x - delay;

			if (left >= 0 && left < columns) {
				clearCellFlagsOnly(left, y, animate, true, delay + 1);
			}
		}
	}

	/**
	 * Column counterpart of highlightCross: sweeps columns x-1, x and x+1.
	 */
	private void highlightVerticalCross(int x, int y, boolean animate, int delay) {
		queueEffect(x, y, 128, delay);
		notifyStep(18);
		clearCellFlagsOnly(x, y, animate, false, delay);
		clearCellFlagsOnly(x - 1, y, animate, false, delay);
		clearCellFlagsOnly(x + 1, y, animate, false, delay);
	}

	/**
	 * Rebuilds per-game state after a level or save is loaded. The score is reset only when state
	 * is not kept, so a result read by readState survives. Reseeding uses the loaded pendingRolls,
	 * and spiders and column tops are rebuilt from the current flags.
	 */
	private void reinitialize(boolean keepState) {
		if (!keepState) {
			resetScoring();
		}

		effects = new BreakEvents();
		reseed(state.getRandomSeed());
		placeSpiders();
		computeColumnTops();
	}

	/**
	 * The starting value equals the first exclusion, so at least one draw is always made; draws
	 * repeat until the value, in 1..colorCount, differs from all three arguments. Passing -1
	 * excludes nothing, since draws are never below 1.
	 */
	private int randomDifferent(int exclude, int exclude2, int upper) {
		int value;

		for (value = exclude; value == exclude || value == exclude2 || value == upper; value = randomInRange(1, colorCount)) {
			// keep rolling until we get something fresh
		}

		return value;
	}

	/**
	 * Activates every playable occupied cell except (x, y), delayed by Manhattan distance:
	 * measured from (0, 0), the cell (2, 3) fires at 5.
	 */
	private void flashAll(int x, int y, boolean animate) {
		notifyStep(15);

		for (int x2 = 0; x2 < columns; x2++) {
			for (int y2 = 0; y2 < rows; y2++) {
				if (x2 == x && y2 == y || !canSwap(x2, y2)) {
					continue;
				}

				Piece piece = getCell(x2, y2);

				if (piece != null && !piece.isEmpty()) {
					int distance = Math.abs(y2 - y);
					activateCell(piece, x2, y2, Math.abs(x2 - x) + distance, 2, false, animate, 0, false, 512, -1, -1, false, false);
				}
			}
		}
	}

	/**
	 * Post-increment, so the first id after resetIds is 0; when no swap decides, resolve places a
	 * new special on the cell with the highest id.
	 */
	public static int nextId() {
		return idCounter++;
	}

	public static void resetIds() {
		idCounter = 0;
	}

	/**
	 * Playable and empty.
	 */
	private boolean isSettled(int x, int y) {
		return canSwap(x, y) && cells[x][y].isEmpty();
	}

	/**
	 * A cell can receive a falling piece only if it is playable, empty, free of 16 and 1048576
	 * layers, and not locked.
	 */
	private boolean canFall(int x, int y) {
		return canSwap(x, y) && cells[x][y].isEmpty() && !canMatch(x, y, 16) && !canMatch(x, y, 1048576) && !isLocked(x, y);
	}

	/**
	 * Playable cells that hold a special flag or are locked; pieces there never fall and act as
	 * support for diagonal slides.
	 */
	private boolean isStable(int x, int y) {
		return canSwap(x, y) && (checkPattern(x, y, Level.specialFlags) || isLocked(x, y));
	}

	// Walks towards row 0 through empty cells; true when a stopping cell is hit or no playable cell at row 0 is reached.
	private boolean hasSupport(int x, int y) {
		while (y >= 0) {
			if (canSwap(x, y)) {
				if (isStable(x, y)) {
					return true;
				}

				if (isBlocked(x, y) || !isSettled(x, y)) {
					return false;
				}

				if (y == 0) {
					return false;
				}
			}

			y--;
		}

		return true;
	}

	/**
	 * Inclusive at both ends: (1, 6) gives 1 to 6. Every call adds to rollCount, which is the
	 * count that saves replay.
	 */
	private int randomInRange(int low, int high) {
		rollCount++;
		return random.nextInt(high - low + 1) + low;
	}

	/**
	 * Invalidates every valid spider whose origin is (x, y).
	 */
	private void clearSpiderAt(int x, int y) {
		for (int i = 0; i < spiders.length; i++) {
			if (spiders[i].isValid() && spiders[i].getFromColumn() == x && spiders[i].getFromRow() == y) {
				spiders[i].setValid(false);
			}
		}
	}

	/**
	 * Builds the shared match list in up to four parts. singleCell returns only (x1, y1).
	 * Otherwise a valid, in-range swap first adds its two cells as a pair when both are active, or
	 * when one is special and the other is not a rainbow. Then horizontal and vertical runs of
	 * three or more same-kind, non-empty, playable cells are added, then drop runs at column tops,
	 * before matches.findMatches processes the list. Points come from tmpPoints by a running
	 * count, so the pair takes the first two slots.
	 */
	public MatchList findMatches(int x1, int y1, int x2, int y2, boolean singleCell) {
		int count = 0;
		matches.clear();

		if (singleCell) {
			tmpPoints[0].row = x1;
			tmpPoints[0].column = y1;
			fullRun.clear();
			fullRun.add(tmpPoints[0]);
			matches.add(fullRun);
			return matches;
		}

		// A swap with any negative coordinate, as findAllMatches passes, counts as no swap.
		boolean swapValid = x1 >= 0 && y1 >= 0 && x2 >= 0 && y2 >= 0;

		if (swapValid && x1 < columns && x2 < columns && y1 < rows && y2 < rows) {
			Piece piece = cells[x1][y1];
			Piece other = cells[x2][y2];

			if (piece.isActive() && other.isActive()) {
				matches.add(buildRunPair(0, x1, y1, x2, y2));
				count = 2;
			} else if (piece.isSpecial() && !other.isRainbow() || other.isSpecial() && !piece.isRainbow()) {
				matches.add(buildRunPair(0, x1, y1, x2, y2));
				count = 2;
			}
		}

		for (int y = 0; y < rows; y++) {
			// Start positions need only reach columns - 3, since a run starting later cannot reach
			// three cells.
			for (int x = 0; x < columns - 3 + 1; x++) {
				Match run = colRuns[y][x];
				run.clear();

				if (!canSwap(x, y) || cells[x][y].isEmpty() || !cells[x][y].isValid()) {
					continue;
				}

				tmpPoints[count].row = x;
				tmpPoints[count].column = y;
				run.add(tmpPoints[count]);
				count++;
				int next;

				// Extends while the neighbour is playable, non-empty and the same kind as the
				// start.
				for (next = x + 1; next < columns; next++) {
					Piece neighbor = cells[next][y];

					if (!canSwap(next, y) || !cells[x][y].sameKindAs(neighbor) || neighbor.isEmpty()) {
						break;
					}

					tmpPoints[count].row = next;
					tmpPoints[count].column = y;
					run.add(tmpPoints[count]);
					count++;
				}

				if (run.size >= 3) {
					matches.add(run);
				}

				// Resumes at the cell that broke the run, so each cell belongs to one horizontal
				// run: matching cells 0 to 3 give one run of four, and the scan resumes at 4.
				x = next - 1;
			}
		}

		for (int x = 0; x < columns; x++) {
			for (int y = 0; y < rows - 3 + 1; y++) {
				if (!canSwap(x, y) || cells[x][y].isEmpty() || !cells[x][y].isValid()) {
					continue;
				}

				Match run = rowRuns[x][y];
				run.clear();
				tmpPoints[count].row = x;
				tmpPoints[count].column = y;
				run.add(tmpPoints[count]);
				count++;
				int next;

				for (next = y + 1; next < rows; next++) {
					Piece neighbor = cells[x][next];

					if (!canSwap(x, next) || !cells[x][y].sameKindAs(neighbor) || neighbor.isEmpty()) {
						break;
					}

					tmpPoints[count].row = x;
					tmpPoints[count].column = next;
					run.add(tmpPoints[count]);
					count++;
				}

				if (run.size >= 3) {
					matches.add(run);
				}

				y = next - 1;
			}
		}

		// Drop runs are added when there was no swap, or when the swap already matched something.
		if (swapValid == false || swapValid && matches.size > 0) {
			for (int x = 0; x < columns; x++) {
				int top = columnTops[x];

				// A column qualifies when the cell after its top is playable and the top piece
				// matches the chain flag of that cell.
				if (top < 0 || !canSwap(x, top + 1) || !cells[x][top].matchesBonusType(getChainFlag(x, top + 1))) {
					continue;
				}

				Match run = dropRuns[x];
				run.clear();
				tmpPoints[count].row = x;
				tmpPoints[count].column = top;
				run.add(tmpPoints[count]);
				count++;
				matches.add(run);
			}
		}

		matches.findMatches();
		return matches;
	}

	/**
	 * Edge endpoints hold x in row and y in column; the swap is undone before returning.
	 */
	public MatchList computeSwap(Edge edge, boolean singleCell) {
		return swapAndFind(edge.from.row, edge.from.column, edge.to.row, edge.to.column, singleCell);
	}

	/**
	 * Starts from a default Level.
	 */
	public void initBoard() {
		initFromLevel(new Level());
	}

	/**
	 * Moves clearFlag from (x, y) to (x2, y2) and optionally leaves setFlag at the origin; a
	 * setFlag of 0 or less leaves nothing. updateSpiders uses it to move a spider and leave flag 8
	 * behind.
	 */
	public void markCleared(int x, int y, int x2, int y2, int clearFlag, int setFlag) {
		state.clearCellFlag(x, y, clearFlag, null);

		if (setFlag > 0) {
			state.setCellFlag(x, y, setFlag);
		}

		state.setCellFlag(x2, y2, clearFlag);
	}

	/**
	 * Breaks the obstacle layers on one cell and reports each to progress, the animator and the
	 * listener. Flags 8 and 8192 are handled on their own, while 2, 4, 32, 64 and 128 form one
	 * else-if chain, so at most one of them breaks per call: 4 turns into 2, and 32, 64 and 128
	 * break only under a valid piece of kind 1, 2 or 3. forceClear also breaks the cell's own 16
	 * or 1048576 layer, and chainNeighbors does the same for its four neighbours.
	 */
	public void processCell(int x, int y, Piece piece, boolean animate, boolean forceClear, boolean chainNeighbors, int delay) {
		if ((piece == null || piece.isEmpty()) && !forceClear) {
			return;
		}

		// Kind and validity are read before any flag changes.
		int kind = piece.getKind();
		boolean valid = piece.isValid();

		if (canMatch(x, y, 8)) {
			rules.getProgress().recordFlag(x, y, 8, animate);
			state.clearCellFlag(x, y, 8, effects);
			queueEffect(x, y, 2, delay);
			notifyStep(10);
		}

		if (canMatch(x, y, 2)) {
			rules.getProgress().recordFlag(x, y, 2, animate);
			state.clearCellFlag(x, y, 2, effects);
			notifyStep(12);

			if (listener != null) {
				listener.onMatch(0, x, y, delay);
			}
		} else if (canMatch(x, y, 4)) {
			rules.getProgress().recordFlag(x, y, 4, animate);
			state.clearCellFlag(x, y, 4, effects);
			state.setCellFlag(x, y, 2);
			notifyStep(12);

			if (listener != null) {
				listener.onMatch(1, x, y, delay);
			}
		} else if (canMatch(x, y, 32) && kind == 1 && valid) {
			rules.getProgress().recordFlag(x, y, 32, animate);
			state.clearCellFlag(x, y, 32, effects);
			notifyStep(12);

			if (listener != null) {
				listener.onMatch(2, x, y, delay);
			}
		} else if (canMatch(x, y, 64) && kind == 2 && valid) {
			rules.getProgress().recordFlag(x, y, 64, animate);
			state.clearCellFlag(x, y, 64, effects);
			notifyStep(12);

			if (listener != null) {
				listener.onMatch(3, x, y, delay);
			}
		} else if (canMatch(x, y, 128) && kind == 3 && valid) {
			rules.getProgress().recordFlag(x, y, 128, animate);
			state.clearCellFlag(x, y, 128, effects);
			notifyStep(12);

			if (listener != null) {
				listener.onMatch(4, x, y, delay);
			}
		}

		if (canMatch(x, y, 8192)) {
			rules.getProgress().recordFlag(x, y, 8192, animate);
			state.clearCellFlag(x, y, 8192, effects);
			// Removing the spider flag also drops any spider whose origin is this cell.
			clearSpiderAt(x, y);
			com.dalteno.threematch.GameUtils.log("removespider= " + x + " " + y);

			if (canMatch(x, y, 8192)) {
				com.dalteno.threematch.GameUtils.log("removespiderF");
			}

			queueEffect(x, y, 2048, delay);
			notifyStep(5);

			if (listener != null) {
				listener.onMatch(8, x, y, delay);
			}
		}

		if (forceClear) {
			if (canMatch(x, y, 16) || canMatch(x, y, 1048576)) {
				clearSpecialCell(x, y, animate, delay);
			}
		}

		if (chainNeighbors) {
			if (canMatch(x + 1, y, 16) || canMatch(x + 1, y, 1048576)) {
				clearSpecialCell(x + 1, y, animate, delay);
			}

			if (canMatch(x - 1, y, 16) || canMatch(x - 1, y, 1048576)) {
				clearSpecialCell(x - 1, y, animate, delay);
				queueEffect(x - 1, y, 1024, delay);
			}

			if (canMatch(x, y + 1, 16) || canMatch(x, y + 1, 1048576)) {
				clearSpecialCell(x, y + 1, animate, delay);
			}

			if (canMatch(x, y - 1, 16) || canMatch(x, y - 1, 1048576)) {
				clearSpecialCell(x, y - 1, animate, delay);
			}
		}
	}

	/**
	 * Must be called before resolve, logMessage or any effect is queued, since the animator is
	 * used without a null check; the listener may be null.
	 */
	public void attach(AnimManager anim, GameListener listener) {
		this.listener = listener;
		this.animator = anim;
	}

	/**
	 * Sets coord to (-1, -1) when no playable active piece exists; otherwise coord.row holds x and
	 * coord.column holds the smallest y with an active piece in that column.
	 */
	public void findHint(Coord coord) {
		coord.column = -1;
		coord.row = -1;

		// The first column with an active piece gives the hint.
		for (int x = 0; x < columns && coord.row < 0; x++) {
			for (int y = 0; y < rows; y++) {
				if (!canSwap(x, y)) {
					continue;
				}

				Piece piece = getCell(x, y);

				if (piece != null && !piece.isEmpty() && piece.isActive()) {
					coord.row = x;
					coord.column = y;
					break;
				}
			}
		}
	}

	/**
	 * Order matters: cells are cleared, the level is copied into both initialState and state,
	 * sizes are taken from it, and pendingRolls is zeroed so that reseed replays nothing before
	 * reinitialize runs.
	 */
	public void initFromLevel(Level level) {
		clearCellStates();
		initialState.copyFrom(level);
		state.copyFrom(level);
		rows = state.getRows();
		columns = state.getColumns();
		colorCount = state.getCellTypes();
		pendingRolls = 0;
		reinitialize(false);
	}

	/**
	 * Clears every run in matchList and creates any special a run earns. One-cell runs are
	 * activated singly, two-cell runs come from a swap of specials and combine or fire alone, and
	 * longer runs clear every cell and may leave a new special behind. When swapped, hidden marks
	 * and progress are cleared first, and each run after the second ticks progress again. It ends
	 * with logMessage, which flushes the animator grid.
	 */
	public void resolve(MatchList matchList, Edge edge, boolean swapped, boolean forced, boolean chain, int delay, boolean dropped, boolean resolve) {
		visited.clear();
		animator.resetAll();

		if (swapped) {
			clearSwapFlags();
			rules.getProgress().clearProgress();
		}

		rules.getProgress().tick();

		if (matchList != null) {
			for (int i = 0; i < matchList.size; i++) {
				Match run = matchList.get(i);

				if (swapped && i > 1) {
					rules.getProgress().tick();
				}

				// Hidden pieces turn off animation unless forced.
				boolean animate = true;

				if (run.size == 1) {
					int x = run.get(0).row;
					int y = run.get(0).column;
					Piece piece = getCell(x, y);

					if (!forced) {
						if (piece.isHidden()) {
							animate = false;
						}
					}

					if (!chain && !resolve) {
						rules.getProgress().recordKind(x, y, piece.getKind(), animate);
					}

					// Arguments shift position here: resolve's dropped arrives as
					// activateCellPair's chain flag, and chain || resolve arrives as its dropped
					// flag, which breaks layers on the four neighbours.
					activateCell(piece, x, y, 0, 0, !chain && !resolve, animate, delay, dropped, 0, -1, -1, chain || resolve, true);

					if (resolve) {
						recordMove(piece.getKind(), piece.getState(), x, y, 0, 16384, -1, -1);

						if (listener != null) {
							listener.onMatch(9, x, y, 0);
						}
					} else if (!chain) {
						recordMove(piece.getKind(), piece.getState(), x, y, 0, 32768, -1, -1);
					}
				} else if (run.size == 2) {
					int x = run.get(0).row;
					int y = run.get(0).column;
					int x2 = run.get(1).row;
					int y2 = run.get(1).column;
					Piece piece = getCell(x, y);
					Piece other = getCell(x2, y2);

					if (!forced && (piece.isHidden() || other.isHidden())) {
						animate = false;
					}

					// When only one piece is active it fires alone with the other cell as its
					// partner, which kind 5 uses for the color and kind 6 for the direction.
					if (piece.isActive() && other.isActive()) {
						getTarget().countCombo(piece, other);
						activateCellPair(piece, x, y, 0, other, x2, y2, 0, false, animate, delay, dropped, 0, -1, -1, true, true);
					} else if (piece.isActive()) {
						activateCellPair(piece, x, y, 0, null, x2, y2, 0, false, animate, delay, dropped, 0, -1, -1, true, true);
					} else if (other.isActive()) {
						activateCellPair(other, x2, y2, 0, null, x, y, 0, false, animate, delay, dropped, 0, -1, -1, true, true);
					}
				} else {
					if (!forced) {
						for (int j = 0; j < run.size; j++) {
							Piece piece = getCell(run.get(j).row, run.get(j).column);

							if (piece != null && piece.isHidden()) {
								animate = false;
								break;
							}
						}
					}

					notifyStep(7);
					rules.getProgress().recordRun(this, run, animate);
					int shape = run.getShape();
					int pickX = -1;
					int pickY = -1;
					int pickKind = -1;

					// Chooses where the new special goes: with a swap, the swapped cell inside the
					// run; with no swap and shape 6, the run's intersection; otherwise the cell
					// whose piece has the highest id. Shapes 1 and 2 take the color of the first
					// valid piece in the run, shape 6 placed at an intersection takes that cell's
					// color, and anything else keeps -1.
					if (shape > 0) {
						boolean edgeActive = edge != null && swapped;
						boolean bonusCell = shape == 2 || shape == 1;

						if (!edgeActive && shape == 6) {
							Coord hit = run.findIntersection();

							if (hit != null) {
								pickX = hit.row;
								pickY = hit.column;
								Piece piece = getCell(pickX, pickY);
								pickKind = piece != null && piece.isValid() ? piece.getKind() : -1;
							}
						}

						if (pickX < 0 && pickY < 0) {
							int bestOrder = -1;

							for (Coord coord : run) {
								if (bonusCell && pickKind < 0) {
									Piece piece = getCell(coord.row, coord.column);
									if (piece != null && piece.isValid()) {
										pickKind = piece.getKind();
									}
								}

								// If neither swapped cell lies in the run, nothing is picked and
								// no special is made.
								if (edgeActive) {
									if (coord.row == edge.from.row && coord.column == edge.from.column || coord.row == edge.to.row && coord.column == edge.to.column) {
										pickX = coord.row;
										pickY = coord.column;
										break;
									}
								} else {
									if (getCell(coord.row, coord.column).getBonus() > bestOrder) {
										bestOrder = getCell(coord.row, coord.column).getBonus();
										pickX = coord.row;
										pickY = coord.column;
									}
								}
							}
						}
					}

					// Clearing comes before the special is placed, since activation resets every
					// piece in the run.
					for (int j = 0; j < run.size; j++) {
						int x = run.get(j).row;
						int y = run.get(j).column;
						Piece piece = getCell(x, y);
						if (piece != null && canSwap(x, y)) {
							activateCell(piece, x, y, 0, 0, false, animate, delay, dropped, 0, -1, -1, true, true);
						}
					}

					// activateCellPair skips active marked pieces, so later runs in this call
					// cannot fire the new special before dropBalls clears the mark.
					if (shape > 0 && pickX >= 0 && pickY >= 0) {
						Piece piece = getCell(pickX, pickY);
						piece.init(shape, pickKind);
						notifyStep(16);
						piece.setBonus(nextId());
						piece.setMarkedAndState(true, shape);
					}
				}
			}

			if (listener != null) {
				int stage = rules.getProgress().getStage();

				// The progress stage picks the score text; with 9 rows, stage 3 shows at y 8,
				// stage 4 at y 6, stage 6 at y 6 and stage 7 at y 7, and other stages show
				// nothing.
				if (stage == 3) {
					listener.onScoreText(0, columns / 2, rows - 1, null);
				} else if (stage == 4) {
					listener.onScoreText(1, columns / 2, rows - 3, null);
				} else if (stage > 5 && stage < 8) {
					listener.onScoreText(2, columns / 2, rows - 5 + (stage - 4), null);
				}
			}
		}

		logMessage("removeMatched");
	}

	/**
	 * Reads in the exact order writeState writes: a discarded leading int, rows, columns, color
	 * count, cells by x then y, both levels, the rules, score, moves, the id counter and the roll
	 * count. The roll count goes into pendingRolls, and reinitialize(true) then replays it without
	 * resetting the score just read.
	 */
	@Override
	public void readState(DataInputStream stream) throws IOException {
		clearCells();
		stream.readInt();
		rows = stream.readInt();
		columns = stream.readInt();
		colorCount = stream.readInt();

		for (int x = 0; x < columns; x++) {
			for (int y = 0; y < rows; y++) {
				cells[x][y].readState(stream);
			}
		}

		initialState.readState(stream);
		state.readState(stream);
		initialState.refreshBoard();
		state.refreshBoard();
		rules.readState(stream);
		resultScore = stream.readInt();
		resultMoves = stream.readInt();
		idCounter = stream.readInt();
		pendingRolls = stream.readInt();
		reinitialize(true);
	}

	@Override
	public void writeState(DataOutputStream stream) throws IOException {
		// Leading int that readState reads and discards.
		stream.writeInt(0);
		stream.writeInt(getHeight());
		stream.writeInt(getWidth());
		stream.writeInt(colorCount);

		for (int x = 0; x < columns; x++) {
			for (int y = 0; y < rows; y++) {
				cells[x][y].writeState(stream);
			}
		}

		initialState.writeState(stream);
		state.writeState(stream);
		rules.writeState(stream);
		stream.writeInt(getResultScore());
		stream.writeInt(getResultMoves());
		stream.writeInt(idCounter);
		// rollCount rather than pendingRolls, so a reload replays the draws made since the last
		// reseed.
		stream.writeInt(rollCount);
	}

	/**
	 * Also flushes the animator grid, which is how resolve pushes out its queued effects.
	 */
	public void logMessage(String message) {
		com.dalteno.threematch.GameUtils.log(message);
		animator.flushGrid();
	}

	/**
	 * Whether (x, y) is part of the board in the live level; nearly every loop here skips cells
	 * where it is false.
	 */
	@Override
	public boolean canSwap(int x, int y) {
		return state.isFilled(x, y);
	}

	@Override
	public boolean canMatch(int x, int y, int flag) {
		return state.hasFlag(x, y, flag);
	}

	/**
	 * Swaps the Piece references when both cells are on the board and reports whether it did;
	 * callers must pass coordinates inside the 9-by-9 grid.
	 */
	public boolean swapCells(int x1, int y1, int x2, int y2) {
		boolean swapped = false;

		if (canSwap(x1, y1) && canSwap(x2, y2)) {
			Piece temp = cells[x1][y1];
			cells[x1][y1] = cells[x2][y2];
			cells[x2][y2] = temp;
			swapped = true;
		}

		return swapped;
	}

	/**
	 * Non-strict only asks the level whether the cell is movable; strict also needs a piece in the
	 * cell.
	 */
	@Override
	public boolean trySwap(int x, int y, boolean strict) {
		return strict ? state.isMovable(x, y) && !cells[x][y].isEmpty() : state.isMovable(x, y);
	}

	public boolean checkPattern(int x, int y, int[] flags) {
		return state.hasAnyFlag(x, y, flags);
	}

	/**
	 * Copies the initial level back into state and overrides its seed only when seed is positive.
	 * With keepState nothing else happens and the result is true; otherwise the score resets and
	 * the board is refilled, and the result is false if no fill succeeded.
	 */
	public boolean restart(long seed, boolean keepState) {
		boolean ok = true;

		if (initialState != null) {
			state.copyFrom(initialState);

			if (seed > 0L) {
				state.setRandomSeed(seed);
			}
		}

		if (!keepState) {
			resetScoring();
			ok = reinitBalls(true, false);
		}

		return ok;
	}

	public boolean trySwapCells(Edge edge) {
		return swapCells(edge.from.row, edge.from.column, edge.to.row, edge.to.column);
	}

	/**
	 * Restarts with the level's own seed and, when that succeeds, rebuilds spiders from the
	 * restored flags.
	 */
	public boolean restartGame(boolean keepState) {
		boolean result = false;
		if (restart(0L, keepState)) {
			placeSpiders();
			result = true;
		}

		return result;
	}

	/**
	 * Refills every playable cell until the board holds no ready-made match and at least one swap
	 * would make one. Cells with 16 or 1048576 layers, or locked cells, are emptied. With
	 * forceNew, wildcards stay and other pieces keep their state; otherwise states come from the
	 * level. After more than 100 attempts it gives up and returns false; keepState is not read.
	 */
	public boolean reinitBalls(boolean keepState, boolean forceNew) {
		boolean failed = false;
		com.dalteno.threematch.GameUtils.log("board.reinitBalls random=" + state.getRandomSeed());
		// Reseeding here means a seeded level fills the same way each time.
		reseed(state.getRandomSeed());
		boolean seeded = state.getRandomSeed() > 0L;

		boolean again = true;
		int attempts = 0;

		while (again) {
			// With forceNew, kind-7 pieces already on the board count towards the spawn floor.
			int spawns = countExtraSpawns(forceNew ? countBombs() : 0);
			state.advanceHints(spawns);

			for (int x = 0; x < columns; x++) {
				for (int y = 0; y < rows; y++) {
					if (!canSwap(x, y)) {
						continue;
					}

					if (canMatch(x, y, 16) || canMatch(x, y, 1048576) || isLocked(x, y)) {
						cells[x][y].reset(null);
						continue;
					}

					if (forceNew && cells[x][y].isWildcard()) {
						continue;
					}

					if (cells[x][y].getState() > 0) {
						com.dalteno.threematch.GameUtils.log("bonus " + x + " " + y);
					}

					cells[x][y].setState(forceNew ? cells[x][y].getState() : state.getSpecialKind(x, y));
					// Avoiding the kind two cells back rules out a same-kind run of three ending
					// at this cell along that axis. Unseeded fills apply this everywhere, seeded
					// ones only at odd coordinates (y 4 is unconstrained), so seeded fills depend
					// more on the retry loop.
					int blockedTop = y > 1 && (!seeded || y % 2 == 1) ? cells[x][y - 2].getKind() : -1;
					int blockedLeft = x > 1 && (!seeded || x % 2 == 1) ? cells[x - 2][y].getKind() : -1;
					cells[x][y].setKind(pickNewColor(blockedTop, blockedLeft, -1, spawns > 0 && state.hasHint(x, y)));
					cells[x][y].setBonus(nextId());
					cells[x][y].setSelected(true);
					// Placed ten cells above its own cell, with the step back into place recorded
					// at pass 0.
					cells[x][y].resetWith(x, y - 10);
					cells[x][y].addEffect(x, y, 0);

					if (cells[x][y].isWildcard()) {
						spawns--;
					}
				}
			}

			// Retry when the fill already holds a match, or when no swap would make one.
			again = findAllMatches().size > 0;

			if (!again && collectMatchedEdges().size == 0) {
				again = true;
			}

			if (++attempts > 100) {
				return failed;
			}
		}

		return true;
	}

	/**
	 * Largest effectCount over the cells within the level size.
	 */
	public int getMaxFall() {
		int max = 0;

		for (int x = 0; x < columns; x++) {
			for (int y = 0; y < rows; y++) {
				max = Math.max(max, cells[x][y].effectCount());
			}
		}

		return max;
	}

	/**
	 * Only neighbours at Manhattan distance 1 are tried: (2, 3) with (3, 3) is tested, while (2,
	 * 3) with (3, 4) returns null. The cells are swapped back before returning, and the list is
	 * the shared one findMatches reuses.
	 */
	public MatchList swapAndFind(int x1, int y1, int x2, int y2, boolean singleCell) {
		MatchList result = null;

		if (Math.abs(x1 - x2) + Math.abs(y1 - y2) == 1 && swapCells(x1, y1, x2, y2)) {
			result = findMatches(x1, y1, x2, y2, false);
			swapCells(x1, y1, x2, y2);
		}

		return result;
	}

	/**
	 * Expects the swap to have been made already, as collectMatchedEdges does.
	 */
	public MatchList findMatchesAfterSwap(Edge edge) {
		return findMatches(edge.from.row, edge.from.column, edge.to.row, edge.to.column, false);
	}

	public void addFlag(int x, int y, int flag) {
		if (!canMatch(x, y, flag)) {
			state.setCellFlag(x, y, flag);
		}
	}

	/**
	 * Cells the level marks as start cells; dropBalls spawns new pieces only there and never
	 * slides a piece diagonally into one.
	 */
	@Override
	public boolean isBlocked(int x, int y) {
		return state.isStartCell(x, y);
	}

	/**
	 * Applies gravity and refills. Every piece is first reset to rest on its own cell. Each pass
	 * then moves pieces one step, and scanning from y rows-2 towards 0 means a piece that lands on
	 * the row below is not moved again in the same pass. A piece falls to y + 1, or to the level's
	 * match point when one is given, or slides diagonally left and then right into a supported
	 * empty cell. Spawn cells that can receive a piece are then filled, and passes repeat until
	 * nothing moves.
	 */
	public boolean dropBalls(boolean animate) {
		for (int x = 0; x < columns; x++) {
			for (int y = rows - 1; y >= 0; y--) {
				if (!canSwap(x, y)) {
					continue;
				}

				cells[x][y].resetWith(x, y);
				cells[x][y].setSelected(false);
				cells[x][y].setMarked(false);
			}
		}

		int pass = 0;
		boolean moved;

		do {
			moved = false;
			int y = rows - 2;

			for (; y >= 0; y--) {
				for (int x = 0; x < columns; x++) {
					// Stable cells and empty cells have nothing to move.
					if (!canSwap(x, y) || isStable(x, y) || cells[x][y].isEmpty()) {
						continue;
					}

					Coord target = state.getMatchPoint(x, y);
					// When getMatchPoint returns a coord, its column is used as the destination row
					// instead of y + 1.
					int dest = target == null ? y + 1 : target.column;

					if (canFall(x, dest)) {
						cells[x][y].addEffect(x, dest, pass);
						cells[x][y].setSelected(true);
						cells[x][dest].copyFrom(cells[x][y]);
						cells[x][y].reset(null);
						moved = true;
					} else if (!isSettled(x, y)) {
						// A diagonal slide needs the side column supported at this row and a
						// target that can receive a piece and is not a spawn cell.
						if (hasSupport(x - 1, y) && canFall(x - 1, y + 1) && !isBlocked(x - 1, y + 1)) {
							cells[x][y].addEffect(x - 1, y + 1, pass);
							cells[x][y].setSelected(true);
							cells[x - 1][y + 1].copyFrom(cells[x][y]);
							cells[x][y].reset(null);
							moved = true;
						} else if (hasSupport(x + 1, y) && canFall(x + 1, y + 1) && !isBlocked(x + 1, y + 1)) {
							cells[x][y].addEffect(x + 1, y + 1, pass);
							cells[x][y].setSelected(true);
							cells[x + 1][y + 1].copyFrom(cells[x][y]);
							cells[x][y].reset(null);
							moved = true;
						}
					}
				}
			}

			// Recounted on each pass from the kind-7 pieces already on the board.
			int spawnsLeft = countExtraSpawns(countBombs());

			for (int x = 0; x < columns; x++) {
				for (y = 0; y < rows; y++) {
					if (!canSwap(x, y) || !isBlocked(x, y) || !canFall(x, y)) {
						continue;
					}

					// With animate, the new color avoids the cell below and both side neighbours;
					// otherwise hint cells may be forced into a spawn.
					if (animate) {
						cells[x][y].setKind(pickNewColor(y < rows - 1 ? cells[x][y + 1].getKind() : -1, x > 0 ? cells[x - 1][y].getKind() : -1, x < columns - 1 ? cells[x + 1][y].getKind() : -1, false));
					} else {
						cells[x][y].setKind(pickNewColor(-1, -1, -1, spawnsLeft > 0 && state.hasAltHint(x, y)));
					}

					if (cells[x][y].isWildcard()) {
						spawnsLeft--;
					}

					cells[x][y].setBonus(nextId());
					cells[x][y].setSelected(true);
					// Starts one cell above, falls into place, and stays hidden until
					// clearSwapFlags runs.
					cells[x][y].resetWith(x, y - 1);
					cells[x][y].addEffect(x, y, pass);
					cells[x][y].setHidden(true);
					moved = true;
				}
			}

			pass++;
		} while (moved);

		return moved;
	}

	public MatchList findAllMatches() {
		return findMatches(-1, -1, -1, -1, false);
	}

	public boolean isLocked(int x, int y) {
		return state.isChained(x, y);
	}

	/**
	 * Tries every candidate edge whose ends are not empty playable cells: swap, search, then swap
	 * back. Each edge whose swap matched is kept and passed its matches through applyMatches
	 * before the swap is undone. The returned Array is a shared field rebuilt on each call; an
	 * empty result means no move can make a match.
	 */
	public Array<Edge> collectMatchedEdges() {
		pendingMatches.clear();
		collectCandidates();

		for (int i = 0; i < candidates.length; ++i) {
			if (isSettled(candidates[i].from.row, candidates[i].from.column) || isSettled(candidates[i].to.row, candidates[i].to.column)) {
				continue;
			}

			trySwapCells(candidates[i]);
			MatchList found = findMatchesAfterSwap(candidates[i]);

			if (found.size > 0) {
				pendingMatches.add(candidates[i]);
				candidates[i].applyMatches(found, this);
			}

			trySwapCells(candidates[i]);
		}

		return pendingMatches;
	}

	public boolean isFlagged(int x, int y) {
		return state.isSolid(x, y);
	}

	@Override
	public int getWidth() {
		return columns;
	}

	public int getChainFlag(int x, int y) {
		return state.getChainFlag(x, y);
	}

	@Override
	public int getHeight() {
		return rows;
	}

	/**
	 * Returns null outside the level's size, unlike the direct cells access used elsewhere.
	 */
	@Override
	public Piece getCell(int x, int y) {
		return cells == null || x < 0 || x >= columns || y < 0 || y >= rows ? null : cells[x][y];
	}

	/**
	 * Returns a one-point list for (x, y) without searching.
	 */
	public MatchList findMatchesAt(int x, int y) {
		return findMatches(x, y, -1, -1, true);
	}

	/**
	 * Puts every playable piece back at rest on its own cell.
	 */
	public void settle() {
		for (int x = 0; x < columns; x++) {
			for (int y = 0; y < rows; y++) {
				if (!canSwap(x, y)) {
					continue;
				}

				cells[x][y].setSelected(false);
				cells[x][y].resetWith(x, y);
			}
		}
	}

	public void reset() {
	}

	/**
	 * Playable and holding a piece.
	 */
	@Override
	public boolean isSolid(int x, int y) {
		return canSwap(x, y) && !cells[x][y].isEmpty();
	}

	/**
	 * Playable and holding a wildcard piece.
	 */
	@Override
	public boolean isFalling(int x, int y) {
		return canSwap(x, y) && cells[x][y].isWildcard();
	}

	@Override
	public int getPieceType(int x, int y) {
		// 0 when no level is set.
		return state != null ? state.getEdgeMask(x, y) : 0;
	}

	/**
	 * Scans first-axis indices below x at a fixed y and returns the smallest one on the board,
	 * without stopping at gaps, or x if there is none: x 5 with cells 1 and 3 on the board gives
	 * 1.
	 */
	public int findTopOfColumn(int x, int y) {
		for (int y2 = x - 1; y2 >= 0; y2--) {
			if (state.isFilled(y2, y)) {
				x = y2;
			}
		}

		return x;
	}

	public GameTarget getTarget() {
		return rules;
	}

	/**
	 * Mirror of findTopOfColumn: the largest on-board index above x, up to the width, or x.
	 */
	public int findBottomRow(int x, int y) {
		for (int y2 = x + 1; y2 < getWidth(); y2++) {
			if (state.isFilled(y2, y)) {
				x = y2;
			}
		}

		return x;
	}

	public boolean hasNoBlockers() {
		return state.hasNoBlockers();
	}

	/**
	 * The same scan along y: the smallest on-board y below the given one, or y.
	 */
	public int findLeftEdge(int x, int y) {
		for (int y2 = y - 1; y2 >= 0; y2--) {
			if (state.isFilled(x, y2)) {
				y = y2;
			}
		}

		return y;
	}

	public void onSettle() {
	}

	/**
	 * Counts playable cells holding kind 7, the kind pickNewColor forces.
	 */
	public int countBombs() {
		int count = 0;

		for (int x = 0; x < columns; x++) {
			for (int y = 0; y < rows; y++) {
				if (canSwap(x, y) && cells[x][y].getKind() == 7) {
					count++;
				}
			}
		}

		return count;
	}

	/**
	 * The largest on-board y above the given one, up to the height, or y.
	 */
	public int findRightEdge(int x, int y) {
		for (int y2 = y + 1; y2 < getHeight(); y2++) {
			if (state.isFilled(x, y2)) {
				y = y2;
			}
		}

		return y;
	}

	@Override
	public Piece[][] getCells() {
		return cells;
	}

	@Override
	public Level getState() {
		return state;
	}

	/**
	 * Clears the hidden mark that dropBalls sets on fresh pieces, over every cell within the level
	 * size.
	 */
	public void clearSwapFlags() {
		for (int x = 0; x < columns; x++) {
			for (int y = 0; y < rows; y++) {
				cells[x][y].setHidden(false);
			}
		}
	}

	/**
	 * Invalidates all 81 slots, then assigns one, in x-then-y order, to each playable cell
	 * carrying flag 8192.
	 */
	public void placeSpiders() {
		for (int i = 0; i < spiders.length; i++) {
			spiders[i].setValid(false);
		}

		int count = 0;

		for (int x = 0; x < columns; x++) {
			for (int y = 0; y < rows; y++) {
				if (canSwap(x, y) && canMatch(x, y, 8192)) {
					spiders[count].setSingleCell(x, y);
					count++;
				}
			}
		}
	}

	/**
	 * Moves each spider one step per call. A spider on a cell already taken as a destination in
	 * this call is skipped, so a spider that moves forward in scan order is not moved twice. When
	 * the finder gives a neighbour, markCleared moves flag 8192 there and leaves flag 8 behind;
	 * with no neighbour the spider stays and its cell gains flag 8 if missing. Either way, effect
	 * 4 is queued at the old cell when it lacked flag 8 and a listener is set. Returns whether any
	 * spider was processed.
	 */
	public boolean updateSpiders() {
		for (int i = 0; i < spiders.length; i++) {
			spiders[i].setValid(false);
			spiders[i].setOffset(0.0f, 0.0f);
		}

		int i = 0;
		int placed = 0;
		boolean changed = false;

		for (int x = 0; x < columns; x++) {
			for (int y = 0; y < rows; y++) {
				if (!canSwap(x, y) || !canMatch(x, y, 8192)) {
					continue;
				}

				int blockedY = -1;
				int index = 0;
				boolean known = false;

				for (; index < placed; index++) {
					if (spiderPositions[index].row == x && spiderPositions[index].column == y) {
						known = true;
						break;
					}
				}

				if (known) {
					continue;
				}

				if (spiderFinder == null) {
					spiderFinder = new SwapTargetFinder();
				}

				Coord found = spiderFinder.pickNeighbor(this, x, y);
				int nextX;

				if (found == null) {
					int nextY;

					if (!canMatch(x, y, 8)) {
						addFlag(x, y, 8);
						notifyStep(19);
						nextY = y;
						blockedY = x;
					} else {
						nextY = -1;
					}

					spiders[i].setSingleCell(x, y);
					nextX = blockedY;
					blockedY = nextY;
				} else {
					notifyStep(4);
					int foundRow = found.row;
					int foundColumn = found.column;

					if (!canMatch(x, y, 8)) {
						notifyStep(19);
						blockedY = y;
						nextX = x;
					} else {
						nextX = -1;
					}

					markCleared(x, y, foundRow, foundColumn, 8192, 8);
					spiderPositions[placed].row = foundRow;
					spiderPositions[placed].column = foundColumn;
					placed++;
					// The slot records the spider at its new cell, with setTo pointing back at the
					// cell it left.
					spiders[i].setSingleCell(foundRow, foundColumn);
					spiders[i].setTo(x, y);

					if (canMatch(x, y, 8192)) {
						com.dalteno.threematch.GameUtils.log("F");
					}
				}

				if (listener != null && nextX >= 0 && blockedY >= 0) {
					queueEffect(nextX, blockedY, 4, 0);
				}

				i++;
				changed = true;
			}
		}

		return changed;
	}

	@Override
	public Move[] getPieces() {
		return spiders;
	}

	/**
	 * Fills only scores still at zero. Once resultMoves is set, neither score is overwritten.
	 */
	public void loadScore() {
		if (resultMoves == 0) {
			resultScore = getTarget().getProgress().getScore();
		}

		if (resultMoves == 0) {
			resultMoves = getTarget().getMovesUsed();
		}
	}

	public void resetScore() {
		resultScore = 0;
		resultMoves = 0;
	}

	public int getResultScore() {
		return resultScore;
	}

	public int getResultMoves() {
		return resultMoves;
	}

	/**
	 * Flags of the level as loaded, not of the live state.
	 */
	public int getInitialFlags() {
		return initialState.collectFlags();
	}

	/**
	 * Public entry to clearCellStates, also used by readState before loading.
	 */
	public void clearCells() {
		clearCellStates();
	}
}
