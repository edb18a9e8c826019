package com.dalteno.threematch;

import com.badlogic.gdx.graphics.b_2;

public class Colors {
    /**
     * Each constant is built once, when Colors is first loaded.
     */
    public final static b_2 BLUE = b_2.a("0011ffFF");
    public final static b_2 GREEN = b_2.a("22FF22FF");
    public final static b_2 YELLOW = b_2.a("a2e14aFF");
    /**
     * These share GREEN's first six hex digits and differ only in the last two.
     */
    public final static b_2 GREEN_FADED = b_2.a("22FF22aa");
    public final static b_2 GREEN_SEMI = b_2.a("22FF2288");
    public final static b_2 GREEN_FAINT = b_2.a("22FF2244");
    public final static b_2 RED = b_2.a("FF2222FF");
    public final static b_2 BROWN = b_2.a("674F1CFF");
    /**
     * The same object as b_2.b, which MatchGame uses as the board label's tint.
     */
    public final static b_2 DEFAULT_TINT = b_2.b;
    public final static b_2 WHITE_FADED = b_2.a("FFFFFFaa");
    public final static b_2 WHITE_SEMI = b_2.a("FFFFFF88");
    public final static b_2 GRAY = b_2.a("ccccccFF");

}
