/*
 * Custom-painted Swing widgets for the tabs, plus a factory for link labels. Each paintComponent
 * works on a copy from g.create(), turns on antialiasing, fills its own rounded or round shape and
 * disposes the copy, so the hints never reach the Graphics shared with other components. All of
 * them except ProgressBar then call super, which draws the label or button text over the shape.
 * Colors and fonts come from the statically imported game constants. NumberCell and BallLabel keep
 * their look in the background color or a filled flag, and each setter repaints at once.
 */
package teltanor.ui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import static teltanor.core.GameConstants.*;

/**
 * Small painted widgets shared by the panels: links, rounded cards and buttons, balls, grid cells
 * and the return-on-stake bar.
 */
public final class UIComponents {

    /**
     * No instances: the widgets are reached through the static nested classes and the static
     * makeLink factory.
     */
    private UIComponents() {}

    // ── Link ──────────────────────────────────────────────────────────────────

    /** A label that looks like a link and opens url in the default browser when clicked. */
    public static JLabel makeLink(String text, final String url) {
        // The url is only parsed when the label is clicked, so a malformed one surfaces there as a
        // URISyntaxException, not while the label is built.
        JLabel l = new JLabel(text);
        l.setFont(FONT_NORMAL);
        l.setForeground(COLOR_RED);
        l.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        l.addMouseListener(new MouseAdapter() {
            @Override public void mouseClicked(MouseEvent e) {
                // Without a desktop (headless, or no browser integration) the click does nothing.
                if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) return;
                try {
                    // On failure the error goes to stderr and the label stays usable for later
                    // clicks.
                    Desktop.getDesktop().browse(new URI(url));
                } catch (IOException | URISyntaxException ex) {
                    System.err.println("Lien impossible à ouvrir : " + url + " (" + ex.getMessage() + ")");
                }
            }
        });
        return l;
    }

    // ── Rounded card ──────────────────────────────────────────────────────────

    public static class RoundedPanel extends JPanel {
        /**
         * Used as both the arc width and the arc height of every corner.
         */
        private final int radius;
        private final Color bg;

        public RoundedPanel(int radius, Color bg) {
            this.radius = radius;
            this.bg = bg;
            // Not opaque, so the parent shows through outside the rounded corners.
            setOpaque(false);
            setBorder(BorderFactory.createEmptyBorder(14, 16, 14, 16));
        }

        @Override protected void paintComponent(Graphics g) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setColor(bg);
            g2.fillRoundRect(0, 0, getWidth(), getHeight(), radius, radius);
            g2.setColor(COLOR_BORDER);
            // The outline uses width − 1 and height − 1 so the one-pixel stroke stays inside the
            // bounds and is not clipped on the right and bottom edges.
            g2.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, radius, radius);
            g2.dispose();
            // Called after the fill. The panel is not opaque, so the UI delegate paints no
            // rectangle over the rounded shape, and the children are painted on top.
            super.paintComponent(g);
        }
    }

    // ── Rounded button ────────────────────────────────────────────────────────

    public static class RoundButton extends JButton {
        /**
         * Not final: setBgColor and setBgHover swap these colors at run time.
         */
        private Color bg;
        private Color bgHover;

        public RoundButton(String text, Color bg, Color bgHover, Color fg) {
            super(text);
            this.bg = bg;
            this.bgHover = bgHover;
            setForeground(fg);
            setFont(FONT_BOLD);
            // The background is painted here, so the look and feel only draws the text.
            setContentAreaFilled(false);
            setBorderPainted(false);
            setFocusPainted(false);
            setRolloverEnabled(true);
            setBorder(BorderFactory.createEmptyBorder(7, 14, 7, 14));
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }

        /**
         * The repaint shows the new color without waiting for the next mouse event.
         */
        public void setBgColor(Color c) { bg = c; repaint(); }
        public void setBgHover(Color c) { bgHover = c; repaint(); }

        @Override protected void paintComponent(Graphics g) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // A disabled button is drawn at 40 % opacity.
            if (!isEnabled()) g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f));
            // Rollover is ignored while the button is disabled, so it keeps its base color even
            // under the mouse.
            g2.setColor(isEnabled() && getModel().isRollover() ? bgHover : bg);
            g2.fillRoundRect(0, 0, getWidth(), getHeight(), 10, 10);
            g2.dispose();
            // The look and feel draws only the text, on top of the rounded fill, because content
            // area filling is off.
            super.paintComponent(g);
        }
    }

    // ── Ball ──────────────────────────────────────────────────────────────────

    public static class BallLabel extends JLabel {
        private final Color color;
        /**
         * Stays false until setNumber is called and is cleared again by reset; it chooses between
         * the ball color and the neutral COLOR_TERTIARY.
         */
        private boolean filled;

        public BallLabel(Color color) {
            super("", SwingConstants.CENTER);
            this.color = color;
            setFont(FONT_BALL);
            setForeground(Color.WHITE);
            // This is only the default size: callers may set another, as ResultsPanel does with 28
            // × 28.
            setPreferredSize(new Dimension(34, 34));
        }

        /** The label UI would cap the size at the text's, which squeezes the ball in a BoxLayout. */
        @Override public Dimension getMaximumSize() { return getPreferredSize(); }

        public void setNumber(int n) { filled = true; setText(String.valueOf(n)); repaint(); }

        /** Back to an empty neutral ball, as before a draw. */
        public void reset() { filled = false; setText(""); repaint(); }

        @Override protected void paintComponent(Graphics g) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // The diameter is the smaller side minus one, and the oval is centred. For a 40 × 34
            // area, d = 33, drawn at x = 3 and y = 0.
            int d = Math.min(getWidth(), getHeight()) - 1;
            g2.setColor(filled ? color : COLOR_TERTIARY);
            g2.fillOval((getWidth() - d) / 2, (getHeight() - d) / 2, d, d);
            g2.dispose();
            super.paintComponent(g);
        }
    }

    // ── Grid cell ─────────────────────────────────────────────────────────────

    public static class NumberCell extends JLabel {
        /**
         * MISS marks a picked number that was not drawn. BLUE_HIT and YELLOW_HIT mark picks found
         * among the blue or the bonus numbers.
         */
        public enum State { NORMAL, SELECTED, BLUE_HIT, YELLOW_HIT, MISS }

        public NumberCell(int number) {
            // The cell shows its own number, and its state is read back through getBackground.
            super(String.valueOf(number), SwingConstants.CENTER);
            setFont(FONT_NUM);
            setPreferredSize(new Dimension(40, 34));
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            // The initial colors go through the same switch as every later change of state.
            setState(State.NORMAL);
        }

        public void setState(State s) {
            switch (s) {
                case SELECTED:   setColors(COLOR_NUM_SEL, Color.WHITE); break;
                case BLUE_HIT:   setColors(COLOR_NUM_BLUE, Color.WHITE); break;
                case YELLOW_HIT: setColors(COLOR_NUM_YELLOW, Color.WHITE); break;
                // A picked number that was not drawn.
                case MISS:       setColors(COLOR_LOSE_BG, COLOR_LOSE_TEXT); break;
                default:         setColors(COLOR_SECONDARY, COLOR_TEXT); break;
            }
        }

        /**
         * The color is kept in the background property, which paintComponent reads. A JLabel is
         * not opaque by default, so its UI would not paint that background itself.
         */
        private void setColors(Color bg, Color fg) {
            setBackground(bg);
            setForeground(fg);
            repaint();
        }

        @Override protected void paintComponent(Graphics g) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setColor(getBackground());
            g2.fillRoundRect(0, 0, getWidth(), getHeight(), 8, 8);
            g2.dispose();
            super.paintComponent(g);
        }
    }

    // ── Progress bar ──────────────────────────────────────────────────────────

    public static class ProgressBar extends JComponent {
        /**
         * The fraction of the width to fill. It starts at 0, so the track is empty until setValue
         * is called.
         */
        private double ratio;

        /** ratio of the width to fill; anything above 1 fills the whole track. */
        public void setValue(double ratio) {
            // Only the upper bound is capped: a ratio of 1.5 is stored as 1.
            this.ratio = Math.min(1, ratio);
            repaint();
        }

        @Override protected void paintComponent(Graphics g) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            int h = getHeight();
            g2.setColor(COLOR_TERTIARY);
            // An arc equal to the height gives fully round ends. The green part is drawn over the
            // grey track, so a width of 200 with a ratio of 0.25 fills 50 px.
            g2.fillRoundRect(0, 0, getWidth(), h, h, h);
            g2.setColor(COLOR_GREEN);
            g2.fillRoundRect(0, 0, (int) (getWidth() * ratio), h, h, h);
            // There is no super call: a bare JComponent has no UI delegate with anything else to
            // paint.
            g2.dispose();
        }
    }
}
