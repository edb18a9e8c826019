/*
 * Holds one board layout: a fixed 9x9 grid of per-cell flag bits, the board size (clamped to
 * 4..9), the cell type count, move limit, three targets, collect goals, a random seed and an
 * optional tutorial step list. A level is filled either from JSON through read() or from a binary
 * stream through readState(), whose field order mirrors writeState(). Neither path rebuilds the
 * derived tables; refreshBoard() does that, and copyFrom() calls it. Setting columns or rows wipes
 * every cell back to bit 1, so size must be set before any cell data is loaded.
 */
package com.dalteno.threematch.board;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.dalteno.threematch.GameUtils;
import com.dalteno.threematch.SaveState;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Level implements Json.Serializable, SaveState
{
	private int columns;
	private int rows;
	private int cellTypes;
	private int maxMoves;
	private int[] targets;
	private long randomSeed;
	private TutorialSequence tutorial;
	
	private CoordPool hintGroup;
	/**
	 * Indexed [col][row] by the queries; isInBounds limits every query to the first columns x rows
	 * entries of the 9x9 grid. Bit 1 marks a filled cell.
	 */
	private int[][] cellBits = new int[9][9];
	/**
	 * Built by buildMatchPoints; null where no cell qualifies.
	 */
	private Coord[][] matchPoints = new Coord[9][9];
	private boolean[][] startCells = new boolean[9][9];
	/**
	 * One entry per cell corner, so one more than the cell grid in each direction.
	 */
	private int[][] edgeMasks = new int[10][10];
	private CollectGoals goals = new CollectGoals();
	
	private static int[] blockedFlags = new int[] {2, 4, 32, 64, 128};
	/**
	 * A cell with any bit of these set counts as chained in isPlainCell and isChained.
	 */
	private static int[] chainFlags = new int[] {256, 512, 1024, 2048};
	public static int[] cellFlags = new int[] {2, 4, 8, 16, 32, 64, 128, 8192, 1048576};
	
	/**
	 * Parallel to cellFlags: encodeBoard writes cellLabels[k] for each cellFlags[k] a cell
	 * carries.
	 */
	public static String[] cellLabels = new String[] {"b1","b2","l1","f1","bc1","bc2","bc3","s","f2"};
	public static int[] specialFlags = new int[] {8, 16, 1048576, 8192};
	private static int[] matchFlags = new int[] {65536, 131072, 262144, 524288};
	
	public Level()
	{
		this(8, 7, 5);
	}
	
	private Level(int columns, int rows, int cellTypes)
	{
		setColumns(columns);
		setRows(rows);
		setCellTypes(cellTypes);
		initDefaults();
	}
	
	/**
	 * Returns null when the file is missing or cannot be parsed; both cases are logged, so callers
	 * must check for null.
	 */
	private static Level readLevel(FileHandle handle)
	{
		Json json = new Json();
		Level level = null;
		if (handle.exists())
		{
			try
			{
				level = json.fromJson(Level.class, handle.readString());
			}
			catch (Exception ex)
			{
				Gdx.app.error("Level", "Unable to parse existing profile data file", ex);
			}
		}
		else
		{
			Gdx.app.error("Level", "Not Exist");
		}
		
		return level;
	}
	
	/** Returns a level loaded from a file. */
	public static Level loadFile(String filename)
	{
		return readLevel(Gdx.files.internal(filename));
	}
	
	/** Loads a level with the given name. */
	public static Level loadByName(String levelName)
	{
		// Reads from external storage, with the level name appended to a fixed file prefix.
		return readLevel(Gdx.files.external("/levels/levelname_" + levelName));
	}
	
	/**
	 * Replaces the goals object, so any goals read before this call are dropped.
	 */
	private void initDefaults()
	{
		setMaxMoves(29);
		setRandomSeed(0L);
		targets = new int[3];
		targets[0] = 10;
		targets[1] = 200;
		targets[2] = 300;
		goals = new CollectGoals();
	}
	
	/**
	 * For each cell above the last row, finds the first filled cell below it and records that cell
	 * only if it is no start cell. Example: in column 2, if row 3 is empty and row 4 is filled and
	 * not a start cell, matchPoints[2][3] becomes (2,4). The full 9x9 table is cleared first, so
	 * entries outside the current size stay null.
	 */
	private void buildMatchPoints()
	{
		for (int col = 0; col < 9; col++)
		{
			for (int row = 0; row < 9; row++)
			{
				matchPoints[col][row] = null;
			}
		}
		
		for (int col = 0; col < this.columns; col++)
		{
			for (int row = 0; row < rows - 1; row++)
			{
				// only the first filled cell below counts, and only if it is no start cell
				int blocker = 0;
				for (int i = row + 1; i < rows; i++)
				{
					if (isFilled(col, i))
					{
						if (!isStartCell(col, i))
						{
							blocker = i;
						}
						break;
					}
				}
				
				// The scan starts at row + 1, so blocker is at least 1 when set; 0 means nothing
				// was found or the first filled cell was a start cell.
				if (blocker > 0 && blocker < rows)
				{
					matchPoints[col][row] = new Coord(col, blocker);
				}
			}
		}
	}
	
	private void buildHints()
	{
		Array<Coord> hints = new Array<Coord>();
		for (int col = 0; col < 9; col++)
		{
			for (int row = 0; row < 9; row++)
			{
				if (isFilled(col, row) && hasFlag(col, row, 4096))
				{
					hints.add(new Coord(col, row));
				}
			}
		}
		
		// With no hint cells, hintGroup is left as it was.
		if (hints.size > 0)
		{
			hintGroup = new CoordPool(hints);
		}
	}
	
	/**
	 * Walks each column from row 0 downward. The first filled cell becomes a start cell unless it
	 * carries 32768. Later filled cells become start cells only if they carry 16384. Example: if
	 * rows 1 and 3 are filled, row 1 is a start cell when it lacks 32768, and row 3 only when it
	 * has 16384.
	 */
	private void markStartCells()
	{
		for (int col = 0; col < 9; col++)
		{
			for (int row = 0; row < 9; row++)
			{
				startCells[col][row] = false;
			}
		}
		
		for (int col = 0; col < 9; col++)
		{
			boolean filled = false;
			for (int row = 0; row < 9; row++)
			{
				if (isFilled(col, row))
				{
					if (!filled)
					{
						if (!hasFlag(col, row, 32768))
						{
							startCells[col][row] = true;
						}
					}
					else
					{
						if (hasFlag(col, row, 16384))
						{
							startCells[col][row] = true;
						}
					}
					
					filled = true;
				}
			}
		}
	}
	
	/**
	 * Sets all 81 entries to 1, so every cell reads as filled with no other flags. Any loaded
	 * board is discarded.
	 */
	private void resetCellBits()
	{
		for (int col = 0; col < 9; col++)
		{
			for (int row = 0; row < 9; row++)
			{
				cellBits[row][col] = 1;
			}
		}
	}
	
	public CollectGoals getGoals()
	{
		return goals;
	}
	
	/**
	 * Passes the value on to the hint group, if there is one.
	 *
	 * @param numSteps Value handed to the hint group.
	 */
	public void advanceHints(int numSteps)
	{
		if (hintGroup != null)
		{
			hintGroup.reduceTo(numSteps);
		}
	}
	
	/**
	 * Ignored out of bounds.
	 */
	public void setCellFlag(int col, int row, int flags)
	{
		if (isInBounds(col, row))
		{
			cellBits[col][row] |= flags;
		}
	}
	
	/**
	 * The event sink is told of the break before the bits are cleared; a null sink just skips the
	 * report.
	 */
	public void clearCellFlag(int col, int row, int flag, BreakEvents eventSink)
	{
		if (isInBounds(col, row))
		{
			if (eventSink != null)
			{
				eventSink.addBreak(col, row, flag);
			}
			
			cellBits[col][row] &= (~flag);
		}
	}
	
	public void setRandomSeed(long randomSeed)
	{
		this.randomSeed = randomSeed;
	}
	
	@Override
	public void write(Json json)
	{
		// Levels are only read from JSON.
	}
	
	@Override
	public void read(Json json, JsonValue jsonData)
	{
		// For a version below 1 nothing is read, but the move limit is still checked at the end.
		int format = json.readValue("version", Integer.class, jsonData);
		if (format >= 1)
		{
			// Assigned directly, so these values skip the setters' clamping and do not reset the
			// cells.
			columns = json.readValue("boardColumn", Integer.class, jsonData);
			rows = json.readValue("boardRow", Integer.class, jsonData);
			cellTypes = json.readValue("numCellTypes", Integer.class, jsonData);
			maxMoves = json.readValue("maxMoves", Integer.class, jsonData);
			
			for (int col = 0; col < 9; col++)
			{
				for (int row = 0; row < 9; row++)
				{
					// Each cell comes from its own key, written as board[row][col].
					cellBits[row][col] = json.readValue("board[" + row + "][" + col + "]", Integer.class, jsonData);
				}
			}
			
			for (int index = 0; index < 3; index++)
			{
				// A missing target key keeps that target's previous value.
				Integer value = json.readValue("target[" + index + "]", Integer.class, jsonData);
				if (value != null)
				{
					targets[index] = value;
				}
			}
			
			goals.setVersion(format);
			goals.read(json, jsonData);
			
			Long seedValue = json.readValue("rand", Long.class, jsonData);
			setRandomSeed(seedValue == null ? 0L : seedValue);
			int index = 0;
			Array<Integer> steps = null;
			
			// Reads tut[0], tut[1] and so on until a key is missing or not positive. Example:
			// tut[0]=3, tut[1]=7, tut[2]=0 gives the sequence {3,7}. No positive steps leaves the
			// tutorial null.
			for (;;)
			{
				Integer step = json.readValue("tut[" + index + "]", Integer.class, jsonData);
				if (step != null && step > 0)
				{
					if (steps == null)
					{
						steps = new Array<Integer>();
					}
					
					steps.add(step);
					index++;
				}
				else
				{
					break;
				}
			}
			
			if (steps != null)
			{
				int[] sequence = new int[steps.size];
				for (int i = 0; i < sequence.length; i++)
				{
					sequence[i] = steps.get(i);
				}
				
				setTutorial(new TutorialSequence(sequence));
			}
			else
			{
				setTutorial(null);
			}
		}
		
		validateMoves();
	}
	
	public void setTutorial(TutorialSequence tutorial)
	{
		this.tutorial = tutorial;
	}
	
	/**
	 * Size goes through the setters, which clamp and wipe the cells, so the cell copy must come
	 * after them. The tutorial object is shared with other, not copied. Targets past this level's
	 * array length are ignored by setTarget.
	 */
	public void copyFrom(Level other)
	{
		if (other != null)
		{
			setColumns(other.getColumns());
			setRows(other.getRows());
			setCellTypes(other.getCellTypes());
			setMaxMoves(other.getMaxMoves());
			setRandomSeed(other.getRandomSeed());
			setTutorial(other.getTutorial());
			int[] otherTargets = other.getTargets();
			for (int i = 0; i < otherTargets.length; i++)
			{
				setTarget(otherTargets[i], i);
			}
			
			goals.copyFrom(other.getGoals());
			
			for (int col = 0; col < 9; col++)
			{
				System.arraycopy(other.cellBits[col], 0, cellBits[col], 0, other.cellBits[col].length);
			}
			
			// Rebuilds the start cells, edge masks, hints and match points from the copied bits.
			refreshBoard();
		}
	}
	
	@Override
	public void readState(DataInputStream dis) throws IOException
	{
		// reset() clears cells and seed first. The fields are then read in exactly writeState's
		// order; the leading version int is consumed and ignored.
		reset();
		dis.readInt(); // format version, not used
		setColumns(dis.readInt());
		setRows(dis.readInt());
		setCellTypes(dis.readInt());
		setMaxMoves(dis.readInt());
		for (int col = 0; col < 9; col++)
		{
			for (int row = 0; row < 9; row++)
			{
				cellBits[row][col] = dis.readInt();
			}
		}
		
		GameUtils.readIntArray(targets, dis);
		goals.readState(dis);
		setRandomSeed(dis.readLong());
		boolean hasTutorial = dis.readBoolean();
		if (hasTutorial)
		{
			if (tutorial == null)
			{
				tutorial = new TutorialSequence(null);
			}
			
			// Reuses the existing tutorial object when there is one and fills it from the stream.
			tutorial.readState(dis);
		}
		else
		{
			setTutorial(null);
		}
	}
	
	@Override
	public void writeState(DataOutputStream dos) throws IOException
	{
		// Format version written first; readState skips it.
		dos.writeInt(4);
		dos.writeInt(getColumns());
		dos.writeInt(getRows());
		dos.writeInt(getCellTypes());
		dos.writeInt(getMaxMoves());
		for (int col = 0; col < 9; col++)
		{
			for (int row = 0; row < 9; row++)
			{
				dos.writeInt(cellBits[row][col]);
			}
		}
		
		// All 81 cells are written whatever the board size, so the record length does not depend
		// on columns or rows.
		GameUtils.writeIntArray(targets, dos);
		goals.writeState(dos);
		dos.writeLong(getRandomSeed());
		boolean hasTutorial = getTutorial() != null;
		dos.writeBoolean(hasTutorial);
		if (hasTutorial)
		{
			getTutorial().writeState(dos);
		}
	}
	
	public boolean isStartCell(int x, int y)
	{
		return isInBounds(x, y) ? startCells[x][y] : false;
	}
	
	/**
	 * True when, for any one entry, all of that flag's bits are set in the cell. Returns false for
	 * a null array or an out-of-bounds cell.
	 */
	public boolean hasAnyFlag(int col, int row, int[] flags)
	{
		if (flags == null || !isInBounds(col, row))
		{
			return false;
		}
		
		for (int i = 0; i < flags.length; i++)
		{
			int flag = flags[i];
			if ((cellBits[col][row] & flag) == flag)
			{
				return true;
			}
		}
		
		return false;
	}
	
	public Coord getMatchPoint(int column, int row)
	{
		return isInBounds(column, row) ? matchPoints[column][row] : null;
	}
	
	/**
	 * markStartCells must run before buildMatchPoints, which reads the start cells.
	 */
	public void refreshBoard()
	{
		markStartCells();
		computeEdgeMasks();
		buildHints();
		buildMatchPoints();
	}
	
	public void setColumns(int columns)
	{
		this.columns = columns;
		// Clamped to 4..9; for example, 2 becomes 4 and 12 becomes 9. The cells are reset
		// afterwards, even when the value is unchanged.
		if (this.columns < 4)
		{
			this.columns = 4;
		}
		else if (this.columns > 9)
		{
			this.columns = 9;
		}
		
		resetCellBits();
	}
	
	public boolean hasFlag(int col, int row, int flag)
	{
		return isInBounds(col, row) && (cellBits[col][row] & flag) == flag;
	}
	
	/**
	 * A limit below 1 is replaced with 30.
	 */
	public void validateMoves()
	{
		if (getMaxMoves() < 1)
		{
			GameUtils.log("moves invalid");
			setMaxMoves(30);
		}
	}
	
	public void setRows(int rows)
	{
		this.rows = rows;
		if (this.rows < 4)
		{
			this.rows = 4;
		}
		else if (this.rows > 9)
		{
			this.rows = 9;
		}
		
		resetCellBits();
	}
	
	public boolean hasHint(int col, int row)
	{
		return hintGroup != null ? hintGroup.containsActive(col, row) : false;
	}
	
	public int getColumns()
	{
		return columns;
	}
	
	public void setCellTypes(int cellTypes)
	{
		this.cellTypes = cellTypes;
		if (this.cellTypes < 4)
		{
			this.cellTypes = 4;
		}
		else if (this.cellTypes > 6)
		{
			this.cellTypes = 6;
		}
	}
	
	public boolean hasAltHint(int col, int row)
	{
		return hintGroup != null ? hintGroup.containsAny(col, row) : false;
	}
	
	public int getRows()
	{
		return rows;
	}
	
	public void setMaxMoves(int maxMoves)
	{
		this.maxMoves = maxMoves;
	}
	
	/**
	 * Checks against the current size, not the 9x9 arrays, so cells past the size read as empty.
	 */
	public boolean isInBounds(int col, int row)
	{
		return col < 0 || row < 0 || col >= getColumns() || row >= getRows() ? false : true;
	}
	
	public int getCellTypes()
	{
		return cellTypes;
	}
	
	public boolean isFilled(int col, int row)
	{
		return isInBounds(col, row) && (cellBits[col][row] & 1) != 0;
	}
	
	public int getMaxMoves()
	{
		return maxMoves;
	}
	
	/**
	 * True for a filled cell that carries no bit of any chain flag. Out-of-bounds cells are never
	 * plain, which leaves border corners with partial edge masks.
	 */
	public boolean isPlainCell(int col, int row)
	{
		if (!isInBounds(col, row) || (cellBits[col][row] & 1) == 0)
		{
			return false;
		}
		else
		{
			for (int i = 0; i < chainFlags.length; i++)
			{
				if ((cellBits[col][row] & chainFlags[i]) != 0)
				{
					return false;
				}
			}
			
			return true;
		}
	}
	
	/**
	 * Returns false as soon as any filled cell within the board carries a full cellFlags entry.
	 */
	public boolean hasNoBlockers()
	{
		for (int col = 0; col < columns; col++)
		{
			for (int row = 0; row < rows; row++)
			{
				if (isFilled(col, row))
				{
					for (int i = 0; i < cellFlags.length; i++)
					{
						if (hasFlag(col, row, cellFlags[i]))
						{
							return false;
						}
					}
				}
			}
		}
		
		return true;
	}
	
	public boolean isMovable(int col, int row)
	{
		return isFilled(col, row) && !hasFlag(col, row, 8)
				&& !hasFlag(col, row, 16) && !hasFlag(col, row, 1048576) && !isChained(col, row);
	}
	
	/**
	 * Starts at 1 and ORs in every cellFlags entry present on a filled cell.
	 */
	public int collectFlags()
	{
		int allFlags = 1;
		for (int col = 0; col < columns; col++)
		{
			for (int row = 0; row < rows; row++)
			{
				if (isFilled(col, row))
				{
					for (int k = 0; k < cellFlags.length; k++)
					{
						if (hasFlag(col, row, cellFlags[k]))
						{
							allFlags |= cellFlags[k];
						}
					}
				}
			}
		}
		
		// Flag 4 implies 2, and 0x100000 implies 0x10. Example: one cell flagged 4 gives 1|4|2 =
		// 7.
		if ((allFlags & 4) != 0)
		{
			allFlags |= 2;
		}
		
		if ((allFlags & 0x100000) != 0)
		{
			allFlags |= 0x10;
		}
		
		return allFlags;
	}
	
	public boolean isSolid(int col, int row)
	{
		return isFilled(col, row) && !isChained(col, row);
	}
	
	/**
	 * For each filled cell with any cellFlags, writes a comma, the column and row digits, an
	 * equals sign and the cell's labels. Example: a cell at column 2, row 3 with flags 2 and 32
	 * gives ",23=b1bc1", and the whole string becomes "_nclear=1:,23=b1bc1". It returns an empty
	 * string when no cell is flagged.
	 */
	public String encodeBoard()
	{
		StringBuffer buffer = new StringBuffer();
		int matchCount = 0;
		for (int col = 0; col < columns; col++)
		{
			for (int row = 0; row < rows; row++)
			{
				if (isFilled(col, row))
				{
					boolean hasSpecial = false;
					boolean hasCoord = false;
					for (int k = 0; k < cellFlags.length; k++)
					{
						if (hasFlag(col, row, cellFlags[k]))
						{
							if (!hasSpecial)
							{
								matchCount++;
								hasSpecial = true;
							}
							
							if (!hasCoord)
							{
								// Column and row are appended as single digits with no separator
								// between them.
								buffer.append(",").append(col).append(row).append("=");
								hasCoord = true;
							}
							
							buffer.append(cellLabels[k]);
						}
					}
				}
			}
		}
		
		if (matchCount > 0)
		{
			buffer.insert(0, "_nclear=" + matchCount + ":");
		}
		
		return buffer.toString();
	}
	
	public boolean isChained(int col, int row)
	{
		return hasAnyFlag(col, row, chainFlags);
	}
	
	/**
	 * Returns the first chain flag fully set, checked from 256 upward; returns 0 for unfilled
	 * cells or when none is set.
	 */
	public int getChainFlag(int col, int row)
	{
		if (isFilled(col, row))
		{
			for (int k = 0; k < chainFlags.length; k++)
			{
				if (hasFlag(col, row, chainFlags[k]))
				{
					return chainFlags[k];
				}
			}
			
			return 0;
		}
		else
		{
			return 0;
		}
	}
	
	/**
	 * Returns the live array, so writes to it change this level.
	 */
	public int[] getTargets()
	{
		return targets;
	}
	
	public void setTarget(int data, int index)
	{
		if (index >= 0 && index < targets.length)
		{
			targets[index] = data;
		}
	}
	
	public boolean hasCollectGoals()
	{
		return goals.hasGoals();
	}
	
	/**
	 * 4 with collect goals, plus 2 when any filled cell has a cellFlag; 1 when neither applies.
	 * Example: collect goals with flagged cells give 6.
	 */
	public int getStatus()
	{
		int status = 0;
		if (hasCollectGoals())
		{
			status = 4;
		}
		
		if (!hasNoBlockers())
		{
			status |= 2;
		}
		
		if (status == 0)
		{
			status = 1;
		}
		
		return status;
	}
	
	/**
	 * No bounds check: col and row must be within 0..9.
	 */
	public int getEdgeMask(int col, int row)
	{
		return edgeMasks[col][row];
	}
	
	/**
	 * The first matching bit wins: 0x10000 gives 2, 0x20000 gives 1, 0x40000 gives 6 and 0x80000
	 * gives 5. Otherwise, or out of bounds, it returns 0.
	 */
	public int getSpecialKind(int col, int row)
	{
		int type = 0;
		if (isInBounds(col, row))
		{
			if ((cellBits[col][row] & 0x10000) != 0)
			{
				type = 2;
			}
			else if ((cellBits[col][row] & 0x20000) != 0)
			{
				type = 1;
			}
			else if ((cellBits[col][row] & 0x40000) != 0)
			{
				type = 6;
			}
			else if ((cellBits[col][row] & 0x80000) != 0)
			{
				type = 5;
			}
		}
		
		return type;
	}
	
	public long getRandomSeed()
	{
		return randomSeed;
	}
	
	/**
	 * Each corner (col,row) sums its four surrounding cells: up-left 8, up 4, the cell itself 2,
	 * left 1. Example: corner (0,0) has only cell (0,0) inside the board, so its mask is 2 or 0.
	 */
	public void computeEdgeMasks()
	{
		for (int col = 0; col < 10; col++)
		{
			for (int row = 0; row < 10; row++)
			{
				int mask = 0;
				if (isPlainCell(col - 1, row - 1))
				{
					mask |= 8;
				}
				
				if (isPlainCell(col, row - 1))
				{
					mask |= 4;
				}
				
				if (isPlainCell(col, row))
				{
					mask |= 2;
				}
				
				if (isPlainCell(col - 1, row))
				{
					mask |= 1;
				}
				
				edgeMasks[col][row] = mask;
			}
		}
	}
	
	public TutorialSequence getTutorial()
	{
		return tutorial;
	}
	
	/**
	 * Clears only the cell bits and seed; size, moves, targets, goals and tutorial keep their
	 * values.
	 */
	public void reset()
	{
		setRandomSeed(0L);
		for (int col = 0; col < 9; col++)
		{
			for (int row = 0; row < 9; row++)
			{
				cellBits[row][col] = 0;
			}
		}
	}
}
