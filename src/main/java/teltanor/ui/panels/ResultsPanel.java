/*
 * Shows one day's draws fetched from a results page. loadResults reads the page at the URL in the
 * teltanor.results.url system property, or at the default constant, on a SwingWorker thread.
 * parseDraws turns the tag-stripped text into one int array per match of DRAW. done() then
 * rebuilds drawsPanel on the Swing thread, one row of balls per draw, or shows an error.
 * statusLabel and drawsPanel are created once, in the constructor, and every later load reuses
 * them, emptying the rows before it shows new ones.
 */
package teltanor.ui.panels;

import teltanor.core.GameConstants;
import teltanor.ui.UIComponents;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingWorker;

/**
 * Onglet résultats du jour : the day's real draws, read from the online results page each time
 * the tab is selected.
 */
public class ResultsPanel extends JPanel {

    /** A time (HH:MM or HHhMM) followed by 12 numbers, in the page's text once tags are removed. */
    private static final Pattern DRAW = Pattern.compile("(?<!\\d)(\\d{1,2})[:h](\\d{2})((?:\\D+\\d{1,2}){12})(?!\\d)");

    /**
     * Its text is the load status. showError turns it COLOR_LOSE_TEXT, and the next load sets it
     * back.
     */
    private JLabel statusLabel;
    private JPanel drawsPanel;

    public ResultsPanel() {
        setBackground(GameConstants.COLOR_BG);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

        buildResultsCard();
    }

    // ── Carte résultats ──────────────────────────────────────────────────────

    private void buildResultsCard() {
        UIComponents.RoundedPanel card = new UIComponents.RoundedPanel(12, GameConstants.COLOR_CARD);
        card.setLayout(new BoxLayout(card, BoxLayout.Y_AXIS));

        // makeCardTitle shows the title in upper case.
        card.add(makeCardTitle("Résultats du jour"));
        card.add(Box.createVerticalStrut(8));

        statusLabel = new JLabel("Aucun tirage chargé.");
        statusLabel.setFont(GameConstants.FONT_SMALL);
        statusLabel.setForeground(GameConstants.COLOR_TEXT_SEC);
        card.add(statusLabel);
        card.add(Box.createVerticalStrut(6));

        // Holds one row per draw, in page order, and is emptied at the start of each done().
        drawsPanel = new JPanel();
        drawsPanel.setOpaque(false);
        drawsPanel.setLayout(new BoxLayout(drawsPanel, BoxLayout.Y_AXIS));
        // The day's ~250 rows scroll inside the card: MainFrame sizes every tab to the tallest
        // one, so an unbounded list would stretch the other tabs with it.
        JScrollPane listScroll = new JScrollPane(drawsPanel,
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        listScroll.setBorder(BorderFactory.createEmptyBorder());
        listScroll.setOpaque(false);
        listScroll.getViewport().setOpaque(false);
        listScroll.getVerticalScrollBar().setUnitIncrement(16);
        // The fixed preferred size bounds the card's height; any rows beyond it scroll.
        listScroll.setPreferredSize(new Dimension(560, 420));
        listScroll.setAlignmentX(LEFT_ALIGNMENT);
        card.add(listScroll);

        addCard(card);
    }

    // ── Chargement ───────────────────────────────────────────────────────────

    public void loadResults() {
        statusLabel.setText("Chargement…");
        // The color is reset because an earlier showError may have left the label red.
        statusLabel.setForeground(GameConstants.COLOR_TEXT_SEC);
        // The property is read on every load, so the source can change between two loads.
        final String url = System.getProperty("teltanor.results.url", GameConstants.URL_TG_RESULTS);

        // The page is read off the Swing thread; done() then fills the rows on it.
        new SwingWorker<List<int[]>, Void>() {
            @Override protected List<int[]> doInBackground() throws Exception {
                // Any exception here, such as a missing or unreadable page or a malformed URL,
                // reaches done() as an ExecutionException from get(). The stream is closed by
                // try-with-resources, and the whole page is read into memory and decoded as UTF-8.
                try (InputStream in = URI.create(url).toURL().openStream()) {
                    return parseDraws(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            }

            @Override protected void done() {
                // The rows are cleared before the outcome is known, so an error never leaves the
                // previous load's rows on screen.
                drawsPanel.removeAll();
                try {
                    // get() does not block here: done() only runs after doInBackground has
                    // finished.
                    List<int[]> draws = get();
                    if (draws.isEmpty()) {
                        showError("Aucun tirage trouvé sur la page des résultats.");
                    } else {
                        for (int[] d : draws) drawsPanel.add(makeDrawRow(d));
                        // The status text is set only on the success path. For example, 2 draws
                        // give "2 tirage(s) aujourd'hui".
                        statusLabel.setText(draws.size() + " tirage(s) aujourd'hui");
                    }
                } catch (InterruptedException | ExecutionException e) {
                    showError("Impossible de lire la page des résultats.");
                }
                // Revalidate is needed after removeAll and add so the layout is recomputed for the
                // new rows.
                drawsPanel.revalidate();
                drawsPanel.repaint();
            }
        }.execute();
    }

    /** Each draw as {hour, minute, 7 blue numbers, 5 bonus numbers}, in page order. */
    private static List<int[]> parseDraws(String html) {
        // Tags are replaced by a space, not removed, so adjacent cells such as
        // <td>1</td><td>2</td> stay separate numbers instead of merging into 12.
        String text = html.replaceAll("<[^>]*>", " ");
        List<int[]> draws = new ArrayList<>();
        Matcher m = DRAW.matcher(text);
        while (m.find()) {
            // Slots 0 and 1 hold the hour and the minute, and the drawn numbers follow from slot
            // 2.
            int[] d = new int[2 + GameConstants.BLUE_COUNT + GameConstants.YELLOW_COUNT];
            d[0] = Integer.parseInt(m.group(1));
            d[1] = Integer.parseInt(m.group(2));
            // Group 3 starts with a separator, and stripping it keeps split from returning an
            // empty first item. For "14:35 1 2 … 28", group 3 is " 1 2 … 28", which yields the
            // twelve strings "1" to "28".
            String[] nums = m.group(3).replaceFirst("^\\D+", "").split("\\D+");
            boolean valid = true;
            for (int i = 0; i < nums.length; i++) {
                d[2 + i] = Integer.parseInt(nums[i]);
                // A number outside 1..TOTAL_NUMBERS, such as 29, marks the row invalid. The loop
                // still parses the rest, and the row is dropped below.
                if (d[2 + i] < 1 || d[2 + i] > GameConstants.TOTAL_NUMBERS) valid = false;
            }
            // find resumes after the whole match, so the numbers of one row never start another
            // row.
            if (valid) draws.add(d);
        }
        return draws;
    }

    private JPanel makeDrawRow(int[] d) {
        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
        row.setOpaque(false);
        // Both page forms are shown the same way: "14:35" becomes "14h35" and "4:00" becomes
        // "04h00".
        JLabel time = new JLabel(String.format("%02dh%02d", d[0], d[1]));
        time.setFont(GameConstants.FONT_BOLD);
        time.setForeground(GameConstants.COLOR_TEXT);
        time.setPreferredSize(new Dimension(52, 28));
        row.add(time);
        for (int i = 0; i < GameConstants.BLUE_COUNT + GameConstants.YELLOW_COUNT; i++) {
            // A gap sets the 5 bonus balls apart from the 7 blue ones.
            if (i == GameConstants.BLUE_COUNT) row.add(Box.createHorizontalStrut(10));
            UIComponents.BallLabel ball = new UIComponents.BallLabel(
                i < GameConstants.BLUE_COUNT ? GameConstants.COLOR_GREEN : GameConstants.COLOR_YELLOW);
            // Smaller than the default 34 so the time and all twelve balls fit on one row.
            ball.setPreferredSize(new Dimension(28, 28));
            // The offset of 2 skips the hour and the minute.
            ball.setNumber(d[2 + i]);
            row.add(ball);
        }
        return row;
    }

    /**
     * Only the text and its color change here; done() has already removed the rows.
     */
    private void showError(String message) {
        statusLabel.setText(message);
        statusLabel.setForeground(GameConstants.COLOR_LOSE_TEXT);
    }

    // ── Helpers ────────────────────────────────────────

    private JLabel makeCardTitle(String text) {
        JLabel l = new JLabel(text.toUpperCase());
        l.setFont(new Font("SansSerif", Font.BOLD, 10));
        l.setForeground(GameConstants.COLOR_TEXT_SEC);
        return l;
    }

    private void addCard(JPanel card) {
        // Left alignment keeps the BoxLayout from centring the card, and a 10 px strut follows
        // each card.
        card.setAlignmentX(Component.LEFT_ALIGNMENT);
        add(card);
        add(Box.createVerticalStrut(10));
    }
}
