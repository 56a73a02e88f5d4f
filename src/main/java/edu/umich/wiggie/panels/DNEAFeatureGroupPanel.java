/*
 * Builds an abstract Swing panel where the user picks how features are grouped: not at all, by
 * correlation clustering, from a CSV group file, or by a hybrid of clustering and file groups.
 * setupPanel creates every control in a fixed order. Each method check box's listener clears the
 * conflicting boxes, shows or hides the matching sub-panels, and calls the subclass hook
 * updateForGroupingTypeChange. A slider sets the share of features to collapse, and the effective
 * feature count is recomputed from the data the subclass supplies. A browsed group file is opened
 * as a TextFile; its header gives the candidate group columns, and its rows become a
 * feature-to-group map. The two heatmap buttons build lists of DNEAFeatureGrouping targets and
 * hand them to a DNEAFeatureGroupingCollection together with the session, the data and the cached
 * lock flag.
 */
package edu.umich.wiggie.panels;

import edu.umich.wiggie.DNEAAnalysis;
import edu.umich.wiggie.DNEAAnalysisData;
import edu.umich.wiggie.DNEAConstants;
import edu.umich.wiggie.DNEAFeatureGrouping;
import edu.umich.wiggie.DNEAFeatureGroupingCollection;
import edu.umich.wiggie.DNEASession;
import edu.umich.wiggie.util.ImageUtils;
import edu.umich.wld.BinnerFileUtils;
import edu.umich.wld.FileData;
import edu.umich.wld.LayoutGrid;
import edu.umich.wld.LayoutItem;
import edu.umich.wld.LayoutUtils;
import edu.umich.wld.NumberVerifier;
import edu.umich.wiggie.cytonetworks.util.StringUtils;
import edu.umich.wld.TextFile;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Subclasses supply the session, the current analysis data, the clustering test and the reaction
 * to a grouping change. setupPanel must run before any other public method, because every control
 * field stays null until it does; the constructor only loads sticky settings.
 */
abstract public class DNEAFeatureGroupPanel extends DNEAPanel {
    private static final long serialVersionUID = 5635264235300623236L;

	/**
	 *  Sub-Panel for selecting group file's group column 
	 */
	private DNEAGroupFileColsPanel         groupFileColsPanel;
	/** Panel wrapping the test clustering button.*/
	private JPanel         runTestWrapPanel;
	/** List of available group files (most recent action first).*/
	private JComboBox<FileData> groupFileComboBox;
	/** Hybrid rule combo box (arbitrary clustered features vs allow only file features to be merged).*/
	private JComboBox<String> hybridRuleComboBox;
	/**
	 * The four grouping-method boxes. Each listener clears the boxes that conflict with the one
	 * just chosen, and every public use*Grouping query reads one of these boxes directly.
	 */
	private JCheckBox useGroupFileChk;
	private JCheckBox useClusteringChk;
	private JCheckBox noGroupingChk;
	private JCheckBox useHybridChk;
	
	/** Label describing clustering metric to be used.*/
	private JLabel filterMetricLabel;//description of clustering scheme
	/** Clustering convergence cutoff.*/
	private JTextField filterMetricBox;//current alpha
	/** Maximum feature portion to get rid of when clustering.*/
	private JTextField filterMaxCutoffBox;//max alpha
	/**
	 * Built empty while no feature count is known.
	 */
	private JLabel nFeaturesLabel;
	/**
	 * Text is rewritten by the slider listener with the latest effective feature count.
	 */
	private JLabel nEffectiveFeaturesLabel;
	private JProgressBar groupFileProgBar;
	private JPanel  groupFileProgPanel;
	/** File selection combo box and button panel.*/
	private JPanel   groupFilePanel;
	/**
	 * Integer slider from 0 to THRESHOLD_SLIDER_INTERNAL_MAX; its position is scaled to a
	 * reduction percentage from 0 up to NEW_DEFAULT_MAX_FEATURE_GROUPING_PCT * 100.
	 */
	private JSlider    cutoffSlider;
	private JButton groupFileButton;//get our group file
	private JButton infoButton;//question mark
	private JButton picturesButton;
	private JButton genHeatMapsButton;
	private ImageIcon genHeatMapsIcon;
	private ImageIcon helpIcon;
	/** Clustering properties panel. */
	private JPanel  featureMetricPanel;
	private JPanel   featureMetricProgPanel;
	private JPanel buttonPanel;
	private JPanel filterMetricLabelPanel;
	private JLabel sliderTitle;   
    private JProgressBar featureMetricProgBar;
    private JPanel groupFileWrapPanel;
    private JPanel featureMetricWrapPanel;
	private JPanel   hybridRuleWrapPanel;
	private JPanel inputTypeWrapPanel;
	private JPanel clusterSliderWrapPanel;
	/**
	 * Set by initializeFromGroupFile, even when the file then fails to open. It stays null until a
	 * file is chosen, and openGroupFile returns false while it is null.
	 */
	private FileData curGroupFileInfo;
	/**
	 * Parsed group file: row 0 is the header, column 0 holds feature names, and columns 1 onward
	 * hold group ids.
	 */
	private TextFile physicalGroupData;
	/**
	 * Read at run time by each heatmap collection through ifSessionIsUnlocked; set only by
	 * lockOrUnlockSession.
	 */
	private Boolean sessionIsLocked = false;
	/**
	 * Start at zero and are refreshed from the current analysis data on each slider move and each
	 * heatmap button click.
	 */
	private Integer nFeatures = 0;
	private Integer nSamples = 0;
	private Integer nEffectiveFeatures = 0;

	/**
	 * Constructor for the DNEAFeatureGroupPanel object.
	 */
	protected DNEAFeatureGroupPanel() {
		// Read in sticky propfile settings.
		initializeStickySettings("dneaFeatureGroupFile", DNEAConstants.DNEA_PROPS_FILE);		
	}

    /**
     * Order matters. setupInputMetricPanel reads useGroupFileChk, so the method boxes must exist
     * first. setupSlider parses filterMetricBox, which is created earlier in the same metric
     * setup. The check box listeners touch groupFileColsPanel only when clicked, so it can be
     * built after them.
     */
    public void setupPanel() {
        initializeArrays();
        // Setup Group File Include/Exclude Panel.
        // Order of setup is important; select options before setting up groupFileColsPanel
        setupGroupFilePanels();
        setupInputTypePanel();
        setupInputMetricPanel();
        setupHybridPanel();
        setupTestPanel();
        // Column-change hooks are left empty: choosing a column triggers nothing here, and the
        // chosen group column is read later through getGroupColIndex.
        groupFileColsPanel = new DNEAGroupFileColsPanel() {
            private static final long serialVersionUID = 4968009641669399447L;

            public void updateForNewFeatureCol(int selectedFeatureIdx) {
            }
            public void updateForNewGroupsCol(int selectedGroupIdx) {
            }
        };
        groupFileColsPanel.setupPanel();
        // Stays hidden until a group file with at least two group columns is opened.
        groupFileColsPanel.setVisible(false);

        // Set each panel's visibility
        groupFileWrapPanel.setVisible(useGroupFileChk.isSelected() || useHybridChk.isSelected());
        featureMetricWrapPanel.setVisible(useClusteringChk.isSelected() || useHybridChk.isSelected());
        hybridRuleWrapPanel.setVisible(useHybridChk.isSelected());
        
        // Vertical stack holding the method panel, the clustering panel, the file panel and the
        // column chooser, separated by 2-pixel struts.
        JPanel featureGroupingPanel = new JPanel();
        // Wrap all our other panels in a vertical box panel border feature grouping
        featureGroupingPanel.setLayout(new BoxLayout(featureGroupingPanel, BoxLayout.Y_AXIS));
        TitledBorder featureGroupingWrapBorder = BorderFactory.createTitledBorder("Feature Grouping");
        featureGroupingWrapBorder.setTitleFont(boldFontForTitlePanel(featureGroupingWrapBorder, false));
        featureGroupingWrapBorder.setTitleColor(DNEAConstants.TITLE_COLOR);
        featureGroupingPanel.setBorder(featureGroupingWrapBorder);
        featureGroupingPanel.add(inputTypeWrapPanel);
        featureGroupingPanel.add(Box.createVerticalStrut(2));
        featureGroupingPanel.add(featureMetricWrapPanel);
        featureGroupingPanel.add(Box.createVerticalStrut(2));
        featureGroupingPanel.add(groupFileWrapPanel);
        featureGroupingPanel.add(Box.createVerticalStrut(2));
        featureGroupingPanel.add(groupFileColsPanel);
        featureGroupingPanel.add(Box.createVerticalStrut(2));
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        this.add(Box.createVerticalStrut(2));
        this.add(featureGroupingPanel);
        this.add(Box.createVerticalStrut(2));
        // Called last, so every sticky text field already exists when it runs.
        setupTextFieldListeners();
    }
    /**
     * Sets up the check boxes for choosing the feature grouping method.
     */
    private void setupInputTypePanel() {
        JPanel featureGroupTypePanel = new JPanel();
        // No grouping check box.
        noGroupingChk =
            makeStickyCheckBox("Do Not Group Features", "noFeatureGroups", false, true);
        // Unchecking no-grouping falls back to clustering. Checking it clears the other three
        // boxes and hides the file, clustering, slider and column panels before the shared
        // visibility block below recomputes them.
        noGroupingChk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                if (!noGroupingChk.isSelected()) {
                        useClusteringChk.setSelected(true);    
                } else {
                        useClusteringChk.setSelected(false);
                        useGroupFileChk.setSelected(false);
                        useHybridChk.setSelected(false);          
                        // Hide the group file and clustering panels
                        groupFileWrapPanel.setVisible(false);
                        featureMetricWrapPanel.setVisible(false);
                        clusterSliderWrapPanel.setVisible(false);
                        groupFileColsPanel.setVisible(false);
                }
                // Show/hide UI controls based on user's check box selection.
                groupFileWrapPanel.setVisible(useGroupFileChk.isSelected() || useHybridChk.isSelected());
                groupFileColsPanel.setVisible((useGroupFileChk.isSelected() || useHybridChk.isSelected()) &&
                                                groupDataFileHasMultipleCols());                                                  
                featureMetricWrapPanel.setVisible(useClusteringChk.isSelected() );
                clusterSliderWrapPanel.setVisible(useClusteringChk.isSelected()); //slider panel
                hybridRuleWrapPanel.setVisible(useHybridChk.isSelected());
                updateForGroupingTypeChange();
            }
        });
        // Group file check box.
        useGroupFileChk =
            makeStickyCheckBox("Specify Feature Groups", "specifyFeatureGroups", false, true);
        // Clustering is always set to the opposite of this box, so some method stays chosen. For
        // example, checking it turns clustering off, and unchecking it turns clustering back on.
        useGroupFileChk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                    if (useGroupFileChk.isSelected()) {
                        noGroupingChk.setSelected(false);
                        useHybridChk.setSelected(false);     
                    }              
                useClusteringChk.setSelected(!useGroupFileChk.isSelected());
                // Show/hide UI controls based on user's check box selection.
                groupFileWrapPanel.setVisible(useGroupFileChk.isSelected() || useHybridChk.isSelected());           
                groupFileColsPanel.setVisible((useGroupFileChk.isSelected() || useHybridChk.isSelected()) &&
                                                groupDataFileHasMultipleCols());                
                featureMetricWrapPanel.setVisible(useClusteringChk.isSelected());
                clusterSliderWrapPanel.setVisible(useClusteringChk.isSelected());
                hybridRuleWrapPanel.setVisible(useHybridChk.isSelected());
                updateForGroupingTypeChange();
            }
        });
        // Cluster check box.
        useClusteringChk =
            makeStickyCheckBox("Calculate Feature Groups", "calculateFeatureGroups", true, true);
        // The file box is set to the opposite of clustering, so unchecking clustering switches to
        // file grouping. Selecting clustering also clears no-grouping and hybrid.
        useClusteringChk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                useGroupFileChk.setSelected(!useClusteringChk.isSelected());
                if (useClusteringChk.isSelected()) {
                        // if we select clustering set no grouping and hybrid off
                        noGroupingChk.setSelected(false);
                        useHybridChk.setSelected(false);                 
                }
                // Show/hide UI controls based on user's check box selection.
                groupFileWrapPanel.setVisible(useGroupFileChk.isSelected() || useHybridChk.isSelected());
                groupFileColsPanel.setVisible((useGroupFileChk.isSelected() || useHybridChk.isSelected()) &&
                                                groupDataFileHasMultipleCols());        
                featureMetricWrapPanel.setVisible(useClusteringChk.isSelected());
                clusterSliderWrapPanel.setVisible(useClusteringChk.isSelected());
                hybridRuleWrapPanel.setVisible(useHybridChk.isSelected());
                updateForGroupingTypeChange();
            }
        });
        // Hybrid check box.
        useHybridChk =
            makeStickyCheckBox("Hybrid Grouping", "hybridFeatureGroups", false, true);
        // The file box is set to the opposite of hybrid. For example, checking hybrid turns the
        // file box, clustering and no-grouping off, yet the file panel stays visible because
        // hybrid also needs a group file.
        useHybridChk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                useGroupFileChk.setSelected(!useHybridChk.isSelected());
                if (useHybridChk.isSelected()) {
                    useClusteringChk.setSelected(false);
                    noGroupingChk.setSelected(false);
                }            
                groupFileWrapPanel.setVisible(useGroupFileChk.isSelected() || useHybridChk.isSelected());
                groupFileColsPanel.setVisible((useGroupFileChk.isSelected() || useHybridChk.isSelected()) &&
                                                groupDataFileHasMultipleCols()); 
                // Here the clustering, rule and slider panels follow the hybrid box, not the
                // clustering box, because hybrid grouping uses both clustering and a group file.
                featureMetricWrapPanel.setVisible(useHybridChk.isSelected());
                hybridRuleWrapPanel.setVisible(useHybridChk.isSelected());
                clusterSliderWrapPanel.setVisible(useHybridChk.isSelected());//slider panel
                updateForGroupingTypeChange();
            }
        });
        
        JPanel inputTypePanel = new JPanel();
        inputTypePanel.setLayout(new BoxLayout(inputTypePanel,BoxLayout.X_AXIS));

        LayoutGrid panelGrid = new LayoutGrid();
        // Only the clustering, file and hybrid boxes are placed; empty labels weighted 0.08 on
        // each side act as margins, so the weights total 0.08 + 3 x 0.28 + 0.08 = 1.0.
        panelGrid.addRow(Arrays.asList(new LayoutItem[] {
                    new LayoutItem(new JLabel(""), 0.08), new LayoutItem(useClusteringChk, 0.28), new LayoutItem(useGroupFileChk, 0.28), new LayoutItem(useHybridChk, 0.28), new LayoutItem(new JLabel(""), 0.08)
                }));
    
        LayoutUtils.doGridLayout(featureGroupTypePanel, panelGrid);
        // Leading glue pushes the grid of boxes to the right edge of the horizontal panel.
        inputTypePanel.add(Box.createHorizontalGlue());
        inputTypePanel.add(featureGroupTypePanel);

        // Panel to wrap inputTypePanel in titled border
        inputTypeWrapPanel = new JPanel();
        inputTypeWrapPanel.setLayout(new BoxLayout(inputTypeWrapPanel, BoxLayout.Y_AXIS));
        TitledBorder inputTypeWrapBorder = BorderFactory.createTitledBorder("Method");
        inputTypeWrapBorder.setTitleFont(boldFontForTitlePanel(inputTypeWrapBorder, false));
        inputTypeWrapPanel.setBorder(inputTypeWrapBorder);
        inputTypeWrapPanel.add(inputTypePanel);
    }
	
		/**
		 * Builds the clustering controls. The cutoff text box is hidden and not editable, so only
		 * code writes it, and getConvergenceCutoff reads it back. The reduction amount is chosen
		 * with the slider.
		 */
		private void setupInputMetricPanel() {
			// Setup Clustering settings panel.
			filterMetricLabel = new JLabel("      Group by most similar Pearson's correlation profile  ");
			// Greyed out until enableFeatureReductionControls runs.
			filterMetricLabel.setEnabled(false);
			// initialize cutoff box and max cutoff box
			filterMetricBox = makeStickyTextField("cutoffCurrent",
							DNEAConstants.DEFAULT_CLUSTER_CONVERGENCE_CUTOFF.toString(), true);
			filterMetricBox.setInputVerifier(new NumberVerifier(filterMetricBox, "Cutoff"));
			filterMetricBox.setMaximumSize(new Dimension(Integer.MAX_VALUE, 30));
			filterMetricBox.setEditable(false);
			filterMetricBox.setVisible(false);
			// Sticky "cutoffMaxPct" box, pre-filled with NEW_DEFAULT_MAX_FEATURE_GROUPING_PCT and
			// kept hidden.
			filterMaxCutoffBox = makeStickyTextField("cutoffMaxPct",
					DNEAConstants.NEW_DEFAULT_MAX_FEATURE_GROUPING_PCT.toString(), true);
			filterMaxCutoffBox.setMaximumSize(new Dimension(Integer.MAX_VALUE, 30));
			filterMaxCutoffBox.setVisible(false);
			// nEffectiveFeatures is still 0 at this point, so the label starts as "0".
			nEffectiveFeaturesLabel = new JLabel((nEffectiveFeatures == null ? "" : nEffectiveFeatures.toString()));
			nEffectiveFeaturesLabel.setVisible(false); // set false on initialize
			// initialize label for number of features label
			nFeaturesLabel = new JLabel(nFeatures == null || nFeatures == 0 ? "" :
				"Full data set contains " + nFeatures.toString() + " features");

			featureMetricPanel = new JPanel();
			featureMetricPanel.setLayout(new BoxLayout(featureMetricPanel, BoxLayout.X_AXIS));
			// configure our clustering progress bar
			featureMetricProgPanel = new JPanel();
			featureMetricProgPanel.setLayout(new BoxLayout(featureMetricProgPanel, BoxLayout.X_AXIS));
			featureMetricProgPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
			// Indeterminate mode animates without a value, so the 0 to 500 range is not used for
			// display.
			featureMetricProgBar = new JProgressBar(0, 500);
			featureMetricProgBar.setIndeterminate(true);
			featureMetricProgPanel.add(featureMetricProgBar);//progress bar
			// Hidden until a heatmap button swaps it in for featureMetricPanel.
			featureMetricProgPanel.setVisible(false);
			// add info button
			setupInfoButton();
			setupPicturesButton();//show pictures button
			setupGenHeatMapsButton();
			buttonPanel = new JPanel();
			buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
			// A 300-pixel strut pushes the heatmap button to the right of its cell.
			buttonPanel.add(Box.createHorizontalStrut(300));
			buttonPanel.add(genHeatMapsButton);
			buttonPanel.setAlignmentX(JComponent.RIGHT_ALIGNMENT);
      filterMetricLabelPanel = new JPanel();
      filterMetricLabelPanel.setLayout(new BoxLayout(filterMetricLabelPanel, BoxLayout.X_AXIS));
			filterMetricLabelPanel.add(filterMetricLabel);
			filterMetricLabelPanel.add(infoButton);
			
			LayoutGrid panelGrid;
			panelGrid = new LayoutGrid();
      // Cell weights 0.30 + 0.2 + 0.25 + 0.25 sum to 1.0.
      panelGrid.addRow(Arrays.asList(new LayoutItem[] {
                  new LayoutItem(filterMetricLabelPanel, 0.30),
                  new LayoutItem(filterMetricBox, 0.2), //middle piece
                  new LayoutItem(nFeaturesLabel, 0.25),
                  new LayoutItem(buttonPanel, 0.25) //heatmaps button
			}));
			LayoutUtils.doGridLayout(featureMetricPanel, panelGrid);


			// 2. Panel to show Slider and message 
			JPanel clusterRulesSliderPanel = new JPanel();
			clusterRulesSliderPanel.setLayout(new BoxLayout(clusterRulesSliderPanel, BoxLayout.Y_AXIS));

			// Counts are still zero when setupPanel calls this, so this branch creates the title
			// with 0.00% shown.
			if (nEffectiveFeatures == null || nFeatures == 0 || nSamples == 0) {
        sliderTitle = new JLabel("Percent Reduction 0.00%   ", JLabel.CENTER);
        sliderTitle.setEnabled(false);
			} else {
				String reduction  = String.format("%.2f",(nEffectiveFeatures/(nFeatures + 0.0)));
				String ratio = String.format("%.2f",(nEffectiveFeatures/(nSamples + 0.0)));
				sliderTitle.setText("Percent Reduction " + reduction +  "% (" +  ratio +" feature to sample ratio)   ");
			}
			
			sliderTitle.setAlignmentX(JComponent.CENTER_ALIGNMENT);//align center
			// Must follow the creation of filterMetricBox, whose text sets the slider's start
			// position, and of sliderTitle, which the slider listener updates.
			setupSlider();

      clusterSliderWrapPanel = new JPanel();
      clusterSliderWrapPanel.setLayout(new BoxLayout(clusterSliderWrapPanel, BoxLayout.Y_AXIS));
      TitledBorder clusterRulesSliderWrapBorder = BorderFactory
      .createTitledBorder("");
      clusterSliderWrapPanel.setBorder(clusterRulesSliderWrapBorder);


      // The slider panel goes in here first; the title and slider are then stacked inside it with
      // a 4-pixel gap.
      clusterSliderWrapPanel.add(clusterRulesSliderPanel); // add our slider
      clusterRulesSliderPanel.add(sliderTitle);
      clusterRulesSliderPanel.add(Box.createVerticalStrut(4));
      clusterRulesSliderPanel.add(cutoffSlider);
			
			featureMetricWrapPanel = new JPanel();
			featureMetricWrapPanel.setLayout(new BoxLayout(featureMetricWrapPanel, BoxLayout.Y_AXIS));
			TitledBorder featureMetricWrapBorder = BorderFactory
			.createTitledBorder("Feature reduction");
			featureMetricWrapBorder.setTitleFont(boldFontForTitlePanel(
					featureMetricWrapBorder, false));
			featureMetricWrapPanel.setBorder(featureMetricWrapBorder);
			featureMetricWrapPanel.add(featureMetricPanel);// Add our panel of titles and boxes
			featureMetricWrapPanel.add(featureMetricProgPanel);// progress bar shown while heatmaps are built
			// A Swing component has one parent, so this add moves clusterRulesSliderPanel out of
			// clusterSliderWrapPanel. From here on the slider shows and hides with
			// featureMetricWrapPanel.
			featureMetricWrapPanel.add(clusterRulesSliderPanel);
			// Hidden when the groups come from a group file alone
      featureMetricWrapPanel.setVisible(!useGroupFileChk
          .isSelected());
      clusterSliderWrapPanel.setVisible(!useGroupFileChk
                        .isSelected());
		}
  
		/**
		 * Takes the percentage computed by the slider listener and needs nEffectiveFeatures
		 * updated beforehand. For example, 20 percent with 800 effective features and 40 samples
		 * gives "Percent Reduction 20.00% (20.00 feature to sample ratio)".
		 */
		private void updateSliderTitle(Double pctReduction) {

			if (nEffectiveFeatures == null || nFeatures == 0 || nSamples == 0) {
        sliderTitle.setText("Percent Reduction 0.00%   ");
			} else {
				String reduction  = String.format("%.2f",pctReduction);
				String ratio = String.format("%.2f",(nEffectiveFeatures/(nSamples + 0.0)));
				sliderTitle.setText("Percent Reduction " + reduction +  "% (" +  ratio +" feature to sample ratio)   ");
			}
			// Logs each new title to standard output.
			System.out.println("Slider title " + sliderTitle.getText());
		}
	
	private void setupInfoButton() {
		// A plain button is created first so that, if loading the icon throws, the field is still
		// non-null and the listener below can still be attached.
		infoButton = new JButton();
		try {
			helpIcon = ImageUtils.createImageIcon("/question_mark.png", "Help");
			infoButton = new JButton(helpIcon);
			infoButton.setBorder(null);
			infoButton.setFocusPainted(false);
			infoButton.setContentAreaFilled(false);
			// Greyed out until enableFeatureReductionControls runs.
			infoButton.setEnabled(false);
		} catch (Exception ex) {
			System.out.println(ex);
		}
		// configure filter metric label info button
		infoButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showLRPathHelpDialog();
			}
		});
	} 
	/**
	 * Button to show a panel of heatmaps over a range of reductions (not added to the layout).
	 */
	private void setupPicturesButton() {
		// Same fallback as the info button: a plain button survives a failed icon load.
		picturesButton = new JButton();
		try {
			genHeatMapsIcon = ImageUtils.createImageIcon("/view_button.png", "View");
			picturesButton = new JButton(genHeatMapsIcon);
			picturesButton.setEnabled(false);
		} catch (Exception ex) {
			System.out.println(ex);
		}
		picturesButton.addActionListener(new ActionListener() {
			// Hides the clustering controls and shows the progress bar; the collection receives
			// both panels along with the data.
			public void actionPerformed(ActionEvent ae) {
        featureMetricPanel.setVisible(false);
        featureMetricProgPanel.setVisible(true);
				// Gather session, output location and data for building the heatmaps
				DNEASession session = grabActiveSessionFromInputPanel();
				DNEAAnalysis analysis = new DNEAAnalysis();
				// Each click gets a fresh random request id.
				analysis.getServerProcessInfo().setRequestId(UUID.randomUUID());
				// Images go under the results directory in a sub-directory named after the
				// session.
				String outputDirectoryForData = session.getCurrentSettings()
						.getResultsDir()
						+ DNEAConstants.FILE_SEPARATOR
						+ session.getSessionName();
				// The map stays null unless file or hybrid grouping is chosen;
				// createGroupMapFromFile also returns null after reporting a bad row.
				Map<String, String> featureGroupsFromFile = null;
				if (useFileGrouping() || useHybridGrouping()) {
					featureGroupsFromFile = createGroupMapFromFile();
				}
				DNEAAnalysisData dataCopy = fetchCurrentAnalysisDataForClusteringPanel();
				// Counts are refreshed from the current data on each click.
				nFeatures = dataCopy.getRawFeatureNames().size();
				nSamples = dataCopy.getSampleGroup1Size() + dataCopy.getSampleGroup2Size();
				// Spreads the collapse targets evenly from zero to the maximum share. For example,
				// 1000 features, a maximum of 0.5 and 6 heatmaps give round(1000 * 0.5 / 5) = 100,
				// so the targets are 0, 100, 200, 300, 400 and 500 collapsed features.
				Integer featuresPerStep = 
						(int) Math.round(nFeatures * DNEAConstants.NEW_DEFAULT_MAX_FEATURE_GROUPING_PCT / 
						 							(DNEAConstants.N_HEATMAPS_IN_PANEL - 1.0));
				ArrayList<DNEAFeatureGrouping> groupingList = new ArrayList<DNEAFeatureGrouping>();
				// The first entry collapses 0 features, giving an unreduced baseline beside each
				// reduced view.
				for (int i = 0; i < DNEAConstants.N_HEATMAPS_IN_PANEL; i++) {
					groupingList.add(new DNEAFeatureGrouping("", i * featuresPerStep, Double.NaN));
				}
				// The anonymous subclass lets the collection check this panel's lock flag at the
				// moment it asks, rather than a copy taken at click time.
				DNEAFeatureGroupingCollection featureGroupingCollection = 
            new DNEAFeatureGroupingCollection(featureMetricProgPanel,
              featureMetricPanel, groupingList) {
					@Override
					public Boolean ifSessionIsUnlocked() {
                    return !sessionIsLocked;
					}
				};

				// The slider and the optional file group map are passed along with the grouping
				// targets.
				featureGroupingCollection.createImagesInWorkerThread(dataCopy, analysis, session, 
                                       groupingList,
                                       cutoffSlider, outputDirectoryForData,
                                       featureGroupsFromFile);
			}
		});
	}
	
	/**
	 * Starts disabled; it compares the unreduced data with the reduction currently set on the
	 * slider.
	 */
	private void setupGenHeatMapsButton() {
		genHeatMapsButton = new JButton("View Heatmaps");
		genHeatMapsButton.setEnabled(false);
		genHeatMapsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
        featureMetricPanel.setVisible(false);
        featureMetricProgPanel.setVisible(true);
				// Gather session, output location and data for building the heatmaps
				DNEASession session = grabActiveSessionFromInputPanel();
				DNEAAnalysis analysis = new DNEAAnalysis();
				analysis.getServerProcessInfo().setRequestId(UUID.randomUUID());
				String outputDirectoryForData = session.getCurrentSettings()
						.getResultsDir()
						+ DNEAConstants.FILE_SEPARATOR
						+ session.getSessionName();
				Map<String, String> featureGroupsFromFile = null;
				if (useFileGrouping() || useHybridGrouping()) {
					featureGroupsFromFile = createGroupMapFromFile();
				}
				DNEAAnalysisData dataCopy = fetchCurrentAnalysisDataForClusteringPanel();
				nFeatures = dataCopy.getRawFeatureNames().size();
				nSamples = dataCopy.getSampleGroup1Size() + dataCopy.getSampleGroup2Size();
				// Fraction of the slider range in use, from 0 to 1. For example, a value of 250 on
				// a 0 to 1000 slider gives 0.25.
				Double sliderExtent = 
						((cutoffSlider.getValue() - cutoffSlider.getMinimum()) /
						 (cutoffSlider.getMaximum() - cutoffSlider.getMinimum() + 0.0));
				// Continuing the example, 1000 features with a maximum of 0.5 gives round(0.25 *
				// 1000 * 0.5) = 125 collapsed features. This matches
				// getNEffectiveFeaturesFromSlider, which reports 1000 - 125 = 875.
				int nFeaturesCollapsed = (int) Math.round(sliderExtent * nFeatures * DNEAConstants.NEW_DEFAULT_MAX_FEATURE_GROUPING_PCT);
				ArrayList<DNEAFeatureGrouping> groupingList = new ArrayList<DNEAFeatureGrouping>();
				// Two targets: 0 collapsed as the baseline, and the slider's collapse count.
				groupingList.add(new DNEAFeatureGrouping("", 0, Double.NaN));
				groupingList.add(new DNEAFeatureGrouping("", nFeaturesCollapsed, Double.NaN));
				DNEAFeatureGroupingCollection featureGroupingCollection = 
            new DNEAFeatureGroupingCollection(featureMetricProgPanel,
              featureMetricPanel, groupingList) {
					@Override
					public Boolean ifSessionIsUnlocked() {
						return !sessionIsLocked;
					}
				};

				featureGroupingCollection.createImagesInWorkerThread(dataCopy, analysis, session, 
                                                         groupingList,
                                                         cutoffSlider, outputDirectoryForData,
                                                         featureGroupsFromFile);
			}
		});
	}

	/**
	 * Sets up the panel with the button that runs a clustering test.
	 */
	private void setupTestPanel() {
		// The "Test Clustering" button delegates to the subclass through runClusteringTest.
		JPanel runTestPanel = new JPanel();
		runTestPanel.setLayout(new BoxLayout(runTestPanel, BoxLayout.X_AXIS));
		JButton runTestButton = new JButton("Test Clustering");
		runTestButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				runClusteringTest();
			}
		});
		runTestPanel.add(Box.createHorizontalGlue());
		runTestPanel.add(runTestButton);
		runTestPanel.add(Box.createHorizontalGlue());
		// Panel to wrap runTestPanel in titled border
		runTestWrapPanel = new JPanel();
		TitledBorder runTestWrapBorder = BorderFactory
				.createTitledBorder("Test");
		runTestWrapBorder.setTitleFont(boldFontForTitlePanel(runTestWrapBorder,
				false));
		runTestWrapBorder.setTitleColor(DNEAConstants.TITLE_COLOR);
		runTestWrapPanel.setBorder(runTestWrapBorder);
		runTestWrapPanel.setLayout(new BoxLayout(runTestWrapPanel,
				BoxLayout.Y_AXIS));
		runTestWrapPanel.add(runTestPanel);
	}
	
	/**
	 * Implemented by subclasses; called from the Test button.
	 */
	public abstract void runClusteringTest();
			
	/**
		* Initialize cutoff slider bar for user to select feature reduction amount.
		*/
	private void setupSlider() {
		/* Setup & initialize cutoff slider bar. */
		Double sliderMax = DNEAConstants.NEW_DEFAULT_MAX_FEATURE_GROUPING_PCT * 100;
		// Default start position is INTERNAL_MAX * default percent / maximum percent. For example,
		// a default of 0.2, a maximum of 0.5 and an internal maximum of 1000 give 1000 * 20 / 50 =
		// 400. The try or catch below always replaces it.
		Double sliderCurrent = (DNEAConstants.NEW_DEFAULT_FEATURE_GROUPING_PCT * 100);
		Double sliderInternalCurrentDouble = ((DNEAConstants.THRESHOLD_SLIDER_INTERNAL_MAX * sliderCurrent) / sliderMax);
		int sliderInternalCurrent = sliderInternalCurrentDouble.intValue();
		// Treats the stored cutoff text as a percentage of the maximum. For example, "0.010" with
		// an internal maximum of 1000 and a maximum percent of 50 gives 0.2, which truncates to 0.
		// A value outside the range makes the JSlider constructor throw IllegalArgumentException,
		// which also lands in the catch.
		try {
			sliderCurrent = ((DNEAConstants.THRESHOLD_SLIDER_INTERNAL_MAX * Double
							.parseDouble(filterMetricBox.getText()))/ sliderMax);
			sliderInternalCurrent = sliderCurrent.intValue();
			cutoffSlider = new JSlider(0, DNEAConstants.THRESHOLD_SLIDER_INTERNAL_MAX, sliderInternalCurrent);
		} catch (Exception e) {
					// Fallback when the text will not parse or the position is out of range:
					// INTERNAL_MAX * DEFAULT_CLUSTER_CONVERGENCE_CUTOFF, truncated.
					sliderCurrent = (DNEAConstants.THRESHOLD_SLIDER_INTERNAL_MAX * DNEAConstants.DEFAULT_CLUSTER_CONVERGENCE_CUTOFF);
					sliderInternalCurrent = sliderCurrent.intValue();
					cutoffSlider = new JSlider(0, DNEAConstants.THRESHOLD_SLIDER_INTERNAL_MAX, sliderInternalCurrent);
		}
		//use a dummy sliderMax to set the titles of the ticks
		String sliderMaxLabel = String.format(sliderMax.toString(), "%d") + "%";
		String sliderMinLabel = "No reduction";
		Double sliderMid = sliderMax * 0.5;
		String sliderMidLabel = String.format(sliderMid.toString(), "%d") + "%";
		Double sliderMax2 = sliderMax;
		// Keys are internal slider positions: 0, the midpoint and the maximum.
		Hashtable<Integer, JLabel> labelTable = new Hashtable<Integer, JLabel>();
		labelTable.put(0, new JLabel(sliderMinLabel));
		labelTable.put(DNEAConstants.THRESHOLD_SLIDER_INTERNAL_MAX/2, new JLabel(sliderMidLabel));
		labelTable.put(DNEAConstants.THRESHOLD_SLIDER_INTERNAL_MAX, new JLabel(sliderMaxLabel));
		cutoffSlider.setMajorTickSpacing(1);
		cutoffSlider.setPaintTicks(false);
		cutoffSlider.setPaintLabels(true);
		cutoffSlider.setLabelTable(labelTable);
		// Disabled until enableFeatureReductionControls or an unlock enables it.
		cutoffSlider.setEnabled(false);//Enable only if clustering
			// Fires on every value change, including each intermediate step while dragging. It
			// refetches the data, recomputes the effective count before updating the title, writes
			// the cutoff box, and then notifies the subclass.
			cutoffSlider.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent ce) {
					DNEAAnalysisData dataCopy = fetchCurrentAnalysisDataForClusteringPanel();
					nFeatures = dataCopy.getRawFeatureNames().size();
					nSamples = dataCopy.getSampleGroup1Size() + dataCopy.getSampleGroup2Size();
					Integer value = cutoffSlider.getValue();
					// Converts the internal position to a percentage. For example, 400 of 1000
					// with a maximum of 50 gives 20.
					Double translatedValue = sliderMax2*Double.valueOf(value*1.0/(DNEAConstants.THRESHOLD_SLIDER_INTERNAL_MAX*1.0));
					filterMetricBox.setVisible(false);//set box for alpha not visible
					
					nEffectiveFeatures = getNEffectiveFeaturesFromSlider();
					nEffectiveFeaturesLabel.setText(nEffectiveFeatures == null ?
							"-" : nEffectiveFeatures + " Effective Features");
					Double pct = (1.0 - translatedValue * 0.001);
					System.out.println("Updating title translated value" + translatedValue + " value " + value + " pct " + pct);
					// The hidden cutoff box always receives 0.01 formatted to three decimals,
					// whatever the slider position, so getConvergenceCutoff then parses that text.
					filterMetricBox.setText(String.format("%.3f",0.01));
					updateForGroupingTypeChange();
					updateSliderTitle(translatedValue);
				}
			});
	}

	/**
	 *Get # of effective features from slider percentage.
	 */
	public Integer getNEffectiveFeaturesFromSlider() {
		Double sliderMax = DNEAConstants.NEW_DEFAULT_MAX_FEATURE_GROUPING_PCT * 100;		
    // The features of the current data are counted on every call, so a newly loaded input file is
    // not reduced from an earlier file's count; with the slider at zero the full count is the answer.
    //get our features
    DNEAAnalysisData dataCopy = fetchCurrentAnalysisDataForClusteringPanel();
    nFeatures = dataCopy.getRawFeatureNames().size();
    if (cutoffSlider.getValue() == 0) {
      return nFeatures;
    }
		// Same scaling as the slider listener. For example, a position of 400 of 1000 with a
		// maximum of 50 gives 20 percent, so 1000 features become round(1000 * 0.8) = 800.
		Double translatedValue = sliderMax*Double.valueOf(cutoffSlider.getValue()*1.0/(DNEAConstants.THRESHOLD_SLIDER_INTERNAL_MAX*1.0));
		return (int)Math.round(nFeatures*(1.0  - 0.01 * translatedValue));
	}

	/**
	 * Hook for updating the slider for a new data selection; currently does nothing.
	 */
	public void updateSliderForNewData(int nFeatures) {
	}
	/**
	 * Sets up the combo box that lets a user choose the hybrid grouping rule.
	 */
	private void setupHybridPanel() {
		// Only one rule is offered, so the selection stays at index 0.
		hybridRuleComboBox = new JComboBox<String>();
		hybridRuleComboBox.setEditable(false);
		hybridRuleComboBox.insertItemAt(
				"Do not allow clustering to merge features from different ontology groups", 0);
		hybridRuleComboBox.setSelectedIndex(0);
		hybridRuleComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if ("comboBoxChanged".equals(ae.getActionCommand())) {	
				}
			}
		});

		// Shown only while the hybrid box is selected.
		hybridRuleWrapPanel = new JPanel();
		hybridRuleWrapPanel.setLayout(new BoxLayout(hybridRuleWrapPanel,
				BoxLayout.X_AXIS));
		TitledBorder hybridRuleBorder = BorderFactory
				.createTitledBorder("Hybrid Rule   ");
		hybridRuleBorder.setTitleFont(boldFontForTitlePanel(hybridRuleBorder,
				false));
		hybridRuleWrapPanel.setBorder(hybridRuleBorder);
		hybridRuleWrapPanel.add(Box.createHorizontalGlue());
		hybridRuleWrapPanel.add(hybridRuleComboBox);
		hybridRuleWrapPanel.add(Box.createHorizontalGlue());
	}
  
	/**
	 * Set up group file combo box for user to select a previously used group
	 * file.
	 */
	private void setupGroupFilePanels() {
		// Panel w/
		// combobox & pushbuttons
		groupFilePanel = new JPanel();
		groupFilePanel.setLayout(new BoxLayout(groupFilePanel, BoxLayout.X_AXIS));
		groupFilePanel.setAlignmentX(JComponent.CENTER_ALIGNMENT);
		// Newest files are at the top because initializeFromGroupFile inserts at index 0. Browsing
		// the same file twice adds a second entry. The box starts disabled.
		groupFileComboBox = new JComboBox<FileData>();
		groupFileComboBox.setEditable(false);
		groupFileComboBox.setMaximumSize(new Dimension(Integer.MAX_VALUE, 30));
		groupFileComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if ("comboBoxChanged".equals(ae.getActionCommand())) {
				}
			}
		});
		groupFileComboBox.setEnabled(false);
		groupFileButton = new JButton("Browse...");
		// initializeFromGroupFile ignores a null file.
		groupFileButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				File file = BinnerFileUtils.getFile("Select Feature Group File",
						BinnerFileUtils.LOAD, "csv", "Comma-Separated Value Files", null);
          initializeFromGroupFile(file);
 			}
		});
		groupFilePanel.add(Box.createHorizontalStrut(8)); // filler
		groupFilePanel.add(groupFileComboBox);
		groupFilePanel.add(Box.createHorizontalStrut(8)); // filler
		groupFilePanel.add(groupFileButton);
		groupFilePanel.add(Box.createHorizontalStrut(8)); // filler
		// configure group file progress panel
		groupFileProgPanel = new JPanel();
		groupFileProgPanel.setLayout(new BoxLayout(groupFileProgPanel, BoxLayout.X_AXIS));
		groupFileProgPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));

		// Indeterminate bar inside a panel that starts hidden.
		groupFileProgBar = new JProgressBar(0, 500);
		groupFileProgBar.setIndeterminate(true);
		groupFileProgPanel.add(groupFileProgBar);
		groupFileProgPanel.setVisible(false);
		// Panel to wrap input panels in a titled border.
		groupFileWrapPanel = new JPanel();
		groupFileWrapPanel.setLayout(new BoxLayout(groupFileWrapPanel, BoxLayout.Y_AXIS));
		TitledBorder inputFileWrapBorder = BorderFactory.createTitledBorder("Select Feature Group File (must be .csv)");
		inputFileWrapBorder.setTitleFont(boldFontForTitlePanel(inputFileWrapBorder, false));
		groupFileWrapPanel.setBorder(inputFileWrapBorder);
		groupFileWrapPanel.add(groupFilePanel);
		groupFileWrapPanel.add(groupFileProgPanel);
	}

	/**
	 * Hook for updating the relevant controls when the grouping file name changes.
	 */	
	private void updateControlsForNewGroupFileSelection() {
		// Shows the column chooser whenever the file has two or more group columns, regardless of
		// the check boxes, and refills it from the header row.
		groupFileColsPanel.setVisible(groupDataFileHasMultipleCols());
		List<String> candidateColNames = grabCandidateGroupColNames();
		groupFileColsPanel.reinitalizeForCandidateColumNames(candidateColNames);
	}
	
	/**
	 * Enable/disable pairs for the two heatmap buttons; enableFeatureReductionControls and
	 * disableFeatureReductionControls also switch genHeatMapsButton.
	 */
	public void enableViewHeatmapPanelButton() {
		picturesButton.setEnabled(true);
	}
	
	public void disableViewHeatmapPanelButton() {
		picturesButton.setEnabled(false);
	}
	
	public void enableViewHeatmapsButton() {
		genHeatMapsButton.setEnabled(true);
	}
	
	public void disableViewHeatmapsButton() {
		genHeatMapsButton.setEnabled(false);
	}

	/** Enable/disable all controls that deal with feature reduction. */
	public void enableFeatureReductionControls() {
		// Enables the slider, its label, the help button, the title and the heatmaps button
		// together.
		cutoffSlider.setEnabled(true);
		filterMetricLabel.setEnabled(true);
		infoButton.setEnabled(true);
		sliderTitle.setEnabled(true);
		genHeatMapsButton.setEnabled(true);
	}
	
	public void disableFeatureReductionControls() {
		cutoffSlider.setEnabled(false);
		filterMetricLabel.setEnabled(false);
		infoButton.setEnabled(false);
		sliderTitle.setEnabled(false);
		genHeatMapsButton.setEnabled(false);
	}
  
	private Boolean openGroupFile() {
    // The previous file data is replaced before any check, so a failed open leaves an unopened
    // TextFile rather than the old one.
    physicalGroupData = new TextFile();
    if (curGroupFileInfo == null) {
      return false;
    }
    try {
      physicalGroupData.open
        (new File(curGroupFileInfo.getInputFileFullPathName()));
    } catch (Exception e) {
      // Any exception while opening is reported only through the false result.
      return false;
    }      
    return true;
  }
  
  /**
   * Header cells from column 1 through the last column of row 0; column 0, the feature-name
   * column, is skipped. For example, header "name,pathway,class" yields [pathway, class]. Returns
   * an empty list when no file data exists.
   */
  protected List<String> grabCandidateGroupColNames() {
      List<String> tempColNames = new ArrayList<String>();         
      
    if (physicalGroupData != null) {
      for (int col = 1; col <= physicalGroupData.getEndColIndex(0);col++) {
        tempColNames.add(physicalGroupData.getString(0,col));
      }
      return tempColNames;
    } else {
      return tempColNames;
    }
  }
  
	/*
	 * Return the PearsonCorr cutoff value
	 */
	public Double getConvergenceCutoff() {
		// set our default for clustering work
		Double cutoff = DNEAConstants.DEFAULT_CLUSTER_CONVERGENCE_CUTOFF;
		// Any parse failure, including null text, falls back to the default cutoff.
		try {
			cutoff = Double.parseDouble(filterMetricBox.getText());
		} catch (Exception e) {
			cutoff = DNEAConstants.DEFAULT_CLUSTER_CONVERGENCE_CUTOFF;
		}
		return cutoff;
	}

	/**
	* Pop open a dialog with more information on the clustering tolerance.
	*/
	private void showLRPathHelpDialog() {
	    // A null parent centres the modal dialog on the screen.
	    JOptionPane
	      .showMessageDialog(null,
	        "<html><body>" + "<b>DNEA Feature Grouping -- Clustering Tolerance</b>" 				  + 
	        		"<ul><li>DNEA determines (data-driven) feature groups by performing hierarchical clustering with complete linkage.</li><br>"+
	            "<li>The clustering tolerance (&delta;) establishes a bound on how loose clusters/grouped features are allowed to be.</li><br></ul>"					+
					 		"Specifically, <br>" +
							"<li> Each feature is represented by a vector of correlations <i>v<sub>i</sub> = (&sigma;<sub>i1</sub>,&sigma;<sub>i2</sub>,...  "+
							" &sigma;<sub>iN</sub>) where <br>" +
							"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&sigma;<sub>ik</sub> is the Pearson correlation between intensities for feature <i>i</i> and the intensities for feature <i>k</i>. <br>"+
	           "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<i>N</i> is the number of features in your dataset. </li><br>" +
	           "<li>The distance between feature <i>i</i> and feature <i>j</i> is equal to the "+	
                    "<a href = \"https://en.wiktionary.org/wiki/Manhattan_distance\">Manhattan distance</a> "+
	    		"between <i>v<sub>i</sub></i> and <i>v<sub>j</sub></i>.<br>" +
	    		"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&sum;<sub>k</sub> (|&sigma;<sub>ik</sub> - &sigma;<sub>jk</sub>|) </li><br>" +			
				"<li>The clustering tolerance (&delta;) determines the clustering stop condition. </li> <br>" +
				"<li>At each clustering step, the feature closest to an existing cluster is merged. Thus the maximum cluster width increases at each step.</li><br>" +
				"<li>The algorithm stops when the next merge will produce a cluster with width that exceeds &delta; * <i>N</i>.</li> <br>" +
				"<li>This ensures that any two grouped features satisfy the criterion:" +
				"<br>"+
				"<br>"+
				"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<i>N</i> * &delta; &gt; &sum;<sub>k</sub> (|&sigma;<sub>ik</sub> - &sigma;<sub>jk</sub>|).<br>"+
				"or equivalently, <br>" +
				"<br>" +
				"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&delta; &gt; &sum;<sub>k</sub> (|&sigma;<sub>ik</sub> - &sigma;<sub>jk</sub>|) / <i>N<i></li><br>" +
				"<li>This establishes &delta; as an upper bound on the average pair-wise correlation difference between grouped features.<br></li>" +
	        "</ul></body></html>",
	        "About DNEA Feature Grouping", JOptionPane.INFORMATION_MESSAGE);
	  }
	
	/**
	 * Did user specify all required options? Client code should always call this
	 * method before trying to use any of the dialog values.
	 */
	public Boolean allOptionsSpecified() {
		// Checks run in priority order: no-grouping wins outright; file grouping needs a selected
		// file; every other state needs the cutoff text to parse, and hybrid also needs a selected
		// file. For example, with both no-grouping and file boxes selected, the first branch
		// returns true.
		if (noGroupingChk.isSelected()) {
			return true;
		} else if (useGroupFileChk.isSelected()) {
			if (groupFileComboBox.getSelectedItem() != null
					&& !"none".equals(groupFileComboBox.getSelectedItem())) {
				return true;
			} else {
				return false;
			}
		} else { // Check rest of possible check box options.
			try {
				Double.parseDouble(filterMetricBox.getText());
			} catch (Exception e) {
				return false;
			}
			// check that if we are doing hybrid that we have an included groupfile
			if (useHybridChk.isSelected()) {
				if (groupFileComboBox.getSelectedItem() != null
						&& !"none".equals(groupFileComboBox.getSelectedItem())) {
					return true;
				} else {
					return false;
				}
			}
			// calc feature groups clustering option selected
			return true;
		}
	}

	/**
	 * Get selected group file name (or empty string if none selected)
	 */
	public String getGroupingFileName() {
		// Returns an empty string unless file or hybrid grouping is chosen and a file with a path
		// has been picked.
		if (!(useHybridGrouping() || useFileGrouping())) {
			return "";
		}
		if (curGroupFileInfo == null || 
				curGroupFileInfo.getInputFileFullPathName() ==  null) {
			return "";
		}
		return curGroupFileInfo.getInputFileFullPathName() ;
	}
	
	/**
	 * Priority is None, then Hybrid, then Cluster; any other state, including no box selected,
	 * reports "Group File".
	 */
	public String getGroupingType() {
		if (useNoGrouping()) {
			return "None";
		}
		if (useHybridGrouping()) {
			return "Hybrid";
		}
		if (useClusterGrouping()) {
			return "Cluster";
		}
		return "Group File";
	}

	/*
	 * Get short description of user's selected grouping option. 
	 * haveAnalysisData :  parameter to show if a dataset is loaded.
	 */
	public String getGroupingDescription(Boolean haveAnalysisData) {
		// No grouping short-circuits before the slider is read.
		if (noGroupingChk.isSelected()) {
			return "No feature grouping";
		} 
		String clusterDescription = "Full data set used (no feature reduction)";
		// Without data, or with the slider at zero, the full-data message stands. For example,
		// position 400 of 1000 with a maximum of 50 gives "reduced by 20.0%".
		if (haveAnalysisData) {
      		Double sliderMax = DNEAConstants.NEW_DEFAULT_MAX_FEATURE_GROUPING_PCT * 100;
      		Integer value = cutoffSlider.getValue();
    			Double translatedValue = sliderMax*Double.valueOf(value*1.0/(DNEAConstants.THRESHOLD_SLIDER_INTERNAL_MAX*1.0));
      		if (translatedValue > 0.0) {
            clusterDescription = "Consolidate features based on correlation structure until the effective number of features is reduced by " 
      					+ String.format("%.1f", translatedValue) + "%";
      		}
		}
		// The file name is inserted before the closing parenthesis when one is set; otherwise only
		// ")" is appended.
		String groupFileDescription1 =
			"After clustering, split any clustered features that do not fall in the same group (as specified" 
				+ DNEAConstants.LINE_SEPARATOR + "  in group file" + 
				((StringUtils.isEmptyOrNull(getGroupingFileName())) ? ")" : " " + getGroupingFileName() + ")");
		
		String groupFileDescription2 =
				"Consolidate features belonging to the same feature group (as specified" 
					    			+ DNEAConstants.LINE_SEPARATOR + "  in group file"
					    			+ ((StringUtils.isEmptyOrNull(getGroupingFileName())) ? ")" : " " + getGroupingFileName() + ")");
		// Any state that is neither cluster nor file falls to the final branch, which joins the
		// cluster text and the split-by-group text.
		if (useClusterGrouping()) {
			return clusterDescription;
		} else if (useFileGrouping()) {
			return groupFileDescription2;
		} else  { // Hybrid
			return clusterDescription + DNEAConstants.LINE_SEPARATOR + groupFileDescription1;
		}
	}
	
	/** Disable or enable all panel controls.*/
	public void lockOrUnlockSession(Boolean val) {
		// The flag is read by running heatmap collections. Swing's setEnabled on the wrap panels
		// does not reach their children; the boxes, slider and Browse button switched individually
		// are the ones that change state.
		sessionIsLocked = val;
		useGroupFileChk.setEnabled(!val);
		noGroupingChk.setEnabled(!val);
		useClusteringChk.setEnabled(!val);
		useHybridChk.setEnabled(!val);
		groupFileWrapPanel.setEnabled(!val);
		featureMetricWrapPanel.setEnabled(!val);
		cutoffSlider.setEnabled(!val);//slider
		groupFileButton.setEnabled(!val);
	}

	/**
	 * Construct Hash Map of feature names/Group IDs.
	 */
	protected Map<String, String> createGroupMapFromFile() {
		// Returns an empty map when no file is selected and null after showing an error for the
		// first bad row. Otherwise it maps each trimmed feature name to its group text. A
		// duplicate feature name keeps the later row's group.
		Map<String, String> featureGroupMap = new HashMap<String, String>();
		if (groupFileComboBox.getSelectedItem() != null &&
						!"(none)".equals(groupFileComboBox.getSelectedItem().toString())) {
			featureGroupMap = new HashMap<String, String>();
			// Get index of column that contains our group ids.
			int groupColumn = groupFileColsPanel.getGroupColIndex();
      // A negative column index from the chooser falls back to column 1, the first group column.
      if (groupColumn < 0) {
        groupColumn = 1;
      }
      // Row 0 is the header, so data runs from row 1 through the last row inclusive.
      for (int i = 1; i <= physicalGroupData.getEndRowIndex(); i++) {
        String featureName = null;
        String featureGroup = null;
        //every group must have at least one entry per file or it errors!
        String errMsg = "Error: group file must specify a feature name and "    
        			+ DNEAConstants.LINE_SEPARATOR +"a group for each feature.  "
        			+ "Row " + (i+1) + " starting with " + 
        				physicalGroupData.getString(i,0) + " contains an invalid entry.    ";
        
        try {
        	  featureName = physicalGroupData.getString(i, 0);
        	  featureGroup = physicalGroupData.getString(i, groupColumn);
        	  // The message is cleared only when both cells are non-empty; a blank cell or an
        	  // exception leaves it set, so the row is rejected.
        	  if (!StringUtils.isEmptyOrNull(featureGroup) &&
        			  !StringUtils.isEmptyOrNull(featureName)) {
        		  errMsg = "";
        	  }
          } catch (Exception e) {
            // Nothing to do: errMsg above already updated as needed.         
          }
        // Check if any errors from verifying file entries.
        if (!StringUtils.isEmptyOrNull(errMsg)) {
          JOptionPane.showMessageDialog(null, errMsg);         
          return null;
        }
        featureGroupMap.put(featureName.trim(), featureGroup);
      }
    }
    return featureGroupMap;
  }

  /**
   * Wraps the chosen file as the newest combo entry and selects it. The column controls refresh
   * only when the file actually opens.
   */
  private void initializeFromGroupFile(File file) {
       if (file != null) {
      FileData fileData = new FileData();
      fileData.setName(file.getName());
      fileData.setInputFileFullPathName(file.getAbsolutePath());
      curGroupFileInfo = fileData;
      groupFileComboBox.insertItemAt(curGroupFileInfo, 0);
      groupFileComboBox.setSelectedIndex(0);
      if (openGroupFile()) {
        updateControlsForNewGroupFileSelection();
      }
    }
	} 
	/**
	 * A null grouping file path makes the File constructor throw NullPointerException.
	 */
	public void updateFromSession(DNEASession mostRecentSession) {
    File file = new File(mostRecentSession.getGroupingFile());
    initializeFromGroupFile(file);
	}

	public Boolean useHybridGrouping() {
		return useHybridChk.isSelected();
	}
	
	/**
	 * True whenever the no-grouping box is unchecked, even if no other method box is selected.
	 */
	public Boolean useAnyGrouping() {
		return !noGroupingChk.isSelected();
	}
	
	public Boolean useNoGrouping() {
		return noGroupingChk.isSelected();
	}

	public Boolean useFileGrouping() {
		return useGroupFileChk.isSelected();
	}

	public Boolean useClusterGrouping() {
		return useClusteringChk.isSelected();
	}

	/**
	 * A negative result is replaced by column 1 in createGroupMapFromFile.
	 */
	public int getGroupColIndex() {
		return groupFileColsPanel.getGroupColIndex();
	}
	
	public String getGroupColName() {
		return groupFileColsPanel.getGroupColName();
	}
	
	/**
	 * Needs the header's last column index to be at least 2, meaning a feature-name column plus
	 * two group columns. For example, "name,pathway" ends at index 1 and returns false.
	 */
	private Boolean groupDataFileHasMultipleCols() {
		if (physicalGroupData == null || 
				physicalGroupData.getEndColIndex(0) < 2) { // no header or one group col
			return false;
		}
		return true;
	}

	/**
	 * Returns the count last cached by the slider listener, a heatmap click or
	 * getNEffectiveFeaturesFromSlider; a value set through setnFeatures is overwritten on the next
	 * refresh.
	 */
	public Integer getnFeatures() {
		return nFeatures;
	}

	public void setnFeatures(Integer nFeatures) {
		this.nFeatures = nFeatures;
	}
	// Abstract methods
	public abstract void updateForGroupingTypeChange();
	/**
	 * updateForGroupingTypeChange runs after every method box change and every slider move. The
	 * session is fetched by both heatmap buttons. The analysis data is fetched by the slider
	 * listener, by getNEffectiveFeaturesFromSlider and by both heatmap buttons, and each reads its
	 * feature names and sample group sizes.
	 */
	public abstract DNEASession grabActiveSessionFromInputPanel();
	public abstract DNEAAnalysisData fetchCurrentAnalysisDataForClusteringPanel();
}
