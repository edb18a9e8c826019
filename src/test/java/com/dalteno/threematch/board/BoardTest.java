/*
 * Tests Board alone, without screens or rendering. Each test lays out colours on a freshly built
 * seeded level, drives swaps and cascades through the calls the game screen makes, and checks
 * cells, specials and score. A GameListener records each score step it hears as a bit in steps.
 * swapDown is the one place that builds a selection, computes its matches and resolves them, and
 * board() serves both as the @Before and as a mid-test reset.
 */
package com.dalteno.threematch.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Json;
import com.dalteno.threematch.animation.AnimManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;

/**
 * Board driven as GameScreen2 drives it: computeSwap on the selection, then trySwapCells and
 * resolve (state 4), dropBalls (state 6), settle and findAllMatches (state 7).
 * The level is 8 by 7 with five colours; (x + 2y) % 5 + 1 has no run and no move, and
 * colour 6 marks the pieces a test places.
 */
public class BoardTest {
	private Board board;
	/**
	 * Bit n is set when onScoreChanged reports step n; the bits are never cleared within a test,
	 * not even by a board() reset.
	 */
	private int steps;

	@Before
	public void board() {
		// A seeded level, so the pieces that drop in are the same on every run.
		StringBuilder json = new StringBuilder("{version:1,boardColumn:8,boardRow:7,numCellTypes:5,maxMoves:20,rand:3");
		// The JSON sets every board[i][j] with i and j below 9 to 1, more cells than the 8 by 7
		// board uses.
		for (int i = 0; i < 9; i++)
			for (int j = 0; j < 9; j++)
				json.append(",\"board[").append(i).append("][").append(j).append("]\":1");
		board = new Board();
		board.initFromLevel(new Json().fromJson(Level.class, json.append('}').toString()));
		// The listener keeps only the score steps and ignores the other callbacks.
		board.attach(new AnimManager(9, 9, null), new GameListener() {
			public void onMatch(int row, int column, int count, int parentAnim) {
			}

			public void onScoreChanged(int step) {
				steps |= 1 << step;
			}

			public void onScore(int score, int x, int y, Color c, String key) {
			}

			public void onScoreText(int id, int x, int y, String key) {
			}
		});
		for (int x = 0; x < board.getWidth(); x++)
			for (int y = 0; y < board.getHeight(); y++)
				set(x, y, (x + 2 * y) % 5 + 1);
	}

	private void set(int x, int y, int kind) {
		board.getCell(x, y).init(0, kind);
	}

	/** Swaps (x, y) with the cell below it; false when the swap makes no match. */
	private boolean swapDown(int x, int y) {
		// Direction 4 pairs the first cell with the one below it. Earlier swap flags are cleared
		// before computeSwap runs.
		SwapSelection sel = SwapSelection.create();
		sel.first.setPosition(x, y);
		sel.setDirection(4);
		board.clearSwapFlags();
		MatchList list = board.computeSwap(sel, true);
		// Both null and an empty list mean no match, and the cells stay as they were.
		if (list == null || list.size == 0)
			return false;
		sel.setMatches(list);
		board.trySwapCells(sel);
		// resolve gets the matches the selection carries, so scoring starts from this swap.
		board.resolve(sel.getSource(), sel, true, true, false, 0, false, false);
		return true;
	}

	@Test
	public void runOfThreeClearsAndScores() {
		set(0, 3, 6);
		set(2, 3, 6);
		set(1, 2, 6);
		// Before the swap the three 6s are not in a line, so nothing is matched yet.
		assertEquals(0, board.findAllMatches().size);
		// Moving (1, 2) down to (1, 3) lines up 6 at x = 0, 1 and 2 of row 3.
		assertTrue(swapDown(1, 2));
		for (int x = 0; x < 3; x++)
			assertTrue(board.getCell(x, 3).isEmpty());
		// Three pieces at 20 each make 60.
		assertEquals(60, board.getTarget().getProgress().getScore());
		assertTrue((steps & 1 << 7) != 0);
	}

	@Test
	public void swapWithoutMatchIsRefused() {
		Piece top = board.getCell(1, 2);
		assertTrue(!swapDown(1, 2));
		// The same piece object is still in place, so a refused swap moves nothing.
		assertTrue(board.getCell(1, 2) == top);
		// Cells that are not neighbours are no swap at all.
		assertNull(board.swapAndFind(0, 0, 2, 0, false));
		// Neither the refused swap nor the non-neighbour call scores anything.
		assertEquals(0, board.getTarget().getProgress().getScore());
	}

	@Test
	public void longerRunsGiveSpecials() {
		// Four in a row: a striped piece (state 1) in the colour of the run, on the swapped cell.
		set(0, 3, 6);
		set(1, 3, 6);
		set(3, 3, 6);
		set(2, 2, 6);
		// Row 3 holds 6 at x = 0, 1 and 3, so the 6 dropped from (2, 2) into (2, 3) makes four in
		// a row at x = 0 to 3.
		assertTrue(swapDown(2, 2));
		assertEquals(1, board.getCell(2, 3).getState());
		assertEquals(6, board.getCell(2, 3).getKind());
		assertTrue(board.getCell(1, 3).isEmpty());

		// Five in a row: a colour bomb (state 5).
		board();
		for (int x = 0; x < 5; x++)
			set(x, 3, x == 2 ? 1 : 6);
		set(2, 2, 6);
		// Row 3 reads 6, 6, 1, 6, 6, and the 6 from above replaces the 1 to make five.
		assertTrue(swapDown(2, 2));
		assertEquals(5, board.getCell(2, 3).getState());

		// A T (three across, two more below the middle): a bomb (state 6).
		board();
		set(0, 3, 6);
		set(2, 3, 6);
		set(1, 4, 6);
		set(1, 5, 6);
		set(1, 2, 6);
		// Row 3 gets 6 at x = 0 to 2 and column 1 gets 6 at y = 3 to 5. The shared cell (1, 3)
		// holds the new bomb, and the rest of both runs clears.
		assertTrue(swapDown(1, 2));
		assertEquals(6, board.getCell(1, 3).getState());
		assertTrue(board.getCell(1, 5).isEmpty());
	}

	@Test
	public void specialFiresItsEffect() {
		// A striped piece (state 1) in a run clears its whole column.
		set(0, 3, 6);
		board.getCell(0, 3).setState(1);
		set(2, 3, 6);
		set(1, 2, 6);
		// The run through (0, 3) includes the striped piece, which clears all seven cells of
		// column 0.
		assertTrue(swapDown(1, 2));
		for (int y = 0; y < board.getHeight(); y++)
			assertTrue(board.getCell(0, y).isEmpty());
		assertTrue((steps & 1 << 17) != 0);
		// The run (60), the special (50) and the six other pieces of the column (20 each).
		assertEquals(230, board.getTarget().getProgress().getScore());
	}

	@Test
	public void piecesFallAndCascade() {
		set(0, 3, 6);
		set(2, 3, 6);
		set(1, 2, 6);
		// After the run at row 3 is cleared, this piece falls next to two of its colour.
		set(2, 2, 1);
		set(3, 3, 1);
		set(4, 3, 1);
		assertEquals(0, board.findAllMatches().size);
		// The swap clears row 3 at x = 0 to 2. dropBalls then lets the 1 from (2, 2) fall to (2,
		// 3), beside the 1s at (3, 3) and (4, 3), and after settle no cell is empty.
		assertTrue(swapDown(1, 2));
		board.dropBalls(false);
		board.settle();
		for (int x = 0; x < board.getWidth(); x++)
			for (int y = 0; y < board.getHeight(); y++)
				assertTrue(!board.getCell(x, y).isEmpty());
		MatchList cascade = board.findAllMatches();
		assertTrue(cascade.size > 0);
		// Resolved with no selection, as for matches found after a fall. As the second stage, its
		// three pieces score 3 × 20 × 2 = 120.
		board.resolve(cascade, null, false, true, false, 0, false, false);
		assertTrue(board.getCell(3, 3).isEmpty());
		// The cascade is stage 2, so its three pieces score double.
		assertEquals(60 + 120, board.getTarget().getProgress().getScore());
	}

	@Test
	public void boardWithoutMovesShuffles() {
		// A special placed on a board that has no move at all.
		board.getCell(4, 4).setState(1);
		assertEquals(0, board.collectMatchedEdges().size);
		// reinitBalls returns true here, and afterwards at least one move exists while no run is
		// already on the board.
		assertTrue(board.reinitBalls(false, true));
		assertTrue(board.collectMatchedEdges().size > 0);
		assertEquals(0, board.findAllMatches().size);
		// A shuffle keeps the specials.
		assertEquals(1, board.getCell(4, 4).getState());
	}

	/**
	 * Builds a Match from x, y pairs: run(0, 3, 1, 3) is cells (0, 3) and (1, 3).
	 */
	private static Match run(int... cells) {
		Match match = new Match();
		for (int i = 0; i < cells.length; i += 2)
			match.add(new Coord(cells[i], cells[i + 1]));
		return match;
	}

	@Test
	public void crossingRunsMergePastATwoCellMatch() {
		// The run across row 3 touches the two-cell pair first, then the run down column 2.
		MatchList list = new MatchList();
		list.add(run(0, 3, 1, 3, 2, 3));
		list.add(run(2, 3, 3, 3));
		list.add(run(2, 1, 2, 2, 2, 3));
		// findMatches joins the row run and the column run through their shared cell (2, 3),
		// making 3 + 3 - 1 = 5 cells. The pair is not absorbed, which leaves 2 entries with the
		// merged one on top.
		list.findMatches();
		assertEquals(2, list.size);
		assertEquals(5, list.peek().size);
	}

	@Test
	public void aSavedBoardKeepsThePiecesPlacementOrder() throws IOException {
		// The bonus is the piece's placement id: a run's special goes to its newest piece.
		board.getCell(2, 3).setBonus(41);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		board.writeState(new DataOutputStream(bytes));
		Board restored = new Board();
		// Only attach and readState prepare the restored board, so its cells come from the stream
		// alone, with no level loaded. The null listener is never called, because nothing is
		// scored.
		restored.attach(new AnimManager(9, 9, null), null);
		restored.readState(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		// Both the bonus and the kind survive the round trip through writeState and readState.
		assertEquals(41, restored.getCell(2, 3).getBonus());
		assertEquals(board.getCell(2, 3).getKind(), restored.getCell(2, 3).getKind());
	}
}
