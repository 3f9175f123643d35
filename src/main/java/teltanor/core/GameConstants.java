/*
 * Holds the fixed rules of the draw game (28 numbers, 7 picked, 7 blue and 5 yellow drawn, the
 * stake choices and the starting balance). It converts a result, counted as blue hits and yellow
 * hits, into a prize multiplier, a euro gain and a display label. The three result methods test
 * the same ordered cases, so a rule change must be made in each. It must also be made in the
 * display-only gains table, whose amounts are written as text rather than computed. The colors,
 * fonts and link addresses are shared look-and-feel constants imported statically by the UI
 * classes.
 */
package teltanor.core;

/**
 * Constants and multiplier table for AMIGO game rules.
 * All monetary values are in euros.
 */
public final class GameConstants {
 
    /**
     * Private constructor: the class only groups static members and cannot be instantiated from
     * outside.
     */
    private GameConstants() {}
 
    // ── Game structure ────────────────────────────────────────────────────────
    public static final int TOTAL_NUMBERS  = 28;
    public static final int PICK_COUNT     = 7;
    public static final int BLUE_COUNT     = 7;
    /**
     * Together the blue and yellow draws take 12 distinct numbers from the 28.
     */
    public static final int YELLOW_COUNT   = 5;
    /**
     * Matches the lowest blue count that pays in getMultiplier, which tests the literal 4 rather
     * than this constant.
     */
    public static final int MIN_WINS       = 4;   // minimum bleus to get anything
 
    public static final int INITIAL_SOLDE  = 100; // euros
 
    /**
     * Stake choices in euros. GameState starts with the first one, 2.
     */
    public static final int MISES[] = {2, 4, 6, 8};
 
    // ── Gain multipliers ──────────────────────────────────────────────────────
 
    /**
     * Returns the prize multiplier for the given (bleus, jaunes) result.
     * Prize = multiplier × mise
     *
     *  7 bleus            → 12500×
     *  6 bleus + ≥1 jaune → 1250×
     *  6 bleus, 0 jaune   → 250×
     *  5 bleus + ≥1 jaune → 50×
     *  5 bleus, 0 jaune   → 10×
     *  4 bleus + ≥1 jaune → 3×
     *  4 bleus, 0 jaune   → 1×  (refund)
     *  0–3 bleus          → 0×  (nothing)
     */
    public static int getMultiplier(int bleus, int jaunes) {
        // Checks run top to bottom and the first match wins. Seven blue hits pays the top
        // multiplier without looking at yellows. Any blue count outside 4–7, including negative
        // values, falls through to 0.
        if (bleus == 7)                      return 12500;
        if (bleus == 6 && jaunes >= 1)       return 1250;
        if (bleus == 6 && jaunes == 0)       return 250;
        if (bleus == 5 && jaunes >= 1)       return 50;
        if (bleus == 5 && jaunes == 0)       return 10;
        if (bleus == 4 && jaunes >= 1)       return 3;
        if (bleus == 4 && jaunes == 0)       return 1;
        return 0;
    }
 
    /** Calculate the gain for a draw result. */
    public static int calcGain(int bleus, int jaunes, int mise) {
        int mult = getMultiplier(bleus, jaunes);
        // Example: 5 blue and 1 yellow at a 4 euro stake gives 50 × 4 = 200, the figure in row 4
        // of GAINS_TABLE. The largest product, 12500 × 8 = 100000, fits easily in an int.
        return mult * mise;
    }
 
    /** Returns a readable rang label for the given outcome. */
    public static String getRangLabel(int bleus, int jaunes) {
        if (bleus == 7)                       return "JACKPOT — 7 bleus !";
        if (bleus == 6 && jaunes >= 1)        return "6 bleus + bonus jaune";
        if (bleus == 6)                       return "6 bleus";
        if (bleus == 5 && jaunes >= 1)        return "5 bleus + bonus jaune";
        if (bleus == 5)                       return "5 bleus";
        if (bleus == 4 && jaunes >= 1)        return "4 bleus + bonus jaune";
        if (bleus == 4)                       return "4 bleus — Remboursé";
        // Below four blue hits the label embeds the count; for example, 2 gives "2 bleus — Aucun
        // gain".
        return bleus + " bleus — Aucun gain";
    }
 
    // ── Colors ────────────────────────────────────────────────────────────────
    public static final java.awt.Color COLOR_BG            = new java.awt.Color(245, 244, 240);
    public static final java.awt.Color COLOR_CARD          = java.awt.Color.WHITE;
    public static final java.awt.Color COLOR_SECONDARY     = new java.awt.Color(241, 240, 236);
    public static final java.awt.Color COLOR_TERTIARY      = new java.awt.Color(232, 231, 227);
    public static final java.awt.Color COLOR_TEXT          = new java.awt.Color(26, 26, 24);
    public static final java.awt.Color COLOR_TEXT_SEC      = new java.awt.Color(107, 106, 102);
    public static final java.awt.Color COLOR_TEXT_HINT     = new java.awt.Color(155, 154, 150);
    /**
     * Black at alpha 26 out of 255, so borders drawn with it blend with whatever background lies
     * beneath.
     */
    public static final java.awt.Color COLOR_BORDER        = new java.awt.Color(0, 0, 0, 26);
 
    public static final java.awt.Color COLOR_RED           = new java.awt.Color(226, 75, 74);
    public static final java.awt.Color COLOR_RED_DARK      = new java.awt.Color(199, 58, 57);
    public static final java.awt.Color COLOR_GREEN         = new java.awt.Color(29, 158, 117);
    public static final java.awt.Color COLOR_GREEN_LIGHT   = new java.awt.Color(234, 243, 222);
    public static final java.awt.Color COLOR_GREEN_TEXT    = new java.awt.Color(59, 109, 17);
    public static final java.awt.Color COLOR_YELLOW        = new java.awt.Color(186, 117, 23);
    public static final java.awt.Color COLOR_YELLOW_LIGHT  = new java.awt.Color(250, 238, 218);
    public static final java.awt.Color COLOR_YELLOW_TEXT   = new java.awt.Color(99, 56, 6);
    public static final java.awt.Color COLOR_LOSE_BG       = new java.awt.Color(252, 235, 235);
    public static final java.awt.Color COLOR_LOSE_TEXT     = new java.awt.Color(163, 45, 45);
 
    /**
     * The number-ball colors reuse the same RGB values as the red, green and yellow accents above.
     */
    public static final java.awt.Color COLOR_NUM_SEL       = new java.awt.Color(226, 75, 74);
    public static final java.awt.Color COLOR_NUM_BLUE      = new java.awt.Color(29, 158, 117);
    public static final java.awt.Color COLOR_NUM_YELLOW    = new java.awt.Color(186, 117, 23);
 
    // ── Fonts ─────────────────────────────────────────────────────────────────
    public static final java.awt.Font FONT_TITLE  = new java.awt.Font("SansSerif", java.awt.Font.BOLD, 28);
    public static final java.awt.Font FONT_LARGE  = new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 18);
    public static final java.awt.Font FONT_NORMAL = new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 13);
    public static final java.awt.Font FONT_SMALL  = new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 11);
    public static final java.awt.Font FONT_BOLD   = new java.awt.Font("SansSerif", java.awt.Font.BOLD, 13);
    public static final java.awt.Font FONT_NUM    = new java.awt.Font("SansSerif", java.awt.Font.BOLD, 13);
    public static final java.awt.Font FONT_BALL   = new java.awt.Font("SansSerif", java.awt.Font.BOLD, 14);
 
    // ── URLs ──────────────────────────────────────────────────────────────────
    public static final String URL_FDJ_RESULTS   = "https://www.fdj.fr/jeux-de-tirage/amigo/resultats";
    public static final String URL_FDJ_HISTORY   = "https://www.fdj.fr/jeux-de-tirage/amigo/historique";
    public static final String URL_FDJ_HOWTO     = "https://www.fdj.fr/jeux-de-tirage/amigo/comment-jouer";
    public static final String URL_TG_RESULTS    = "https://tirage-gagnant.com/amigo/";
    public static final String URL_REDUCMIZ      = "https://www.reducmiz.com/resultat_fdj.php?jeu=amigo";
 
    // ── Gains table data (for display in Rules tab) ───────────────────────────
    public static final Object[][] GAINS_TABLE = {
        // Numéro, Combinaison, Jouée 2€, Jouée 4€, Jouée 8€, Probabilité
        {"1", "7 bleus (Jackpot)",  "25 000 €", "50 000 €", "100 000 €", "1 / 376 992"},
        {"2", "6 bleus + ≥1 jaune", " 2 500 €", " 5 000 €", " 10 000 €",  "1 / 23 562"},
        {"3", "6 bleus (0 jaune)",  "   500 €", " 1 000 €", "  2 000 €",  "1 / 78 540"},
        {"4", "5 bleus + ≥1 jaune", "   100 €", "   200 €", "    400 €",  "1 / 1 471"},
        {"5", "5 bleus (0 jaune)",  "    20 €", "    40 €", "     80 €",  "1 / 4 904"},
        {"6", "4 bleus + ≥1 jaune", "     6 €", "    12 €", "     24 €",  "1 / 155"},
        {"7", "4 bleus (0 jaune)",  "     2 €", "     4 €", "      8 €",  "1 / 518"},
        {"—", "0 à 3 bleus",        "      —",  "      —",  "       —",  "~2/3"},
    };
}
