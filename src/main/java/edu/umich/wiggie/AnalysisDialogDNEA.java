/*
 * Builds the main window and binds its tabs to one active DNEASession and one DNEAAnalysis. The
 * constructor reads the saved sessions from the session properties file, takes the most recent one
 * or starts a new one, and restores the panels from it. Loading an input file fills the shared
 * analysisData and counts samples per group; picking two groups regroups the data. runAnalysis
 * writes the feature group file, uploads in a SwingWorker, then starts the run and a Swing Timer
 * that polls the service. The panels reach back here through overridden grab methods, DNEAAnalysis
 * calls the public members at the end, and each session change is written back through
 * saveSessions.
 */
package edu.umich.wiggie;

import edu.umich.wiggie.cytonetworks.util.DateUtils;
import edu.umich.wiggie.panels.DNEAAnalysisHomePanel;
import edu.umich.wiggie.panels.DNEAFeatureGroupPanel;
import edu.umich.wiggie.panels.DNEAResourceParametersPanel;
import edu.umich.wiggie.panels.DNEASampleGroupNamesPanel;
import edu.umich.wiggie.panels.DNEASessionsPanel;
import edu.umich.wiggie.util.DNEAUtils;
import edu.umich.wiggie.util.FeatureGroupUtils;
import edu.umich.wld.BinnerFileUtils;
import edu.umich.wld.FileData;
import edu.umich.wld.FileVitals;
import edu.umich.wld.LayoutGrid;
import edu.umich.wld.LayoutItem;
import edu.umich.wld.LayoutUtils;
import edu.umich.wld.TextFile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.Timer;
import javax.swing.border.TitledBorder;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;

/**
 * The window the program runs in. Its tabs hold the input data (session name, input file, sample
 * groups and cores), the feature grouping, the analysis dashboard and the session history. It keeps
 * the active session, saves every session in the session properties file, and polls the analysis
 * service while a run is pending.
 */
public class AnalysisDialogDNEA extends JFrame {

	private static final long serialVersionUID = -2317260574523358836L;

	/** Milliseconds between two progress polls of a pending analysis */
	public static int POLL_INTERVAL = 3000;

	private JTabbedPane tabbedPane;
	private JTextField sessionNameField;
	private JTextField inputFileField;
	private JButton inputFileButton;
	private DNEASampleGroupNamesPanel sampleGroupNamesPanel;
	private DNEAResourceParametersPanel internalUsePanel;
	private FeatureGroupPanel featureGroupPanel;
	private DNEAAnalysisHomePanel analysisHomePanel;

	/**
	 * Shared by both tabs and the dashboard: loadInputFile fills it, the sample-group and run
	 * steps regroup it, startNewSession clears it; the dashboard reads this very object, the
	 * Feature Grouping tab gets one constructed from it.
	 */
	private final DNEAAnalysisData analysisData = new DNEAAnalysisData();
	/**
	 * Null until a file passes both checks in loadInputFile; while null the grab methods answer
	 * with empty data or null and the data check reports a missing file.
	 */
	private File inputFile = null;
	/**
	 * Samples per group name, sorted by name; null before any file is loaded and again after
	 * startNewSession.
	 */
	private Map<String, Integer> sampleGroupCts = null;

	private DNEASessionManager sessionManager;
	private DNEASession activeSession;
	/**
	 * Replaced on each run and each new session; the timer's lambda reads this field at every
	 * tick, so it always polls the current analysis.
	 */
	private DNEAAnalysis currentAnalysis = new DNEAAnalysis();
	/**
	 * A repeating Swing timer, firing on the event thread every POLL_INTERVAL milliseconds while
	 * started.
	 */
	private final Timer progressTimer;

	public AnalysisDialogDNEA() {
		super("DNEA v" + DNEAConstants.DNEA_VERSION);
		DNEAUtils.ensureDNEAConfigDirectoryExists();
		try {
			// An error reading the file and an absent entry both end with a fresh, empty manager
			// below.
			sessionManager = DNEAUtils.getDNEAObjectProp(DNEAConstants.DNEA_SESSION_PROPS_FILE,
					DNEAConstants.SESSION_INFO_KEY, DNEASessionManager.class);
		} catch (Exception e) {
			// No sessions saved yet: a new session manager is used below
		}
		if (sessionManager == null) {
			sessionManager = new DNEASessionManager();
		}
		List<DNEASession> mostRecent = sessionManager.getNMostRecent(1, null);
		activeSession = mostRecent.isEmpty() ? null : mostRecent.get(0);
		// Built before any panel because startNewSession stops it; POLL_INTERVAL is read only
		// here, so a later change does not reach this window's timer.
		progressTimer = new Timer(POLL_INTERVAL,
				e -> currentAnalysis.updateProgressFromServer(AnalysisDialogDNEA.this));

		setupInputPanels();
		featureGroupPanel = new FeatureGroupPanel();
		featureGroupPanel.setupPanel();
		setupAnalysisHomePanel();

		tabbedPane = new JTabbedPane();
		tabbedPane.addTab("Input Data", setupInputTab());
		tabbedPane.addTab("Feature Grouping", featureGroupPanel);
		tabbedPane.addTab("Analysis", analysisHomePanel);
		tabbedPane.addTab("Session History", new JPanel());
		// The history is read anew from the session file each time its tab is shown.
		tabbedPane.addChangeListener(e -> {
			// Index 3 is the Session History tab only because of the order of the addTab calls
			// above; each selection replaces it with a freshly built panel.
			if (tabbedPane.getSelectedIndex() == 3) {
				DNEASessionsPanel sessionsPanel = new DNEASessionsPanel();
				sessionsPanel.setupPanel();
				tabbedPane.setComponentAt(3, sessionsPanel);
			}
		});
		add(tabbedPane);

		JMenuBar menuBar = new JMenuBar();
		JMenu helpMenu = new JMenu("Help");
		JMenuItem aboutItem = new JMenuItem("About");
		aboutItem.addActionListener(e -> new AboutFiligreeDialog().setVisible(true));
		helpMenu.add(aboutItem);
		menuBar.add(helpMenu);
		setJMenuBar(menuBar);

		// startNewSession resets every panel and reads the dashboard's output directory, so it can
		// only run after all tabs are built; either way activeSession is set before
		// updateFromSession.
		if (activeSession == null) {
			startNewSession();
		}
		updateFromSession(activeSession);
		setSize(1200, 900);
	}

	private void setupInputPanels() {
		sessionNameField = new JTextField();
		inputFileField = new JTextField();
		inputFileField.setEditable(false);
		inputFileButton = new JButton("Browse...");
		// loadInputFile returns at once on a null file, so a dialog that yields no file leaves the
		// state unchanged.
		inputFileButton.addActionListener(e -> loadInputFile(BinnerFileUtils.getFile(
				"Select Input File", BinnerFileUtils.LOAD, "csv", "Comma-Separated Value Files",
				null)));

		sampleGroupNamesPanel = new DNEASampleGroupNamesPanel() {
			private static final long serialVersionUID = 1907625316264407384L;

			@Override
			protected void updateForSampleGroupSelection(Boolean checksPassed) {
				// The checksPassed flag is not consulted; updateDataForSampleGroups checks the
				// group choice itself.
				updateDataForSampleGroups();
			}
		};
		sampleGroupNamesPanel.setupPanel();

		internalUsePanel = new DNEAResourceParametersPanel();
		internalUsePanel.setupPanel();
	}

	private JPanel setupInputTab() {
		JPanel filePanel = new JPanel();
		LayoutGrid panelGrid = new LayoutGrid();
		// Both rows give the label 0.15 of the weight and add up to 1.0 (0.15 + 0.75 + 0.10), so
		// the two labels line up.
		panelGrid.addRow(Arrays.asList(new LayoutItem(new JLabel("Session name  "), 0.15),
				new LayoutItem(sessionNameField, 0.85)));
		panelGrid.addRow(Arrays.asList(new LayoutItem(new JLabel("Input file (.csv)  "), 0.15),
				new LayoutItem(inputFileField, 0.75), new LayoutItem(inputFileButton, 0.10)));
		LayoutUtils.doGridLayout(filePanel, panelGrid);
		TitledBorder border = BorderFactory.createTitledBorder("Select Input Data");
		border.setTitleFont(DNEAFeatureGroupPanel.boldFontForTitlePanel(border, false));
		border.setTitleColor(DNEAConstants.TITLE_COLOR);
		filePanel.setBorder(border);

		JPanel inputTab = new JPanel();
		inputTab.setLayout(new BoxLayout(inputTab, BoxLayout.Y_AXIS));
		inputTab.add(filePanel);
		inputTab.add(Box.createVerticalStrut(2));
		inputTab.add(sampleGroupNamesPanel);
		inputTab.add(Box.createVerticalStrut(2));
		inputTab.add(internalUsePanel);
		// The glue takes the spare height, so the three panels stay at the top of the tab.
		inputTab.add(Box.createVerticalGlue());
		return inputTab;
	}

	/**
	 * The Feature Grouping tab, answering from this window's session and data.
	 */
	private class FeatureGroupPanel extends DNEAFeatureGroupPanel {
		private static final long serialVersionUID = -5302180465262209468L;

		@Override
		public void runClusteringTest() {
			// The Test panel is not placed on screen, so nothing calls this.
		}

		@Override
		public void updateForGroupingTypeChange() {
			AnalysisDialogDNEA.this.updateForGroupingTypeChange();
		}

		@Override
		public DNEASession grabActiveSessionFromInputPanel() {
			return activeSession;
		}

		@Override
		public DNEAAnalysisData fetchCurrentAnalysisDataForClusteringPanel() {
			// Without a loaded file the tab gets an empty DNEAAnalysisData instead of the partly
			// filled shared one.
			return inputFile == null ? new DNEAAnalysisData()
					: new DNEAAnalysisData(analysisData, true);
		}

		/**
		 * The feature-to-group map that the Feature Grouping tab asks for, or null when its group
		 * file has an error.
		 */
		Map<String, String> grabFeatureGroupMap() {
			// Every grouping mode ends here. None gives an empty map, which runAnalysis turns into
			// each feature in its own group; file gives the file map or null on a file error;
			// hybrid with a bad file also returns null at the test below; cluster passes a null
			// file map, hybrid the file map, to the manager with the slider's target count.
			if (useNoGrouping()) {
				return new HashMap<String, String>();
			}
			Map<String, String> fileMap = null;
			if (useFileGrouping() || useHybridGrouping()) {
				fileMap = createGroupMapFromFile();
				if (fileMap == null || useFileGrouping()) {
					return fileMap;
				}
			}
			return new DNEAFeatureGroupingManager().grabFeatureMapForTargetAndFileMap(
					getNEffectiveFeaturesFromSlider(), analysisData, fileMap, true);
		}
	}

	private void setupAnalysisHomePanel() {
		analysisHomePanel = new DNEAAnalysisHomePanel() {
			private static final long serialVersionUID = 2874913850342541108L;

			@Override
			protected Map<String, String> grabFeatureGroupMapFromInputPanel() {
				// The dashboard asks through the same method runAnalysis uses, so both see the
				// same grouping rules.
				return featureGroupPanel.grabFeatureGroupMap();
			}

			@Override
			protected String grabSessionNameFromInputPanel() {
				return sessionNameField.getText();
			}

			@Override
			protected String grabResultsTagFromInputPanel() {
				// The session UUID serves as the results tag; it is blank only when there is no
				// session.
				return activeSession == null ? "" : activeSession.getUuid();
			}

			@Override
			protected String grabPreprocessDescriptionFromInputPanel() {
				return featureGroupPanel.getGroupingDescription(inputFile != null);
			}

			@Override
			protected Map<String, Integer> grabSampleGroupCtsFromInputPanel() {
				return sampleGroupCts;
			}

			@Override
			protected String grabSampleGroup1NameFromInputPanel() {
				return sampleGroupNamesPanel.getGroup1Name();
			}

			@Override
			protected String grabSampleGroup2NameFromInputPanel() {
				return sampleGroupNamesPanel.getGroup2Name();
			}

			@Override
			protected DNEAAnalysisData grabAnalysisDataFromInputPanel() {
				return inputFile == null ? null : analysisData;
			}

			@Override
			protected void actuallyFetchOutputFilesFromServer(List<String> fileList,
					Boolean fDownload, Boolean fCopyToClientDirectory, Boolean fDoOnMainThread,
					Boolean fQuiet) {
				// The quiet flag moves to third place in this call; the other flags keep their
				// order.
				currentAnalysis.processFilesFromServer(fileList, AnalysisDialogDNEA.this, fQuiet,
						fDownload, fCopyToClientDirectory, fDoOnMainThread);
			}

			@Override
			protected void actuallyRemoveOutputFilesFromServer(List<String> fileList) {
				currentAnalysis.removeFilesFromServer(fileList);
			}

			@Override
			protected Boolean verifyDataFormatSpecifiedInner(Boolean fReport) {
				// The checks run in order and only the first failing one is reported, for example
				// a missing file hides an incomplete group choice.
				String problem = null;
				if (inputFile == null) {
					problem = "Please select an input file.";
				} else if (!sampleGroupNamesPanel.allNamesMapped()) {
					problem = "Please specify two sample groups.";
				} else if (!featureGroupPanel.allOptionsSpecified()) {
					problem = "Please complete the feature grouping options.";
				}
				if (problem != null && fReport) {
					JOptionPane.showMessageDialog(null, problem + "    ");
				}
				return problem == null;
			}

			@Override
			public Boolean runAnalysis(DNEASettings defaultSettingsToSend) {
				return AnalysisDialogDNEA.this.runAnalysis(defaultSettingsToSend);
			}

			@Override
			protected DNEASession startNewSession() {
				return AnalysisDialogDNEA.this.startNewSession();
			}

			@Override
			protected void initiateSessionLock() {
				lockOrUnlockInputPanels(true);
			}

			@Override
			protected void removeSessionLock() {
				lockOrUnlockInputPanels(false);
			}

			@Override
			public void updateSessionCacheFromDashboard(DNEASessionProgress sessionProgress) {
				// Only the times the dashboard shows are taken; a blank one keeps the stored time.
				DNEASessionProgress progress = activeSession.getSessionProgress();
				progress.setTuningStart(timeOr(sessionProgress.getTuningStart(), progress.getTuningStart()));
				progress.setTuningEnd(timeOr(sessionProgress.getTuningEnd(), progress.getTuningEnd()));
				progress.setStabselStart(timeOr(sessionProgress.getStabselStart(), progress.getStabselStart()));
				progress.setStabselEnd(timeOr(sessionProgress.getStabselEnd(), progress.getStabselEnd()));
				progress.setClusterStart(timeOr(sessionProgress.getClusterStart(), progress.getClusterStart()));
				progress.setClusterEnd(timeOr(sessionProgress.getClusterEnd(), progress.getClusterEnd()));
				progress.setNetGSAStart(timeOr(sessionProgress.getNetGSAStart(), progress.getNetGSAStart()));
				progress.setNetGSAEnd(timeOr(sessionProgress.getNetGSAEnd(), progress.getNetGSAEnd()));
				saveSessions();
			}

			@Override
			public void updateSessionOutputDirectory(String filePath) {
				// No results directory is stored while there is no active session.
				if (activeSession != null) {
					activeSession.getCurrentSettings().setResultsDir(filePath);
				}
			}

			@Override
			public Integer grabNCoresFromInternalUsePanel() {
				return internalUsePanel.getNCores();
			}
		};
		analysisHomePanel.setupPanel();
	}

	/**
	 * Only the dashboard's "-" placeholder keeps the stored time; any other text, an empty string
	 * included, replaces it. Example: shown "-" with stored "x" gives "x".
	 */
	private static String timeOr(String shown, String stored) {
		return "-".equals(shown) ? stored : shown;
	}

	/**
	 * Reads and checks an input file, then offers its sample groups.
	 */
	private void loadInputFile(File file) {
		DNEAAnalysis checker = new DNEAAnalysis();
		// A throwaway DNEAAnalysis does the checks, so currentAnalysis and its request id are
		// untouched.
		if (file == null || !checker.isValidInputFile(file)) {
			return;
		}
		TextFile rawData = checker.grabRawData(file);
		// Failing here returns before inputFile and the session are set, so they keep the previous
		// file.
		if (!analysisData.initializeFromRawData(rawData)) {
			return;
		}
		inputFile = file;
		inputFileField.setText(file.getAbsolutePath());
		// activeSession is set before any file can load: the constructor picks or starts one
		// before updateFromSession calls this.
		activeSession.getCurrentSettings().setInputFile(file.getAbsolutePath());
		sampleGroupCts = new TreeMap<String, Integer>();
		// Row 0 is the header; rows 1 to getEndRowIndex inclusive are counted by the value in the
		// group column. Example: groups A, A, B give {A=2, B=1}.
		for (int row = 1; row <= rawData.getEndRowIndex(); row++) {
			String group = rawData.getString(row, DNEAConstants.DEFAULT_GROUP_NAME_COL);
			sampleGroupCts.put(group, sampleGroupCts.getOrDefault(group, 0) + 1);
		}
		sampleGroupNamesPanel.initializeNameCandidatesForDropdowns(sampleGroupCts);
		analysisHomePanel.updateForNewAnalysisStep(activeSession.getCurrentSettings());
	}

	/**
	 * With two sample groups chosen, the data are grouped by them; the dashboard's counts follow.
	 */
	private void updateDataForSampleGroups() {
		// Regrouping needs both a file and two mapped groups; the names go to the settings first,
		// then to the data, and an empty map means no features are combined.
		if (inputFile != null && sampleGroupNamesPanel.allNamesMapped()) {
			DNEASettings settings = activeSession.getCurrentSettings();
			settings.setSampleGroup1Label(sampleGroupNamesPanel.getGroup1Name());
			settings.setSampleGroup2Label(sampleGroupNamesPanel.getGroup2Name());
			analysisData.setSampleGroup1Name(settings.getSampleGroup1Label());
			analysisData.setSampleGroup2Name(settings.getSampleGroup2Label());
			prepareGroupedData(new HashMap<String, String>());
		}
		// The dashboard does not exist yet while setupInputPanels runs, and the panel's callback
		// may fire then.
		if (analysisHomePanel != null) {
			updateForGroupingTypeChange();
		}
	}

	private void prepareGroupedData(Map<String, String> featureGroups) {
		// The clear comes first so prepareGroupedIntensityData does not build on an earlier
		// grouping; the default group and sample name columns are used.
		analysisData.clear(false, true);
		analysisData.prepareGroupedIntensityData(featureGroups,
				DNEAConstants.DEFAULT_GROUP_NAME_COL, DNEAConstants.DEFAULT_SAMPLE_NAME_COL);
	}

	private void updateForGroupingTypeChange() {
		if (analysisHomePanel == null) {
			return;
		}
		// Feature reduction applies only when clustering is part of the grouping (cluster or
		// hybrid) and the data and both groups are ready.
		if (inputFile != null && sampleGroupNamesPanel.allNamesMapped()
				&& (featureGroupPanel.useClusterGrouping() || featureGroupPanel.useHybridGrouping())) {
			featureGroupPanel.enableFeatureReductionControls();
		} else {
			featureGroupPanel.disableFeatureReductionControls();
		}
		analysisHomePanel.updateInputFileCharacteristics();
		analysisHomePanel.updateForNewAnalysisStep(activeSession.getCurrentSettings());
	}

	/**
	 * Groups the data as the Feature Grouping tab says, writes the feature group file, uploads
	 * data and settings and starts the analysis on the service.
	 */
	private Boolean runAnalysis(DNEASettings settings) {
		// A null map means the group file has an error; nothing is stored, saved or locked in that
		// case.
		Map<String, String> featureGroups = featureGroupPanel.grabFeatureGroupMap();
		if (featureGroups == null) {
			return false;
		}
		// The settings are taken from the panels at run time, overwriting whatever they held
		// before.
		settings.setnCores(internalUsePanel.getNCores());
		settings.setInputFile(inputFile.getAbsolutePath());
		settings.setResultsDir(analysisHomePanel.getOutputDirectory());
		settings.setSampleGroup1Label(sampleGroupNamesPanel.getGroup1Name());
		settings.setSampleGroup2Label(sampleGroupNamesPanel.getGroup2Name());
		activeSession.setCurrentSettings(settings);
		activeSession.setSessionName(sessionNameField.getText());
		activeSession.setGroupingType(featureGroupPanel.getGroupingType());
		activeSession.setGroupingFile(featureGroupPanel.getGroupingFileName());
		activeSession.setGroupColName(featureGroupPanel.getGroupColName());
		DNEASessionProgress progress = new DNEASessionProgress();
		// A fresh progress object replaces any earlier one, so a rerun starts with only its tuning
		// start stamped.
		progress.setTuningStart(DateUtils.todaysDateAsString("MM/dd/yyyy HH:mm:ss"));
		activeSession.setSessionProgress(progress);
		// Saved before locking and before the upload, so the session file holds the start time
		// first.
		saveSessions();
		lockOrUnlockInputPanels(true);

		prepareGroupedData(featureGroups);
		final FileData fileData = new FileData();
		fileData.setName(inputFile.getName());
		fileData.setInputFileFullPathName(inputFile.getAbsolutePath());
		// The session UUID comes from UUID.randomUUID in startNewSession, so fromString can parse
		// it; it also names the request.
		fileData.setRequestId(UUID.fromString(activeSession.getUuid()));
		new File(fileData.getTempFileDirectoryName()).mkdirs();
		Map<String, String> groupFileMap = new HashMap<String, String>();
		// Each raw feature is written with its group or, lacking one, with itself. Example:
		// features F1, F2, F3 and groups {F1=G1, F2=G1} give F1=G1, F2=G1, F3=F3.
		for (String feature : analysisData.getRawFeatureNames()) {
			groupFileMap.put(feature, featureGroups.getOrDefault(feature, feature));
		}
		FeatureGroupUtils.writeGroupInfoToFile(fileData.getTempFileDirectoryName(), groupFileMap,
				DNEAConstants.GROUP_FILE_TAG + ".csv", true);

		// The new analysis is in place before the worker and the timer use it.
		currentAnalysis = new DNEAAnalysis();
		currentAnalysis.initialize(fileData);
		// Captured so the upload uses the session that started the run even if activeSession
		// changes meanwhile.
		final DNEASession session = activeSession;
		new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() {
				currentAnalysis.updateForNewSettingsOrGrouping(analysisData, fileData, session);
				return null;
			}

			@Override
			protected void done() {
				// done runs on the event thread after doInBackground returns, so the run and the
				// polling start only after the upload step.
				currentAnalysis.runMainAnalysisOnServer(AnalysisDialogDNEA.this);
				progressTimer.start();
			}
		}.execute();
		return true;
	}

	/**
	 * A new session with a new UUID and a cleared dashboard; it becomes the active one.
	 */
	private DNEASession startNewSession() {
		// Polling for the previous session's run stops before the switch.
		progressTimer.stop();
		DNEASession session = new DNEASession();
		session.setUuid(UUID.randomUUID().toString());
		session.setSessionName(DNEAConstants.SESSION_TAG + "_"
				+ DateUtils.todaysDateAsString("yyyyMMdd_HHmmss"));
		session.getCurrentSettings().setResultsDir(analysisHomePanel.getOutputDirectory());
		// The session is registered and saved before the panels are reset, so it appears in the
		// history at once.
		sessionManager.getMap().put(session.getUuid(), session);
		activeSession = session;
		currentAnalysis = new DNEAAnalysis();
		// Later service calls of the new analysis carry this session's id.
		currentAnalysis.getServerProcessInfo().setRequestId(UUID.fromString(session.getUuid()));
		saveSessions();

		sessionNameField.setText(session.getSessionName());
		inputFile = null;
		inputFileField.setText("");
		sampleGroupCts = null;
		analysisData.clear(true);
		sampleGroupNamesPanel.initializeNameCandidatesForDropdowns(null);
		analysisHomePanel.initializeDashboardFields();
		analysisHomePanel.openControlsForNewAnalysis();
		analysisHomePanel.updateForNewAnalysis(session.getCurrentSettings());
		lockOrUnlockInputPanels(false);
		return session;
	}

	/**
	 * Restores the panels from a saved session, and polls the service again while its analysis is
	 * pending.
	 */
	private void updateFromSession(DNEASession session) {
		sessionNameField.setText(session.getSessionName());
		String inputFileName = session.getCurrentSettings().getInputFile();
		// A saved path is reloaded only while that file still exists; otherwise the session is
		// shown without input data.
		if (!inputFileName.isEmpty() && new File(inputFileName).exists()) {
			loadInputFile(new File(inputFileName));
			// Restored after loadInputFile, since the dropdown candidates come from the counts it
			// builds.
			sampleGroupNamesPanel.updateFromSession(session);
		}
		if (!session.getGroupingFile().isEmpty()) {
			featureGroupPanel.updateFromSession(session);
		}
		currentAnalysis.getServerProcessInfo().setRequestId(UUID.fromString(session.getUuid()));
		analysisHomePanel.updateAnalysisPanelFromSession(session);
		// A started run locks the inputs; a pending one resumes polling, a complete one makes sure
		// the network libraries are present.
		if (session.analysisHasStartDate()) {
			lockOrUnlockInputPanels(true);
			currentAnalysis.updateClientOutputDirectoryFromSession(session,
					session.getCurrentSettings());
			if (session.analysisIsPending()) {
				progressTimer.start();
			} else if (session.analysisIsComplete()) {
				fetchCytoscapeLibsIfMissing();
			}
		}
	}

	private void lockOrUnlockInputPanels(Boolean lock) {
		sessionNameField.setEditable(!lock);
		inputFileButton.setEnabled(!lock);
		sampleGroupNamesPanel.lockOrUnlockSession(lock);
		featureGroupPanel.lockOrUnlockSession(lock);
		analysisHomePanel.lockOrUnlockSession(lock);
	}

	private void saveSessions() {
		DNEAUtils.setDNEAObjectProp(DNEAConstants.DNEA_SESSION_PROPS_FILE,
				DNEAConstants.SESSION_INFO_KEY, sessionManager);
	}

	/**
	 * The network pages load cytoscape.js from the configuration directory; when it is not there,
	 * the library archive is fetched from the service and unpacked there, in the background.
	 */
	private void fetchCytoscapeLibsIfMissing() {
		final File configDir = new File(DNEAUtils.getConfigDirName());
		// Only the directory's presence is checked; the archive is unpacked into the configuration
		// directory and is expected to create it.
		if (new File(configDir, DNEAConstants.JSLIBS_DIRECTORY).exists()) {
			return;
		}
		final DNEAAnalysis analysis = currentAnalysis;
		new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {
				// No file info or a failed download unpacks nothing, so the next call tries again
				// since the directory is still missing.
				FileVitals zipFileVitals = analysis.getCytoscapeZipFileVitals();
				if (zipFileVitals != null && analysis.getCytoscapeZipFileFromServer(zipFileVitals)) {
					unpackArchive(new File(configDir, DNEAConstants.CYTOSCAPE_JSLIBS), configDir);
				}
				return null;
			}
		}.execute();
	}

	private static void unpackArchive(File archive, File destination) throws Exception {
		// The archive is gzip-compressed tar; try-with-resources closes both streams, also when an
		// entry fails.
		try (InputStream in = new GzipCompressorInputStream(new BufferedInputStream(
				new FileInputStream(archive)));
				TarArchiveInputStream tar = new TarArchiveInputStream(in)) {
			TarArchiveEntry entry;
			while ((entry = tar.getNextTarEntry()) != null) {
				// Entry names are resolved against the destination, and REPLACE_EXISTING lets a
				// later unpack overwrite files.
				File target = new File(destination, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
				} else {
					// The parent is made here because a file entry may come before its directory
					// entry, or without one.
					target.getParentFile().mkdirs();
					// TarArchiveInputStream reads only to the end of the current entry, so each
					// copy takes just that file's bytes.
					Files.copy(tar, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	/* Members that DNEAAnalysis calls while it talks to the service: */

	public boolean tuningIsComplete() {
		return analysisHomePanel.tuningIsComplete();
	}

	public boolean stabselIsComplete() {
		return analysisHomePanel.stabselIsComplete();
	}

	public boolean clusterIsComplete() {
		return analysisHomePanel.clusterIsComplete();
	}

	public boolean netgsaIsComplete() {
		return analysisHomePanel.netgsaIsComplete();
	}

	/**
	 * The number of cores of the active session's run, the one its settings sent.
	 */
	public int getNCores() {
		// Read from the settings runAnalysis stored, not from the resource panel, so a later edit
		// does not change a running job's count.
		return activeSession.getCurrentSettings().getnCores();
	}

	/**
	 * The number of lambdas in the tuning grid of the active session's run.
	 */
	public int getNLambdas() {
		return activeSession.getCurrentSettings().retrieveNLambdas();
	}

	public DNEASessionProgress grabActiveSessionProgressFromInputPanel() {
		return activeSession.getSessionProgress();
	}

	public void updateCachedSessionProgress(DNEASessionProgress progress) {
		// Replaced and saved at once, so a restart restores the latest polled progress.
		activeSession.setSessionProgress(progress);
		saveSessions();
	}

	public void updateAnalysisPanelFromCachedSession() {
		analysisHomePanel.updateAnalysisPanelFromSession(activeSession);
		// The polls go on until the run has ended and its last results are fetched.
		if (!activeSession.analysisIsPending() && analysisHomePanel.netgsaIsComplete()) {
			progressTimer.stop();
		}
	}

	public void updateTuningProgressBarFromCount(int count) {
		analysisHomePanel.updateTuningProgressBar(count);
	}

	public void updateStabSelProgressBarFromCount(int count) {
		analysisHomePanel.updateStabSelProgressBar(count);
	}

	public void updateClusterProgressBarFromCount(int count) {
		analysisHomePanel.updateClusterProgressBar(count);
	}

	public void updateNetGSAProgressBarFromCount(int count) {
		analysisHomePanel.updateNetGSAProgressBar(count);
	}

	public void enableOrDisableNewSessionButton(boolean enable) {
		analysisHomePanel.getNewSessionButton().setEnabled(enable);
	}

	public void updateDashboardForCompletedAnalysis(Boolean success) {
		analysisHomePanel.updateForCompletedAnalysis(success);
		// On success the timer keeps running until updateAnalysisPanelFromCachedSession stops it;
		// on failure it stops here.
		if (success) {
			fetchCytoscapeLibsIfMissing();
		} else {
			progressTimer.stop();
		}
	}
}
