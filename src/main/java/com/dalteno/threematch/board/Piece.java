/*
 * A board piece: an Entity carrying a kind, a state, several flags, a bonus, a stage, a list of
 * effect coordinates and a draw layer. The predicates read meaning from fixed numbers: kind 0 is
 * empty, 1..6 are ordinary colours and 7 is the wildcard, while state 0 is plain, 1 and 2 are
 * transient, 5 is striped and 6 is a bomb. writeState and readState store the fields in a fixed
 * binary order behind a version int, and copyFrom duplicates one piece onto another.
 */
package com.dalteno.threematch.board;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.dalteno.threematch.SaveState;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Piece extends Entity implements SaveState
{
	private int kind;
	private int state;
	private boolean selected;
	private boolean locked;
	private boolean marked;
	private boolean hidden;
	private int bonus;
	private int stage;
	private Array<Coord> effects;
	private int layer;

	public Piece()
	{
		// The list must exist before reset runs, because reset clears it.
		effects = new Array<>(16);
		reset(null);
		setState(0);
		setLocked(false);
		setMarked(false);
		setHidden(false);
	}
	
	/**
	 * Types 1 to 6 each get their own constant. Any other type, including 0 and 7, falls back to
	 * Color.WHITE.
	 */
	public static Color colorFor(int type)
	{
		Color color = Color.WHITE;
		switch (type)
		{
			case 1: color = Color.RED; break;
			case 2: color = Color.GREEN; break;
			case 3: color = Color.BLUE; break;
			case 4: color = Color.YELLOW; break;
			case 5: color = Color.MAGENTA; break;
			case 6: color = Color.ORANGE; break;
		}
		
		return color;
	}
	
	private void setStage(int p_stage)
	{
		stage = p_stage;
	}
	
	public void setKind(int p_kind)
	{
		kind = p_kind;
	}
	
	public void init(int p_state, int p_kind)
	{
		reset(null);
		setState(p_state);
		// A kind of 0 or below becomes 1, so init never produces an empty piece.
		setKind(p_kind <= 0 ? 1 : p_kind);
	}
	
	public void addEffect(int row, int col, int stage)
	{
		if (effects.size == 1)
			setStage(stage);
		effects.add(new Coord(row, col));
	}
	
	public void copyFrom(Piece from)
	{
		if (from != null)
		{
			setKind(from.getKind());
			setSelected(from.isSelected());
			setState(from.getState());
			setBonus(from.getBonus());
			setLocked(from.isLocked());
			clearEffects();
			// addAll copies the Coord references, so both pieces share the same Coord objects.
			getEffects().addAll(from.getEffects());
			
			// Set after clearEffects, which resets the stage to 0.
			setStage(from.getStage());
			copyEntityFrom(from);
			setMarked(from.isMarked());
			setHidden(from.isHidden());
		}
    }
	
	public void addEffectAt(Coord coord, int stage)
	{
		if (effects.size == 1)
			setStage(stage);
		effects.add(coord);
	}

	@Override
	public void readState(DataInputStream in) throws IOException
	{
		// The field order must stay the same as in writeState. Version 1 added the trailing bonus;
		// a version 0 piece reads back with bonus 0.
		resetToDefaults();
		int version = in.readInt();
		setKind (in.readInt());
		setState(in.readInt());
		setSelected(in.readBoolean());
		setLocked(in.readBoolean());
		setMarked(in.readBoolean());
		setHidden(in.readBoolean());
		int stage = in.readInt();
		int num = in.readInt();
		if (num > 0)
		{
			for (int q = 0; q < num; q++)
			{
				Coord coord = new Coord();
				coord.readState(in);
				addEffectAt(coord, stage);
			}
		}
		setBonus(version >= 1 ? in.readInt() : 0);
	}
	
	@Override
	public void writeState(DataOutputStream out) throws IOException
	{
		// Version 1 tells readState that a trailing bonus int follows.
		out.writeInt(1);
		out.writeInt(getKind());
		out.writeInt(getState());
		out.writeBoolean(isSelected());
		out.writeBoolean(isLocked());
		out.writeBoolean(isMarked());
		out.writeBoolean(isHidden());
		out.writeInt(getStage());
		int num = effects.size;
		out.writeInt(num);
		if (num > 0)
		{
			for (int q = 0; q < num; q++)
				effects.get(q).writeState(out);
		}
		out.writeInt(getBonus());
	}
	
	public void reset(String kind)
	{
		// Clears kind, state, effects and the selected, locked and marked flags. hidden, bonus and
		// layer keep their values.
		setKind(0);
		setState(0);
		clearEffects();
		setSelected(false);
		setLocked(false);
		setMarked(false);
	}
	
	public void setSelected(boolean p_selected)
	{
		selected = p_selected;
	}

	public void setMarkedAndState(boolean p_marked, int p_state)
	{
		setMarked(p_marked);
		setState(p_state);
	}
	
	public void clearEffects()
	{
		effects.clear();
		setStage(0);
	}
	
	public void setState(int p_state)
	{
		state = p_state;
	}
	
	public void resetWith(int row, int col)
	{
		clearEffects();
		addEffect (row, col, 0);
	}

	public void setLocked(boolean p_locked)
	{
		locked = p_locked;
	}

	public boolean sameKindAs(Piece piece)
	{
		// Only the other piece must be valid. Two wildcards (kind 7) never match, because 7 fails
		// isValid.
		return piece != null && getKind() == piece.getKind() && piece.isValid();
	}

	public int getKind()
	{
		return kind;
	}
	
	public void setBonus(int p_bonus)
	{
		bonus = p_bonus;
	}

	public void setMarked(boolean p_marked)
	{
		marked = p_marked;
	}

	public void setHidden(boolean p_hidden)
	{
		hidden = p_hidden;
	}
	
	public boolean isWildcard()
	{
		return kind == 7;
	}
	
	public boolean matchesBonusType(int type)
	{
		// Striped and bomb pieces never match. Codes 256, 512 and 1024 select kinds 1 to 3, and
		// 2048 selects kind 7. Any other code returns false.
		if (isSpecial())
			return false;
		
		switch (type)
		{
			case 256: return getKind() == 1; 
			case 512: return getKind() == 2; 
			case 1024: return getKind() == 3; 
			case 2048: return getKind() == 7;
		}
		
		return false;
	}
	
	public boolean isEmpty()
	{
		return getKind() == 0;
	}

	public boolean isSelected()
	{
		return selected;
	}
	
	public int getState()
	{
		return state;
	}
	
	public boolean isActive()
	{
		return state > 0;
	}
	
	public boolean isTransient()
	{
		return state == 2 || state == 1;
	}
	
	public boolean isStriped()
	{
		return state == 5;
	}

	public boolean isBomb()
	{
		return state == 6;
	}

	public boolean isValid()
	{
		// Wildcards, empty pieces, striped pieces and bombs all fail this test.
		return kind >= 1 && kind <= 6 &&
			   state >= 0 && state <= 2;
	}

	public boolean isRainbow()
	{
		return kind == 7;
	}

	public boolean isSpecial()
	{
		return isStriped() || isBomb();
	}

	public int getBonus()
	{
		return bonus;
	}
	
	public boolean isLocked()
	{
		return locked;
	}
	
	public Array<Coord> getEffects()
	{
		return effects;
	}
	
	public int effectCount()
	{
		return effects == null ? 0 : effects.size;
	}

	public int getStage()
	{
		return stage;
	}

	public boolean isWildcardTile()
	{
		return getKind() == 7;
	}

	public boolean isMarked()
	{
		return marked;
	}

	public boolean isHidden()
	{
		return hidden;
	}

	/** The draw pass of the piece: 1 is drawn before 0, so a piece in layer 0 passes over it. */
	public int getLayer()
	{
		return layer;
	}

	public void setLayer(int layer)
	{
		this.layer = layer;
	}

	public void resetToDefaults()
	{
		reset(null);
	}

}
