/*
 * Drives the Swing panels end to end from the test thread. PlayPanel and StatsPanel share one
 * GameState, built fresh for each test by the field initialisers. The tests press RoundButtons
 * with doClick, send mouse clicks to NumberCells, and check labels, balls, tables and state. The
 * helpers walk the component tree depth first in child order, so indexes into the found lists
 * follow layout order. Asynchronous work, meaning the timed ball reveal and the SwingWorker page
 * load, is awaited by polling with a 10 s limit and then flushing the Swing event queue before any
 * assert. ResultsPanel reads local pages from a temp directory through the teltanor.results.url
 * property, which is cleared after each test.
 */
package teltanor.ui.panels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltanor.core.GameConstants;
import teltanor.core.GameState;
import teltanor.ui.UIComponents.BallLabel;
import teltanor.ui.UIComponents.NumberCell;
import teltanor.ui.UIComponents.RoundButton;
import teltanor.ui.UIComponents.RoundedPanel;

/**
 * One test a job of the tabs, through the panels built on one GameState as MainFrame joins them,
 * pressed through their own buttons and cells.
 */
class PanelJobsTest {

    /**
     * JUnit creates a new test instance per method by default, so every test starts with a fresh
     * state and fresh panels.
     */
    private final GameState state = new GameState();
    private final PlayPanel play = new PlayPanel(state);
    private final StatsPanel stats = new StatsPanel(state);

    @TempDir Path dir;

    @AfterEach
    void clearResultsUrl() {
        // Cleared so a page URL set by one test does not reach the ResultsPanel of another.
        System.clearProperty("teltanor.results.url");
    }

    // ── Jouer ─────────────────────────────────────────────────────────────────

    @Test
    void buildTicket() {
        // The cells come in tree order, and the test relies on index n − 1 holding the number n.
        List<NumberCell> cells = find(play, NumberCell.class);
        for (int n = 1; n <= 7; n++) click(cells.get(n - 1));
        // The label is found by its prefix and then compared on its full text.
        assertEquals("7 / 7 numéros sélectionnés", label(play, "7 / 7").getText());
        assertEquals(GameConstants.COLOR_NUM_SEL, cells.get(0).getBackground());
        assertTrue(button("Simuler").isEnabled());

        // cells.get(7) is the number 8, refused because the ticket is already 7 / 7.
        click(cells.get(7));
        assertFalse(state.isSelected(8), "an 8th number is refused");
        click(cells.get(0));
        assertFalse(state.isSelected(1));
        // label() fails the test when no label has this prefix, so the lookup itself is the
        // assertion.
        label(play, "6 / 7");
        assertFalse(button("Simuler").isEnabled());

        // Flash fills a full ticket of seven from the six left, which enables Simuler again.
        button("Flash").doClick();
        assertEquals(7, state.getSelectedCount());
        assertTrue(button("Simuler").isEnabled());

        button("Effacer").doClick();
        assertEquals(0, state.getSelectedCount());
        label(play, "0 / 7");
        assertFalse(button("Simuler").isEnabled());
        // Every cell is back to its NORMAL color.
        for (NumberCell c : cells) assertEquals(GameConstants.COLOR_SECONDARY, c.getBackground());
    }

    @Test
    void chooseStake() {
        button("6 €").doClick();
        assertEquals(6, state.getMise());
        // The chosen stake shows in white text and the others in secondary text.
        assertEquals(Color.WHITE, button("6 €").getForeground());
        assertEquals(GameConstants.COLOR_TEXT_SEC, button("2 €").getForeground());
    }

    @Test
    void playDraw() throws Exception {
        button("4 €").doClick();
        button("Flash").doClick();
        button("Simuler").doClick();
        // The reveal goes on after doClick returns, and Simuler stays disabled until the game is
        // scored.
        assertFalse(button("Simuler").isEnabled(), "off while the balls are revealed");
        // A stake chosen while the balls are revealed does not change the draw in play.
        button("8 €").doClick();
        waitForDraw(1);

        List<BallLabel> balls = find(play, BallLabel.class);
        // In tree order, the first 7 ball labels show the blues in draw order and the next 5 show
        // the bonus numbers.
        for (int i = 0; i < 7; i++) assertEquals(String.valueOf(state.getDrawnBlue().get(i)), balls.get(i).getText());
        for (int i = 0; i < 5; i++) assertEquals(String.valueOf(state.getDrawnYellow().get(i)), balls.get(7 + i).getText());

        int b = 0, j = 0;
        List<NumberCell> cells = find(play, NumberCell.class);
        // Each cell's color follows its own pick and the draw, and b and j count the matching
        // blues and bonus numbers so the gain can be recomputed.
        for (int n = 1; n <= 28; n++) {
            Color bg = cells.get(n - 1).getBackground();
            if (!state.isSelected(n)) assertEquals(GameConstants.COLOR_SECONDARY, bg);
            else if (state.getDrawnBlue().contains(n)) { b++; assertEquals(GameConstants.COLOR_NUM_BLUE, bg); }
            else if (state.getDrawnYellow().contains(n)) { j++; assertEquals(GameConstants.COLOR_NUM_YELLOW, bg); }
            else assertEquals(GameConstants.COLOR_LOSE_BG, bg);
        }
        // The gain uses the 4 € stake in play, not the 8 € clicked during the reveal.
        int gain = GameConstants.calcGain(b, j, 4);
        assertEquals(100 - 4 + gain, state.getSolde());
        // The rank label is shown with two leading spaces.
        assertTrue(label(play, "  " + GameConstants.getRangLabel(b, j)).isVisible());
        assertEquals(state.getSolde() + " €", statValue("Solde"));
        assertEquals(gain + " €", statValue("Gains totaux"));
        assertEquals("4 €", statValue("Total misé"));
        assertEquals("1", statValue("Parties"));
        // The percentage is the third child of the parent of the "Retour sur mise" label. Integer
        // division applies: a gain of 12 on 4 € gives "300%".
        assertEquals(gain * 100 / 4 + "%", ((JLabel) label(play, "Retour sur mise").getParent().getComponent(2)).getText());
        // The exact history row must exist, or label() fails.
        label(play, "Partie 1  ·  " + b + "b/" + j + "j  ·  mise 4€  ·  solde " + state.getSolde() + "€");
        assertTrue(button("Simuler").isEnabled());

        // Effacer clears the draw as well as the ticket.
        button("Effacer").doClick();
        assertFalse(state.isDrawn());
        for (BallLabel ball : balls) assertEquals("", ball.getText());
        assertFalse(label(play, "  " + GameConstants.getRangLabel(b, j)).isVisible());
    }

    @Test
    void historyCardShowsTheTwentyNewest() throws Exception {
        // Games 1 to 21 are scored straight on the state, with no draw, and the 22nd is played
        // through the panel.
        for (int i = 0; i < 21; i++) state.processResult();
        button("Flash").doClick();
        button("Simuler").doClick();
        waitForDraw(22);
        List<String> rows = new ArrayList<>();
        for (JLabel l : find(play, JLabel.class)) if (l.getText().startsWith("Partie ")) rows.add(l.getText());
        assertEquals(20, rows.size());
        // Newest first: game 22 is at the top and game 3 at the bottom, so games 1 and 2 are not
        // on the card.
        assertTrue(rows.get(0).startsWith("Partie 22 "));
        assertTrue(rows.get(19).startsWith("Partie 3 "));
    }

    @Test
    void noDrawOnceTheBalanceIsGone() {
        GameState broke = new GameState();
        broke.setMise(8);
        while (!broke.isGameOver()) broke.processResult();
        PlayPanel panel = new PlayPanel(broke);
        // Flash still fills a ticket once the balance is gone, but Simuler stays off.
        button(panel, "Flash").doClick();
        assertTrue(broke.isComplete());
        assertFalse(button(panel, "Simuler").isEnabled());
    }

    // ── Résultats du jour ─────────────────────────────────────────────────────

    @Test
    void todaysResults() throws Exception {
        Path page = dir.resolve("amigo.html");
        // Three rows: a time with a colon, a time with "h", and a row with an out-of-range number.
        Files.writeString(page, "<h1>Amigo du 18/12/2026</h1><table>"
            + "<tr><td>14:35</td><td>1</td><td>2</td><td>3</td><td>4</td><td>5</td><td>6</td><td>7</td>"
            + "<td>8</td><td>9</td><td>10</td><td>11</td><td>28</td></tr>"
            + "<tr><td>14h30</td><td>27</td><td>26</td><td>25</td><td>24</td><td>23</td><td>22</td><td>21</td>"
            + "<td>20</td><td>19</td><td>18</td><td>17</td><td>16</td></tr>"
            // 29 is no Amigo number: that row is not a draw.
            + "<tr><td>14:25</td><td>29</td><td>2</td><td>3</td><td>4</td><td>5</td><td>6</td><td>7</td>"
            + "<td>8</td><td>9</td><td>10</td><td>11</td><td>12</td></tr></table>");
        System.setProperty("teltanor.results.url", page.toUri().toString());
        ResultsPanel results = new ResultsPanel();
        load(results);

        assertEquals("2 tirage(s) aujourd'hui", label(results, "2 tirage").getText());
        label(results, "14h35");
        label(results, "14h30");
        List<BallLabel> balls = find(results, BallLabel.class);
        // 2 draws × 12 balls.
        assertEquals(24, balls.size());
        assertEquals("1", balls.get(0).getText());
        // Ball 11 is the last bonus number of the first row, and ball 12 is the first blue of the
        // second row.
        assertEquals("28", balls.get(11).getText());
        assertEquals("27", balls.get(12).getText());
    }

    @Test
    void resultsErrorsClearTheRows() throws Exception {
        Path page = dir.resolve("amigo.html");
        // Plain text needs no tags: the time and the twelve numbers are separated by spaces.
        Files.writeString(page, "<p>04:00 1 2 3 4 5 6 7 8 9 10 11 12</p>");
        System.setProperty("teltanor.results.url", page.toUri().toString());
        ResultsPanel results = new ResultsPanel();
        load(results);
        assertEquals(12, find(results, BallLabel.class).size());

        // The file does not exist, so opening it fails. done() then shows the read error and
        // leaves no rows.
        System.setProperty("teltanor.results.url", dir.resolve("absent.html").toUri().toString());
        load(results);
        assertEquals(GameConstants.COLOR_LOSE_TEXT, label(results, "Impossible").getForeground());
        assertEquals(0, find(results, BallLabel.class).size());

        // No time followed by twelve numbers here, so the parsed list is empty.
        Files.writeString(page, "<p>Aucun tirage pour le moment.</p>");
        System.setProperty("teltanor.results.url", page.toUri().toString());
        load(results);
        assertEquals(GameConstants.COLOR_LOSE_TEXT, label(results, "Aucun tirage trouvé").getForeground());
    }

    // ── Statistiques ──────────────────────────────────────────────────────────

    @Test
    void sessionStatistics() throws Exception {
        button("Flash").doClick();
        button("Simuler").doClick();
        waitForDraw(1);
        // refresh is called explicitly before StatsPanel is read.
        stats.refresh();

        // One draw: its 7 blues and 5 bonus numbers are the top ones, once each.
        List<BallLabel> top = find(stats, BallLabel.class);
        // Twelve balls: 7 blues, then 5 bonus numbers. They are compared as sets, so their order
        // within each group is not checked.
        assertEquals(12, top.size());
        assertEquals(new HashSet<>(state.getDrawnBlue()), numbers(top.subList(0, 7)));
        assertEquals(new HashSet<>(state.getDrawnYellow()), numbers(top.subList(7, 12)));
        int once = 0;
        // Each top number carries a count label, "1×" after a single draw.
        for (JLabel l : find(stats, JLabel.class)) if ("1×".equals(l.getText())) once++;
        assertEquals(12, once);

        JTable ranks = find(stats, JTable.class).get(0);
        int total = 0;
        // Column 2 holds the count for each rank, so the sum over all rows is the number of games
        // played.
        for (int r = 0; r < ranks.getRowCount(); r++) total += (Integer) ranks.getValueAt(r, 2);
        assertEquals(1, total);
        // Row 7 is counted once exactly when the game paid nothing.
        assertEquals(state.getTotalGains() == 0 ? 1 : 0, ranks.getValueAt(7, 2));
    }

    // ── Règles & Gains ────────────────────────────────────────────────────────

    @Test
    void rulesAndGains() {
        RulesPanel rules = new RulesPanel();
        label(rules, "1. Cochez 7 numéros parmi la grille de 28 numéros.");
        JTable gains = find(rules, JTable.class).get(0);
        // One table row per GAINS_TABLE row.
        assertEquals(GameConstants.GAINS_TABLE.length, gains.getRowCount());
        // Row 0, column 2 is the top rank at the first stake, written with a space as thousands
        // separator.
        assertEquals("25 000 €", gains.getValueAt(0, 2));
        label(rules, "⚠  Jeu responsable");

        // The five official links are the hand-cursor labels of makeLink.
        List<String> links = new ArrayList<>();
        for (JLabel l : find(rules, JLabel.class)) {
            // Links are picked out by the hand cursor together with a mouse listener, both of
            // which makeLink sets.
            if (l.getCursor().getType() == Cursor.HAND_CURSOR && l.getMouseListeners().length > 0) links.add(l.getText());
        }
        assertEquals(5, links.size());
        assertEquals("▸ Résultats officiels FDJ", links.get(0));
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    static <T> List<T> find(Container root, Class<T> type) {
        // Depth-first pre-order: a matching component is added before the matches inside it.
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) found.add(type.cast(c));
            // Every Container is searched, labels and buttons included, and the matches of a
            // subtree follow its parent.
            if (c instanceof Container) found.addAll(find((Container) c, type));
        }
        return found;
    }

    private static JLabel label(Container root, String start) {
        // The first match in tree order wins; labels with null text are skipped.
        for (JLabel l : find(root, JLabel.class)) if (l.getText() != null && l.getText().startsWith(start)) return l;
        // fail always throws; its generic return type only lets it stand as the return value.
        return fail("no label starting with \"" + start + "\"");
    }

    private RoundButton button(String text) {
        return button(play, text);
    }

    private static RoundButton button(Container root, String text) {
        // Matched with contains, so "4 €" finds the first button in tree order whose text holds
        // it.
        for (RoundButton b : find(root, RoundButton.class)) if (b.getText().contains(text)) return b;
        return fail("no button " + text);
    }

    private String statValue(String caption) {
        for (RoundedPanel p : find(play, RoundedPanel.class)) {
            // A stat card is a RoundedPanel with exactly two children: the value label, then the
            // caption label.
            if (p.getComponentCount() == 2 && caption.equals(((JLabel) p.getComponent(1)).getText())) {
                return ((JLabel) p.getComponent(0)).getText();
            }
        }
        return fail("no stat " + caption);
    }

    private static void click(Component c) {
        // dispatchEvent delivers the click straight to the cell's listeners on the calling thread:
        // click count 1 at (5, 5), no modifiers.
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false));
    }

    private static Set<Integer> numbers(List<BallLabel> balls) {
        Set<Integer> set = new HashSet<>();
        for (BallLabel b : balls) set.add(Integer.valueOf(b.getText()));
        return set;
    }

    /** The 12 balls come 280 ms apart; the draw is scored on the Swing thread after the last one. */
    private void waitForDraw(int parties) throws Exception {
        // The 10 s limit is far above the reveal time of 12 balls × 280 ms ≈ 3.4 s.
        long end = System.currentTimeMillis() + 10_000;
        while (state.getNbParties() < parties && System.currentTimeMillis() < end) Thread.sleep(50);
        // The flush runs any Swing work queued before it, so the panel updates that follow scoring
        // are done before the asserts.
        flushSwing();
        // Fails when the limit passed before the game was counted.
        assertEquals(parties, state.getNbParties());
    }

    private static void load(ResultsPanel results) throws Exception {
        results.loadResults();
        long end = System.currentTimeMillis() + 10_000;
        while (hasLabel(results, "Chargement…") && System.currentTimeMillis() < end) Thread.sleep(20);
        flushSwing();
    }

    private static boolean hasLabel(Container root, String text) {
        for (JLabel l : find(root, JLabel.class)) if (text.equals(l.getText())) return true;
        return false;
    }

    private static void flushSwing() throws Exception {
        // invokeAndWait returns only after every event queued before it has run. It throws if
        // called on the Swing thread itself, which is why this is run from the test thread.
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override public void run() {}
        });
    }
}
