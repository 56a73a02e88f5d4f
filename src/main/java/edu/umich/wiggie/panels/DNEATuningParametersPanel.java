/*
 * Builds a form for one eta value and a lambda grid given as min, max and step, each made with
 * makeStickyTextField under its own key and default, and returns the entered numbers through four
 * getters. The constructor names the settings group and properties file before setupPanel creates
 * any field. setupPanel builds the eta sub-panel and the lambda sub-panel first, then stacks their
 * wrap panels in one titled box. Each getter parses its field and falls back to the matching
 * default constant when parsing fails.
 */
package edu.umich.wiggie.panels;

import edu.umich.wiggie.DNEAConstants;
import edu.umich.wld.LayoutGrid;
import edu.umich.wld.LayoutItem;
import edu.umich.wld.LayoutUtils;
import edu.umich.wld.NumberVerifier;

import java.awt.Dimension;
import java.awt.Font;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Panel to allow users to specify the eta tuning parameter and the lambda grid.
 */

public class DNEATuningParametersPanel extends DNEAPanel {
	private static final long serialVersionUID = -5941212773628156179L;
	
	private JTextField etaBox; //tuning parameter eta
	private JPanel tuningParametersWrapPanel;	
	
	private JTextField minBox;
	private JTextField maxBox;
	private JTextField stepSizeBox;
	private JPanel lambdaGridWrapPanel;

	public DNEATuningParametersPanel() {
		// Runs at construction, so the group "tuningParameters" and the DNEA properties file are
		// set before any sticky field is made in setupPanel.
		initializeStickySettings("tuningParameters", DNEAConstants.DNEA_PROPS_FILE);
    }
	
	@Override
	@SuppressWarnings("synthetic-access")
	public void setupPanel() {
		initializeArrays();
		// These two calls must come before the adds below, because tuningParametersWrapPanel and
		// lambdaGridWrapPanel stay null until they run.
		setupParametersPanel();
		setupLambdaGridPanel();
				
		JPanel overallTuningPanel = new JPanel();
		final javax.swing.border.TitledBorder preprocessBorder =  BorderFactory.createTitledBorder("Tuning Parameters    ");
		preprocessBorder.setTitleFont(boldFontForTitlePanel(preprocessBorder, false));
		preprocessBorder.setTitleColor(TITLE_COLOR);		
		overallTuningPanel.setBorder (preprocessBorder);		
		overallTuningPanel.setLayout(new BoxLayout(overallTuningPanel, BoxLayout.Y_AXIS));
		
		overallTuningPanel.add(this.tuningParametersWrapPanel);
		overallTuningPanel.add(Box.createVerticalStrut(4));
		overallTuningPanel.add(this.lambdaGridWrapPanel);
		
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(Box.createVerticalStrut(1));
		add(overallTuningPanel);

		// Called last, once every text field on the panel has been created.
		setupTextFieldListeners();
	}
	
	private void setupLambdaGridPanel() {
		JPanel searchParametersPanel = new JPanel();
		JLabel minLabel = new JLabel("Min  ");
		// Each lambda field starts from its sticky value under its key, with the DEFAULT_LAMBDA_*
		// constant as the fallback text.
		this.minBox = makeStickyTextField("minLambda", DNEAConstants.DEFAULT_LAMBDA_MIN.toString(), true);		
		this.minBox.setInputVerifier(new NumberVerifier(minBox, "Minimum candidate lambda"));
		// A maximum height of 30 keeps the vertical BoxLayout from stretching the field tall while
		// still letting it take any width.
		minBox.setMaximumSize(new Dimension(Integer.MAX_VALUE, 30));
		JLabel maxLabel = new JLabel("Max  ");
		this.maxBox = makeStickyTextField("maxLambda", DNEAConstants.DEFAULT_LAMBDA_MAX.toString(), true);
		this.maxBox.setInputVerifier(new NumberVerifier(maxBox, "Maximum candidate lambda"));
		maxBox.setMaximumSize(new Dimension(Integer.MAX_VALUE, 30));
		JLabel stepSizeLabel = new JLabel("Stepsize  ");
		this.stepSizeBox = makeStickyTextField("stepSize", DNEAConstants.DEFAULT_LAMBDA_STEPSIZE.toString(), true);
		this.stepSizeBox.setInputVerifier(new NumberVerifier(stepSizeBox, "Step size"));
		stepSizeBox.setMaximumSize(new Dimension(Integer.MAX_VALUE, 30));
		
		JLabel blankLabel = new JLabel("  "); //just takes up a cell in the grid
		final JLabel countsLabel = new JLabel("<html>" +
				"<div style = \"width : 96%; margin-left : 2%\"> " +
				"Lambda values to test : <br> " +
				"0.01, 0.03, 0.05, 0.07, 0.09, 0.11, 0.13, 0.15, 0.17, 0.19, 0.21, 0.23, 0.25, 0.27, 0.29" +
				"<." + 
				"</div>" +
				"</html>");
		//Italicize it
		final Font italicFont = new Font(
			    countsLabel.getFont().getName(),
			    Font.ITALIC,
			    countsLabel.getFont().getSize());
		countsLabel.setFont(italicFont);
		
		LayoutGrid panelGrid = new LayoutGrid();
		// Each row splits its weight 0.45 for the label, 0.45 for the field and 0.1 for the
		// spacer, which sums to 1.
		panelGrid.addRow(Arrays.asList(new LayoutItem(minLabel, 0.45), new LayoutItem(minBox, 0.45), new LayoutItem(blankLabel, 0.1)));
		panelGrid.addRow(Arrays.asList(new LayoutItem(maxLabel, 0.45), new LayoutItem(maxBox, 0.45), new LayoutItem(blankLabel, 0.1)));
		panelGrid.addRow(Arrays.asList(new LayoutItem(stepSizeLabel, 0.45), new LayoutItem(stepSizeBox, 0.45), new LayoutItem(blankLabel, 0.1)));
		LayoutUtils.doGridLayout(searchParametersPanel, panelGrid);
		
		this.lambdaGridWrapPanel = new JPanel();
		this.lambdaGridWrapPanel.setLayout(new BoxLayout(this.lambdaGridWrapPanel, BoxLayout.Y_AXIS));
		final TitledBorder lambdaGridWrapBorder = BorderFactory.createTitledBorder("Lambda Grid ");
		lambdaGridWrapBorder.setTitleFont(boldFontForTitlePanel(lambdaGridWrapBorder, false));
		this.lambdaGridWrapPanel.setBorder(lambdaGridWrapBorder);
		this.lambdaGridWrapPanel.add(searchParametersPanel);
		this.lambdaGridWrapPanel.add(Box.createVerticalStrut(2));
	}
	
	private void setupParametersPanel() {
		JPanel bicParametersPanel = new JPanel();

		JLabel etaLabel = new JLabel("Eta  ");
		this.etaBox = makeStickyTextField("eta", DNEAConstants.DEFAULT_ETA_TUNING.toString(), true);		
		this.etaBox.setInputVerifier(new NumberVerifier(etaBox, "Eta"));
		etaBox.setMaximumSize(new Dimension(Integer.MAX_VALUE, 30));
		
		LayoutGrid panelGrid = new LayoutGrid();
		// The single eta row splits its weight evenly, 0.5 for the label and 0.5 for the field.
		panelGrid.addRow(Arrays.asList(new LayoutItem(etaLabel, 0.5), new LayoutItem(etaBox, 0.5)));
		LayoutUtils.doGridLayout(bicParametersPanel, panelGrid);
		
		this.tuningParametersWrapPanel = new JPanel();
		this.tuningParametersWrapPanel.setLayout(new BoxLayout(this.tuningParametersWrapPanel, BoxLayout.Y_AXIS));
		// An empty title makes this border draw only a frame around the eta row.
		final TitledBorder tuningParametersWrapBorder = BorderFactory.createTitledBorder("");
		tuningParametersWrapBorder.setTitleFont(boldFontForTitlePanel(tuningParametersWrapBorder, false));
		tuningParametersWrapBorder.setTitleColor(DNEAConstants.TITLE_COLOR);
		this.tuningParametersWrapPanel.setBorder(tuningParametersWrapBorder);
		this.tuningParametersWrapPanel.add(bicParametersPanel);
		this.tuningParametersWrapPanel.add(Box.createVerticalStrut(2));
	}
	
	/**
	 * Starts from DEFAULT_ETA_TUNING and replaces it with the parsed text; any exception keeps the
	 * default. For example "0.5" gives 0.5, while "", "abc", or a null etaBox before setupPanel
	 * gives DEFAULT_ETA_TUNING.
	 */
	public Double getEtaTuning() {
		Double eta = DNEAConstants.DEFAULT_ETA_TUNING;
		try {
			eta =  Double.parseDouble(this.etaBox.getText());
		} catch(Exception e) {
			eta = DNEAConstants.DEFAULT_ETA_TUNING;
		}
		return eta;
	}
	
	/**
	 * Same parse-or-default rule as getEtaTuning, with DEFAULT_LAMBDA_MIN as the fallback.
	 */
	public Double getMinLambda() {
		Double min = DNEAConstants.DEFAULT_LAMBDA_MIN;
		try {
			min = Double.parseDouble(this.minBox.getText());
		} catch(Exception e) {
			min = DNEAConstants.DEFAULT_LAMBDA_MIN;
		}
		return min;
	}
	
	/**
	 * Same parse-or-default rule, with DEFAULT_LAMBDA_MAX as the fallback.
	 */
	public Double getMaxLambda() {
		Double max = DNEAConstants.DEFAULT_LAMBDA_MAX;
		try {
			max = Double.parseDouble(this.maxBox.getText());
		} catch(Exception e) {
			max = DNEAConstants.DEFAULT_LAMBDA_MAX;
		}
		return max;
	}
	
	/**
	 * Same parse-or-default rule, with DEFAULT_LAMBDA_STEPSIZE as the fallback.
	 */
	public Double getStepsize() {
		Double step = DNEAConstants.DEFAULT_LAMBDA_STEPSIZE;
		try {
			step = Double.parseDouble(this.stepSizeBox.getText());
		} catch(Exception e) {
			step = DNEAConstants.DEFAULT_LAMBDA_STEPSIZE;
		}
		return step;
	}
}
