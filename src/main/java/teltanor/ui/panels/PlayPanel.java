/*
 * Swing panel for a 7-of-28 number game: the player toggles numbers on a 4×7 grid, picks a stake,
 * then starts an animated draw whose outcome appears as colored balls, a result banner, running
 * stats and a history list. Each handler forwards to the shared GameState and then redraws from it
 * through the refresh methods, so the panel keeps no game data of its own beyond the draw being
 * revealed. doPlay asks the state for the whole draw up front, a Swing Timer reveals one ball per
 * tick, and finishDraw then scores it and refreshes grid, stats and history. While that timer
 * runs, grid clicks, stake changes, flash and reset are refused or disabled.
 */
package teltanor.ui.panels;

import teltanor.core.GameConstants;
import teltanor.core.GameState;
import teltanor.ui.UIComponents.BallLabel;
import teltanor.ui.UIComponents.NumberCell;
import teltanor.ui.UIComponents.ProgressBar;
import teltanor.ui.UIComponents.RoundButton;
import teltanor.ui.UIComponents.RoundedPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
 * All handlers and the draw timer run on the Swing event thread, so the panel reads and writes the
 * shared state without any locking.
 */
public class PlayPanel extends JPanel {

    /**
     * Single source of game data; every refresh method re-reads it rather than caching values in
     * the panel.
     */
    private final GameState state;

    // Grille
    private NumberCell[] cells;          // [1..28], index 0 ignoré
    /**
     * Rewritten by refreshGrid with the current selection count out of PICK_COUNT.
     */
    private JLabel picksHint;
    /**
     * One button per MISES entry, in the same order, so index i here and in MISES refer to the
     * same stake; setMise relies on that pairing.
     */
    private RoundButton[] miseBtns;
    /**
     * Enabled only through refreshButtons or finishDraw; doPlay switches it off for the length of
     * the animation.
     */
    private RoundButton drawBtn;
    private RoundButton flashBtn;
    private RoundButton resetBtn;

    // Tirage
    private BallLabel[] blueBalls;
    private BallLabel[] yellowBalls;
    /**
     * Hidden until a draw finishes; finishDraw sets its colors and text per outcome, and flash,
     * reset and the start of a draw hide it again.
     */
    private JLabel resultLabel;

    // Stats
    private JLabel lSolde, lGains, lMise, lParties;
    /**
     * Shows total gains divided by total staked; see refreshStats for how the ratio is computed.
     */
    private ProgressBar progressBar;
    private JLabel progressLabel;

    // Historique
    private JPanel histPanel;

    // Timer animation tirage
    private Timer drawTimer;
    /**
     * Number of balls revealed so far, from 0 up to BLUE_COUNT + YELLOW_COUNT, blues first and
     * then the bonus balls.
     */
    private int drawStep;
    /**
     * Draw fetched from the state before the animation starts; the timer only reveals these values
     * and never draws new ones.
     */
    private int[] pendingBlues;
    private int[] pendingYellows;

    /**
     * Cards are stacked vertically in the order they are built, so the call order below is the
     * on-screen order.
     */
    public PlayPanel(GameState state) {
        this.state = state;
        setBackground(GameConstants.COLOR_BG);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

        buildGridCard();
        buildDrawCard();
        buildStatsCard();
        buildHistoryCard();
    }

    // ── Carte grille ─────────────────────────────────────────────────────────
    private void buildGridCard() {
        RoundedPanel card = new RoundedPanel(12, GameConstants.COLOR_CARD);
        card.setLayout(new BoxLayout(card, BoxLayout.Y_AXIS));

        card.add(makeCardTitle("Ton billet — choisir 7 numéros parmi 28"));
        card.add(Box.createVerticalStrut(8));

        // Four rows of seven give the 28 cells; each cell gets its own listener with its number
        // captured in num.
        JPanel grid = new JPanel(new GridLayout(4, 7, 5, 5));
        grid.setOpaque(false);
        cells = new NumberCell[29];
        for (int i = 1; i <= GameConstants.TOTAL_NUMBERS; i++) {
            final int num = i;
            NumberCell cell = new NumberCell(i);
            cell.addMouseListener(new MouseAdapter() {
                @Override public void mouseClicked(MouseEvent e) {
                    // Selection is frozen while the state reports a finished draw or while balls
                    // are still being revealed. After an accepted toggle, both the grid and the
                    // draw button are refreshed so the count and the button's enabled state follow
                    // the new selection.
                    if (state.isDrawn() || (drawTimer != null && drawTimer.isRunning())) return;
                    state.toggleNumber(num);
                    refreshGrid();
                    refreshButtons();
                }
            });
            cells[i] = cell;
            grid.add(cell);
        }
        card.add(grid);
        card.add(Box.createVerticalStrut(5));

        picksHint = new JLabel("0 / 7 numéros sélectionnés");
        picksHint.setFont(GameConstants.FONT_SMALL);
        picksHint.setForeground(GameConstants.COLOR_TEXT_SEC);
        card.add(picksHint);
        card.add(Box.createVerticalStrut(10));

        // Sélecteur de mise
        JPanel miseRow = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 0));
        miseRow.setOpaque(false);
        JLabel miseLbl = new JLabel("Mise :");
        miseLbl.setFont(GameConstants.FONT_SMALL);
        miseLbl.setForeground(GameConstants.COLOR_TEXT_SEC);
        miseRow.add(miseLbl);

        // The first button starts highlighted; after that, setMise restyles every button on each
        // click.
        miseBtns = new RoundButton[GameConstants.MISES.length];
        for (int i = 0; i < GameConstants.MISES.length; i++) {
            final int m = GameConstants.MISES[i];
            RoundButton btn = new RoundButton(m + " €",
                i == 0 ? GameConstants.COLOR_RED : GameConstants.COLOR_SECONDARY,
                i == 0 ? GameConstants.COLOR_RED_DARK : GameConstants.COLOR_TERTIARY,
                i == 0 ? Color.WHITE : GameConstants.COLOR_TEXT_SEC);
            btn.setFont(GameConstants.FONT_SMALL);
            btn.addActionListener(new ActionListener() {
                @Override public void actionPerformed(ActionEvent e) { setMise(m); }
            });
            miseBtns[i] = btn;
            miseRow.add(btn);
        }
        card.add(miseRow);
        card.add(Box.createVerticalStrut(10));

        // Boutons d'action
        JPanel btnRow = new JPanel(new FlowLayout(FlowLayout.LEFT, 7, 0));
        btnRow.setOpaque(false);

        drawBtn = new RoundButton("▶  Simuler le tirage",
            GameConstants.COLOR_RED, GameConstants.COLOR_RED_DARK, Color.WHITE);
        // Stays disabled until refreshButtons or finishDraw finds a complete ticket.
        drawBtn.setEnabled(false);
        drawBtn.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) { doPlay(); }
        });

        flashBtn = new RoundButton("⚡  Système Flash",
            GameConstants.COLOR_SECONDARY, GameConstants.COLOR_TERTIARY, GameConstants.COLOR_TEXT);
        flashBtn.setFont(GameConstants.FONT_SMALL);
        flashBtn.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) { doFlash(); }
        });

        resetBtn = new RoundButton("✕  Effacer",
            GameConstants.COLOR_SECONDARY, GameConstants.COLOR_TERTIARY, GameConstants.COLOR_TEXT_SEC);
        resetBtn.setFont(GameConstants.FONT_SMALL);
        resetBtn.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) { doReset(); }
        });

        btnRow.add(drawBtn);
        btnRow.add(flashBtn);
        btnRow.add(resetBtn);
        card.add(btnRow);

        addCard(card);
    }

    // ── Carte tirage ─────────────────────────────────────────────────────────
    private void buildDrawCard() {
        RoundedPanel card = new RoundedPanel(12, GameConstants.COLOR_CARD);
        card.setLayout(new BoxLayout(card, BoxLayout.Y_AXIS));
        card.add(makeCardTitle("Tirage simulé"));
        card.add(Box.createVerticalStrut(8));

        // Boules bleues
        JPanel blueRow = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 2));
        blueRow.setOpaque(false);
        JLabel blueLbl = new JLabel("● Bleus :");
        blueLbl.setFont(GameConstants.FONT_SMALL);
        blueLbl.setForeground(GameConstants.COLOR_GREEN);
        blueRow.add(blueLbl);
        // The ball counts come from BLUE_COUNT and YELLOW_COUNT, which also bound the reveal loop
        // in doPlay.
        blueBalls = new BallLabel[GameConstants.BLUE_COUNT];
        for (int i = 0; i < GameConstants.BLUE_COUNT; i++) {
            blueBalls[i] = new BallLabel(GameConstants.COLOR_GREEN);
            blueRow.add(blueBalls[i]);
        }
        card.add(blueRow);

        // Boules jaunes
        JPanel yellowRow = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 2));
        yellowRow.setOpaque(false);
        JLabel yellowLbl = new JLabel("● Bonus :");
        yellowLbl.setFont(GameConstants.FONT_SMALL);
        yellowLbl.setForeground(GameConstants.COLOR_YELLOW);
        yellowRow.add(yellowLbl);
        yellowBalls = new BallLabel[GameConstants.YELLOW_COUNT];
        for (int i = 0; i < GameConstants.YELLOW_COUNT; i++) {
            yellowBalls[i] = new BallLabel(GameConstants.COLOR_YELLOW);
            yellowRow.add(yellowBalls[i]);
        }
        card.add(yellowRow);

        // Résultat
        resultLabel = new JLabel(" ");
        resultLabel.setFont(GameConstants.FONT_BOLD);
        resultLabel.setOpaque(true);
        resultLabel.setBackground(GameConstants.COLOR_SECONDARY);
        resultLabel.setForeground(GameConstants.COLOR_TEXT_SEC);
        resultLabel.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(GameConstants.COLOR_BORDER, 1, true),
            BorderFactory.createEmptyBorder(6, 12, 6, 12)));
        // Stays hidden until finishDraw fills it with the outcome.
        resultLabel.setVisible(false);
        JPanel resultRow = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 4));
        resultRow.setOpaque(false);
        resultRow.add(resultLabel);
        card.add(resultRow);

        addCard(card);
    }

    // ── Carte stats ──────────────────────────────────────────────────────────
    private void buildStatsCard() {
        RoundedPanel card = new RoundedPanel(12, GameConstants.COLOR_CARD);
        card.setLayout(new BoxLayout(card, BoxLayout.Y_AXIS));
        card.add(makeCardTitle("Solde & statistiques"));
        card.add(Box.createVerticalStrut(8));

        JPanel grid = new JPanel(new GridLayout(1, 4, 8, 0));
        grid.setOpaque(false);

        // makeStat only styles the value label, and wrapStat adds the caption and tile. These four
        // labels are kept as fields so refreshStats can rewrite their text.
        lSolde   = makeStat("100 €", "Solde");
        lGains   = makeStat("0 €", "Gains totaux");
        lMise    = makeStat("0 €", "Total misé");
        lParties = makeStat("0", "Parties");

        grid.add(wrapStat(lSolde, "100 €", "Solde"));
        grid.add(wrapStat(lGains, "0 €", "Gains totaux"));
        grid.add(wrapStat(lMise, "0 €", "Total misé"));
        grid.add(wrapStat(lParties, "0", "Parties"));
        card.add(grid);

        card.add(Box.createVerticalStrut(10));

        JPanel progRow = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 0));
        progRow.setOpaque(false);
        JLabel progTitle = new JLabel("Retour sur mise :");
        progTitle.setFont(GameConstants.FONT_SMALL);
        progTitle.setForeground(GameConstants.COLOR_TEXT_SEC);
        progressBar = new ProgressBar();
        // Fixed at 160 by 8 px so the bar keeps its size inside the FlowLayout row.
        progressBar.setPreferredSize(new Dimension(160, 8));
        // The dash stays until something has been staked, because refreshStats skips the ratio
        // while the total staked is zero.
        progressLabel = new JLabel("—");
        progressLabel.setFont(GameConstants.FONT_SMALL);
        progressLabel.setForeground(GameConstants.COLOR_TEXT_SEC);
        progRow.add(progTitle);
        progRow.add(progressBar);
        progRow.add(progressLabel);
        card.add(progRow);

        addCard(card);
    }

    /**
     * Puts the value over its caption inside a small rounded tile. Both labels need
     * CENTER_ALIGNMENT because the vertical BoxLayout places children by their alignmentX.
     */
    private JPanel wrapStat(JLabel valLbl, String val, String lbl) {
        RoundedPanel p = new RoundedPanel(8, GameConstants.COLOR_SECONDARY);
        p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
        p.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        valLbl.setAlignmentX(Component.CENTER_ALIGNMENT);
        JLabel caption = new JLabel(lbl, SwingConstants.CENTER);
        caption.setFont(GameConstants.FONT_SMALL);
        caption.setForeground(GameConstants.COLOR_TEXT_SEC);
        caption.setAlignmentX(Component.CENTER_ALIGNMENT);
        p.add(valLbl); p.add(caption);
        return p;
    }

    private JLabel makeStat(String val, String lbl) {
        JLabel l = new JLabel(val, SwingConstants.CENTER);
        l.setFont(new Font("SansSerif", Font.BOLD, 16));
        l.setForeground(GameConstants.COLOR_TEXT);
        return l;
    }

    // ── Carte historique ─────────────────────────────────────────────────────
    private void buildHistoryCard() {
        RoundedPanel card = new RoundedPanel(12, GameConstants.COLOR_CARD);
        card.setLayout(new BoxLayout(card, BoxLayout.Y_AXIS));
        card.add(makeCardTitle("Historique des parties (20 dernières)"));
        card.add(Box.createVerticalStrut(6));
        histPanel = new JPanel();
        histPanel.setOpaque(false);
        histPanel.setLayout(new BoxLayout(histPanel, BoxLayout.Y_AXIS));
        JLabel empty = new JLabel("Aucune partie jouée");
        empty.setFont(GameConstants.FONT_SMALL);
        empty.setForeground(GameConstants.COLOR_TEXT_HINT);
        empty.setAlignmentX(Component.LEFT_ALIGNMENT);
        // Same placeholder that refreshHistory puts back when the history is empty.
        histPanel.add(empty);
        card.add(histPanel);
        addCard(card);
    }

    // ── Logique ──────────────────────────────────────────────────────────────

    private void setMise(int m) {
        // The state's stake is updated first. Then every button is restyled so only the one
        // matching m is highlighted. If values in MISES repeat, all the matching buttons are
        // highlighted. While the animation runs the stake is kept, so the draw is scored at the
        // stake it was started with.
        if (drawTimer != null && drawTimer.isRunning()) return;
        state.setMise(m);
        for (int i = 0; i < GameConstants.MISES.length; i++) {
            boolean active = GameConstants.MISES[i] == m;
            miseBtns[i].setBgColor(active ? GameConstants.COLOR_RED : GameConstants.COLOR_SECONDARY);
            miseBtns[i].setBgHover(active ? GameConstants.COLOR_RED_DARK : GameConstants.COLOR_TERTIARY);
            miseBtns[i].setForeground(active ? Color.WHITE : GameConstants.COLOR_TEXT_SEC);
        }
    }

    private void doFlash() {
        // Refused mid-animation so the selection cannot change under a draw being revealed. The
        // old balls and banner are cleared because they belong to the previous ticket.
        if (drawTimer != null && drawTimer.isRunning()) return;
        state.flashSelection();
        clearBalls(); resultLabel.setVisible(false);
        refreshGrid();
        refreshButtons();
    }

    private void doReset() {
        if (drawTimer != null && drawTimer.isRunning()) return;
        // Same guard and clean-up as doFlash, with clearSelection as the state change; the refresh
        // then updates the grid, the hint and the draw button.
        state.clearSelection();
        clearBalls(); resultLabel.setVisible(false);
        refreshGrid();
        refreshButtons();
    }

    private void doPlay() {
        // Does nothing unless the ticket is complete and the game is not over.
        if (!state.isComplete() || state.isGameOver()) return;

        // Désactive les boutons pendant l'animation
        drawBtn.setEnabled(false);
        flashBtn.setEnabled(false);
        resetBtn.setEnabled(false);

        clearBalls();
        resultLabel.setVisible(false);

        // Pré-calcul du tirage
        int[][] drawn = state.generateDraw();
        pendingBlues   = drawn[0];
        pendingYellows = drawn[1];
        // Reset for every draw because the timer below reads and advances it.
        drawStep = 0;

        // Fires every 280 ms on the event thread. With b blue and y bonus balls, ticks 0 to b-1
        // fill blue ball drawStep, ticks b to b+y-1 fill bonus ball drawStep-b, and the timer
        // stops after tick b+y-1. For example, were b 7 and y 1, eight ticks, about 2.24 s, pass
        // before scoring.
        drawTimer = new Timer(280, new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                if (drawStep < GameConstants.BLUE_COUNT) {
                    blueBalls[drawStep].setNumber(pendingBlues[drawStep]);
                } else {
                    int k = drawStep - GameConstants.BLUE_COUNT;
                    if (k < GameConstants.YELLOW_COUNT) yellowBalls[k].setNumber(pendingYellows[k]);
                }
                drawStep++;
                if (drawStep >= GameConstants.BLUE_COUNT + GameConstants.YELLOW_COUNT) {
                    // Stopped before scoring so that, once finishDraw re-enables the buttons, the
                    // timer guards in the other handlers let input through again.
                    drawTimer.stop();
                    finishDraw();
                }
            }
        });
        drawTimer.start();
    }

    private void finishDraw() {
        // Scoring happens only after the last ball is shown. processResult returns the gain, and
        // the blue and bonus hit counts are then read back from the state for the banner.
        int gain = state.processResult();
        int b = state.getLastBleus(), j = state.getLastJaunes();
        String label = GameConstants.getRangLabel(b, j);

        if (gain > 0) {
            // Seven blue hits get the yellow highlight and other winning results get green; the
            // history badges use the same rule.
            if (b == 7) {
                resultLabel.setBackground(GameConstants.COLOR_YELLOW_LIGHT);
                resultLabel.setForeground(GameConstants.COLOR_YELLOW_TEXT);
            } else {
                resultLabel.setBackground(GameConstants.COLOR_GREEN_LIGHT);
                resultLabel.setForeground(GameConstants.COLOR_GREEN_TEXT);
            }
            resultLabel.setText("  " + label + "  —  Gain : +" + gain + " €  ");
        } else {
            resultLabel.setBackground(GameConstants.COLOR_LOSE_BG);
            resultLabel.setForeground(GameConstants.COLOR_LOSE_TEXT);
            resultLabel.setText("  " + label + "  ");
        }
        resultLabel.setVisible(true);
        refreshGrid();
        refreshStats();
        refreshHistory();

        flashBtn.setEnabled(true);
        resetBtn.setEnabled(true);
        // When the game is over, the draw button stays disabled from doPlay, while flash and reset
        // are re-enabled in every case.
        if (!state.isGameOver()) drawBtn.setEnabled(state.isComplete());
    }

    private void clearBalls() {
        for (BallLabel b : blueBalls)   b.reset();
        for (BallLabel y : yellowBalls) y.reset();
    }

    private void refreshGrid() {
        // Hits are marked only once the state reports a draw; before that each cell just shows
        // whether it is selected.
        List<Integer> blues   = state.getDrawnBlue();
        List<Integer> yellows = state.getDrawnYellow();
        boolean drawn = state.isDrawn();

        for (int i = 1; i <= GameConstants.TOTAL_NUMBERS; i++) {
            NumberCell c = cells[i];
            if (!drawn) {
                c.setState(state.isSelected(i) ? NumberCell.State.SELECTED : NumberCell.State.NORMAL);
            } else {
                if (state.isSelected(i)) {
                    // Blue is tested first, so a number in both lists shows as a blue hit. Drawn
                    // numbers the player did not pick stay NORMAL.
                    if (blues.contains(i))   c.setState(NumberCell.State.BLUE_HIT);
                    else if (yellows.contains(i)) c.setState(NumberCell.State.YELLOW_HIT);
                    else c.setState(NumberCell.State.MISS);
                } else {
                    c.setState(NumberCell.State.NORMAL);
                }
            }
        }
        picksHint.setText(state.getSelectedCount() + " / " + GameConstants.PICK_COUNT + " numéros sélectionnés");
    }

    private void refreshButtons() {
        // All three conditions must hold: a complete ticket, a game still running, and no
        // animation in progress.
        boolean ok = state.isComplete() && !state.isGameOver()
                  && (drawTimer == null || !drawTimer.isRunning());
        drawBtn.setEnabled(ok);
    }

    private void refreshStats() {
        lSolde.setText(state.getSolde() + " €");
        lGains.setText(state.getTotalGains() + " €");
        lMise.setText(state.getTotalMise() + " €");
        lParties.setText(String.valueOf(state.getNbParties()));
        // Skipped while nothing is staked so the ratio is never taken over zero. For example,
        // gains of 30 over stakes of 20 give a ratio of 1.5 and the label 150%, while 2 over 3 is
        // truncated to 66%.
        if (state.getTotalMise() > 0) {
            double ratio = (double) state.getTotalGains() / state.getTotalMise();
            progressBar.setValue(ratio);
            progressLabel.setText((int)(ratio * 100) + "%");
        }
    }

    private void refreshHistory() {
        // Rebuilt from scratch on every call, so rows never pile up. The revalidate and repaint at
        // the end are needed for Swing to lay out and draw the new children.
        histPanel.removeAll();
        List<GameState.HistoryEntry> entries = state.getHistory();
        if (entries.isEmpty()) {
            JLabel empty = new JLabel("Aucune partie jouée");
            empty.setFont(GameConstants.FONT_SMALL);
            empty.setForeground(GameConstants.COLOR_TEXT_HINT);
            histPanel.add(empty);
        } else {
            // The card shows the 20 newest games that its title promises; the state keeps more.
            for (GameState.HistoryEntry h : entries.subList(0, Math.min(20, entries.size()))) {
                JPanel row = new JPanel(new BorderLayout(8, 0));
                row.setOpaque(false);
                // Caps the row height so the vertical BoxLayout does not stretch rows to fill the
                // panel.
                row.setMaximumSize(new Dimension(Integer.MAX_VALUE, 24));

                String detail = "Partie " + h.numPartie + "  ·  " +
                    h.bleus + "b/" + h.jaunes + "j" +
                    "  ·  mise " + h.mise + "€" +
                    "  ·  solde " + h.soldeFinal + "€";
                JLabel dl = new JLabel(detail);
                dl.setFont(GameConstants.FONT_SMALL);
                dl.setForeground(GameConstants.COLOR_TEXT_SEC);

                String gainStr;
                Color badgeBg, badgeFg;
                if (h.gain > 0) {
                    gainStr  = "+" + h.gain + " €";
                    if (h.bleus == 7) { badgeBg = GameConstants.COLOR_YELLOW_LIGHT; badgeFg = GameConstants.COLOR_YELLOW_TEXT; }
                    else              { badgeBg = GameConstants.COLOR_GREEN_LIGHT;  badgeFg = GameConstants.COLOR_GREEN_TEXT;  }
                } else {
                    // A losing game shows its stake as the loss, so a 5 € stake appears as -5 €.
                    gainStr = "-" + h.mise + " €";
                    badgeBg = GameConstants.COLOR_LOSE_BG; badgeFg = GameConstants.COLOR_LOSE_TEXT;
                }
                JLabel badge = new JLabel(gainStr);
                badge.setFont(GameConstants.FONT_SMALL);
                badge.setOpaque(true);
                badge.setBackground(badgeBg);
                badge.setForeground(badgeFg);
                badge.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createLineBorder(badgeBg.darker(), 1, true),
                    BorderFactory.createEmptyBorder(1, 6, 1, 6)));

                row.add(dl, BorderLayout.CENTER);
                row.add(badge, BorderLayout.EAST);
                histPanel.add(row);
                histPanel.add(Box.createVerticalStrut(3));
            }
        }
        histPanel.revalidate();
        histPanel.repaint();
    }

    private JLabel makeCardTitle(String text) {
        // Titles are upper-cased here, so callers pass normal-case text.
        JLabel l = new JLabel(text.toUpperCase());
        l.setFont(new Font("SansSerif", Font.BOLD, 10));
        l.setForeground(GameConstants.COLOR_TEXT_SEC);
        return l;
    }

    /**
     * Left alignment on every card keeps BoxLayout from offsetting cards of different widths, and
     * the 10 px strut spaces each card from the next.
     */
    private void addCard(JPanel card) {
        card.setAlignmentX(Component.LEFT_ALIGNMENT);
        add(card);
        add(Box.createVerticalStrut(10));
    }
}
