package edu.umich.wiggie;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Starts the program: shows the analysis window that the whole program runs in.
 */
public class DNEAMain {

	public static void main(String[] args) {
		// Building and showing the window on the event dispatch thread keeps these Swing calls off
		// the main thread.
		SwingUtilities.invokeLater(() -> {
			AnalysisDialogDNEA window = new AnalysisDialogDNEA();
			window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			window.setLocationRelativeTo(null);
			window.setVisible(true);
		});
	}
}
