/*
 * Keeps one player's session: the chosen numbers (up to seven), the latest draw, the balance and
 * running totals, a capped newest-first history, and per-number and per-rank counters. A round
 * runs in order. First, numbers are chosen with toggleNumber or flashSelection. Then generateDraw
 * fills the blue and yellow lists, and processResult is called once to score the selection against
 * them, charge the stake, pay the gain and update all counters. Clearing the selection also clears
 * the draw. Counter arrays are handed out directly, while lists are wrapped read-only.
 */
package teltanor.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * Holds the mutable state of a game session:
 * selected numbers, draw result, balance, history, and statistics.
 */
public class GameState {

    // ── Selection ─────────────────────────────────────────────────────────────
    private final List<Integer> selected = new ArrayList<>();

    // ── Draw result ───────────────────────────────────────────────────────────
    private List<Integer> drawnBlue   = new ArrayList<>();
    private List<Integer> drawnYellow = new ArrayList<>();

    // ── Balance ───────────────────────────────────────────────────────────────
    private int solde       = GameConstants.INITIAL_SOLDE;
    private int totalGains  = 0;
    /**
     * Totals and nbParties cover every processed round, unlike history, which keeps only the
     * latest 50.
     */
    private int totalMise   = 0;
    private int nbParties   = 0;
    private int mise        = GameConstants.MISES[0];

    // ── History ───────────────────────────────────────────────────────────────
    public static class HistoryEntry {
        public final int mise;
        public final int bleus;
        public final int jaunes;
        public final int gain;
        public final int soldeFinal;
        public final int numPartie;
        public HistoryEntry(int mise, int bleus, int jaunes, int gain, int soldeFinal, int numPartie) {
            this.mise = mise; this.bleus = bleus; this.jaunes = jaunes; this.gain = gain; this.soldeFinal = soldeFinal; this.numPartie = numPartie;
        }
    }
    /**
     * Newest entry at the head. A LinkedList gives cheap addFirst and removeLast for the 50-entry
     * cap.
     */
    private final LinkedList<HistoryEntry> history = new LinkedList<>();
    private static final int MAX_HISTORY = 50;

    // ── Statistics ────────────────────────────────────────────────────────────
    private final int[] freqBlue    = new int[29]; // index 0 unused, 1–28
    private final int[] freqYellow  = new int[29];
    /**
     * Eight slots, one for each rank index 0–7 returned by getRangIndex.
     */
    private final int[] rangCounts  = new int[8];  // index = rang position

    private final Random random = new Random();

    // =========================================================================
    // Selection logic
    // =========================================================================

    /**
     * Toggle a number in the selection.
     * @return true if the selection changed (added or removed)
     */
    public boolean toggleNumber(int n) {
        // Removal is checked first, so a full selection can still be edited by deselecting a
        // number.
        if (selected.contains(n)) {
            // Integer.valueOf makes this call remove(Object), which removes the value n. A plain
            // int would call remove(int index) and remove by position instead.
            selected.remove(Integer.valueOf(n));
            return true;
        }
        if (selected.size() < GameConstants.PICK_COUNT) {
            selected.add(n);
            return true;
        }
        return false; // full, can't add
    }

    public void clearSelection() {
        selected.clear();
        // The draw lists are emptied too, so isDrawn turns false. A processResult call without a
        // new generateDraw would then score no hits but still charge the stake.
        drawnBlue.clear();
        drawnYellow.clear();
    }

    public void flashSelection() {
        selected.clear();
        drawnBlue.clear();
        drawnYellow.clear();
        List<Integer> pool = new ArrayList<>();
        for (int i = 1; i <= GameConstants.TOTAL_NUMBERS; i++) pool.add(i);
        // Shuffling 1–28 and taking the first seven gives seven distinct numbers in random order.
        Collections.shuffle(pool, random);
        for (int i = 0; i < GameConstants.PICK_COUNT; i++) selected.add(pool.get(i));
    }

    public boolean isSelected(int n) {
        return selected.contains(n);
    }

    public int getSelectedCount() {
        return selected.size();
    }

    public boolean isComplete() {
        return selected.size() == GameConstants.PICK_COUNT;
    }

    // =========================================================================
    // Draw
    // =========================================================================

    /**
     * Run a new draw: pick 7 blue + 5 yellow numbers.
     * @return array of [blue[7], yellow[5]]
     */
    public int[][] generateDraw() {
        List<Integer> pool = new ArrayList<>();
        for (int i = 1; i <= GameConstants.TOTAL_NUMBERS; i++) pool.add(i);
        // One shuffled pool feeds both colors: positions 0–6 become blue and 7–11 yellow. The two
        // sets therefore never share a number, and 16 numbers stay undrawn.
        Collections.shuffle(pool, random);

        int[] blues   = new int[GameConstants.BLUE_COUNT];
        int[] yellows = new int[GameConstants.YELLOW_COUNT];

        for (int i = 0; i < GameConstants.BLUE_COUNT; i++)   blues[i]   = pool.get(i);
        for (int i = 0; i < GameConstants.YELLOW_COUNT; i++) yellows[i] = pool.get(GameConstants.BLUE_COUNT + i);

        // Only these lists are read by processResult; the returned arrays are separate int copies.
        drawnBlue.clear();
        drawnYellow.clear();
        for (int n : blues)   drawnBlue.add(n);
        for (int n : yellows) drawnYellow.add(n);

        return new int[][]{blues, yellows};
    }

    // =========================================================================
    // After draw — apply result
    // =========================================================================

    /**
     * Compute hits, apply prize to balance, record history.
     * Call this AFTER generateDraw().
     * @return the prize in euros
     */
    public int processResult() {
        int bleus   = 0;
        int jaunes  = 0;

        // Blue and yellow never overlap, so each chosen number adds to at most one count. jaunes
        // can therefore never exceed 7 minus bleus.
        for (int n : selected) {
            if (drawnBlue.contains(n))   bleus++;
            if (drawnYellow.contains(n)) jaunes++;
        }

        int gain = GameConstants.calcGain(bleus, jaunes, mise);

        // The stake is charged and the prize credited in one step. For example, with balance 100
        // and stake 2, 4 blue and 0 yellow gives gain 2 and balance 100 - 2 + 2 = 100, while 3
        // blue gives 98.
        solde      = solde - mise + gain;
        totalGains += gain;
        totalMise  += mise;
        nbParties++;

        // Clamped so that a stake larger than the remaining balance leaves 0, which isGameOver
        // reports as over. The totals above are not adjusted for the clamp.
        if (solde < 0) solde = 0;

        // Update stats
        for (int n : drawnBlue)   freqBlue[n]++;
        for (int n : drawnYellow) freqYellow[n]++;

        // Track rang
        int rang = getRangIndex(bleus, jaunes);
        if (rang >= 0 && rang < rangCounts.length) rangCounts[rang]++;

        // Add to history
        history.addFirst(new HistoryEntry(mise, bleus, jaunes, gain, solde, nbParties));
        // Only one entry is added per call, so dropping the single oldest entry keeps the size at
        // 50 or less.
        if (history.size() > MAX_HISTORY) history.removeLast();

        return gain;
    }

    // ── Rang index mapping (for stats) ────────────────────────────────────────
    // 0 = aucun gain, 1 = 7b, 2 = 6b+1j, 3 = 6b, 4 = 5b+1j, 5 = 5b, 6 = 4b+1j, 7 = 4b
    private int getRangIndex(int bleus, int jaunes) {
        // The index order follows the case order in GameConstants and the GAINS_TABLE rank
        // numbers, with 0 meaning no prize.
        if (bleus == 7)             return 1;
        if (bleus == 6 && jaunes>=1) return 2;
        if (bleus == 6)             return 3;
        if (bleus == 5 && jaunes>=1) return 4;
        if (bleus == 5)             return 5;
        if (bleus == 4 && jaunes>=1) return 6;
        if (bleus == 4)             return 7;
        return 0;
    }

    // =========================================================================
    // Getters
    // =========================================================================

    public int        getSolde()      { return solde; }
    public int        getTotalGains() { return totalGains; }
    public int        getTotalMise()  { return totalMise; }
    public int        getNbParties()  { return nbParties; }
    public int        getMise()       { return mise; }
    public void       setMise(int v)  { mise = v; }

    public List<Integer>        getDrawnBlue()    { return Collections.unmodifiableList(drawnBlue); }
    public List<Integer>        getDrawnYellow()  { return Collections.unmodifiableList(drawnYellow); }
    public List<HistoryEntry>   getHistory()      { return Collections.unmodifiableList(history); }

    /**
     * These return the live arrays, not copies. Values read later reflect subsequent rounds, and a
     * caller's writes change the statistics.
     */
    public int[] getFreqBlue()   { return freqBlue; }
    public int[] getFreqYellow() { return freqYellow; }
    public int[] getRangCounts() { return rangCounts; }

    /**
     * True from generateDraw until the next clearSelection or flashSelection.
     */
    public boolean isDrawn()    { return !drawnBlue.isEmpty(); }
    public boolean isGameOver() { return solde <= 0; }

    public int getLastBleus()  {
        // With no round processed yet this returns 0, the same as a round with no blue hits. It
        // reports the last processed round, not the current draw.
        if (history.isEmpty()) return 0;
        return history.getFirst().bleus;
    }
    public int getLastJaunes() {
        if (history.isEmpty()) return 0;
        return history.getFirst().jaunes;
    }
}
