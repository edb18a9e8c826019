/*
 * Drives CollectGoals and GameTarget through their public calls, using pieces made by piece(kind,
 * state). The second test reuses one GameTarget and one CollectGoals across three start calls, one
 * per level type, and checks each outcome right after its start.
 */
package com.dalteno.threematch.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** CollectGoals and GameTarget: goals counted, a level won or lost as GameScreen2 asks. */
public class GoalsTest {
	/**
	 * Starts at -1, so finding 6 later shows that the listener ran.
	 */
	private int step = -1;

	private Piece piece(int kind, int state) {
		Piece p = new Piece();
		// Piece.init takes the state first, the reverse of this helper's argument order.
		p.init(state, kind);
		return p;
	}

	@Test
	public void collectGoalsCount() {
		CollectGoals goals = new CollectGoals();
		// The count comes first, then the slot: slot 0 needs 2 pieces and slot 6 needs 1.
		goals.setCollected(2, 0);
		goals.setCollected(1, 6);
		// Kind 1 counts into slot 0, and 2 - 1 leaves 1.
		goals.recordMatch(null, piece(1, 0), false);
		assertEquals(1, goals.remaining(0));
		assertFalse(goals.allCollected());
		goals.recordMatch(null, piece(1, 0), false);
		// A ladybug (kind 7) fills slot 6 and is announced with sound 6.
		goals.recordMatch(new ScoreListener() {
			public void onScoreChanged(int id) {
				step = id;
			}
		}, piece(7, 0), false);
		assertEquals(6, step);
		assertTrue(goals.allCollected());
		// A striped piece (state 1) counts as a special, not as its colour; two specials swapped
		// together count as a combo.
		goals.recordMatch(null, piece(3, 1), false);
		// As a colour, kind 3 would count in hits[2]; in state 1 it goes to hits[13] instead.
		assertEquals(0, goals.getHits()[2]);
		assertEquals(1, goals.getHits()[13]);
		goals.countCombo(piece(1, 1), piece(2, 2));
		assertEquals(1, goals.getHits()[7]);
	}

	@Test
	public void targetsWinAndLose() {
		GameTarget target = new GameTarget();
		CollectGoals goals = new CollectGoals();
		goals.setCollected(1, 3);

		// Score level: won at the first threshold, stars by thresholds.
		target.start(2, new int[] {100, 200, 300}, goals, 1);
		assertFalse(target.isWon());
		target.getProgress().addMoveBonus();
		target.getProgress().addMoveBonus();
		assertTrue(target.isWon());
		assertEquals(2, target.getStars());
		// Lost when the moves run out; a bonus of 5 brings the player back.
		target.useMove();
		assertFalse(target.isOutOfMoves());
		// The target started with 2 moves, so this second useMove reaches 0.
		target.useMove();
		assertTrue(target.isOutOfMoves());
		target.addBonusMoves();
		assertEquals(5, target.getMovesLeft());
		// Bonus moves are not counted as used, so the count is still 2.
		assertEquals(2, target.getMovesUsed());

		// Collect level: won when every goal is collected.
		target.start(10, new int[] {0, 0, 0}, goals, 4);
		assertFalse(target.isWon());
		target.recordMatch(null, piece(4, 0), false);
		assertTrue(target.isWon());

		// Clear level: won once the board reports no blockers left.
		target.start(10, new int[] {0, 0, 0}, goals, 2);
		// goals is already fully collected, yet isWon stays false: on this type only
		// setBlockersCleared wins.
		assertFalse(target.isWon());
		target.setBlockersCleared(true);
		assertTrue(target.isWon());
	}
}
