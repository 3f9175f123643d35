/*
 * Shows statistics for the current session held in a GameState: two bar charts of how often each
 * number came out as a blue or as a yellow bonus, the seven most frequent numbers of each color,
 * and a table of how many times each rank was reached. The constructor builds four cards and keeps
 * references to the parts that change. refresh later pulls fresh arrays from the state, pushes
 * them into the charts, rebuilds the top-number rows and refills the rank table. Frequency arrays
 * are read from index 1 up to TOTAL_NUMBERS, and index 0 is never read. Charts start empty and the
 * top rows show a placeholder until the first refresh.
 */
package teltanor.ui.panels;

import teltanor.core.GameConstants;
import teltanor.core.GameState;
import teltanor.ui.UIComponents;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

/**
 * Onglet statistiques :
 *   - Fréquence des numéros bleus (histogramme barres)
 *   - Fréquence des bonus jaunes
 *   - Numéros les plus sortis (top 7)
 *   - Nombre de fois que chaque rang a été obtenu
 */
public class StatsPanel extends JPanel {

    /**
     * Session state read by refresh and populateRangTable; nothing in this panel writes to it.
     */
    private final GameState state;

    // Références pour rafraîchissement
    private FreqChart freqChartBlue;
    /**
     * These references are set once by the build methods during construction, and refresh
     * dereferences them all, so refresh must not run before the constructor has finished.
     */
    private FreqChart freqChartYellow;
    private JPanel    topBluePanel;
    private JPanel    topYellowPanel;
    private JTable    rangTable;
    private DefaultTableModel rangModel;

    public StatsPanel(GameState state) {
        this.state = state;
        setBackground(GameConstants.COLOR_BG);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

        // true builds the blue chart card and false the yellow one; each call stores its chart in
        // the matching field.
        buildFreqCard(true);
        buildFreqCard(false);
        buildTopCard();
        buildRangCard();
    }

    // ── Carte histogramme fréquence ────────────────────

    private void buildFreqCard(boolean isBlue) {
        UIComponents.RoundedPanel card = new UIComponents.RoundedPanel(12, GameConstants.COLOR_CARD);
        card.setLayout(new BoxLayout(card, BoxLayout.Y_AXIS));

        String title = isBlue
            ? "Fréquence des numéros — bleus (session)"
            : "Fréquence des numéros — bonus jaunes (session)";
        card.add(makeCardTitle(title));
        card.add(Box.createVerticalStrut(8));

        FreqChart chart = new FreqChart(
            isBlue ? GameConstants.COLOR_GREEN : GameConstants.COLOR_YELLOW);
        // Height is fixed at 90 pixels by both the preferred and maximum sizes, while the maximum
        // width is unbounded so the chart stretches across the card.
        chart.setPreferredSize(new Dimension(600, 90));
        chart.setMaximumSize(new Dimension(Integer.MAX_VALUE, 90));

        if (isBlue) freqChartBlue = chart;
        else        freqChartYellow = chart;

        card.add(chart);

        // Légende du graphique
        card.add(Box.createVerticalStrut(4));
        JLabel note = new JLabel(isBlue
            ? "Nombre de fois que chaque numéro bleu (1-28) est sorti dans vos tirages."
            : "Nombre de fois que chaque numéro bonus jaune est sorti dans vos tirages.");
        note.setFont(new Font("SansSerif", Font.PLAIN, 10));
        note.setForeground(GameConstants.COLOR_TEXT_HINT);
        card.add(note);

        addCard(card);
    }

    // ── Carte top numéros ─────────────────────────────

    private void buildTopCard() {
        UIComponents.RoundedPanel card = new UIComponents.RoundedPanel(12, GameConstants.COLOR_CARD);
        card.setLayout(new BoxLayout(card, BoxLayout.Y_AXIS));

        card.add(makeCardTitle("Top 7 numéros les plus sortis"));
        card.add(Box.createVerticalStrut(8));

        JLabel lblB = new JLabel("● Bleus");
        lblB.setFont(new Font("SansSerif", Font.BOLD, 11));
        lblB.setForeground(GameConstants.COLOR_GREEN);
        card.add(lblB); card.add(Box.createVerticalStrut(4));

        topBluePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 2));
        topBluePanel.setOpaque(false);
        topBluePanel.add(makePlaceholder());
        card.add(topBluePanel);

        card.add(Box.createVerticalStrut(8));
        JLabel lblY = new JLabel("● Bonus jaunes");
        lblY.setFont(new Font("SansSerif", Font.BOLD, 11));
        lblY.setForeground(GameConstants.COLOR_YELLOW);
        card.add(lblY); card.add(Box.createVerticalStrut(4));

        topYellowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 2));
        topYellowPanel.setOpaque(false);
        topYellowPanel.add(makePlaceholder());
        card.add(topYellowPanel);

        addCard(card);
    }

    // ── Carte rang ────────────────────────────────────

    private void buildRangCard() {
        UIComponents.RoundedPanel card = new UIComponents.RoundedPanel(12, GameConstants.COLOR_CARD);
        card.setLayout(new BoxLayout(card, BoxLayout.Y_AXIS));

        card.add(makeCardTitle("Rangs obtenus en session"));
        card.add(Box.createVerticalStrut(8));

        String[] cols = {"Rang","Combinaison","Fois"};
        // Starts with no rows. populateRangTable clears and refills it, so the model has to exist
        // before that first call just below.
        rangModel = new DefaultTableModel(cols, 0) {
            public boolean isCellEditable(int r, int c){return false;}
        };
        rangTable = new JTable(rangModel);
        rangTable.setBackground(GameConstants.COLOR_CARD);
        rangTable.setForeground(GameConstants.COLOR_TEXT);
        rangTable.setFont(GameConstants.FONT_SMALL);
        rangTable.setRowHeight(22);
        rangTable.setShowGrid(false);
        rangTable.setIntercellSpacing(new Dimension(0,0));
        rangTable.getColumnModel().getColumn(0).setPreferredWidth(40);
        rangTable.getColumnModel().getColumn(1).setPreferredWidth(220);
        rangTable.getColumnModel().getColumn(2).setPreferredWidth(50);
        JTableHeader hdr = rangTable.getTableHeader();
        hdr.setBackground(GameConstants.COLOR_SECONDARY);
        hdr.setFont(new Font("SansSerif", Font.BOLD, 11));
        hdr.setForeground(GameConstants.COLOR_TEXT_SEC);

        // Pré-remplir avec les rangs connus
        populateRangTable();

        // Added by hand because the table isn't inside a scroll pane, which would otherwise show
        // the header.
        card.add(rangTable.getTableHeader());
        card.add(rangTable);
        addCard(card);
    }

    // ── Rafraîchissement ──────────────────────────────

    public void refresh() {
        // Both arrays are handed on as they are, and each chart keeps its array until the next
        // refresh.
        int[] fb = state.getFreqBlue();
        int[] fy = state.getFreqYellow();

        freqChartBlue.setData(fb);
        freqChartYellow.setData(fy);

        refreshTopPanel(topBluePanel, fb, GameConstants.COLOR_GREEN);
        refreshTopPanel(topYellowPanel, fy, GameConstants.COLOR_YELLOW);
        populateRangTable();
        // Repaints the whole tab once the charts, top rows and table have all been updated.
        repaint();
    }

    private void refreshTopPanel(JPanel panel, int[] freq, Color ballColor) {
        panel.removeAll();
        // Trier les numéros par fréquence décroissante
        int[][] sorted = new int[GameConstants.TOTAL_NUMBERS][2];
        for (int i = 1; i <= GameConstants.TOTAL_NUMBERS; i++) {
            sorted[i-1][0] = i;
            sorted[i-1][1] = freq[i];
        }
        // tri bulle simple
        for (int i = 0; i < sorted.length - 1; i++)
            for (int j = 0; j < sorted.length - 1 - i; j++)
                if (sorted[j][1] < sorted[j+1][1]) {
                    // Swaps only on a strictly lower count, so equal counts keep ascending number
                    // order: counts of 5 for number 9, 5 for 3 and 2 for 1 sort to 3, 9, 1.
                    int[] tmp = sorted[j]; sorted[j] = sorted[j+1]; sorted[j+1] = tmp;
                }

        // Afficher seulement si données existent
        boolean hasData = sorted[0][1] > 0;
        // After the descending sort, the first entry holds the largest count, so zero there means
        // nothing has come out yet and the placeholder is shown again.
        if (hasData) {
            // Shows at most seven numbers and stops at the first zero count, so if only four
            // numbers have come out, the row holds four balls.
            for (int i = 0; i < Math.min(7, sorted.length); i++) {
                if (sorted[i][1] == 0) break;
                JPanel cell = new JPanel();
                cell.setOpaque(false);
                cell.setLayout(new BoxLayout(cell, BoxLayout.Y_AXIS));
                UIComponents.BallLabel ball = new UIComponents.BallLabel(ballColor);
                ball.setPreferredSize(new Dimension(32,32));
                ball.setNumber(sorted[i][0]);
                ball.setAlignmentX(CENTER_ALIGNMENT);
                // The caption is the count followed by a multiplication sign, for example 5×.
                JLabel cnt = new JLabel(sorted[i][1] + "×");
                cnt.setFont(new Font("SansSerif", Font.PLAIN, 10));
                cnt.setForeground(GameConstants.COLOR_TEXT_HINT);
                cnt.setAlignmentX(CENTER_ALIGNMENT);
                cell.add(ball); cell.add(Box.createVerticalStrut(2)); cell.add(cnt);
                panel.add(cell);
            }
        } else {
            panel.add(makePlaceholder());
        }
        // The children changed after layout, so revalidate and repaint are both needed for the new
        // cells to appear.
        panel.revalidate();
        panel.repaint();
    }

    private void populateRangTable() {
        // Clears every row first so that repeated refreshes don't stack duplicate rows.
        rangModel.setRowCount(0);
        int[] counts = state.getRangCounts();
        String[][] defs = {
            {"1","7 bleus (Jackpot)"},
            {"2","6 bleus + bonus jaune"},
            {"3","6 bleus"},
            {"4","5 bleus + bonus jaune"},
            {"5","5 bleus"},
            {"6","4 bleus + bonus jaune"},
            {"7","4 bleus"},
            {"—","0–3 bleus (aucun gain)"},
        };
        // Maps each display row to its slot in the count array. Ranks 1 to 7 read slots 1 to 7,
        // and the last, non-winning row reads slot 0, so that case appears at the bottom although
        // it is stored first.
        int[] rangIndices = {1,2,3,4,5,6,7,0};
        for (int i = 0; i < defs.length; i++) {
            int idx = rangIndices[i];
            // A count array shorter than expected shows 0 for the missing ranks instead of
            // throwing.
            int count = (idx < counts.length) ? counts[idx] : 0;
            rangModel.addRow(new Object[]{ defs[i][0], defs[i][1], count });
        }
    }

    // ── Histogramme numéros ────────────────────────────

    static class FreqChart extends JPanel {
        /**
         * 29 zeroed slots, so indexes 1 to 28 can be read and painted before any data arrives.
         */
        private int[]  data      = new int[29];
        private final Color barColor;

        FreqChart(Color barColor) {
            this.barColor = barColor;
            setOpaque(false);
        }

        void setData(int[] freq) {
            // Keeps the caller's array itself rather than a copy, then schedules a repaint.
            this.data = freq;
            repaint();
        }

        @Override protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            // Paints on a copy of the graphics context so the antialiasing hint doesn't leak to
            // other painting; the copy is disposed at the end.
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            int w = getWidth();
            int h = getHeight();
            int n = GameConstants.TOTAL_NUMBERS;

            // Starting at 1 means the scaling below never divides by zero; when all counts are
            // zero, every bar height comes out as 0.
            int maxVal = 1;
            for (int i = 1; i <= n; i++) if (data[i] > maxVal) maxVal = data[i];

            // Width per bar with a 2-pixel gap, never below 2. At 600 pixels wide with 28 numbers,
            // 596 / 28 - 2 gives 19, so bar i starts at 2 + (i - 1) × 21.
            int barW = Math.max(2, (w - 4) / n - 2);
            int xStart = 2;
            int labelH = 14;
            // Reserves 14 pixels for the number labels plus 4 more; at a height of 90, the bars
            // grow upward from y = 72.
            int chartH = h - labelH - 4;

            for (int i = 1; i <= n; i++) {
                // Height is scaled against the largest count over chartH minus 4: a count of 3
                // against a maximum of 6, with chartH at 72, gives 34 pixels.
                int bh = (int)((double)data[i] / maxVal * (chartH - 4));
                int bx = xStart + (i-1) * (barW + 2);
                int by = chartH - bh;

                if (data[i] > 0) {
                    g2.setColor(barColor);
                    g2.fillRoundRect(bx, by, barW, bh, 2, 2);
                } else {
                    g2.setColor(GameConstants.COLOR_TERTIARY);
                    g2.fillRect(bx, chartH - 3, barW, 3);
                }

                // Numéro sous la barre, seulement si la barre est assez large
                if (barW >= 10) {
                    g2.setFont(new Font("SansSerif", Font.PLAIN, 9));
                    g2.setColor(GameConstants.COLOR_TEXT_HINT);
                    String lbl = String.valueOf(i);
                    int lw = g2.getFontMetrics().stringWidth(lbl);
                    // Centers the label under its bar using the measured text width, with its
                    // baseline 2 pixels above the bottom edge.
                    g2.drawString(lbl, bx + (barW - lw)/2, h - 2);
                }
            }
            g2.dispose();
        }
    }

    // ── Helpers ────────────────────────────────────────

    private JLabel makeCardTitle(String text) {
        // Every title is upper-cased here, so callers pass titles written in normal case.
        JLabel l = new JLabel(text.toUpperCase());
        l.setFont(new Font("SansSerif", Font.BOLD, 10));
        l.setForeground(GameConstants.COLOR_TEXT_SEC);
        return l;
    }

    private JLabel makePlaceholder() {
        // Shown in both top rows at construction, and again whenever refresh finds no count above
        // zero.
        JLabel l = new JLabel("Jouez des parties pour voir les statistiques.");
        l.setFont(new Font("SansSerif", Font.ITALIC, 11));
        l.setForeground(GameConstants.COLOR_TEXT_HINT);
        return l;
    }

    private void addCard(JPanel card) {
        // Left alignment on each card stops BoxLayout from lining up cards of different widths by
        // different edges; the strut leaves a 10-pixel gap after every card, including the last.
        card.setAlignmentX(LEFT_ALIGNMENT);
        add(card);
        add(Box.createVerticalStrut(10));
    }
}
