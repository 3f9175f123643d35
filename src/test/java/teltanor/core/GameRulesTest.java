/*
 * Checks GameConstants' gains figures and GameState's session rules, each test on a fresh
 * GameState. The tests drive the state only through public calls (toggleNumber, generateDraw,
 * processResult, clearSelection, flashSelection, setMise) and read the results back through
 * getters. Together they pin these rules: at most 7 picks, draws of 7 blue and 5 bonus numbers
 * from 1 to 28, a balance that starts at 100 and never goes below 0, and a history kept newest
 * first and capped at 50.
 */
package teltanor.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** The rules the Jouer and Statistiques tabs rest on: the gains table and the session state. */
class GameRulesTest {

    // ── Gains and ranks ───────────────────────────────────────────────────────

    @Test
    void gainsTableMatchesMultipliersAndLabels() {
        // Each pair is {blues, bonus} in GAINS_TABLE row order, best rank first. The stakes map to
        // columns 2 to 4.
        int[][] ranks = {{7, 0}, {6, 1}, {6, 0}, {5, 1}, {5, 0}, {4, 1}, {4, 0}};
        int[] stakes = {2, 4, 8};
        for (int r = 0; r < ranks.length; r++) {
            for (int c = 0; c < stakes.length; c++) {
                // Only the digits are kept, so "25 000 €" becomes 25000, which must equal
                // calcGain(7, 0, 2).
                String shown = ((String) GameConstants.GAINS_TABLE[r][2 + c]).replaceAll("\\D", "");
                assertEquals(GameConstants.calcGain(ranks[r][0], ranks[r][1], stakes[c]), Integer.parseInt(shown),
                    "row " + r + " at " + stakes[c] + " €");
            }
        }
        // A 7-blue ticket can hold no bonus; jaunes only counts from 4 to 6 blues.
        assertEquals(12500, GameConstants.getMultiplier(7, 0));
        assertEquals(0, GameConstants.getMultiplier(3, 5));
        // 200 is 50 times the 4 € stake.
        assertEquals(200, GameConstants.calcGain(5, 1, 4));
        assertEquals("4 bleus — Remboursé", GameConstants.getRangLabel(4, 0));
        // Two bonus numbers give the same "+ bonus jaune" label as one.
        assertEquals("6 bleus + bonus jaune", GameConstants.getRangLabel(6, 2));
        assertEquals("2 bleus — Aucun gain", GameConstants.getRangLabel(2, 3));
    }

    // ── Selection ─────────────────────────────────────────────────────────────

    @Test
    void selectionHoldsSevenAndUnpicksByValue() {
        GameState s = new GameState();
        // toggleNumber returns true for each accepted change, and 20 to 26 fill all seven slots.
        for (int n = 20; n < 27; n++) assertTrue(s.toggleNumber(n));
        assertTrue(s.isComplete());
        assertFalse(s.toggleNumber(1), "an 8th number is refused");
        assertFalse(s.isSelected(1));
        // 20 is removed as a value, not as the element at index 20.
        assertTrue(s.toggleNumber(20));
        assertFalse(s.isSelected(20));
        assertEquals(6, s.getSelectedCount());
    }

    @Test
    void flashPicksSevenDistinctAndClearsTheDraw() {
        GameState s = new GameState();
        // A prior pick and a draw are set up so the test can see that Flash replaces the pick and
        // drops the draw.
        s.toggleNumber(3);
        s.generateDraw();
        s.flashSelection();
        assertFalse(s.isDrawn());
        assertEquals(7, s.getSelectedCount());
        int picked = 0;
        // The count runs over the whole 1 to 28 grid, so a result of 7 means seven distinct
        // numbers are held.
        for (int n = 1; n <= 28; n++) if (s.isSelected(n)) picked++;
        assertEquals(7, picked);
    }

    // ── Draw and scoring ──────────────────────────────────────────────────────

    @Test
    void drawIsSevenBlueAndFiveBonusWithoutOverlap() {
        GameState s = new GameState();
        int[][] drawn = s.generateDraw();
        Set<Integer> all = new HashSet<>();
        for (int[] part : drawn) for (int n : part) {
            assertTrue(n >= 1 && n <= 28);
            all.add(n);
        }
        assertEquals(7, drawn[0].length);
        assertEquals(5, drawn[1].length);
        // Twelve distinct values in the set prove that no number repeats and none is both blue and
        // bonus.
        assertEquals(12, all.size());
        assertTrue(s.isDrawn());
        // clearSelection drops the draw as well as the ticket.
        s.clearSelection();
        assertFalse(s.isDrawn());
    }

    @Test
    void resultIsScoredIntoBalanceTotalsHistoryAndStats() {
        GameState s = new GameState();
        s.setMise(4);
        // 4 blues, 1 bonus and 2 numbers that were not drawn: rank 6, 3 × the stake.
        int[][] drawn = s.generateDraw();
        List<Integer> ticket = new ArrayList<>();
        for (int i = 0; i < 4; i++) ticket.add(drawn[0][i]);
        ticket.add(drawn[1][0]);
        // The last two slots get the smallest numbers in neither draw, so exactly 4 blues and 1
        // bonus match.
        for (int n = 1; ticket.size() < 7; n++) if (!s.getDrawnBlue().contains(n) && !s.getDrawnYellow().contains(n)) ticket.add(n);
        for (int n : ticket) s.toggleNumber(n);

        // 3 × the 4 € stake = 12.
        assertEquals(12, s.processResult());
        // The balance starts at 100, loses the stake and gains the win: 108.
        assertEquals(100 - 4 + 12, s.getSolde());
        assertEquals(12, s.getTotalGains());
        assertEquals(4, s.getTotalMise());
        assertEquals(1, s.getNbParties());
        assertEquals(4, s.getLastBleus());
        assertEquals(1, s.getLastJaunes());
        assertEquals(108, s.getHistory().get(0).soldeFinal);
        // Rank index 6 counts 4 blues plus a bonus. Index 1 is the jackpot, checked below, and
        // index 0 is a loss, checked in the next test.
        assertEquals(1, s.getRangCounts()[6]);
        // The frequency arrays are indexed by number, so after one game each drawn number has a
        // count of 1.
        for (int n : drawn[0]) assertEquals(1, s.getFreqBlue()[n]);
        for (int n : drawn[1]) assertEquals(1, s.getFreqYellow()[n]);

        // A new draw with all 7 of its blues picked is the jackpot.
        s.clearSelection();
        s.generateDraw();
        for (int n : s.getDrawnBlue()) s.toggleNumber(n);
        assertEquals(12500 * 4, s.processResult());
        assertEquals(1, s.getRangCounts()[1]);
        // The history is newest first: the second game sits at index 0.
        assertEquals(2, s.getHistory().get(0).numPartie);
    }

    @Test
    void balanceStopsAtZeroAndEndsTheGame() {
        GameState s = new GameState();
        s.setMise(8);
        // Without a draw every game is lost: 100 − 12 × 8 = 4, then the 13th stake would go below 0.
        for (int i = 0; i < 12; i++) s.processResult();
        assertEquals(4, s.getSolde());
        assertFalse(s.isGameOver());
        s.processResult();
        assertEquals(0, s.getSolde());
        // The last game takes only the 4 € left from the balance, yet the total staked still
        // counts the full 8: 13 × 8 = 104.
        assertEquals(13 * 8, s.getTotalMise());
        assertTrue(s.isGameOver());
        assertEquals(13, s.getRangCounts()[0]);
    }

    @Test
    void historyKeepsTheNewestFifty() {
        GameState s = new GameState();
        for (int i = 0; i < 60; i++) s.processResult();
        assertEquals(50, s.getHistory().size());
        // The ten oldest games, 1 to 10, were dropped, so games 60 down to 11 remain.
        assertEquals(60, s.getHistory().get(0).numPartie);
        assertEquals(11, s.getHistory().get(49).numPartie);
    }
}
