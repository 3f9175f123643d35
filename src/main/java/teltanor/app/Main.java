package teltanor.app;

import javax.swing.SwingUtilities;

/**
 * Entry point: opens the main window. Swing components are built on the event dispatch thread.
 */
public final class Main {

    private Main() {}

    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override public void run() {
                new MainFrame().setVisible(true);
            }
        });
    }
}
