/*
 * Lays out an empty JPanel between a 1-pixel and a 550-pixel vertical strut, then registers
 * text-field listeners.
 */
package edu.umich.wiggie.panels;

import edu.umich.wld.panels.BinnerPanel;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class HMDBSearchPanel extends BinnerPanel {

	public void setupPanel() {
		initializeArrays();
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		add(Box.createVerticalStrut(1));
		add(new JPanel());
		add(Box.createVerticalStrut(550));
		
		setupTextFieldListeners();
	}
}
