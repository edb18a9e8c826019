/*
 * Describes a move from one cell to another, with a validity flag. Its position, inherited from
 * Entity, holds the draw offset. isMoving is false when source and target are the same cell, as
 * setSingleCell makes them.
 */
package com.dalteno.threematch.board;

public class Move extends Entity
{
	private boolean valid;
	private int fromColumn;
	private int fromRow;
	private int toColumn;
	private int toRow;
	
	public void setFrom(int column, int row)
	{
		this.fromColumn = column;
		this.fromRow = row;
	}
	
	/**
	 * The draw offset from the cell, kept as the entity position so tween type 1 moves it.
	 */
	public void setOffset(float x, float y)
	{
		setPosition(x, y);
	}
	
	public void setValid(boolean valid)
	{
		this.valid = valid;
	}
	
	public int getFromColumn()
	{
		return fromColumn;
	}
	
	public void setTo(int column, int row)
	{
		this.toColumn = column;
		this.toRow = row;
	}
	
	public int getFromRow()
	{
		return fromRow;
	}

	public void setSingleCell(int column, int row)
	{
		setFrom(column, row);
		setTo(column, row);
		setValid(true);
	}
	
	public int getToColumn()
	{
		return toColumn;
	}

	public int getToRow()
	{
		return toRow;
	}
	
	public boolean isValid()
	{
		return valid;
	}
	
	public boolean isMoving()
	{
		return getFromColumn() != getToColumn() || getFromRow() != getToRow();
	}
}
