/*
 * Builds a "Visualize" box with a row of three buttons and a hidden indeterminate progress bar
 * beneath it. Two buttons call the abstract viewHeatmap and viewGroupHeatmap hooks that a subclass
 * fills in. The third only shows a not-available message, and its enabled state follows the
 * noProcessing flag. setupPanel creates every component, so it must be called before
 * updateOutputOptions or either getter.
 */
package edu.umich.wiggie.panels.retired;

import edu.umich.wiggie.DNEAConstants;
import edu.umich.wiggie.panels.DNEAPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.TitledBorder;

public abstract class DNEAViewDataPanel extends DNEAPanel {

	private static final long serialVersionUID = 6373473269011257909L;
	private JPanel viewDataPanel;
	private JPanel viewDataProgPanel;
	private JButton viewHeatmapButton;
	private JButton viewGroupHeatmapButton;
	private JButton viewFeatureGroupsButton;
	/**
	 * Written by both setupPanel and updateOutputOptions; true means the feature-groups button is
	 * disabled.
	 */
	private Boolean noProcessing = false;
	
	/**
	 * Passing true disables the feature-groups button from the start. A null argument fails with
	 * NullPointerException when it is unboxed on the enable line.
	 */
	public void setupPanel(Boolean calledFromInputTab) {
		
		this.noProcessing = calledFromInputTab;
		
		// Button for viewing heat map. 
		// Clicking on this button shows a heat map of the data. 
		// Clustering in the heat map will not include groups/conditions.
		this.viewHeatmapButton = new JButton("   View Heatmap...   ");
		this.viewHeatmapButton.addActionListener(new ActionListener () {
			public void actionPerformed (ActionEvent ae) {
				viewHeatmap();
			}
		});	

		// Button for viewing heat map with grouping info included. 
		this.viewGroupHeatmapButton  = new JButton("   View Heatmap by Sample Group...   ");
		this.viewGroupHeatmapButton.addActionListener(new ActionListener () {
			public void actionPerformed (ActionEvent ae) {
				viewGroupHeatmap();
			}
		});
		
		// Button for viewing feature groups. 
		// Clicking on this button reports that feature group visualization is not available. 
		this.viewFeatureGroupsButton = new JButton ("View Feature Groups...");
		this.viewFeatureGroupsButton.addActionListener(new ActionListener () {
			public void actionPerformed (ActionEvent ae) {
				// A null parent component places the dialog in a default frame rather than over
				// this panel.
				JOptionPane.showMessageDialog(null,
						"Visualizaton of feature groups not currently available. ");
			}
		});
		this.viewFeatureGroupsButton.setEnabled(!this.noProcessing);	
		
		this.viewDataPanel = new JPanel ();
		this.viewDataPanel.setLayout(new BoxLayout(this.viewDataPanel, BoxLayout.X_AXIS));
		// Glue before, between and after the buttons shares the spare width, so the three buttons
		// are spread across the row.
		this.viewDataPanel.add(Box.createHorizontalGlue());
		this.viewDataPanel.add(this.viewHeatmapButton);
		this.viewDataPanel.add(Box.createHorizontalGlue());
		this.viewDataPanel.add(this.viewGroupHeatmapButton);
		this.viewDataPanel.add(Box.createHorizontalGlue());
		this.viewDataPanel.add(this.viewFeatureGroupsButton);
		this.viewDataPanel.add(Box.createHorizontalGlue());
		
		this.viewDataProgPanel = new JPanel();
		this.viewDataProgPanel.setLayout(new BoxLayout (this.viewDataProgPanel, BoxLayout.Y_AXIS));
		this.viewDataProgPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		// In indeterminate mode the 0 to 500 range is not displayed; the bar only animates. The
		// panel starts hidden, and getViewDataProgPanel exposes it so other code can show it.
		JProgressBar viewDataProgBar = new JProgressBar(0, 500);
		viewDataProgBar.setIndeterminate(true);
		this.viewDataProgPanel.add(Box.createHorizontalStrut(1));
		this.viewDataProgPanel.add(viewDataProgBar);
		this.viewDataProgPanel.add(Box.createHorizontalStrut(1));
		this.viewDataProgPanel.setVisible(false);
		
		JPanel viewDataWrapPanel = new JPanel();
		TitledBorder runPreprocessWrapBorder = BorderFactory.createTitledBorder("Visualize  ");
		runPreprocessWrapBorder.setTitleFont(DNEAPanel.boldFontForTitlePanel(runPreprocessWrapBorder, false));
		runPreprocessWrapBorder.setTitleColor(DNEAConstants.TITLE_COLOR);
		viewDataWrapPanel.setBorder(runPreprocessWrapBorder);
		viewDataWrapPanel.setLayout(new BoxLayout(viewDataWrapPanel, BoxLayout.Y_AXIS));
		viewDataWrapPanel.add(this.viewDataPanel);
		viewDataWrapPanel.add(this.viewDataProgPanel);
		
		this.setLayout(new BoxLayout (this, BoxLayout.Y_AXIS));
		this.add(Box.createVerticalStrut(1));
		this.add(viewDataWrapPanel);
		this.add(Box.createVerticalStrut(1));
	}
	
	public void updateOutputOptions (Boolean dataIsProcessed) {
		// Keeps the flag and the button in step: dataIsProcessed true enables the button and
		// clears noProcessing, and false does the reverse.
		this.noProcessing = !dataIsProcessed;
		this.viewFeatureGroupsButton.setEnabled(dataIsProcessed);
	}
	
	/**
	 * Returns only the button row, not the titled wrapper that also holds the progress panel.
	 */
	public JPanel getViewDataPanel () {
		return this.viewDataPanel;
	}
	
	public JPanel getViewDataProgPanel () {
		return this.viewDataProgPanel;
	}
	
	protected abstract void viewHeatmap ();
	
	protected abstract void viewGroupHeatmap ();

}
