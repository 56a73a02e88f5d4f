/*
 * Builds a Swing panel with two stacked sections: a titled "Pending Analyses" section that wraps a
 * completed-sessions panel, and a "Progress" grid with one row for each of three analysis stages
 * (tuning, stability selection, NetGSA). Each stage row has a selection check box,
 * queued/started/completed text fields, and view, download and details buttons. The check boxes
 * form a chain, and a later stage can be enabled only when the earlier one is selected or
 * finished, as read from the date fields' text. setupPanel must run before any update or control
 * method, since those dereference the components it creates. updateForNewInputData must run before
 * a details button is clicked, because it fills the stage list those buttons index. The server-
 * and session-facing hooks at the end return null or do nothing here, and the listeners and setup
 * code call them.
 */
package edu.umich.wiggie.panels;

import edu.umich.wiggie.DNEAAnalysisDetailsPopup;
import edu.umich.wiggie.DNEAAnalysisSettingsPopup;
import edu.umich.wiggie.DNEAAnalysisStage;
import edu.umich.wiggie.DNEAConstants;
import edu.umich.wiggie.DNEASettings;
import edu.umich.wiggie.util.ImageUtils;
import edu.umich.wld.LayoutGrid;
import edu.umich.wld.LayoutItem;
import edu.umich.wld.LayoutUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * Panel showing pending analyses, with session details and the progress of
 * the tuning, stability selection and NetGSA analysis stages.
 */

public class DNEAPendingSessionsPanel extends DNEAPanel {
	private static final long serialVersionUID = 6296836132021620623L;
	
	/*
	 * UI control groupings
	 */
	private JPanel currentWrapPanel2;
	/**
	 * Holds the progress grid; it is built by setupProgressPanel and added below the session
	 * details in setupPanel.
	 */
	private JPanel progressWrapPanel;
	
	/*
	 * settings panel 
	 */
	private JCheckBox selectTuningChk, selectStabilityChk, selectNetGSAChk;

	/*
	 * labels
	 */
	private JTextField inputFileTextField;
	/**
	 * Shows the current settings' analysis stage name, or "-" while no settings have been
	 * supplied.
	 */
	private JTextField currentStageTextField;
	private JTextField registeredEmailTextField;
	private JTextField fileTagTextField;
	private JTextField resultsDirectoryTextField;
	private JTextField sessionNameTextField;
	/**
	 * A JTextArea rather than a field, filled from the preprocessing-description hook whenever
	 * settings change.
	 */
	private JTextArea currentPreprocessingTextField;

	/**
	 * Per stage, these sit under the Queued, Started and Completed headers in that order.
	 * updateSelectButtons reads the queued field, where "-" means not started, and the completed
	 * field, where "Pending" means running and any other non-"-" text means finished.
	 */
	private JTextField tuningStartTextField, tuningAnalysisStartTextField, tuningEndTextField;
	private JTextField stabilityStartTextField, stabilityAnalysisStartTextField, stabilityEndTextField;
	private JTextField netGSAStartTextField, netGSAAnalysisStartTextField, netGSAEndTextField;

	/*
	 * buttons
	 */
	private JButton customizeSettingsButton;

	/**
	 * Download buttons pass download and copy-to-client flags as true to
	 * fetchOutputFilesFromServer.
	 */
	private JButton downloadTuningButton;
	private JButton downloadStabilityButton;
	private JButton downloadNetGSAButton;

	/**
	 * Details buttons open a popup for the stage at index 0, 1 or 2 of analysisStages.
	 */
	private JButton tuningDetailsBtn;
	private JButton stabilityDetailsBtn;
	private JButton netGSADetailsBtn;

	/**
	 * View buttons fetch the same output lists as the download buttons, but with download off and
	 * main-thread and quiet on.
	 */
	private JButton viewTuningButton;
	private JButton viewStabilityButton;
	private JButton viewNetGSAButton;

	/**
	 * Read once, when the view and download buttons are built, to set their initial enabled state,
	 * so with these false values those buttons start disabled.
	 */
	private Boolean tuningIsComplete = false;
	private Boolean stabilityIsComplete = false;
	private Boolean netGSAIsComplete = false;

	/**
	 * Set only by the check box listeners and null until a check box is first clicked; clearing an
	 * earlier stage also clears every later stage's flag.
	 */
	private Boolean tuningReadyToStart;
	private Boolean stabilityReadyToStart;
	private Boolean netGSAReadyToStart;

	// settings object
	private DNEASettings currentSettings = null;

	/**
	 * The titled "Pending Analyses" panel; its grid holds a single full-width row with
	 * completedSessionsPanel.
	 */
	private JPanel sessionDetailWrapPanel;

	/**
	 * Package-visible and created in setupCompletedPanel, which must run before setupPendingPanel
	 * places it in the grid.
	 */
	DNEACompletedSessionsPanel completedSessionsPanel;

	// the analysis stages
	private List<DNEAAnalysisStage> analysisStages = null;


	/**
	 * Only registers the sticky-settings key prefix and properties file; no components exist until
	 * setupPanel is called.
	 */
	public DNEAPendingSessionsPanel() {
		initializeStickySettings("dneaPendingSessions", DNEAConstants.DNEA_PROPS_FILE);
	}

	/**
	 * Construct sub-panels and initialize components.
	 */
	public void setupPanel() {

		// The order matters: the completed panel must exist before setupPendingPanel adds it, and
		// setupProgressPanel creates the check boxes and date fields that updateSelectButtons
		// reads.
		initializeArrays();

		setupCompletedPanel();

		setupPendingPanel();

		setupProgressPanel();

		// Stacks vertically: strut, an empty filler panel, strut, the session-detail section,
		// strut, then the progress section.
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		add(Box.createVerticalStrut(1)); // spacer
		add(new JPanel());
		add(Box.createVerticalStrut(1)); // spacer

		add(sessionDetailWrapPanel);

		add(Box.createVerticalStrut(1));

		add(progressWrapPanel);

	}
	/**
	 * Create the completed sessions sub-panel.
	 */
	private void setupCompletedPanel() {
		completedSessionsPanel = new  DNEACompletedSessionsPanel();
	}

	/**
	 * Populate the panel with key session details
	 */
	private void setupPendingPanel() {
		sessionDetailWrapPanel = new JPanel();

		// At setup time currentSettings is null unless assigned earlier, so these fields normally
		// start empty and the stage field starts as "-".
		inputFileTextField = new JTextField(currentSettings == null?"":currentSettings.getInputFile());
		inputFileTextField.setBorder(new LineBorder(Color.WHITE));
		inputFileTextField.setFont(new Font("Courier New", Font.BOLD, 14));

		currentStageTextField = new JTextField(currentSettings == null?"-":currentSettings.retrieveAnalysisStageName());
		currentStageTextField.setBorder(new LineBorder(Color.WHITE));
		currentStageTextField.setFont(new Font("Courier New", Font.BOLD, 14));

		currentPreprocessingTextField = new JTextArea(currentSettings == null?"":grabPreprocessDescriptionInner());
		currentPreprocessingTextField.setBorder(new LineBorder(Color.WHITE));
		currentPreprocessingTextField.setFont(new Font("Courier New", Font.BOLD, 14));

		registeredEmailTextField = new JTextField(currentSettings == null?"":currentSettings.getRegisteredEmail());
		registeredEmailTextField.setBorder(new LineBorder(Color.WHITE));
		registeredEmailTextField.setFont(new Font("Courier New", Font.BOLD, 14));

		fileTagTextField = new JTextField(currentSettings == null?"":grabResultsTagInner());
		fileTagTextField.setBorder(new LineBorder(Color.WHITE));
		fileTagTextField.setFont(new Font("Courier New", Font.BOLD, 14));

		// Unlike the fields above, these two call the hooks directly without a null check on
		// currentSettings. With the default hooks returning null, Java string concatenation turns
		// the directory into the text null, a separator, and null again.
		sessionNameTextField = new JTextField(grabSessionNameInner());
		sessionNameTextField.setBorder(new LineBorder(Color.WHITE));
		sessionNameTextField.setFont(new Font("Courier New", Font.BOLD, 14));

		resultsDirectoryTextField = new JTextField(grabResultsDirectory() + DNEAConstants.FILE_SEPARATOR + grabSessionNameInner());
		resultsDirectoryTextField.setBorder(new LineBorder(Color.WHITE));
		resultsDirectoryTextField.setFont(new Font("Courier New", Font.BOLD, 14));


		// A plain button is created first so that, if loading the icon throws, a usable button
		// without an icon remains and the listener below can still be attached.
		customizeSettingsButton = new JButton();
		try {
			customizeSettingsButton = new JButton(ImageUtils.createImageIcon("/settings_button.jpg", "LRpath Help"));
			customizeSettingsButton.setBorder(null);
			customizeSettingsButton.setToolTipText("Set analysis parameters");
			customizeSettingsButton.setContentAreaFilled(false);
		}

		catch (Exception ex) {System.out.println(ex);} 

		// Opens the settings popup on the current settings and adopts whatever it returns. Then it
		// refreshes the preprocessing, email, tag and results-directory fields. The input-file and
		// stage fields are left as they were. The returned settings must be non-null, because
		// getRegisteredEmail is called on them.
		customizeSettingsButton.addActionListener(new ActionListener() { 


			public void actionPerformed(ActionEvent ae) {

				DNEAAnalysisSettingsPopup settingsPopup = new DNEAAnalysisSettingsPopup(null, currentSettings, true);
				currentSettings = settingsPopup.getSettings();

				currentPreprocessingTextField.setText(grabPreprocessDescriptionInner());
				registeredEmailTextField.setText(currentSettings.getRegisteredEmail());
				fileTagTextField.setText(grabResultsTagInner());
				resultsDirectoryTextField.setText(grabResultsDirectory() + DNEAConstants.FILE_SEPARATOR + grabSessionNameInner());

			}
		});

		// The title sits below the top edge and uses the bold title font from the base class
		// helper.
		TitledBorder currentWrapBorder = BorderFactory.createTitledBorder("Pending Analyses ");
		currentWrapBorder.setTitleFont(boldFontForTitlePanel(currentWrapBorder, false));
		currentWrapBorder.setTitlePosition(TitledBorder.BELOW_TOP);
		sessionDetailWrapPanel.setBorder(currentWrapBorder);        
		sessionDetailWrapPanel.setBackground (Color.WHITE);        
		LayoutGrid panelGrid = new LayoutGrid();

		sessionDetailWrapPanel.setFont(new Font("Courier New", Font.BOLD, 12));		

		// The grid layout is applied again after the row is added, so the final layout includes
		// the completed-sessions panel.
		LayoutUtils.doGridLayout(sessionDetailWrapPanel, panelGrid);

		panelGrid.addRow(Arrays.asList(
				new LayoutItem(completedSessionsPanel, 1.0)));

		sessionDetailWrapPanel.setFont(new Font("Courier New", Font.BOLD, 12));        
		LayoutUtils.doGridLayout(sessionDetailWrapPanel, panelGrid);	

	}



	/**
	 * Create progress panel
	 */
	private void setupProgressPanel() {

		progressWrapPanel = new JPanel();
		progressWrapPanel.setBackground(Color.WHITE);

		TitledBorder progressWrapBorder = BorderFactory.createTitledBorder("Progress");
		progressWrapBorder.setTitlePosition(TitledBorder.BELOW_TOP);
		progressWrapBorder.setTitleFont(boldFontForTitlePanel(progressWrapBorder, false));
		progressWrapPanel.setBorder(progressWrapBorder);
		progressWrapPanel.setOpaque(true);

		// Check boxes and date fields must exist before updateAllButtons reads them, and all
		// buttons must exist before setupProgressTable places them in the grid.
		setupAnalysisCheckboxes();
		setupDateFields();
		setupViewButtons();
		setupDownloadButtons();
		setupDetailButtons();
		setupProgressTable();

		// Sets the first enabled state of the check boxes from the freshly initialised "-" date
		// fields, so only tuning starts enabled.
		updateAllButtons();

	}

	private void setupDateFields() {

		tuningStartTextField = new JTextField("-");	
		// Only the tuning queued field comes from makeStickyTextField, with key "tuningStart" and
		// default "-". Because that field decides whether tuning counts as not started, its stored
		// value can disable the tuning check box from the outset.
		tuningStartTextField = makeStickyTextField("tuningStart", "-", true);
		tuningStartTextField.setBorder(new LineBorder(Color.WHITE));
		tuningAnalysisStartTextField = new JTextField("-");
		tuningAnalysisStartTextField.setBorder(new LineBorder(Color.WHITE));
		tuningEndTextField = new JTextField("-");
		tuningEndTextField.setBorder(new LineBorder(Color.WHITE));
		stabilityStartTextField = new JTextField("-");
		stabilityStartTextField.setBorder(new LineBorder(Color.WHITE));
		stabilityAnalysisStartTextField = new JTextField("-");
		stabilityAnalysisStartTextField.setBorder(new LineBorder(Color.WHITE));
		stabilityEndTextField = new JTextField("-");
		stabilityEndTextField.setBorder(new LineBorder(Color.WHITE));
		netGSAStartTextField = new JTextField("-");
		netGSAStartTextField.setBorder(new LineBorder(Color.WHITE));
		netGSAAnalysisStartTextField = new JTextField("-");
		netGSAAnalysisStartTextField.setBorder(new LineBorder(Color.WHITE));
		netGSAEndTextField = new JTextField("-");
		netGSAEndTextField.setBorder(new LineBorder(Color.WHITE));

	}

	/**
	 * Create the analysis selection check boxes.
	 * Their listeners enable/disable the dependent check boxes.
	 */
	private void setupAnalysisCheckboxes() {

		// add check box for selecting tuning 
		selectTuningChk = makeStickyCheckBox("", "selectTuning", false, true);		
		// Calling setSelected from code does not fire ActionListeners. So unchecking tuning clears
		// the stability and NetGSA boxes and resets all three ready flags here directly, rather
		// than through their own listeners.
		selectTuningChk.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent ae) {  			
				if (!selectTuningChk.isSelected()) {
					selectStabilityChk.setSelected(false);						
					selectNetGSAChk.setSelected(false);

					tuningReadyToStart = false;
					stabilityReadyToStart = false;
					netGSAReadyToStart = false;

				}
				else {
					tuningReadyToStart = true;
				}
				
				// The dashboard hook runs before the enable states are recomputed, so the
				// recompute sees the new selection.
				updateActionButtonsForDashboardSelection();
				updateAllButtons();
			}
		});


		// add check box for selecting stability 
		selectStabilityChk = makeStickyCheckBox("", "selectStability", false, true);		
		// Unchecking stability clears only NetGSA; tuning's selection and flag are left alone.
		selectStabilityChk.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent ae) {  			
				if (!selectStabilityChk.isSelected()) {						
					selectNetGSAChk.setSelected(false);

					stabilityReadyToStart = false;
					netGSAReadyToStart = false;
				}
				
				else {
					stabilityReadyToStart = true;

				}
				updateActionButtonsForDashboardSelection();
				updateAllButtons();
			}
		});

		// add check box for selecting NetGSA 
		selectNetGSAChk = makeStickyCheckBox("", "selectNetGSA", false, true);		
		selectNetGSAChk.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent ae) {  			
				// NetGSA has no later stage, so its flag just mirrors the box.
				netGSAReadyToStart = selectNetGSAChk.isSelected();
				updateActionButtonsForDashboardSelection();
				updateAllButtons();

			}
		});

	}


	/**
	 * Passing true disables the settings button and false enables it; a null argument would fail
	 * on unboxing.
	 */
	public void lockOrUnlockSession(Boolean lock) {
		customizeSettingsButton.setEnabled(!lock);
	}


	/**
	 * Each view listener copies its output-file constant into a fresh list and fetches it with
	 * download and copy off, main-thread and quiet on.
	 */
	private void setupViewButtons() {

		viewTuningButton = new JButton();
		try {
			viewTuningButton = new JButton(ImageUtils.createImageIcon("/view_button.png", "View"));
			viewTuningButton.setToolTipText("View tuning results");
		}

		catch (Exception ex) {System.out.println(ex);} 

		// Enabled from the completion flag as it stands when the button is built; nothing here
		// re-evaluates it later.
		viewTuningButton.setEnabled(tuningIsComplete);
		viewTuningButton.addActionListener(new ActionListener() { 

			public void actionPerformed(ActionEvent ae) {

				List<String> fileList = new ArrayList<String>();
				for (String filename :  DNEAConstants.BIC_OUTPUT_FILES) {
					fileList.add(filename);
				}

				fetchOutputFilesFromServer(fileList, false, false, true, true);
			}
		});

		viewStabilityButton = new JButton();
		try {
			viewStabilityButton = new JButton(ImageUtils.createImageIcon("/view_button.png", "View"));
			viewStabilityButton.setToolTipText("View stability selection results");
		}

		catch (Exception ex) {System.out.println(ex);} 


		viewStabilityButton.setEnabled(stabilityIsComplete);
		viewStabilityButton.addActionListener(new ActionListener() { 

			public void actionPerformed(ActionEvent ae) {

				List<String> fileList = new ArrayList<String>();
				for (String filename :  DNEAConstants.STABSEL_OUTPUT_FILES) {
					fileList.add(filename);
				}

				fetchOutputFilesFromServer(fileList, false, false, true, true);
			}
		});

		viewNetGSAButton = new JButton();
		try {
			viewNetGSAButton = new JButton(ImageUtils.createImageIcon("/view_button.png", "View"));
			viewNetGSAButton.setToolTipText("View NetGSA results");
		}

		catch (Exception ex) {System.out.println(ex);} 

		viewNetGSAButton.setEnabled(netGSAIsComplete);
		viewNetGSAButton.addActionListener(new ActionListener() { 

			public void actionPerformed(ActionEvent ae) {

				List<String> fileList = new ArrayList<String>();
				for (String filename :  DNEAConstants.NETGSA_OUTPUT_FILES) {
					fileList.add(filename);
				}


				fetchOutputFilesFromServer(fileList, false, false, true, true);
			}
		});


	}   

	/**
	 * Each download listener fetches the same file list as the matching view button, with download
	 * and copy-to-client on and main-thread and quiet off.
	 */
	private void setupDownloadButtons() {
		downloadTuningButton = new JButton();
		try {
			downloadTuningButton = new JButton(ImageUtils.createImageIcon("/download_button2.png", "LRpath Help"));
			downloadTuningButton.setToolTipText("Download tuning results");
		}

		catch (Exception ex) {System.out.println(ex);} 

		downloadTuningButton.setEnabled(tuningIsComplete);
		downloadTuningButton.addActionListener(new ActionListener() { 

			public void actionPerformed(ActionEvent ae) {

				List<String> fileList = new ArrayList<String>();
				for (String filename :  DNEAConstants.BIC_OUTPUT_FILES) {
					fileList.add(filename);
				}

				fetchOutputFilesFromServer(fileList, true, true, false, false);
			}
		});

		downloadStabilityButton = new JButton("Download (.zip)");
		downloadStabilityButton = new JButton();
		try {
			downloadStabilityButton = new JButton(ImageUtils.createImageIcon("/download_button2.png", "LRpath Help"));
			downloadStabilityButton.setToolTipText("Download stability selection results");
		}

		catch (Exception ex) {System.out.println(ex);} 

		downloadStabilityButton.setEnabled(stabilityIsComplete);
		downloadStabilityButton.addActionListener(new ActionListener() { 

			public void actionPerformed(ActionEvent ae) {

				List<String> fileList = new ArrayList<String>();
				for (String filename :  DNEAConstants.STABSEL_OUTPUT_FILES) {
					fileList.add(filename);
				}

				fetchOutputFilesFromServer(fileList, true, true, false, false);
			}
		});

		downloadNetGSAButton = new JButton("Download (.zip)");
		downloadNetGSAButton = new JButton();
		try {
			downloadNetGSAButton = new JButton(ImageUtils.createImageIcon("/download_button2.png", "LRpath Help"));
			downloadNetGSAButton.setToolTipText("Download NetGSA results");
		}

		catch (Exception ex) {System.out.println(ex);} 


		downloadNetGSAButton.setEnabled(netGSAIsComplete);
		downloadNetGSAButton.addActionListener(new ActionListener() { 

			public void actionPerformed(ActionEvent ae) {

				List<String> fileList = new ArrayList<String>();
				for (String filename :  DNEAConstants.NETGSA_OUTPUT_FILES) {
					fileList.add(filename);
				}

				fetchOutputFilesFromServer(fileList, true, true, false, false);
			}
		});


	}   

	/**
	 * The single entry point for recomputing control states; currently it updates only the
	 * selection check boxes.
	 */
	private void updateAllButtons() {
		updateSelectButtons();
	}

	/**
	 * For example, if the tuning queued field is "-", tuning is checked, and the tuning completed
	 * field is "Pending", then tuning stays enabled. Stability is disabled, because tuning is
	 * checked but pending and not finished. If the completed field later shows a time, stability
	 * is enabled even if tuning is unchecked. The equals calls are written on the literal, so they
	 * stay correct even if a field holds null text.
	 */
	private void updateSelectButtons() {

		Boolean tuningNotStarted = "-".equals(tuningStartTextField.getText());
		Boolean tuningIsPending = "Pending".equals(tuningEndTextField.getText());
		Boolean tuningIsFinished = !"-".equals(tuningEndTextField.getText()) &&
				!"Pending".equals(tuningEndTextField.getText());

		Boolean stabilityNotStarted = "-".equals(stabilityStartTextField.getText());
		Boolean stabilityIsPending = "Pending".equals(stabilityEndTextField.getText());
		Boolean stabilityIsFinished = !"-".equals(stabilityEndTextField.getText()) &&
				!"Pending".equals(stabilityEndTextField.getText());

		Boolean netGSANotStarted = "-".equals(netGSAStartTextField.getText());

		// Tuning can be chosen only while its queued field still reads "-".
		selectTuningChk.setEnabled(tuningNotStarted);

		selectStabilityChk.setEnabled(stabilityNotStarted && 
				((selectTuningChk.isSelected() && !tuningIsPending) ||
						tuningIsFinished));

		// Same rule as stability, one stage later: NetGSA needs its own queued field at "-", plus
		// stability selected and not pending, or stability finished.
		selectNetGSAChk.setEnabled(netGSANotStarted && 
				((selectStabilityChk.isSelected() && !stabilityIsPending) ||
						stabilityIsFinished));

	}

	/**
	 * Set up detail buttons
	 */
	private void setupDetailButtons() {
		// Each listener reads analysisStages at click time, so updateForNewInputData must have run
		// first. A stage with no settings is shown with a fresh DNEASettings instead.
		tuningDetailsBtn = new JButton();
		try {
			tuningDetailsBtn = new JButton(ImageUtils.createImageIcon("/details_icon.png", "LRpath Help"));
			tuningDetailsBtn.setToolTipText("View tuning details");
		}
		catch (Exception ex) {System.out.println(ex);} 

		tuningDetailsBtn.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent ae) {
				new DNEAAnalysisDetailsPopup(
						null, 
						analysisStages.get(0).getSettingsForStage() == null ? 
								new DNEASettings() 
								: analysisStages.get(0).getSettingsForStage(), 
								true);
			}
		});

		stabilityDetailsBtn = new JButton();
		try {
			stabilityDetailsBtn = new JButton(ImageUtils.createImageIcon("/details_icon.png", "LRpath Help"));
			stabilityDetailsBtn.setToolTipText("View stability selection details");
		}
		catch (Exception ex) {System.out.println(ex);} 

		stabilityDetailsBtn.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent ae) {
				new DNEAAnalysisDetailsPopup(
						null, 
						analysisStages.get(1).getSettingsForStage() == null ? 
								new DNEASettings() 
								: analysisStages.get(1).getSettingsForStage(), 
								true);
			}
		});

		netGSADetailsBtn = new JButton();
		try {
			netGSADetailsBtn = new JButton(ImageUtils.createImageIcon("/details_icon.png", "LRpath Help"));
			netGSADetailsBtn.setToolTipText("View NegGSA details");
		}
		catch (Exception ex) {System.out.println(ex);} 

		netGSADetailsBtn.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent ae) {
				new DNEAAnalysisDetailsPopup(
						null, 
						analysisStages.get(2).getSettingsForStage() == null ? 
								new DNEASettings() 
								: analysisStages.get(2).getSettingsForStage(), 
								true);
			}
		});

	}


	/**
	 * Populate table. Uses layout grid
	 */
	private void setupProgressTable() {
		// Builds a four-row, six-column grid: a narrow pad, the stage label with its check box,
		// the three date columns, and the action buttons. Column weights are 0.01, 0.20, 0.24,
		// 0.24, 0.24 and 0.08.
		LayoutGrid panelGrid = new LayoutGrid();
		Color headerColor = Color.decode("#003366");

		//Headers
		JLabel requestLabel = new JLabel(" Queued");
		requestLabel.setFont(new Font("Courier New", Font.BOLD, 14));
		requestLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
		requestLabel.setBackground(headerColor);
		requestLabel.setForeground(Color.WHITE);   
		requestLabel.setOpaque(true);
		requestLabel.setBorder(new LineBorder(Color.WHITE));

		JLabel startLabel = new JLabel(" Started");
		startLabel.setFont(new Font("Courier New", Font.BOLD, 14));
		startLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
		startLabel.setBackground(headerColor);
		startLabel.setForeground(Color.WHITE);   
		startLabel.setOpaque(true);
		startLabel.setBorder(new LineBorder(Color.WHITE));

		JPanel progressPanel = new JPanel();

		JLabel completeLabel = new JLabel(" Completed");
		completeLabel.setFont(new Font("Courier New", Font.BOLD, 14));
		completeLabel.setBackground(headerColor);
		completeLabel.setForeground(Color.WHITE);		 
		completeLabel.setOpaque(true);
		completeLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
		completeLabel.setBorder(new LineBorder(Color.WHITE));

		JLabel analysisStageLabel = new JLabel(" Analysis Stage");
		analysisStageLabel.setFont(new Font("Courier New", Font.BOLD, 14));
		analysisStageLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		analysisStageLabel.setBackground(headerColor);
		analysisStageLabel.setForeground(Color.WHITE); 
		analysisStageLabel.setOpaque(true);
		analysisStageLabel.setBorder(new LineBorder(Color.WHITE));

		JLabel infoHeaderLabel = new JLabel(" Actions");
		infoHeaderLabel.setFont(new Font("Courier New", Font.BOLD, 14));
		infoHeaderLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		infoHeaderLabel.setBackground(headerColor);
		infoHeaderLabel.setForeground(Color.WHITE); 
		infoHeaderLabel.setOpaque(true);
		infoHeaderLabel.setBorder(new LineBorder(Color.WHITE));

		JLabel spacerLabel = new JLabel("             ");
		spacerLabel.setFont(new Font("Courier New", Font.BOLD, 14));
		spacerLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		spacerLabel.setBackground(Color.WHITE);
		spacerLabel.setForeground(Color.WHITE); 
		spacerLabel.setOpaque(true);
		spacerLabel.setBorder(new LineBorder(Color.WHITE));

		// analysis stage selection check boxes
		JPanel optionsPanel1 = new JPanel();
		// Each options panel is a horizontal row: a 15-pixel strut, the stage's check box, a small
		// strut, then the bold stage label.
		optionsPanel1.setLayout(new BoxLayout(optionsPanel1, BoxLayout.X_AXIS));
		optionsPanel1.add(Box.createHorizontalStrut(15));

		optionsPanel1.add(selectTuningChk);
		optionsPanel1.add(Box.createHorizontalStrut(1));
		JLabel tuningLabel = new JLabel("    Tuning  ");
		tuningLabel.setFont(new Font("Courier New", Font.BOLD, 14));
		optionsPanel1.add(tuningLabel);

		optionsPanel1.setOpaque(false);
		optionsPanel1.setBorder(new LineBorder(Color.WHITE));

		JPanel optionsPanel2 = new JPanel();
		optionsPanel2.setLayout(new BoxLayout(optionsPanel2, BoxLayout.X_AXIS));
		optionsPanel2.add(Box.createHorizontalStrut(15));
		optionsPanel2.add(selectStabilityChk);
		optionsPanel2.add(Box.createHorizontalStrut(2));

		JLabel stabilityLabel = new JLabel("    Stability Selection  ");
		stabilityLabel.setFont(new Font("Courier New", Font.BOLD, 14));
		optionsPanel2.add(stabilityLabel);
		optionsPanel2.setOpaque(false);

		JPanel optionsPanel3 = new JPanel();
		optionsPanel3.setLayout(new BoxLayout(optionsPanel3, BoxLayout.X_AXIS));
		optionsPanel3.add(Box.createHorizontalStrut(15));
		optionsPanel3.add(selectNetGSAChk);
		optionsPanel3.add(Box.createHorizontalStrut(1));
		JLabel netGSALabel = new JLabel("    NetGSA  ");
		netGSALabel.setFont(new Font("Courier New", Font.BOLD, 14));
		optionsPanel3.add(netGSALabel);
		optionsPanel3.setOpaque(false);


		/*
		 * Set up the button panels for each analysis section
		 */

		// tuning
		JPanel tuningResultButtonPanel = new JPanel();
		// Each stage's button panel lines up view, download and details, with 25-pixel gaps
		// between them, 40 pixels before and 60 after.
		tuningResultButtonPanel.setLayout(new BoxLayout(tuningResultButtonPanel, BoxLayout.X_AXIS));

		tuningResultButtonPanel.add(Box.createHorizontalStrut(40));

		tuningResultButtonPanel.add(viewTuningButton);
		tuningResultButtonPanel.add(Box.createHorizontalStrut(25));
		tuningResultButtonPanel.add(downloadTuningButton);

		tuningResultButtonPanel.add(Box.createHorizontalStrut(25));
		tuningResultButtonPanel.add(tuningDetailsBtn);

		tuningResultButtonPanel.add(Box.createHorizontalStrut(60));

		tuningResultButtonPanel.setOpaque(false);


		// stability
		JPanel stabilityResultsPanel = new JPanel();
		stabilityResultsPanel.setLayout(new BoxLayout(stabilityResultsPanel, BoxLayout.X_AXIS));

		stabilityResultsPanel.add(Box.createHorizontalStrut(40));

		stabilityResultsPanel.add(viewStabilityButton);
		stabilityResultsPanel.add(Box.createHorizontalStrut(25));
		stabilityResultsPanel.add(downloadStabilityButton);
		stabilityResultsPanel.add(Box.createHorizontalStrut(25));
		stabilityResultsPanel.add(stabilityDetailsBtn);
		stabilityResultsPanel.add(Box.createHorizontalStrut(60));

		stabilityResultsPanel.setOpaque(false);


		// netGSA
		JPanel netGSAResultsPanel = new JPanel();
		netGSAResultsPanel.setLayout(new BoxLayout(netGSAResultsPanel, BoxLayout.X_AXIS));

		netGSAResultsPanel.add(Box.createHorizontalStrut(40));

		netGSAResultsPanel.add(viewNetGSAButton);
		netGSAResultsPanel.add(Box.createHorizontalStrut(25));
		netGSAResultsPanel.add(downloadNetGSAButton);

		netGSAResultsPanel.add(Box.createHorizontalStrut(25));

		netGSAResultsPanel.add(netGSADetailsBtn);

		netGSAResultsPanel.add(Box.createHorizontalStrut(60));

		netGSAResultsPanel.setOpaque(false);


		// The header row; the stage rows below must keep the same column order and weights so the
		// cells line up under these labels.
		panelGrid.addRow(Arrays.asList(
				new LayoutItem(new JLabel("     "), 0.01),  
				new LayoutItem(analysisStageLabel, 0.20),   
				new LayoutItem(requestLabel,0.24), 
				new LayoutItem(startLabel,0.24),
				new LayoutItem(completeLabel, 0.24),
				new LayoutItem(infoHeaderLabel, 0.08)
				));

		panelGrid.addRow(Arrays.asList(
				new LayoutItem(new JLabel("     "), 0.01), 
				new LayoutItem(optionsPanel1,0.20),     
				new LayoutItem(tuningStartTextField, 0.24),
				new LayoutItem(tuningAnalysisStartTextField, 0.24),
				new LayoutItem(tuningEndTextField, 0.24), 				
				new LayoutItem(tuningResultButtonPanel, 0.08)
				));  

		panelGrid.addRow(Arrays.asList(
				new LayoutItem(new JLabel("     "), 0.01), 
				new LayoutItem(optionsPanel2,0.20), 
				new LayoutItem(stabilityStartTextField, 0.24),
				new LayoutItem(stabilityAnalysisStartTextField, 0.24), 
				new LayoutItem(stabilityEndTextField, 0.24), 
				new LayoutItem(stabilityResultsPanel, 0.08)
				)); 

		panelGrid.addRow(Arrays.asList(
				new LayoutItem(new JLabel("     "), 0.01), 
				new LayoutItem(optionsPanel3,0.20), 
				new LayoutItem(netGSAStartTextField, 0.24),
				new LayoutItem(netGSAAnalysisStartTextField, 0.24), 
				new LayoutItem(netGSAEndTextField, 0.24),
				new LayoutItem(netGSAResultsPanel, 0.08)
				)); 

		// Applies the grid to the progress wrapper; this must come after every row is added.
		LayoutUtils.doGridLayout(progressWrapPanel, panelGrid); 
		progressWrapPanel.add(progressPanel);		

	}


	/**
	 * Trigger for passing in the input files.  Sets up the tuning, stability
	 * selection and NetGSA analysis stages for the given settings.
	 *
	 * @param updatedSettings
	 */
	public void updateForNewInputData(DNEASettings updatedSettings) {
		// Replaces any previous stage list with three new stages built from the same settings. The
		// order tuning, stability selection, NetGSA matches the fixed indices 0, 1 and 2 used by
		// the details buttons.
		currentSettings = updatedSettings;
		analysisStages = new ArrayList<DNEAAnalysisStage>();

		analysisStages.add(new DNEAAnalysisStage(currentSettings, "Tuning"));
		analysisStages.add(new DNEAAnalysisStage(currentSettings, "Stability Selection"));
		analysisStages.add(new DNEAAnalysisStage(currentSettings, "NetGSA"));

		updateForNewAnalysisStep(currentSettings);

	}


	/**
	 * Updates the pending panel with a new stage of analysis.
	 */
	public void updateForNewAnalysisStep(DNEASettings settings) {

		// The settings must be non-null, because their getters are called right away; the date
		// fields are not touched.
		currentSettings = settings;
		
		inputFileTextField.setText(currentSettings.getInputFile());
		currentStageTextField.setText(currentSettings.retrieveAnalysisStageName());
		currentPreprocessingTextField.setText(grabPreprocessDescriptionInner());
		registeredEmailTextField.setText(currentSettings.getRegisteredEmail());

		// This enables tuning unconditionally, but updateAllButtons then disables it again unless
		// the tuning queued field reads "-".
		selectTuningChk.setEnabled(true);

		updateAllButtons();

	}

	
	/**
	 * Refreshes the panel after an analysis job completes.
	 *
	 */
	public void updateForCompletedAnalysis(Boolean fSuccess) {

		// Reuses currentSettings from the last update call, so an update method must have run
		// first. The flag argument does not affect what is refreshed.
		inputFileTextField.setText(currentSettings.getInputFile());
		currentStageTextField.setText(currentSettings.retrieveAnalysisStageName());
		currentPreprocessingTextField.setText(grabPreprocessDescriptionInner());
		registeredEmailTextField.setText(currentSettings.getRegisteredEmail());

		// Gives the dashboard hook a chance to react before the enable states are recomputed, in
		// the same order as the check box listeners.
		updateActionButtonsForDashboardSelection();		

		updateAllButtons();

	}



	public void logAnalysisStart() {
		updateAllButtons();
	}

	public void updateCachedSessionProgress() {
	}

	/**
	 * Disables all three check boxes without calling updateAllButtons, so they stay disabled until
	 * a later update recomputes them. Queued and completed fields go back to "-", which
	 * updateSelectButtons reads as not started and not finished. The started fields are set to
	 * empty text.
	 */
	public void initializeAllControls() {
		selectTuningChk.setEnabled(false);


		selectStabilityChk.setEnabled(false);


		selectNetGSAChk.setEnabled(false);

				
		// clear labels

		inputFileTextField.setText("");
		currentStageTextField.setText("");

		tuningStartTextField.setText("-");
		tuningAnalysisStartTextField.setText("");
		tuningEndTextField.setText("-");
		stabilityStartTextField.setText("-");
		stabilityAnalysisStartTextField.setText("");
		stabilityEndTextField.setText("-");
		netGSAStartTextField.setText("-");
		netGSAAnalysisStartTextField.setText("");
		netGSAEndTextField.setText("-");

		// This overwrites the empty text set above, so the field ends up showing the placeholder
		// message.
		inputFileTextField.setText("******* Input file location and format not yet specified *******");
	}



	/**
	 * Returns whatever the field shows, which after initializeAllControls is the placeholder
	 * message rather than a file name.
	 */
	public String getListedInputFileName() {
		return inputFileTextField.getText();
	}


	/* Hooks with empty default implementations */
	public String grabSessionNameInner() {return null;}
	/**
	 * Like the session-name hook above, these return null by default. Setup and the settings
	 * listener use that return value directly or in string concatenation.
	 */
	public String grabResultsTagInner() {return null;}
	public String grabResultsDirectory() {return null;}
	public String grabPreprocessDescriptionInner() {return null;}
	/**
	 * A no-op by default, so the view and download buttons do nothing unless this is overridden.
	 * The four flags are download, copy to client directory, run on the main thread, and quiet.
	 */
	public void fetchOutputFilesFromServer(List<String> fileList, Boolean fDownload, Boolean fCopyToClientDirectory, Boolean fDoOnMainThread, Boolean fQuiet) {return;}
	public void removeOutputFilesFromServer(List<String> fileList) {return;}
	/**
	 * Called from every check box listener and after a completed analysis; by default it does
	 * nothing.
	 */
	public void updateActionButtonsForDashboardSelection() {return;}


}
