/*
 * Adds up points for one attempt and keeps a separate displayedScore that a display can count
 * toward. The stage is reset by clearProgress and increased by tick; only recordRun multiplies by
 * it. Each add tells the listener when animate is set. The state stream holds a placeholder int,
 * the score and the stage.
 */
package com.dalteno.threematch.board;

import com.dalteno.threematch.SaveState;
import com.dalteno.threematch.animation.ScoreListener;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The points of one attempt. Every piece a run clears is worth 20 times the stage (the passes of
 * the current turn: a swap's runs are stage 1, each cascade adds one), a piece cleared by a
 * special 20, a fired special 50, a blocker 50 and a leftover move 100. The listener is told of
 * each gain with the cell it came from.
 */
public class ScoreTracker implements SaveState
{
	private int score;
	/**
	 * Kept apart from score so the shown number can lag behind the real one. Only
	 * setDisplayedScore, reset and readState change it.
	 */
	private int displayedScore;
	private int stage;
	private ScoreListener listener;
	
	public void reset()
	{
		score = 0;
		displayedScore = 0;
		stage = 0;
	}
	
	public void setListener(ScoreListener listener)
	{
		this.listener = listener;
	}
	
	/** A new swap starts a new turn. */
	public void clearProgress()
	{
		stage = 0;
	}
	
	public void tick()
	{
		stage++;
	}
	
	public int getStage()
	{
		return stage;
	}
	
	public int getScore()
	{
		return score;
	}
	
	public int getDisplayedScore()
	{
		return displayedScore;
	}
	
	public void setDisplayedScore(int displayedScore)
	{
		this.displayedScore = displayedScore;
	}
	
	public void addMoveBonus()
	{
		score += 100;
	}
	
	public void recordRun(Board2 board, Match run, boolean animate)
	{
		// The middle cell of the run is where the points are shown. In a run of 3 that is index 1.
		Coord middle = run.get(run.size / 2);
		Piece piece = board.getCell(middle.row, middle.column);
		// Stage 0 counts as 1. For example, a run of 4 at stage 2 scores 20 * 4 * 2 = 160. An
		// empty middle cell uses kind 0 for the colour.
		add(20 * run.size * Math.max(stage, 1), middle.row, middle.column, piece != null ? piece.getKind() : 0, animate);
	}
	
	public void recordPiece(Piece piece, int x, int y, boolean animate)
	{
		add(50, x, y, piece.getKind(), animate);
	}
	
	public void recordPieceAt(Piece piece, int x, int y, int delay, boolean animate)
	{
		add(20, x, y, piece.getKind(), animate);
	}
	
	public void recordKind(int x, int y, int kind, boolean animate)
	{
		add(20, x, y, kind, animate);
	}
	
	public void recordFlag(int x, int y, int flag, boolean animate)
	{
		add(50, x, y, 0, animate);
	}
	
	private void add(int points, int x, int y, int kind, boolean animate)
	{
		// The score always grows. Whether the listener is told depends only on animate and whether
		// a listener is set.
		score += points;
		if (animate && listener != null)
		{
			listener.onScore(points, x, y, Piece.colorFor(kind), null);
		}
	}
	
	@Override
	public void readState(DataInputStream in) throws IOException
	{
		reset();
		// The first int is read and thrown away. writeState writes 0 in its place so the layout
		// matches.
		in.readInt();
		score = in.readInt();
		stage = in.readInt();
		// After loading, the shown score jumps straight to the real one instead of counting up.
		displayedScore = score;
	}
	
	@Override
	public void writeState(DataOutputStream out) throws IOException
	{
		out.writeInt(0);
		out.writeInt(score);
		out.writeInt(stage);
	}
}
