/*
 * Builds a "Preprocess Data" titled panel that stacks a preprocessing-run panel above a visualize
 * panel. Both child panels are anonymous subclasses whose hooks forward to this class's three
 * abstract methods, so a concrete subclass supplies file writing and heatmap display. setupPanel
 * creates the child panels, and the getters and updateOutputOptions use them, so it must run
 * first.
 */
package edu.umich.wiggie.panels.retired;

import edu.umich.wiggie.DNEAConstants;
import edu.umich.wiggie.panels.DNEAOutputPreprocessPanel;
import edu.umich.wiggie.panels.DNEAPanel;
import edu.umich.wld.LayoutUtils;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public abstract class DNEAPreprocessPanel extends DNEAPanel {

	private static final long serialVersionUID = -7424651270589991550L;
	private DNEAOutputPreprocessPanel runPreprocessPanel;
	private DNEAViewDataPanel viewDataPanel;
	
	/**
	 * initializeForGrouping goes unchanged to the preprocessing panel's own setup. The view panel
	 * is always set up with false, so its feature-groups button starts enabled.
	 */
	public void setupPanel(Boolean initializeForGrouping) {
		
		// Panel allowing user to set parameters for preprocessing and excute the preprocessing. 
		this.runPreprocessPanel = new DNEAOutputPreprocessPanel () {
			private static final long serialVersionUID = 8201792124430629035L;
			
			@Override
			protected void writeProcessedGroupFile() {
				String outputDirectory = "";
				writeGroupInfoToFile(outputDirectory);
			}

			@Override
			protected void writeProcessedDataSet () {
				String outputDirectory = "";
				writeProcessedDataToFile(outputDirectory);
			}	
		};
	
		this.runPreprocessPanel.setupPanel(initializeForGrouping);
		
		// Panel allowing the user to view the processed data in the form of heatmaps. 
		this.viewDataPanel = new DNEAViewDataPanel () {
			private static final long serialVersionUID = 249497109805206127L;

			@Override
			protected void viewHeatmap() {
				viewHeatmapMadeInR(false);
			}

			@Override
			protected void viewGroupHeatmap() {
				viewHeatmapMadeInR(true);
			}
		};
		this.viewDataPanel.setupPanel(false);
		
		JPanel overallPreprocessPanel = new JPanel();
		TitledBorder preprocessBorder = BorderFactory.createTitledBorder("Preprocess Data    ");
		preprocessBorder.setTitleFont(DNEAPanel.boldFontForTitlePanel(preprocessBorder, true));
		preprocessBorder.setTitleColor(DNEAConstants.TITLE_COLOR);
		overallPreprocessPanel.setBorder(preprocessBorder);
		// The vertical BoxLayout keeps the run panel above the view panel, with 4-pixel struts
		// before each of them.
		overallPreprocessPanel.setLayout(new BoxLayout (overallPreprocessPanel, BoxLayout.Y_AXIS));
		overallPreprocessPanel.add(Box.createVerticalStrut(4));
		overallPreprocessPanel.add(this.runPreprocessPanel);
		overallPreprocessPanel.add(Box.createVerticalStrut(4));
		overallPreprocessPanel.add(this.viewDataPanel);
		
		setLayout(new BoxLayout (this, BoxLayout.Y_AXIS));
		add(Box.createVerticalStrut(1));
		add(overallPreprocessPanel);
		add(Box.createVerticalStrut(1));
		LayoutUtils.addBlankLines(overallPreprocessPanel, DEFAULT_PAGE_BOTTOM_BLANKS + 5);
	
		setupTextFieldListeners();
	}

	public JPanel getViewDataProgPanel () {
		return this.viewDataPanel.getViewDataProgPanel();
	}
	
	public JPanel getViewDataPanel () {
		return this.viewDataPanel.getViewDataPanel();
	}
	
	protected abstract void writeProcessedDataToFile (String fileDir);
	
	protected abstract void writeGroupInfoToFile (String fileDir);
	
	protected abstract void viewHeatmapMadeInR(Boolean showGroupBorders);
	
	/**
	 * Only the view panel reacts to processing state. Calling this before setupPanel throws
	 * NullPointerException because viewDataPanel is still null.
	 */
	public void updateOutputOptions (Boolean dataIsProcessed) {
		this.viewDataPanel.updateOutputOptions(dataIsProcessed);
		
	}
	
	private Boolean checkFeaturesFromGroupVsIntensityFiles () {
		Boolean featuresMissingFromGroupFile = true;
		// TODO: Write a method to collect all feature names from the group file and from the intensity file and check 
		// that they match up and have consistent spelling and formatting. 
		return featuresMissingFromGroupFile;
	}
}
