/*
 * Shared color constants, each parsed once by Color.valueOf from an RRGGBBAA hex string; Color is
 * mutable, so changing one of these changes it for every user.
 */
package com.dalteno.threematch;

import com.badlogic.gdx.graphics.Color;

public class Colors {
    public final static Color BLUE = Color.valueOf("0011ffFF");
    public final static Color GREEN = Color.valueOf("22FF22FF");
    public final static Color YELLOW = Color.valueOf("a2e14aFF");
    /**
     * Keeps GREEN's 22FF22 digits and changes only the alpha pair, dropping from aa to 88 to 44
     * across FADED, SEMI and FAINT; the white variants follow the same scheme.
     */
    public final static Color GREEN_FADED = Color.valueOf("22FF22aa");
    public final static Color GREEN_SEMI = Color.valueOf("22FF2288");
    public final static Color GREEN_FAINT = Color.valueOf("22FF2244");
    public final static Color RED = Color.valueOf("FF2222FF");
    public final static Color BROWN = Color.valueOf("674F1CFF");
    /**
     * The same object as Color.WHITE, which MatchGame uses as the board label's tint.
     */
    public final static Color DEFAULT_TINT = Color.WHITE;
    public final static Color WHITE_FADED = Color.valueOf("FFFFFFaa");
    public final static Color WHITE_SEMI = Color.valueOf("FFFFFF88");
    public final static Color GRAY = Color.valueOf("ccccccFF");

}
