/*
 * Builds the application's single top-level window: a header strip on top and a tabbed area
 * filling the rest, with each tab's panel wrapped in its own vertical scroll pane. One GameState
 * instance is created here and handed to both the play panel and the statistics panel, so rounds
 * played in one appear in the other. A change listener on the tab pane asks the results panel to
 * load and the statistics panel to refresh each time their tab becomes selected. The play and
 * rules panels are never refreshed from here.
 */
package teltanor.app;

import teltanor.core.GameState;
import teltanor.ui.panels.PlayPanel;
import teltanor.ui.panels.ResultsPanel;
import teltanor.ui.panels.RulesPanel;
import teltanor.ui.panels.StatsPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import static teltanor.core.GameConstants.*;
import static teltanor.ui.UIComponents.makeLink;

/**
 * Main application window.
 *
 *   - Header bar (logo, live badge, FDJ link)
 *   - 4 tabs: Jouer / Résultats du jour / Statistiques / Règles & Gains
 *
 * Each tab is a separate panel; some are refreshed when selected.
 */
public class MainFrame extends JFrame {

    /**
     * Shared session state. The same object is passed to PlayPanel and StatsPanel, so both read
     * and change one balance, one history and one set of counters.
     */
    private final GameState gameState = new GameState();

    // Tab panels — kept as fields so we can refresh them
    private PlayPanel    playPanel;
    /**
     * Kept as a field, unlike the rules panel, because the tab listener calls into it after
     * buildUI has returned.
     */
    private ResultsPanel resultsPanel;
    private StatsPanel   statsPanel;

    public MainFrame() {
        super("Northwind Amigo (FDJ)");
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setMinimumSize(new Dimension(700, 600));
        setPreferredSize(new Dimension(820, 780));
        // The components must exist before pack(), which sizes the frame from their preferred
        // sizes, bounded below by the minimum size.
        buildUI();
        pack();
        // Passing null centers the frame on screen. It runs after pack() so that the final size is
        // used for centering.
        setLocationRelativeTo(null);
    }

    // =========================================================================
    // Build UI
    // =========================================================================

    private void buildUI() {
        // ── Root panel ────────────────────────────────────────────────────────
        JPanel root = new JPanel(new BorderLayout());
        root.setBackground(COLOR_BG);

        root.add(buildHeader(), BorderLayout.NORTH);

        // ── Tabs ──────────────────────────────────────────────────────────────
        JTabbedPane tabs = buildTabs();
        // The whole tab pane sits in an outer scroll pane, on top of the per-tab scroll panes made
        // by wrapScroll. This lets the window content scroll when the window is shorter than the
        // tabs' preferred height.
        JScrollPane scroll = new JScrollPane(tabs);
        scroll.setBorder(BorderFactory.createEmptyBorder());
        // 16 pixels per scroll unit. The scroll bar default of 1 pixel would make wheel scrolling
        // very slow.
        scroll.getVerticalScrollBar().setUnitIncrement(16);
        scroll.setBackground(COLOR_BG);
        root.add(scroll, BorderLayout.CENTER);

        setContentPane(root);
    }

    // ── Header ────────────────────────────────────────────────────────────────

    private JPanel buildHeader() {
        JPanel header = new JPanel(new BorderLayout(10, 0));
        header.setBackground(COLOR_CARD);
        // A 1-pixel bottom line in black at alpha 30 draws a translucent divider under the header.
        // The empty border adds 12 px of vertical and 18 px of horizontal padding inside it.
        header.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(0, 0, 0, 30)),
            BorderFactory.createEmptyBorder(12, 18, 12, 18)
        ));

        // Left: logo
        JPanel logoPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        logoPanel.setOpaque(false);

        // AMI
        JLabel logoAmigo = new JLabel("AMI") {
            @Override protected void paintComponent(Graphics g) {
                // Painting goes through a copy of the Graphics, so the font, color and hints set
                // here do not leak into the rest of the paint pass. dispose releases only the
                // copy.
                Graphics2D g2 = (Graphics2D) g.create();
                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                g2.setFont(FONT_TITLE);
                g2.setColor(COLOR_TEXT);
                // super.paintComponent is not called, so the label's UI delegate does not draw its
                // own text; only this string is drawn. Its baseline sits 6 px above the bottom
                // edge of the 40 px tall label.
                g2.drawString("AMI", 0, getHeight() - 6);
                g2.dispose();
            }
        };
        // The fixed widths (60 here, 44 for the second part) and the zero-gap FlowLayout place the
        // two parts side by side so they read as one word.
        logoAmigo.setPreferredSize(new Dimension(60, 40));
        logoAmigo.setOpaque(false);

        // GO in red
        JLabel logoGo = new JLabel("GO") {
            @Override protected void paintComponent(Graphics g) {
                Graphics2D g2 = (Graphics2D) g.create();
                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                g2.setFont(FONT_TITLE);
                g2.setColor(COLOR_RED);
                g2.drawString("GO", 0, getHeight() - 6);
                g2.dispose();
            }
        };
        logoGo.setPreferredSize(new Dimension(44, 40));
        logoGo.setOpaque(false);

        JLabel fdj = new JLabel("® FDJ — Simulateur officiel");
        fdj.setFont(FONT_SMALL);
        fdj.setForeground(COLOR_TEXT_SEC);

        logoPanel.add(logoAmigo);
        logoPanel.add(logoGo);
        logoPanel.add(Box.createHorizontalStrut(8));
        logoPanel.add(fdj);

        // Right: live badge + FDJ link
        JPanel badges = new JPanel(new FlowLayout(FlowLayout.RIGHT, 8, 0));
        badges.setOpaque(false);

        // Live badge
        JPanel liveBadge = new JPanel(new FlowLayout(FlowLayout.CENTER, 4, 2)) {
            @Override protected void paintComponent(Graphics g) {
                Graphics2D g2 = (Graphics2D) g.create();
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2.setColor(COLOR_GREEN_LIGHT);
                // The rounded fill and outline are drawn first. Because the panel is non-opaque,
                // super.paintComponent does not fill its full rectangle over this shape, and the
                // child labels are painted on top afterwards.
                g2.fillRoundRect(0, 0, getWidth(), getHeight(), 20, 20);
                g2.setColor(new Color(150, 196, 89));
                // Width and height minus one keep the 1-pixel outline inside the component bounds,
                // so its right and bottom edges are not clipped.
                g2.drawRoundRect(0, 0, getWidth()-1, getHeight()-1, 20, 20);
                g2.dispose();
                super.paintComponent(g);
            }
        };
        // Non-opaque, so the header shows through at the rounded corners instead of a square
        // background being filled.
        liveBadge.setOpaque(false);
        liveBadge.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 8));
        JLabel dotLbl = new JLabel("●"); 
        dotLbl.setFont(new Font("SansSerif", Font.PLAIN, 8));
        dotLbl.setForeground(new Color(99, 153, 34));
        JLabel liveTxt = new JLabel("En direct");
        liveTxt.setFont(new Font("SansSerif", Font.BOLD, 11));
        liveTxt.setForeground(COLOR_GREEN_TEXT);
        liveBadge.add(dotLbl);
        liveBadge.add(liveTxt);

        // makeLink builds the clickable label for the results page constant. Its font is replaced
        // after creation.
        JLabel fdjLink = makeLink("fdj.fr ↗", URL_FDJ_RESULTS);
        fdjLink.setFont(new Font("SansSerif", Font.PLAIN, 12));

        badges.add(liveBadge);
        badges.add(fdjLink);

        // The west and east regions keep the logo group flush left and the badges flush right at
        // any window width, with the layout's 10 px horizontal gap between them.
        header.add(logoPanel, BorderLayout.WEST);
        header.add(badges,    BorderLayout.EAST);
        return header;
    }

    // ── Tabs ──────────────────────────────────────────────────────────────────

    private JTabbedPane buildTabs() {
        // Style tabs
        UIManager.put("TabbedPane.selected",              COLOR_CARD);
        UIManager.put("TabbedPane.background",            COLOR_SECONDARY);
        UIManager.put("TabbedPane.foreground",            COLOR_TEXT_SEC);
        UIManager.put("TabbedPane.selectedForeground",    COLOR_TEXT);
        UIManager.put("TabbedPane.tabAreaBackground",     COLOR_SECONDARY);
        UIManager.put("TabbedPane.contentAreaColor",      COLOR_BG);
        UIManager.put("TabbedPane.font", FONT_NORMAL);

        JTabbedPane tabs = new JTabbedPane(JTabbedPane.TOP);
        tabs.setBackground(COLOR_BG);

        // Tab 1 — Jouer
        playPanel = new PlayPanel(gameState);
        JScrollPane playScroll = wrapScroll(playPanel);
        // The order in which tabs are added fixes the indexes the change listener tests: 0 play, 1
        // results, 2 statistics, 3 rules.
        tabs.addTab("  ▶  Jouer  ", playScroll);

        // Tab 2 — Résultats du jour
        resultsPanel = new ResultsPanel();
        JScrollPane resultsScroll = wrapScroll(resultsPanel);
        tabs.addTab("  ◉  Résultats du jour  ", resultsScroll);

        // Tab 3 — Statistiques
        statsPanel = new StatsPanel(gameState);
        JScrollPane statsScroll = wrapScroll(statsPanel);
        tabs.addTab("  ◈  Statistiques  ", statsScroll);

        // Tab 4 — Règles & Gains
        RulesPanel rulesPanel = new RulesPanel();
        JScrollPane rulesScroll = wrapScroll(rulesPanel);
        tabs.addTab("  ⊞  Règles & Gains  ", rulesScroll);

        // On tab change — refresh relevant panel
        tabs.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                JTabbedPane tp = (JTabbedPane) e.getSource();
                int idx = tp.getSelectedIndex();
                // Indexes 1 and 2 are the results and statistics tabs in the order added above.
                // Inserting or reordering tabs means changing these numbers.
                if (idx == 1) resultsPanel.loadResults();
                if (idx == 2) statsPanel.refresh();
            }
        });

        return tabs;
    }

    private JScrollPane wrapScroll(JPanel panel) {
        JScrollPane sp = new JScrollPane(panel,
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        sp.setBorder(BorderFactory.createEmptyBorder());
        sp.getVerticalScrollBar().setUnitIncrement(20);
        sp.setBackground(COLOR_BG);
        // The viewport is colored too, because it, not the scroll pane, shows behind a panel
        // shorter than the visible area.
        sp.getViewport().setBackground(COLOR_BG);
        return sp;
    }
}
