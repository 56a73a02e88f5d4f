/*
 * Builds and drives a Swing dashboard for one DNEA session: an upper grid lists session facts such
 * as input file, sample and feature counts, preprocessing and results directory, and a lower grid
 * tracks four analysis steps (parameter tuning, stability selection, consensus clustering, NetGSA
 * enrichment) with start and end labels and progress bars, grouped into a network stage and an
 * enrichment stage. setupPanel must run once before anything else, because it creates every widget
 * and sets the completion flags that the other methods read. Per-step counts arrive through the
 * update*ProgressBar methods. Each of these waits for the earlier steps' flags and, on the final
 * count, asks the subclass to fetch that step's output files. The text of the date labels doubles
 * as saved state: a blank run of spaces means unset, and Pending or Error are read back by the
 * button and pending checks, while subclasses supply session data and server actions through the
 * abstract grab and fetch hooks.
 */
package edu.umich.wiggie.panels;

import static edu.umich.wiggie.DNEAConstants.BIC_OUTPUT_FILES;
import static edu.umich.wiggie.DNEAConstants.CLUSTER_OUTPUT_FILES;
import static edu.umich.wiggie.DNEAConstants.DEFAULT_N_CLUSTER_ITERS;
import static edu.umich.wiggie.DNEAConstants.DEFAULT_N_NETGSA_STEPS;
import static edu.umich.wiggie.DNEAConstants.NETGSA_OUTPUT_FILES;
import static edu.umich.wiggie.DNEAConstants.STABSEL_OUTPUT_FILES;
import static java.awt.Color.WHITE;
import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;

import edu.umich.wiggie.DNEAAnalysisData;
import edu.umich.wiggie.DNEAAnalysisDetailsPopup;
import edu.umich.wiggie.DNEAAnalysisSettingsPopup;
import edu.umich.wiggie.DNEAAnalysisStage;
import edu.umich.wiggie.DNEAConstants;
import edu.umich.wiggie.DNEASession;
import edu.umich.wiggie.DNEASessionProgress;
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
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * Concrete subclasses implement the grab hooks used while labels are filled and the fetch hook
 * used by the view, download and progress handlers; the grab hooks are already called from inside
 * setupPanel, so they must work by then.
 */
public abstract class DNEADashboardPanel extends DNEAPanel {
    
    private static final long serialVersionUID = 6296836132021620623L;

    /**
     * Holds the upper Current Analysis grid; created in setupPanel and filled by
     * setupCurrentPanel.
     */
    private JPanel currentWrapPanel;
    
    /**
     * Holds the lower Progress grid built by setupProgressTable.
     */
    private JPanel progressWrapPanel;
    
    /**
     * Stage selectors for the network and enrichment stages. doNetwork and doEnrichment read them
     * directly, so their checked state is what decides which stages a run covers.
     */
    private JCheckBox selectNetworkChk;
    private JCheckBox selectEnrichmentChk;
    
    /**
     * Values for the upper grid; only those added to dashboardEntries are placed there, so the
     * current stage, registered email and file tag labels are kept updated without being laid out
     * by this class.
     */
    private JLabel inputFileTextField;
    private JLabel currentStageTextField;
    private JLabel registeredEmailTextField;
    private JLabel fileTagTextField;
    private JLabel resultsDirectoryTextField;
    private JLabel sessionNameTextField;
    private JLabel samplesTextField;
    private JLabel featuresTextField;
    private JLabel group1TextField;
    private JLabel group2TextField;
    private JLabel currentPreprocessingTextField;
    private JLabel networkStartTextField;
    private JLabel networkAnalysisStartTextField;
    private JLabel networkEndTextField;
    private JLabel enrichmentStartTextField;
    private JLabel enrichmentAnalysisStartTextField;
    private JLabel enrichmentEndTextField;
    /**
     * Per-step start and end labels in the progress grid. Their text is the state: dateBlank means
     * not set, and any other text is a value taken from the session progress or a marker such as
     * Pending or Error.
     */
    private JLabel tuningStartTextField;
    private JLabel tuningEndTextField;
    private JLabel stabselStartTextField;
    private JLabel stabselEndTextField;
    private JLabel clusterStartTextField;
    private JLabel clusterEndTextField;
    private JLabel netGSAStartTextField;
    private JLabel netGSAEndTextField;
    
    /**
     * Caption labels beside each step's start and end values, numbered 1 to 4 for tuning,
     * stability selection, clustering and NetGSA; they show startLabel or endLabel when the
     * matching value is set and a blank string otherwise.
     */
    private JLabel start1, start2, start3, start4;
    private JLabel end1, end2, end3, end4;
    /**
     * The blank strings are runs of spaces that hold each column's width when no value is shown.
     * dateBlank is also the unset sentinel: getSessionProgressFromDashboard maps it to a dash and
     * the pending and button checks test for it with equals, so a date label counts as unset only
     * when it holds exactly this text.
     */
    private String startLabel = "Started";
    private String startBlank = "            ";
    private String endLabel =      "       Completed";
    private String endBlank =       "                         ";
    private String dateBlank =      "                                 ";
    
    /**
     * Progress rows for the four steps; each bar runs from 0 to PROGRESS_BAR_WIDTH.
     */
    private JLabel tuningProgressLabel;
    private JLabel stabselProgressLabel;
    private JLabel clusterProgressLabel;
    private JLabel netGSAProgressLabel;
    
    private JProgressBar tuningProgressBar;
    private JProgressBar stabselProgressBar;
    private JProgressBar clusterProgressBar;
    private JProgressBar netGSAProgressBar;
    
    /**
     * Value labels for the upper grid in the order they are added on the first setupPanel: session
     * name, input file, samples, features, group 1, group 2, preprocessing and results directory.
     * setupCurrentPanel pairs entry i with DASHBOARD_LABELS[i], so that array must list its
     * captions in this order and be no longer than this list.
     */
    private List<JLabel> dashboardEntries;
    
    private JButton customizeSettingsButton;
    private JButton downloadNetworkButton;
    private JButton downloadEnrichmentButton;
    
    /**
     * Open a details popup on the settings recorded in analysisStages at index 0 and 1.
     */
    private JButton networkDetailsBtn;
    private JButton enrichmentDetailsBtn;
    /**
     * View and download buttons per stage; enabled only once that stage is complete, and after a
     * finished run only if it succeeded.
     */
    private JButton viewNetworkButton;
    private JButton viewEnrichmentButton;

    /**
     * Boxed flags stay null until setupPanel sets them false; the guards in the update methods
     * unbox them, so calling those methods before setupPanel would throw.
     */
    private Boolean networkIsComplete;
    private Boolean enrichmentIsComplete;
    private Boolean networkReadyToStart;
    private Boolean enrichmentReadyToStart;
    
    /**
     * One flag per step, set when its final count arrives. They form a chain: each update method
     * ignores counts until all earlier flags are true, and ignores further counts once its own
     * flag is true.
     */
    private Boolean tuningIsComplete;
    private Boolean stabselIsComplete;
    private Boolean clusterIsComplete;
    private Boolean netgsaIsComplete;
    
    /**
     * Settings for the analysis being prepared or run. Null until initializeSettingsFromSticky
     * replaces it in setupPanel; many methods call into it without a null check, so it must be set
     * before they run.
     */
    private DNEASettings currentSettings = null;
    
    /**
     * Index 0 is the network stage and index 1 the enrichment stage; the details buttons and
     * logAnalysisStart rely on that order.
     */
    private List<DNEAAnalysisStage> analysisStages = null;
    
    /**
     * Only creates the entry list and registers sticky settings; no widgets exist until setupPanel
     * is called.
     */
    public DNEADashboardPanel() {
        super();
        dashboardEntries = new ArrayList<JLabel>();
        initializeStickySettings("dneaDashboardFile", DNEAConstants.DNEA_PROPS_FILE);
    }
    
    /**
     * Builds all widgets in a fixed order: settings are loaded first because
     * initializeDashboardEntries reads them, entries are created before setupCurrentPanel lays
     * them out, and the progress widgets exist before the stages and listeners that refer to them.
     */
    public void setupPanel() {

        initializeArrays();
        
        // initialize flags
        networkIsComplete = false;
        // Set before setupProgressPanel, whose view and download buttons take their enabled state
        // from these flags, and so that the progress chain starts from tuning.
        enrichmentIsComplete = false;
        networkReadyToStart = false;
        enrichmentReadyToStart = false;
        tuningIsComplete = false;
        stabselIsComplete = false;
        clusterIsComplete = false;
        netgsaIsComplete = false;
        
        // current analysis panel
        currentWrapPanel = new JPanel();
        currentWrapPanel.setLayout(new BoxLayout(currentWrapPanel, BoxLayout.Y_AXIS));
        TitledBorder currentWrapBorder = BorderFactory.createTitledBorder("Current Analysis");
        currentWrapBorder.setTitleFont(boldFontForTitlePanel(currentWrapBorder, FALSE));
        currentWrapBorder.setTitleColor(DNEAConstants.TITLE_COLOR);
        currentWrapPanel.setBorder(currentWrapBorder);
        currentWrapPanel.setBackground(WHITE);
        
        // progress panel
        progressWrapPanel = new JPanel();
        progressWrapPanel.setLayout(new BoxLayout(progressWrapPanel, BoxLayout.Y_AXIS));  
        TitledBorder progressWrapBorder = BorderFactory.createTitledBorder("Progress");
        progressWrapBorder.setTitleFont(boldFontForTitlePanel(progressWrapBorder, FALSE));
        progressWrapBorder.setTitleColor(DNEAConstants.TITLE_COLOR);
        progressWrapPanel.setBorder(progressWrapBorder);
        progressWrapPanel.setBackground(WHITE);

        // Loaded before the entries are created, since those fall back to empty text only when
        // currentSettings is null.
        initializeSettingsFromSticky();
        
        // Entries must exist before setupCurrentPanel, which walks dashboardEntries by index.
        initializeDashboardEntries();
        setupCurrentPanel();
        setupProgressPanel();

        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        this.add(currentWrapPanel);
        this.add(Box.createVerticalStrut(5));
        this.add(progressWrapPanel);
        
        // Connect the stages to the settings
        analysisStages = new ArrayList<DNEAAnalysisStage>();
        analysisStages.add(new DNEAAnalysisStage(currentSettings, "Partial Correlation Network Generation"));
        analysisStages.add(new DNEAAnalysisStage(currentSettings, "Clustering and NetGSA Enrichment Analysis"));
        
        setupTextFieldListeners();

        // Enabled regardless of session state; restoring a session or finishing a run turns it off
        // again while the dashboard reads as pending.
        customizeSettingsButton.setEnabled(TRUE);
        
    }
    
    /**
     * Restores the dashboard from a saved session. A null session leaves everything as set up; a
     * session without progress updates only settings, tag, name and input file facts, while one
     * with progress also refills every date label, derives the completion flags and refreshes the
     * buttons.
     */
    public void initializeDashboardFromSession(DNEASession mostRecentSession) {
        if (mostRecentSession == null) {
            return;
        }
        
        this.currentSettings = mostRecentSession.getCurrentSettings();
        DNEASessionProgress prog = mostRecentSession.getSessionProgress(); 
        
        // The tag label shows the session UUID here, while the settings and description paths fill
        // it from grabResultsTagInner instead.
        fileTagTextField.setText(mostRecentSession.getUuid());
        sessionNameTextField.setText(mostRecentSession.getSessionName());

        String inputFile = this.currentSettings.getInputFile();
        // An empty input file path is shown as None specified.
        inputFileTextField.setText("".equals(inputFile) ? "None specified" : inputFile);
        reportInputFileCharacteristics();
        
        if (prog != null) {
            // In saved progress a dash means unset. Each value and its caption are set together:
            // for a dash the value gets dateBlank and the caption a blank, otherwise the saved
            // text and the Started or Completed caption. Any other text, such as Pending or Error,
            // is shown as it is.
            if ("-".equals(prog.getTuningAnalysisStart())) { tuningStartTextField.setText(this.dateBlank); start1.setText(this.startBlank); } 
            else { tuningStartTextField.setText(prog.getTuningAnalysisStart()); start1.setText(startLabel); }
            if ("-".equals(prog.getTuningEnd())) { tuningEndTextField.setText(this.dateBlank); end1.setText(this.endBlank); } 
            else { tuningEndTextField.setText(prog.getTuningEnd()); end1.setText(endLabel); }
            
            if ("-".equals(prog.getStabselAnalysisStart())) { stabselStartTextField.setText(this.dateBlank); start2.setText(this.startBlank); } 
            else { stabselStartTextField.setText(prog.getStabselAnalysisStart());start2.setText(startLabel); }
            if ("-".equals(prog.getStabselEnd())) { stabselEndTextField.setText(this.dateBlank); end2.setText(this.endBlank); } 
            else { stabselEndTextField.setText(prog.getStabselEnd()); end2.setText(endLabel); }

            if ("-".equals(prog.getClusterAnalysisStart())) { clusterStartTextField.setText(this.dateBlank); start3.setText(this.startBlank); } 
            else { clusterStartTextField.setText(prog.getClusterAnalysisStart()); start3.setText(startLabel); }
            if ("-".equals(prog.getClusterEnd())) { clusterEndTextField.setText(this.dateBlank); end3.setText(this.endBlank); } 
            else { clusterEndTextField.setText(prog.getClusterEnd()); end3.setText(endLabel); }
            
            if ("-".equals(prog.getNetGSAAnalysisStart())) { netGSAStartTextField.setText(this.dateBlank); start4.setText(this.startBlank); } 
            else { netGSAStartTextField.setText(prog.getNetGSAAnalysisStart()); start4.setText(startLabel); }
            if ("-".equals(prog.getNetGSAEnd())) { netGSAEndTextField.setText(this.dateBlank); end4.setText(this.endBlank); } 
            else { netGSAEndTextField.setText(prog.getNetGSAEnd()); end4.setText(endLabel); }
            
            currentStageTextField.setText(currentSettings.retrieveAnalysisStageName());
            currentPreprocessingTextField.setText(grabPreprocessDescriptionInner());
            registeredEmailTextField.setText(currentSettings.getRegisteredEmail());
            
            // A stage counts as complete when its last step's end is neither unset nor Pending, so
            // a saved Error also counts. Example: a stabsel end of Pending gives networkIsComplete
            // false; a time stamp or Error gives true.
            networkIsComplete = (!"-".equals(prog.getStabselEnd())) && !"Pending".equals(prog.getStabselEnd()); 
            enrichmentIsComplete = (!"-".equals(prog.getNetGSAEnd())) && !"Pending".equals(prog.getNetGSAEnd()); 
            
            // Buttons are refreshed after the labels and flags, since updateSelectButtons reads
            // the label text just written.
            updateAllButtons();
            updateActionButtonsForDashboardSelection();
            viewNetworkButton.setEnabled(networkIsComplete);
            viewEnrichmentButton.setEnabled(enrichmentIsComplete);
            downloadNetworkButton.setEnabled(networkIsComplete);
            downloadEnrichmentButton.setEnabled(enrichmentIsComplete);
            updateAnalysisDescription();
            // Locked while the dashboard reads as pending, so settings cannot be edited during a
            // run.
            customizeSettingsButton.setEnabled(!currentAnalysisIsPending());
        }
    }
    
    /**
     * Inverse of the restore in initializeDashboardFromSession: each value label holding dateBlank
     * becomes a dash, and any other text, Pending and Error included, is copied as is, so saving
     * and restoring gives back the same value labels.
     */
    public DNEASessionProgress getSessionProgressFromDashboard() {
    	DNEASessionProgress prog = new DNEASessionProgress();
    	prog.setTuningStart(dateBlank.equals(tuningStartTextField.getText()) ? "-" : tuningStartTextField.getText());
    	prog.setTuningEnd(dateBlank.equals(tuningEndTextField.getText()) ? "-" : tuningEndTextField.getText());
    	prog.setStabselStart(dateBlank.equals(stabselStartTextField.getText()) ? "-" : stabselStartTextField.getText());
    	prog.setStabselEnd(dateBlank.equals(stabselEndTextField.getText()) ? "-" : stabselEndTextField.getText());
    	prog.setClusterStart(dateBlank.equals(clusterStartTextField.getText()) ? "-" : clusterStartTextField.getText());
    	prog.setClusterEnd(dateBlank.equals(clusterEndTextField.getText()) ? "-" : clusterEndTextField.getText());
    	prog.setNetGSAStart(dateBlank.equals(netGSAStartTextField.getText()) ? "-" : netGSAStartTextField.getText());
    	prog.setNetGSAEnd(dateBlank.equals(netGSAEndTextField.getText()) ? "-" : netGSAEndTextField.getText());
    	
		return prog;
    }

    /**
     * A run is pending when tuning has a start and the NetGSA end is still unset or Pending.
     * Example: tuning start set and NetGSA end at dateBlank gives true; a NetGSA end holding a
     * time stamp or Error gives false; no tuning start gives false whatever the end says.
     */
    public Boolean currentAnalysisIsPending() {
		if (!dateBlank.equals(tuningStartTextField.getText()) && (dateBlank.equals(netGSAEndTextField.getText())
				|| "Pending".equals(netGSAEndTextField.getText()))) {
			return true;
		}
		return false;
	}

	/**
	 * Replaces currentSettings with the settings returned by a popup built with flag FALSE and the
	 * present settings, which are still null on the first call from setupPanel. getCurrentSettings
	 * calls this too, so the settings are replaced again on each of its calls.
	 */
	private void initializeSettingsFromSticky() {
		DNEAAnalysisSettingsPopup settingsPopup = new DNEAAnalysisSettingsPopup(null, this.currentSettings, FALSE);
        this.currentSettings = settingsPopup.getSettings();
	}

	// initialize each field on the Dashboard, some of which might be changed later
    private void initializeDashboardEntries() { 

    	// Added first so it pairs with the first DASHBOARD_LABELS caption; the add order in this
    	// method fixes the row order of the upper grid.
    	sessionNameTextField = new JLabel(grabSessionNameInner());
    	this.dashboardEntries.add(sessionNameTextField);
    	
        this.inputFileTextField    = new JLabel((currentSettings == null) ? "" : currentSettings.getInputFile());
        this.dashboardEntries.add(inputFileTextField); 
        
    	// Called between the input file and preprocessing entries so that, on first use, the four
    	// sample and feature labels it creates are appended at this point in dashboardEntries.
    	this.reportInputFileCharacteristics();

        this.currentPreprocessingTextField = new JLabel((currentSettings == null) ? "" : grabPreprocessDescriptionInner());
        this.dashboardEntries.add(currentPreprocessingTextField);
    	
        // Not added to dashboardEntries, so it is kept up to date without a row in the upper grid.
        currentStageTextField = new JLabel((currentSettings == null) ? "-" : currentSettings.retrieveAnalysisStageName());
        
        // Shows the results directory, the file separator and the session name joined into one
        // path.
        resultsDirectoryTextField = new JLabel(grabResultsDirectory() + DNEAConstants.FILE_SEPARATOR + grabSessionNameInner());
        this.dashboardEntries.add(resultsDirectoryTextField);

        this.registeredEmailTextField = new JLabel((currentSettings == null) ? "" : currentSettings.getRegisteredEmail());
        
        this.fileTagTextField = new JLabel((currentSettings == null) ? "" : grabResultsTagInner());
        
        // A plain button is made first so that, if loading the icon throws, the exception is
        // printed and this plain button still exists to take the listener below. Every icon button
        // in this class follows the same pattern.
        customizeSettingsButton = new JButton();
        try { 
            customizeSettingsButton = new JButton(ImageUtils.createImageIcon("/settings_button.jpg", "LRpath Help"));
            customizeSettingsButton.setBorder(null);
            customizeSettingsButton.setToolTipText("Set analysis parameters");
            customizeSettingsButton.setContentAreaFilled(false);
        }  
        catch (Exception ex) {
            System.out.println(ex);
        }
        // After the popup returns, only the labels derived from settings are refreshed; the stage
        // description and checkboxes are left alone.
        customizeSettingsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                DNEAAnalysisSettingsPopup settingsPopup = new DNEAAnalysisSettingsPopup(null, currentSettings, TRUE);
                currentSettings = settingsPopup.getSettings();
                currentPreprocessingTextField.setText(grabPreprocessDescriptionInner());
                registeredEmailTextField.setText(currentSettings.getRegisteredEmail());
                fileTagTextField.setText(grabResultsTagInner());
                resultsDirectoryTextField.setText(grabResultsDirectory() + DNEAConstants.FILE_SEPARATOR + grabSessionNameInner());
            }
        });

    }
    
    /**
     * Creates the four labels with N/A and appends them to dashboardEntries, which places them in
     * the grid at whatever position the list has reached.
     */
    private void initializeInputFileCharacteristics() {
		samplesTextField = new JLabel("N/A");
   	 	this.dashboardEntries.add(samplesTextField);
        
   	 	featuresTextField = new JLabel("N/A");
   	 	this.dashboardEntries.add(featuresTextField);
   	 	
   	 	group1TextField = new JLabel("N/A"); 
   	 	this.dashboardEntries.add(group1TextField);
   	 	
   	 	group2TextField = new JLabel("N/A"); 
   	 	this.dashboardEntries.add(group2TextField);
	}

	/**
	 * Fills the sample, group and feature labels from the subclass hooks. Group sizes are looked
	 * up in the counts map by the two group names, and the total is shown only when both are
	 * found. Example: counts {A=10, B=12} with names A and B gives samples 22, A (10 samples) and
	 * B (12 samples); if B is missing, the total and group 2 show N/A while group 1 keeps its
	 * size.
	 */
	protected void reportInputFileCharacteristics() {
		
		// Creates the labels on first use, since this runs from initializeDashboardEntries before
		// any other code has made them.
		if (samplesTextField == null || featuresTextField == null || group1TextField == null || group2TextField == null) {
			initializeInputFileCharacteristics();
		}

		// sample sizes
		Map<String, Integer> sampleGroupCts 	= grabSampleGroupCtsInner();
		String sampleGroup1Name					= grabSampleGroup1NameInner();
		String sampleGroup2Name					= grabSampleGroup2NameInner();
		// A null map gives N/A for every group field.
		Integer sampleGroup1Size 				= sampleGroupCts == null ? null : sampleGroupCts.get(sampleGroup1Name);
		Integer sampleGroup2Size 				= sampleGroupCts == null ? null : sampleGroupCts.get(sampleGroup2Name);

		samplesTextField.setText((sampleGroup1Size == null || sampleGroup2Size == null) ? "N/A" : ""+(sampleGroup1Size + sampleGroup2Size));
		group1TextField.setText(sampleGroup1Size == null ? "N/A" : sampleGroup1Name + " (" + (sampleGroup1Size) + " samples)"); 
	 	group2TextField.setText(sampleGroup2Size == null ? "N/A" : sampleGroup2Name + " (" + (sampleGroup2Size) + " samples)");
	      
	 	// feature size
		DNEAAnalysisData analysisData = grabAnalysisDataInner();
 	 	// The feature count is shown only when analysis data is available.
 	 	featuresTextField.setText(analysisData == null ? "N/A" : analysisData.getNFeatures() + "");

	}
	
    /**
     * Styles every entry, then lays out one row per DASHBOARD_LABELS caption with the entry at the
     * same index, followed by the settings button row. Relative widths add up to 1: w for the
     * caption, 1-4w for the value and 3w for a spacer, where w is DASHBOARD_LABEL_RELATIVE_WIDTH;
     * for w = 0.15 that is 0.15, 0.4 and 0.45.
     */
    private void setupCurrentPanel() {
    	
        for (int iRow = 0; iRow < dashboardEntries.size(); iRow++) {
            dashboardEntries.get(iRow).setBorder(new LineBorder(WHITE));
            dashboardEntries.get(iRow).setFont(new Font("Courier New", Font.BOLD, 14));
            dashboardEntries.get(iRow).setAlignmentX(JLabel.LEFT_ALIGNMENT);
        }
        
        LayoutGrid panelGrid = new LayoutGrid();
        panelGrid.addRow(Arrays.asList(new LayoutItem(new JLabel("  "), 1.0)));
        // get(iRow) throws if DASHBOARD_LABELS has more captions than there are entries; entries
        // beyond the last caption are never laid out.
        for (int iRow = 0;iRow < DNEAConstants.DASHBOARD_LABELS.length; iRow++) { 
        	JLabel dashLabel = new JLabel(DNEAConstants.DASHBOARD_LABELS[iRow] + ":");
        	dashLabel.setFont(new Font("Courier New", Font.BOLD, 14));
        	dashLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
        	panelGrid.addRow(Arrays.asList(
        			new LayoutItem(dashLabel, 		 DNEAConstants.DASHBOARD_LABEL_RELATIVE_WIDTH),
        			new LayoutItem(dashboardEntries.get(iRow), 1-4*DNEAConstants.DASHBOARD_LABEL_RELATIVE_WIDTH),
        			new LayoutItem(new JLabel("                    "), 3*DNEAConstants.DASHBOARD_LABEL_RELATIVE_WIDTH)));
        }
        // The last row splits the width as w for the caption and 1-w for the button.
        panelGrid.addRow(Arrays.asList(
        		new LayoutItem(new JLabel("Customize analysis:"), DNEAConstants.DASHBOARD_LABEL_RELATIVE_WIDTH),
        		new LayoutItem(customizeSettingsButton, 1-DNEAConstants.DASHBOARD_LABEL_RELATIVE_WIDTH)));

       LayoutUtils.doGridLayout(currentWrapPanel, panelGrid);

    }
    
    /**
     * Order matters: the checkboxes, date labels and buttons must exist before setupProgressTable
     * places them, and updateAllButtons needs both the checkboxes and the date labels.
     */
    private void setupProgressPanel() {
        setupAnalysisCheckboxes();
        setupDateFields();
        setupViewButtons();
        setupDownloadButtons();
        setupDetailButtons();
        setupProgressTable();
        updateAllButtons();
    }

    /**
     * Value labels start as dateBlank, which every check reads as unset, and captions start blank.
     */
    private void setupDateFields() {
        tuningStartTextField = new JLabel(this.dateBlank);
        tuningEndTextField = new JLabel(this.dateBlank);
        stabselStartTextField = new JLabel(this.dateBlank);
        stabselEndTextField = new JLabel(this.dateBlank);
        clusterStartTextField = new JLabel(this.dateBlank);
        clusterEndTextField = new JLabel(this.dateBlank);
        netGSAStartTextField = new JLabel(this.dateBlank);
        netGSAEndTextField = new JLabel(this.dateBlank);
        networkAnalysisStartTextField = new JLabel(this.dateBlank);
        enrichmentStartTextField = new JLabel(this.dateBlank);
        enrichmentAnalysisStartTextField = new JLabel(this.dateBlank);
        enrichmentEndTextField = new JLabel(this.dateBlank);
        
        start1 = new JLabel(this.startBlank);
        start2 = new JLabel(this.startBlank);
        start3 = new JLabel(this.startBlank);
        start4 = new JLabel(this.startBlank);
        end1 = new JLabel(this.endBlank);
        end2 = new JLabel(this.endBlank);
        end3 = new JLabel(this.endBlank);
        end4 = new JLabel(this.endBlank);
    }
    
    
    /**
     * Both start checked. The two listeners keep them equal: unchecking network unchecks
     * enrichment and clears both ready flags, checking network checks enrichment, and toggling
     * enrichment sets network to match. Calling setSelected from code does not fire action
     * listeners, so the handlers do not trigger each other.
     */
    private void setupAnalysisCheckboxes() {
        selectNetworkChk = new JCheckBox("");
        selectNetworkChk.setSelected(TRUE);
        selectNetworkChk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                if (!selectNetworkChk.isSelected()) {
                    selectEnrichmentChk.setSelected(FALSE);
                    networkReadyToStart = FALSE;
                    enrichmentReadyToStart = FALSE;
                } else {
        			networkReadyToStart = TRUE;
                    selectEnrichmentChk.setSelected(TRUE);
                }
                // After either change, the description and stage number in settings are
                // recomputed, then the subclass buttons and the checkboxes' enabled state are
                // refreshed.
                updateAnalysisDescription();
                updateActionButtonsForDashboardSelection();
            	updateAllButtons();
            }
        });

        selectEnrichmentChk = new JCheckBox("");
        selectEnrichmentChk.setSelected(TRUE);
        selectEnrichmentChk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                enrichmentReadyToStart = selectEnrichmentChk.isSelected();
                selectNetworkChk.setSelected(selectEnrichmentChk.isSelected());
                updateAnalysisDescription();
                updateActionButtonsForDashboardSelection();
            	updateAllButtons();
            }
        });
    }
    
    /**
     * Derives the stage number and description from the checkboxes: network adds 3 and enrichment
     * 4, so the stage is 0, 3, 4 or 7. It writes that number into currentSettings along with three
     * run flags that are set true in every case, then refreshes the labels that depend on
     * settings.
     */
    public void updateAnalysisDescription() {
        StringBuilder sb = new StringBuilder();
        int total = 0;

        if (doNetwork()) {
        	total += 3;
            sb.append(" Partial Correlation Network Generation,");
        }
        
        if (doEnrichment()) {
        	total += 4;
            sb.append(" Clustering and NetGSA Enrichment Analysis,");
        }
        
        // Each phrase starts with a space and ends with a comma; the last comma becomes the line
        // separator and the leading space is dropped. Example with both boxes checked: the text
        // becomes Partial Correlation Network Generation, Clustering and NetGSA Enrichment
        // Analysis followed by the separator.
        if (sb.length()>0) {
        	sb.replace(sb.length() - 1, sb.length(), DNEAConstants.LINE_SEPARATOR);
        	sb.replace(0, 1, "");
        }
        
        String description = sb.toString();
        // With no box checked the text is None, and stage 0 is still stored.
        if (total == 0) {
        	description = "None";
        }
        // Needs currentSettings to be set; a null value throws here.
        currentSettings.setAnalysisStage(total);
        currentSettings.setRunBic(TRUE);
        currentSettings.setRunStabSel(TRUE);
        currentSettings.setRunNetgsa(TRUE);
        currentStageTextField.setText(description);
        
        registeredEmailTextField.setText(currentSettings.getRegisteredEmail());
        fileTagTextField.setText(grabResultsTagInner());
        resultsDirectoryTextField.setText(grabResultsDirectory() + DNEAConstants.FILE_SEPARATOR + grabSessionNameInner());
        currentPreprocessingTextField.setText(grabPreprocessDescriptionInner());
  
    }
    
    /**
     * Only the settings button follows the lock; the checkboxes and result buttons keep their
     * state.
     */
    public void lockOrUnlockSession(Boolean lock) {

        customizeSettingsButton.setEnabled(!lock);

    }
    
    /**
     * View handlers ask the subclass to fetch files with download and compress off and view and
     * notify on. Network view covers the BIC and stability selection outputs; enrichment view
     * covers the NetGSA outputs only.
     */
    private void setupViewButtons() {
        viewNetworkButton = new JButton();
        try { 
            viewNetworkButton = new JButton(ImageUtils.createImageIcon("/view_button.png", "View"));
            viewNetworkButton.setToolTipText("View network results");
        }  
        catch (Exception ex) {
            System.out.println(ex);
        }
        // The enabled state comes from the completion flags, which setupPanel has set false by
        // this point.
        viewNetworkButton.setEnabled(networkIsComplete);
        viewNetworkButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
            	List<String> fileList = new ArrayList<String>();
            	for (String filename : BIC_OUTPUT_FILES) {
            		fileList.add(filename);
            	}
            	for (String filename : STABSEL_OUTPUT_FILES) {
            		fileList.add(filename);
            	}
                fetchOutputFilesFromServer(fileList, FALSE, FALSE, TRUE, TRUE);
            }
        });
        
        viewEnrichmentButton = new JButton();
        try { 
            viewEnrichmentButton = new JButton(ImageUtils.createImageIcon("/view_button.png", "View"));
            viewEnrichmentButton.setToolTipText("View enrichment results");
        }  
        catch (Exception ex) {
            System.out.println(ex);
        }
        viewEnrichmentButton.setEnabled(enrichmentIsComplete);
        viewEnrichmentButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
            	List<String> fileList = new ArrayList<String>();
            	for (String filename : DNEAConstants.NETGSA_OUTPUT_FILES) {
            		fileList.add(filename);
            	}
                fetchOutputFilesFromServer(fileList, FALSE, FALSE, TRUE, TRUE);
            }
        });
    }
    
    /**
     * Download handlers fetch the same file lists as the view buttons, but with download and
     * compress on and view and notify off.
     */
    private void setupDownloadButtons() {
        downloadNetworkButton = new JButton();
        try { 
            downloadNetworkButton = new JButton(ImageUtils.createImageIcon("/download_button2.png", "Download"));
            downloadNetworkButton.setToolTipText("Download network results");
        }  
        catch (Exception ex) {
            System.out.println(ex);
        }
        downloadNetworkButton.setEnabled(networkIsComplete);
        downloadNetworkButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
            	List<String> fileList = new ArrayList<String>();
            	for (String filename : BIC_OUTPUT_FILES) {
            		fileList.add(filename);
            	}
            	for (String filename : STABSEL_OUTPUT_FILES) {
            		fileList.add(filename);
            	}
                fetchOutputFilesFromServer(fileList, TRUE, TRUE, FALSE, FALSE);
            }
        });

        downloadEnrichmentButton = new JButton("Download (.zip)");
        downloadEnrichmentButton = new JButton();
        try { 
            downloadEnrichmentButton = new JButton(ImageUtils.createImageIcon("/download_button2.png", "Download"));
            downloadEnrichmentButton.setToolTipText("Download enrichment results");
        }  
        catch (Exception ex) {
            System.out.println(ex);
        }
        downloadEnrichmentButton.setEnabled(enrichmentIsComplete);
        downloadEnrichmentButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
            	List<String> fileList = new ArrayList<String>();
            	for (String filename : DNEAConstants.NETGSA_OUTPUT_FILES) {
            		fileList.add(filename);
            	}
                fetchOutputFilesFromServer(fileList, TRUE, TRUE, FALSE, FALSE);
            }
        });
    }
    
    /**
     * Refresh point called after each state change; it runs updateSelectButtons.
     */
    private void updateAllButtons() {
        updateSelectButtons();
    }
    
    /**
     * Enables the stage checkboxes from the date label text. Network can change only while tuning
     * has no start. Enrichment can change only while clustering has no start and either network is
     * checked with a stabsel end other than Pending, or that end holds a value other than Pending.
     * Example: a fresh dashboard with network checked enables both; once the stabsel end is
     * Pending, enrichment stays disabled until a time stamp or Error replaces it.
     */
    private void updateSelectButtons() {
    	Boolean networkNotStarted = dateBlank.equals(tuningStartTextField.getText());
    	Boolean networkIsPending = "Pending".equals(stabselEndTextField.getText());
    	Boolean networkIsFinished = !(dateBlank.equals(stabselEndTextField.getText())) && !"Pending".equals(stabselEndTextField.getText());
        Boolean enrichmentNotStarted = dateBlank.equals(clusterStartTextField.getText());
        selectNetworkChk.setEnabled(networkNotStarted);
        selectEnrichmentChk.setEnabled(enrichmentNotStarted && (
        		(selectNetworkChk.isSelected() && !networkIsPending) || networkIsFinished));
    }

    /**
     * Each details button opens a popup on the settings recorded for its stage, index 0 for
     * network and 1 for enrichment, and shows a fresh DNEASettings when nothing is recorded. The
     * list is read on click, so a list replaced later is picked up.
     */
    private void setupDetailButtons() {
        networkDetailsBtn = new JButton();
        try { 
            networkDetailsBtn = new JButton(ImageUtils.createImageIcon("/details_icon.png", "Details"));
            networkDetailsBtn.setToolTipText("View network details");
        }  
        catch (Exception ex) {
            System.out.println(ex);
        }
        networkDetailsBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                new DNEAAnalysisDetailsPopup(null, analysisStages.get(0).getSettingsForStage() == null ? new DNEASettings() : analysisStages.get(0).getSettingsForStage(), TRUE);
            }
        });
        
        enrichmentDetailsBtn = new JButton();
        try { 
            enrichmentDetailsBtn = new JButton(ImageUtils.createImageIcon("/details_icon.png", "Details"));
            enrichmentDetailsBtn.setToolTipText("View enrichment details");
        }  
        catch (Exception ex) {
            System.out.println(ex);
        }
        enrichmentDetailsBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                new DNEAAnalysisDetailsPopup(null, analysisStages.get(1).getSettingsForStage() == null ? new DNEASettings() : analysisStages.get(1).getSettingsForStage(), TRUE);
            }
        });
    }

    /**
     * Builds the progress grid: a stage title row, then one row per step with name, start caption,
     * start value, bar, end caption and end value, weighted 0.1, 0.1, 0.1, 0.5, 0.1 and 0.1 so
     * each row adds to 1. The network block holds the tuning and stability selection rows, then
     * comes a spacer row, then the enrichment block with clustering and NetGSA.
     */
    private void setupProgressTable() {
        
        LayoutGrid panelGrid = new LayoutGrid();

        Color headerColor = Color.decode("#003366");
        JLabel requestLabel = new JLabel(" Queued");
        requestLabel.setFont(new Font("Courier New", Font.BOLD, 14));
        requestLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        requestLabel.setBackground(headerColor);
        requestLabel.setForeground(Color.WHITE);
        requestLabel.setOpaque(TRUE);
        requestLabel.setBorder(new LineBorder(Color.WHITE));
        
        JLabel startLabel = new JLabel(" Started");
        startLabel.setFont(new Font("Courier New", Font.BOLD, 14));
        startLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        startLabel.setBackground(headerColor);
        startLabel.setForeground(Color.WHITE);
        startLabel.setOpaque(TRUE);
        startLabel.setBorder(new LineBorder(Color.WHITE));
        
        JLabel completeLabel = new JLabel(" Completed");
        completeLabel.setFont(new Font("Courier New", Font.BOLD, 14));
        completeLabel.setBackground(headerColor);
        completeLabel.setForeground(Color.WHITE);
        completeLabel.setOpaque(TRUE);
        completeLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        completeLabel.setBorder(new LineBorder(Color.WHITE));
        
        JLabel analysisStageLabel = new JLabel(" Analysis Stage");
        analysisStageLabel.setFont(new Font("Courier New", Font.BOLD, 14));
        analysisStageLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        analysisStageLabel.setBackground(headerColor);
        analysisStageLabel.setForeground(Color.WHITE);
        analysisStageLabel.setOpaque(TRUE);
        analysisStageLabel.setBorder(new LineBorder(Color.WHITE));

        JLabel infoHeaderLabel = new JLabel(" Actions");
        infoHeaderLabel.setFont(new Font("Courier New", Font.BOLD, 14));
        infoHeaderLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        infoHeaderLabel.setBackground(headerColor);
        infoHeaderLabel.setForeground(Color.WHITE);
        infoHeaderLabel.setOpaque(TRUE);
        infoHeaderLabel.setBorder(new LineBorder(Color.WHITE));

        JLabel progressHeaderLabel = new JLabel(" Progress");
        progressHeaderLabel.setFont(new Font("Courier New", Font.BOLD, 14));
        progressHeaderLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        progressHeaderLabel.setBackground(headerColor);
        progressHeaderLabel.setForeground(Color.WHITE);
        progressHeaderLabel.setOpaque(TRUE);
        progressHeaderLabel.setBorder(new LineBorder(Color.WHITE));

        JLabel spacerLabel = new JLabel("             ");
        spacerLabel.setFont(new Font("Courier New", Font.BOLD, 14));
        spacerLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        spacerLabel.setBackground(Color.WHITE);
        spacerLabel.setForeground(Color.WHITE);
        spacerLabel.setOpaque(TRUE);
        spacerLabel.setBorder(new LineBorder(Color.WHITE));
        
        JPanel optionsPanel1 = new JPanel();
        optionsPanel1.setLayout(new BoxLayout(optionsPanel1, BoxLayout.X_AXIS));
        JLabel networkLabel = new JLabel(" Partial Correlation Network Generation    ");
        networkLabel.setFont(new Font("Courier New", Font.BOLD, 14));
        optionsPanel1.add(networkLabel);
        optionsPanel1.setOpaque(FALSE);
        optionsPanel1.setBorder(new LineBorder(Color.WHITE));

        JPanel optionsPanel3 = new JPanel();
        optionsPanel3.setLayout(new BoxLayout(optionsPanel3, BoxLayout.X_AXIS));
        JLabel enrichmentLabel = new JLabel(" Clustering and NetGSA Enrichment Analysis    ");
        enrichmentLabel.setFont(new Font("Courier New", Font.BOLD, 14));
        optionsPanel3.add(enrichmentLabel);
        optionsPanel3.setOpaque(FALSE);

        JPanel networkResultButtonPanel = new JPanel();
        networkResultButtonPanel.setLayout(new BoxLayout(networkResultButtonPanel, BoxLayout.X_AXIS));
        // Struts space out the view, download and details buttons; the enrichment row uses the
        // same spacing so the two rows line up.
        networkResultButtonPanel.add(Box.createHorizontalStrut(40));
        networkResultButtonPanel.add(viewNetworkButton);
        networkResultButtonPanel.add(Box.createHorizontalStrut(25));
        networkResultButtonPanel.add(downloadNetworkButton);
        networkResultButtonPanel.add(Box.createHorizontalStrut(25));
        networkResultButtonPanel.add(networkDetailsBtn);
        networkResultButtonPanel.add(Box.createHorizontalStrut(60));
        networkResultButtonPanel.setOpaque(FALSE);

        JPanel enrichmentResultsPanel = new JPanel();
        enrichmentResultsPanel.setLayout(new BoxLayout(enrichmentResultsPanel, BoxLayout.X_AXIS));
        enrichmentResultsPanel.add(Box.createHorizontalStrut(40));
        enrichmentResultsPanel.add(viewEnrichmentButton);
        enrichmentResultsPanel.add(Box.createHorizontalStrut(25));
        enrichmentResultsPanel.add(downloadEnrichmentButton);
        enrichmentResultsPanel.add(Box.createHorizontalStrut(25));
        enrichmentResultsPanel.add(enrichmentDetailsBtn);
        enrichmentResultsPanel.add(Box.createHorizontalStrut(60));
        enrichmentResultsPanel.setOpaque(FALSE);
        
        tuningProgressLabel = new JLabel("          Parameter tuning: ");
        // Each bar spans 0 to PROGRESS_BAR_WIDTH, the same scale the update methods multiply their
        // fraction by.
        tuningProgressBar = new JProgressBar(0, DNEAConstants.PROGRESS_BAR_WIDTH.intValue());

        stabselProgressLabel = new JLabel("          Stability selection: ");
        stabselProgressBar  = new JProgressBar(0, DNEAConstants.PROGRESS_BAR_WIDTH.intValue());
        
        clusterProgressLabel = new JLabel("          Consensus clustering: ");
        clusterProgressBar  = new JProgressBar(0, DNEAConstants.PROGRESS_BAR_WIDTH.intValue());
        
        netGSAProgressLabel = new JLabel("          Enrichment analysis: ");
        netGSAProgressBar = new JProgressBar(0, DNEAConstants.PROGRESS_BAR_WIDTH.intValue());

        panelGrid.addRow(Arrays.asList(new LayoutItem(optionsPanel1, 0.1)));
        panelGrid.addRow(Arrays.asList(
        		new LayoutItem(tuningProgressLabel, 0.1), 
        		new LayoutItem(start1, 0.1),
        		new LayoutItem(tuningStartTextField, 0.1), 
        		new LayoutItem(tuningProgressBar, 0.5),
        		new LayoutItem(end1, 0.1),
        		new LayoutItem(tuningEndTextField, 0.1)));
        
        panelGrid.addRow(Arrays.asList(
        		new LayoutItem(stabselProgressLabel, 0.1), 
        		new LayoutItem(start2, 0.1),
        		new LayoutItem(stabselStartTextField, 0.1),
        		new LayoutItem(stabselProgressBar, 0.5),
        		new LayoutItem(end2, 0.1),
                new LayoutItem(stabselEndTextField, 0.1)));
        
        // A blank spacer row separates the two stage blocks.
        panelGrid.addRow(Arrays.asList(new LayoutItem(spacerLabel, 0.1)));

        panelGrid.addRow(Arrays.asList(new LayoutItem(optionsPanel3, 0.1)));
        panelGrid.addRow(Arrays.asList(
        		new LayoutItem(clusterProgressLabel, 0.1), 
        		new LayoutItem(start3, 0.1),
        		new LayoutItem(clusterStartTextField, 0.1), 
        		new LayoutItem(clusterProgressBar, 0.5),
        		new LayoutItem(end3, 0.1),
        		new LayoutItem(clusterEndTextField, 0.1)));
        
        panelGrid.addRow(Arrays.asList(
        		new LayoutItem(netGSAProgressLabel, 0.1), 
        		new LayoutItem(start4, 0.1),
        		new LayoutItem(netGSAStartTextField, 0.1), 
        		new LayoutItem(netGSAProgressBar, 0.5),
        		new LayoutItem(end4, 0.1),
        		new LayoutItem(netGSAEndTextField, 0.1)));

        LayoutUtils.doGridLayout(progressWrapPanel, panelGrid);
        
    }
    
    /**
     * Replaces the settings and builds new stage objects from them, then refreshes as for a new
     * step; the earlier stage objects are discarded with the old list.
     */
    public void updateForNewAnalysis(DNEASettings updatedSettings) {
        currentSettings = updatedSettings;
        // Connect the stages to the settings
        analysisStages = new ArrayList<DNEAAnalysisStage>();
        analysisStages.add(new DNEAAnalysisStage(currentSettings, "Partial Correlation Network Generation"));
        analysisStages.add(new DNEAAnalysisStage(currentSettings, "Clustering and NetGSA Enrichment Analysis"));
        updateForNewAnalysisStep(currentSettings);

    }
    
    /**
     * Called with the number of tuning values done so far; it prints the count and all four flags
     * before acting, and ignores counts once tuning is complete.
     */
    public void updateTuningProgressBar(Integer count) {
        System.out.println(count + " tuning values completed");
        System.out.println("tuning: " + tuningIsComplete + "; stabsel: " + stabselIsComplete + "; cluster: " + clusterIsComplete + "; netgsa: " + netgsaIsComplete);

        if (tuningIsComplete) { return; }
    	
        // check if this is the last tuning value
        // The run's own lambda grid gives the number of tuning values.
        Integer nLambdas = currentSettings.retrieveNLambdas();
        System.out.println("N_LAMBDAS: " + nLambdas);
        // The final count marks tuning done. The BIC output is then fetched, downloaded,
        // compressed and announced but not opened, and later counts are ignored by the guard
        // above. The counts are compared with equals on Integer, so this only matches when the
        // count equals the number exactly; a count above it falls through to the percentage
        // below.
        if (nLambdas.equals(count)) {
            tuningIsComplete = true;
            tuningProgressBar.setValue(DNEAConstants.PROGRESS_BAR_WIDTH.intValue());
            
        	List<String> fileList = new ArrayList<String>();
        	for (String filename : BIC_OUTPUT_FILES) {
        		fileList.add(filename);
        	}
            fetchOutputFilesFromServer(fileList, TRUE, TRUE, FALSE, TRUE);

        	return;
        }

        // Below the final count the bar shows count/nLambdas of its width. Example: 5 of 20 values
        // with a width of 100 gives 0.25 × 100 = 25. A count above nLambdas would go past the
        // maximum, which the bar's range model holds at the maximum.
        Double percentComplete = (0.0 + count)/nLambdas;
        tuningProgressBar.setValue((int)(percentComplete*DNEAConstants.PROGRESS_BAR_WIDTH));
    }
    
    /**
     * Same scheme for stability selection repetitions, measured against the repetition count in
     * settings. Counts are ignored until tuning is complete, so repetition counts arriving before
     * the last tuning count are dropped rather than queued.
     */
    public void updateStabSelProgressBar(Integer count) {
        System.out.println(count + " stabsel reps completed");
        System.out.println("tuning: " + tuningIsComplete + "; stabsel: " + stabselIsComplete + "; cluster: " + clusterIsComplete + "; netgsa: " + netgsaIsComplete);

        if (!tuningIsComplete) { return; }
        if (stabselIsComplete) { return; }

        // check if this is the last stabsel rep
        Integer nStabSelReps = currentSettings.getnStabSelReps();
        System.out.println("N_STAB_SEL_REPS: " + nStabSelReps);
        // Equality on the Integer objects: only a count equal to the repetition count completes
        // the step and fetches the stability selection outputs with download, compress and notify
        // on.
        if (nStabSelReps.equals(count)) {
            stabselIsComplete = true;
            stabselProgressBar.setValue(DNEAConstants.PROGRESS_BAR_WIDTH.intValue());
            
        	List<String> fileList = new ArrayList<String>();
        	for (String filename : STABSEL_OUTPUT_FILES) {
        		fileList.add(filename);
        	}
            fetchOutputFilesFromServer(fileList, TRUE, TRUE, FALSE, TRUE);

        	return;
        }

        // Example: 50 of 100 repetitions fills half the bar.
        Double percentComplete = (0.0 + count)/nStabSelReps;
        stabselProgressBar.setValue((int)(percentComplete*DNEAConstants.PROGRESS_BAR_WIDTH));
    }
    
    /**
     * Clustering iterations are measured against the fixed DEFAULT_N_CLUSTER_ITERS rather than a
     * setting, and are counted only once tuning and stability selection are both complete.
     */
    public void updateClusterProgressBar(Integer count) {
        System.out.println(count + " cluster iters completed");
        System.out.println("tuning: " + tuningIsComplete + "; stabsel: " + stabselIsComplete + "; cluster: " + clusterIsComplete + "; netgsa: " + netgsaIsComplete);

        if (!tuningIsComplete) { return; }
        if (!stabselIsComplete) { return; }
        if (clusterIsComplete) { return; }

        // check if this is the last cluster iter
        System.out.println("N_CLUSTER_ITERS: " + DEFAULT_N_CLUSTER_ITERS);
        // The final iteration completes the step and fetches the clustering outputs with download,
        // compress and notify on and view off.
        if (DEFAULT_N_CLUSTER_ITERS.equals(count)) {
            clusterIsComplete = true;
            clusterProgressBar.setValue(DNEAConstants.PROGRESS_BAR_WIDTH.intValue());
        	List<String> fileList = new ArrayList<String>();
        	for (String filename : CLUSTER_OUTPUT_FILES) {
        		fileList.add(filename);
        	}
            fetchOutputFilesFromServer(fileList, TRUE, TRUE, FALSE, TRUE);
        	return;
        }

        // The 0.0 term makes the division floating point; integer division would give 0 until the
        // last count.
        Double percentComplete = (0.0 + count)/DEFAULT_N_CLUSTER_ITERS;
        clusterProgressBar.setValue((int)(percentComplete*DNEAConstants.PROGRESS_BAR_WIDTH));    
    }
    
    
    /**
     * Last link in the chain: NetGSA steps count only after tuning, stability selection and
     * clustering are all complete, measured against DEFAULT_N_NETGSA_STEPS, and the final step
     * fetches the NetGSA outputs.
     */
    public void updateNetGSAProgressBar(Integer count) {
        System.out.println(count + " netgsa steps completed");
    	System.out.println("tuning: " + tuningIsComplete + "; stabsel: " + stabselIsComplete + "; cluster: " + clusterIsComplete + "; netgsa: " + netgsaIsComplete);

        if (!tuningIsComplete) { return; }
        if (!stabselIsComplete) { return; }
        if (!clusterIsComplete) { return; }
        if (netgsaIsComplete) { return; }
        System.out.println("N_NETGSA_STEPS: " + DEFAULT_N_NETGSA_STEPS);
        if (DEFAULT_N_NETGSA_STEPS.equals(count)) {
            netgsaIsComplete = true;
            netGSAProgressBar.setValue(DNEAConstants.PROGRESS_BAR_WIDTH.intValue());
        	List<String> fileList = new ArrayList<String>();
        	for (String filename : NETGSA_OUTPUT_FILES) {
        		fileList.add(filename);
        	}
            fetchOutputFilesFromServer(fileList, TRUE, TRUE, FALSE, TRUE);
        	return;
        }

        // Example: 2 of 4 steps with a width of 100 sets the bar to 50.
        Double percentComplete = (0.0 + count)/DEFAULT_N_NETGSA_STEPS;
        netGSAProgressBar.setValue((int)(percentComplete*DNEAConstants.PROGRESS_BAR_WIDTH));
    }
    
    /**
     * Clears only the bar values; the completion flags keep their state until logAnalysisStart
     * resets them when a network run starts.
     */
    public void resetProgressBars() {
    	tuningProgressBar.setValue(0);
    	stabselProgressBar.setValue(0);
        clusterProgressBar.setValue(0);
        netGSAProgressBar.setValue(0);
    }

    /**
     * Takes new settings and refreshes every label derived from them, then recomputes the stage
     * from the checkboxes. The network checkbox is enabled first, and updateAllButtons disables it
     * again if tuning already has a start.
     */
    public void updateForNewAnalysisStep(DNEASettings settings) {
    	this.currentSettings = settings;
        inputFileTextField.setText(currentSettings.getInputFile());
        reportInputFileCharacteristics();

        currentStageTextField.setText(currentSettings.retrieveAnalysisStageName());
        currentPreprocessingTextField.setText(grabPreprocessDescriptionInner());
    	registeredEmailTextField.setText(currentSettings.getRegisteredEmail());
    	
        // Overwrites the stage name just shown with the checkbox description and stores the stage
        // number derived from the checkboxes in the settings.
        updateAnalysisDescription();

        selectNetworkChk.setEnabled(TRUE);

        updateAllButtons(); 

    }
    
    /**
     * Finishes a run: refreshes the labels, then for each stage that was checked it unchecks and
     * locks the checkbox, marks the stage complete and enables view and download only when
     * fSuccess is true. On failure the stage's last end label shows Error, which the pending and
     * select checks treat like a filled end time.
     */
    public void updateForCompletedAnalysis(Boolean fSuccess) {

        inputFileTextField.setText(currentSettings.getInputFile());
        reportInputFileCharacteristics();

        currentStageTextField.setText(currentSettings.retrieveAnalysisStageName());
        currentPreprocessingTextField.setText(grabPreprocessDescriptionInner());
    	registeredEmailTextField.setText(currentSettings.getRegisteredEmail());

    	// Runs before the checkboxes are cleared below, so the stage number stored in settings
    	// still reflects the stages that just ran.
    	updateAnalysisDescription();

        if (doNetwork()) {    
            selectNetworkChk.setSelected(FALSE);
            selectNetworkChk.setEnabled(FALSE);
            networkIsComplete = TRUE;
            if (!fSuccess) {
                stabselEndTextField.setText("Error");
            }
            viewNetworkButton.setEnabled(fSuccess && networkIsComplete);
            downloadNetworkButton.setEnabled(fSuccess && networkIsComplete);
        }
        
        // doEnrichment reads only the enrichment checkbox, so clearing the network box above does
        // not change this test.
        if (doEnrichment()) {
            selectEnrichmentChk.setSelected(FALSE);
            selectEnrichmentChk.setEnabled(FALSE);
            enrichmentIsComplete = TRUE;
            if (!fSuccess) {
                netGSAEndTextField.setText("Error");
            }
            viewEnrichmentButton.setEnabled(fSuccess && enrichmentIsComplete);
            downloadEnrichmentButton.setEnabled(fSuccess && enrichmentIsComplete);
        }
        
        updateActionButtonsForDashboardSelection();
        updateAllButtons();
        
        // Re-enabled only when the dashboard no longer reads as pending.
        customizeSettingsButton.setEnabled(!currentAnalysisIsPending());

    }
    
    /**
     * Records currentSettings as the settings of each checked stage for the details buttons.
     * Starting the network stage clears its ready flag and all four step flags so the progress
     * chain restarts from tuning; starting enrichment alone clears only its ready flag and leaves
     * the step flags as they were.
     */
    public void logAnalysisStart() {
        
    	if (doNetwork()) {
    		analysisStages.get(0).setSettingsForStage(currentSettings);
            
            // reset progress bar booleans
        	networkReadyToStart = false;
            tuningIsComplete = false;
            stabselIsComplete = false;
            clusterIsComplete = false;
            netgsaIsComplete = false;

    	}
    	
        if (doEnrichment()) {
        	analysisStages.get(1).setSettingsForStage(currentSettings);
        	enrichmentReadyToStart = false;
        }

    	updateAllButtons();

    	updateAnalysisDescription();

        // Whether the button locks depends on the date labels, which this method leaves unchanged.
        customizeSettingsButton.setEnabled(!currentAnalysisIsPending());

    }
    
    /**
     * Stage choices are read live from the checkboxes, so changing a box changes what later calls
     * treat as the current run.
     */
    public Boolean doNetwork() {
		return selectNetworkChk.isSelected();
	}
    
    public Boolean doEnrichment() {
		return selectEnrichmentChk.isSelected();
	}
    
    /**
     * Reloads the settings through initializeSettingsFromSticky on each call, replacing
     * currentSettings before returning it.
     */
    public DNEASettings getCurrentSettings() {
    	initializeSettingsFromSticky();
    	return currentSettings;
    }

    public Boolean anyAnalysesSelected() {
        if (!doNetwork() && !doEnrichment()) {
            return FALSE;
        }
        return TRUE;
    }

    /**
     * Checks both stages and unlocks network selection and the settings button; the enrichment
     * checkbox keeps its enabled state until the next updateAllButtons call.
     */
    public void openControlsForNewAnalysis() {

        selectNetworkChk.setSelected(TRUE);
        selectEnrichmentChk.setSelected(TRUE);
        selectNetworkChk.setEnabled(true);
        customizeSettingsButton.setEnabled(true);
        currentStageTextField.setText("");
        
    }
    
    /**
     * Returns the dashboard to an empty state: both checkboxes locked, every step value and
     * caption blank, and the group and feature labels recomputed.
     */
    public void initializeDashboardFields() {

        selectNetworkChk.setEnabled(FALSE);
        selectEnrichmentChk.setEnabled(FALSE);
        // Cleared before reportInputFileCharacteristics, then replaced by the placeholder below,
        // which is what getListedInputFileName returns afterwards.
        inputFileTextField.setText("");
        reportInputFileCharacteristics();
        currentStageTextField.setText("");

        // clear date fields
        tuningStartTextField.setText(this.dateBlank);
        tuningEndTextField.setText(this.dateBlank);
        stabselStartTextField.setText(this.dateBlank);
        stabselEndTextField.setText(this.dateBlank);
        clusterStartTextField.setText(this.dateBlank);
        clusterEndTextField.setText(this.dateBlank);
        netGSAStartTextField.setText(this.dateBlank);
        netGSAEndTextField.setText(this.dateBlank);
        
        start1.setText(this.startBlank);
        start2.setText(this.startBlank);
        start3.setText(this.startBlank);
        start4.setText(this.startBlank);
        end1.setText(this.endBlank);
        end2.setText(this.endBlank);
        end3.setText(this.endBlank);
        end4.setText(this.endBlank);

        inputFileTextField.setText("******* Input file location and format not yet specified *******");

    }

	/**
	 * Returns the label text, which may be a path, None specified or the placeholder message
	 * rather than a file name.
	 */
	public String getListedInputFileName() {
		return inputFileTextField.getText();
	}
	
	/**
	 * Flag getters; they return null if setupPanel has not yet run.
	 */
	public Boolean tuningIsComplete() {
		return tuningIsComplete;
	}

    public Boolean stabselIsComplete() {
		return stabselIsComplete;
	}

    public Boolean clusterIsComplete() {
		return clusterIsComplete;
	}
    
    public Boolean netgsaIsComplete() {
		return netgsaIsComplete;
	}

	/**
	 * Supplies the session name used for the first grid row and as the last part of the results
	 * path.
	 */
	public abstract String grabSessionNameInner();

	public abstract String grabResultsTagInner();

	public abstract String grabResultsDirectory();

	public abstract String grabPreprocessDescriptionInner();

	/**
	 * Group counts keyed by group name; reportInputFileCharacteristics looks up both group names
	 * here and shows N/A for a null map or a missing name.
	 */
	public abstract Map<String, Integer> grabSampleGroupCtsInner();

	public abstract String grabSampleGroup1NameInner();
	
	public abstract String grabSampleGroup2NameInner();
	
	/**
	 * May return null, which shows N/A for the feature count.
	 */
	public abstract DNEAAnalysisData grabAnalysisDataInner();
	
	/**
	 * Called after stage selection changes, on restore and on completion, so the subclass can
	 * refresh its own action buttons.
	 */
	public abstract void updateActionButtonsForDashboardSelection();

	public abstract void updateCachedSessionProgress();

	/**
	 * Flags as used in this class: view buttons pass view and notify, download buttons pass
	 * download and compress, and completed progress steps pass download, compress and notify.
	 */
	public abstract void fetchOutputFilesFromServer(List<String> fileList,
			Boolean download, 
			Boolean compress,
			Boolean view,
			Boolean notify);

	public abstract void removeOutputFilesFromServer(List<String> fileList);

}
