/*
 * Builds a read-only rules tab as a vertical stack of four rounded cards: the rules text with a
 * summary grid, a payout table, a list of links, and a responsible-play notice. The constructor
 * calls one builder per card, and that call order is the on-screen order from top to bottom. Each
 * builder ends by handing its card to addCard, which appends it to this panel's vertical BoxLayout
 * followed by a 10-pixel gap. The panel keeps no state after construction; its text, colors,
 * fonts, table rows and addresses come from GameConstants or from literals.
 */
package teltanor.ui.panels;

import teltanor.core.GameConstants;
import teltanor.ui.UIComponents;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

public class RulesPanel extends JPanel {

    public RulesPanel() {
        setBackground(GameConstants.COLOR_BG);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

        buildRulesCard();
        buildGainsCard();
        buildLinksCard();
        buildWarningCard();
    }

    // ── Règles du jeu ──────────────────────────────────

    private void buildRulesCard() {
        // The same radius and card color pair is passed to RoundedPanel for every card here except
        // the warning card, which uses the light yellow background instead.
        UIComponents.RoundedPanel card = new UIComponents.RoundedPanel(12, GameConstants.COLOR_CARD);
        card.setLayout(new BoxLayout(card, BoxLayout.Y_AXIS));

        card.add(makeCardTitle("Règles officielles AMIGO® FDJ"));
        card.add(Box.createVerticalStrut(8));

        // An empty string in this array is not shown as a label: the loop below turns it into a
        // 6-pixel vertical gap, so blank entries act as paragraph breaks.
        String[] lines = {
            "Amigo est joué exclusivement en point de vente FDJ agréé.",
            "",
            "1. Cochez 7 numéros parmi la grille de 28 numéros.",
            "2. Le tirage révèle 7 numéros bleus (gagnants principaux).",
            "3. Puis 5 numéros bonus jaunes parmi les 21 restants.",
            "4. Il faut au minimum 4 bleus pour gagner.",
            "",
            "Mises disponibles : 2 € · 4 € · 6 € · 8 € (par tirage)",
            "Tirages : toutes les 5 minutes — ~250 par jour (4h00 – 00h55)",
            "Jackpot maximum : 100 000 € (mise 8€, 7 bleus corrects)",
            "Probabilité de gain : 1 chance sur 3,05",
        };

        for (String line : lines) {
            if (line.isEmpty()) {
                card.add(Box.createVerticalStrut(6));
                continue;
            }
            JLabel l = new JLabel(line);
            // Bold is chosen by each line's opening word, not by its position. Lines starting with
            // Amigo, Mises, Tirages, Jackpot or Proba are bold, and the numbered steps stay
            // normal, so rewording one of those lines to start differently silently drops its
            // bold.
            l.setFont(line.startsWith("Amigo") || line.startsWith("Mises") ||
                      line.startsWith("Tirages") || line.startsWith("Jackpot") ||
                      line.startsWith("Proba")
                      ? GameConstants.FONT_BOLD : GameConstants.FONT_NORMAL);
            l.setForeground(GameConstants.COLOR_TEXT);
            // Every text line is followed by a 3-pixel strut, so a blank entry after a line leaves
            // 3 plus 6, or 9 pixels, between paragraphs.
            card.add(l); card.add(Box.createVerticalStrut(3));
        }

        // Grille résumé
        card.add(Box.createVerticalStrut(10));
        JPanel summary = new UIComponents.RoundedPanel(8, GameConstants.COLOR_SECONDARY);
        // A 2 by 2 grid with 6-pixel gaps; GridLayout fills it row by row, so the first two cells
        // added form the top row.
        summary.setLayout(new GridLayout(2,2,6,6));
        summary.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        summary.add(makeInfoCell("28","numéros dans la grille", GameConstants.COLOR_TEXT));
        summary.add(makeInfoCell("7","à cocher", GameConstants.COLOR_RED));
        summary.add(makeInfoCell("7+5","boules tirées", GameConstants.COLOR_GREEN));
        summary.add(makeInfoCell("4","bleus min. pour gagner", GameConstants.COLOR_YELLOW));
        card.add(summary);

        addCard(card);
    }

    private void buildGainsCard() {
        UIComponents.RoundedPanel card = new UIComponents.RoundedPanel(12, GameConstants.COLOR_CARD);
        card.setLayout(new BoxLayout(card, BoxLayout.Y_AXIS));

        card.add(makeCardTitle("Grille de gains officielle FDJ"));
        card.add(Box.createVerticalStrut(8));

        String[] cols = {"Rang","Combinaison gagnante","2 €","4 €","8 €","Probabilité"};
        // The rows come straight from GameConstants.GAINS_TABLE under these six headers; the
        // anonymous subclass only blocks editing, so the payout figures can't be typed over.
        DefaultTableModel model = new DefaultTableModel(GameConstants.GAINS_TABLE, cols) {
            public boolean isCellEditable(int r, int c){return false;}
        };
        JTable table = new JTable(model);
        table.setBackground(GameConstants.COLOR_CARD);
        table.setForeground(GameConstants.COLOR_TEXT);
        table.setFont(GameConstants.FONT_SMALL);
        table.setRowHeight(24);
        table.setShowGrid(false);
        table.setIntercellSpacing(new Dimension(0,0));
        table.setSelectionBackground(GameConstants.COLOR_SECONDARY);

        // Each preferred width is matched by index to cols. The loop walks colW, so a width
        // without a matching column makes getColumn fail, while a column without a width keeps its
        // default.
        int[] colW = {30, 200, 70, 70, 70, 90};
        for (int i = 0; i < colW.length; i++)
            table.getColumnModel().getColumn(i).setPreferredWidth(colW[i]);

        // Shared renderer for the stake columns: every cell is first right-aligned, bold and
        // green, and then two rows are singled out by index.
        DefaultTableCellRenderer stakeRenderer = new DefaultTableCellRenderer() {
            public Component getTableCellRendererComponent(
                    JTable t, Object val, boolean sel, boolean foc, int row, int col) {
                super.getTableCellRendererComponent(t, val, sel, foc, row, col);
                setHorizontalAlignment(SwingConstants.RIGHT);
                setForeground(GameConstants.COLOR_GREEN_TEXT);
                setFont(GameConstants.FONT_BOLD);
                // Row 7 gets the hint color instead of green; row 0 is handled separately below,
                // so the two cases never overlap.
                if (row == 7) setForeground(GameConstants.COLOR_TEXT_HINT);
                // Row 0 always gets a yellow background and yellow text, even when selected. Every
                // other row takes the selection color when selected and the card color otherwise.
                if (row == 0) {
                    setBackground(GameConstants.COLOR_YELLOW_LIGHT);
                    setForeground(GameConstants.COLOR_YELLOW_TEXT);
                } else {
                    setBackground(sel ? GameConstants.COLOR_SECONDARY : GameConstants.COLOR_CARD);
                }
                return this;
            }
        };
        // Columns 2 to 4 are the 2 €, 4 € and 8 € columns; Rang, Combinaison and Probabilité keep
        // the table's default renderer.
        for (int c = 2; c <= 4; c++)
            table.getColumnModel().getColumn(c).setCellRenderer(stakeRenderer);

        JTableHeader header = table.getTableHeader();
        header.setBackground(GameConstants.COLOR_SECONDARY);
        header.setFont(new Font("SansSerif", Font.BOLD, 11));
        header.setForeground(GameConstants.COLOR_TEXT_SEC);

        // The table is not inside a scroll pane, so Swing doesn't show its header automatically;
        // adding the header to the card first places it directly above the rows.
        card.add(header);
        card.add(table);

        card.add(Box.createVerticalStrut(6));
        JLabel note = new JLabel("Pour la mise de 6€ : multiplier la colonne 2€ par ×3. Gains plafonnés à 100 000€.");
        note.setFont(new Font("SansSerif", Font.ITALIC, 10));
        note.setForeground(GameConstants.COLOR_TEXT_HINT);
        card.add(note);

        addCard(card);
    }

    private void buildLinksCard() {
        UIComponents.RoundedPanel card = new UIComponents.RoundedPanel(12, GameConstants.COLOR_CARD);
        card.setLayout(new BoxLayout(card, BoxLayout.Y_AXIS));

        card.add(makeCardTitle("Liens officiels"));
        card.add(Box.createVerticalStrut(8));

        String[][] links = {
            { "▸ Résultats officiels FDJ",
              GameConstants.URL_FDJ_RESULTS },
            { "▸ Télécharger l'historique CSV",
              GameConstants.URL_FDJ_HISTORY },
            { "▸ Comment jouer — guide FDJ",
              GameConstants.URL_FDJ_HOWTO },
            { "▸ Résultats en direct — tirage-gagnant",
              GameConstants.URL_TG_RESULTS },
            { "▸ Derniers 50 tirages — reducmiz.com",
              GameConstants.URL_REDUCMIZ },
        };

        // Each entry is a display text and an address, in that order.
        for (String[] link : links) {
            // makeLink receives the label and the address as they stand, and each link is followed
            // by a 5-pixel gap.
            card.add(UIComponents.makeLink(link[0], link[1]));
            card.add(Box.createVerticalStrut(5));
        }

        addCard(card);
    }

    private void buildWarningCard() {
        // The warning card draws its title itself rather than through makeCardTitle, so the title
        // keeps its case and isn't upper-cased like the other card titles.
        UIComponents.RoundedPanel card = new UIComponents.RoundedPanel(12,
            GameConstants.COLOR_YELLOW_LIGHT);
        card.setLayout(new BoxLayout(card, BoxLayout.Y_AXIS));

        JLabel title = new JLabel("⚠  Jeu responsable");
        title.setFont(GameConstants.FONT_BOLD);
        title.setForeground(GameConstants.COLOR_YELLOW_TEXT);
        card.add(title);
        card.add(Box.createVerticalStrut(6));

        String[] lines = {
            "Les jeux d'argent et de hasard peuvent être dangereux :",
            "pertes d'argent, conflits familiaux, addiction.",
            "",
            "Cette application est un simulateur à titre pédagogique.",
            "Les tirages simulés n'ont aucun lien avec les vrais tirages FDJ.",
            "Les résultats officiels certifiés sont sur fdj.fr uniquement.",
            "",
            "Joueurs Info Service : 09 74 75 13 13",
            "(appel non surtaxé — 8h à 2h — 7j/7)",
        };
        for (String line : lines) {
            if (line.isEmpty()) { card.add(Box.createVerticalStrut(4)); continue; }
            JLabel l = new JLabel(line);
            // The helpline line is picked out because it contains that number prefix; every other
            // line uses the small font.
            l.setFont(line.contains("09 74") ? GameConstants.FONT_BOLD : GameConstants.FONT_SMALL);
            l.setForeground(GameConstants.COLOR_YELLOW_TEXT);
            card.add(l); card.add(Box.createVerticalStrut(2));
        }

        addCard(card);
    }

    // ── Helpers ────────────────────────────────────────

    private JPanel makeInfoCell(String big, String small, Color color) {
        JPanel p = new JPanel();
        // Transparent so the summary panel's rounded background shows behind each cell.
        p.setOpaque(false);
        p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
        JLabel vl = new JLabel(big);
        vl.setFont(new Font("SansSerif", Font.BOLD, 20));
        vl.setForeground(color);
        // Both labels share center X alignment, so in the vertical box the large figure sits
        // centered above its caption.
        vl.setAlignmentX(CENTER_ALIGNMENT);
        JLabel sl = new JLabel(small);
        sl.setFont(new Font("SansSerif", Font.PLAIN, 10));
        sl.setForeground(GameConstants.COLOR_TEXT_SEC);
        sl.setAlignmentX(CENTER_ALIGNMENT);
        p.add(vl); p.add(sl);
        return p;
    }

    private JLabel makeCardTitle(String text) {
        // Every card title is upper-cased here, so callers can pass titles written in normal case.
        JLabel l = new JLabel(text.toUpperCase());
        l.setFont(new Font("SansSerif", Font.BOLD, 10));
        l.setForeground(GameConstants.COLOR_TEXT_SEC);
        return l;
    }

    private void addCard(JPanel card) {
        // Left alignment on every card keeps BoxLayout from lining up cards of different widths by
        // different edges. The trailing strut means the panel also ends with a 10-pixel gap after
        // the last card.
        card.setAlignmentX(LEFT_ALIGNMENT);
        add(card);
        add(Box.createVerticalStrut(10));
    }
}
