/*
 * Combines an output-directory chooser, an analysis dashboard and a row of action buttons into one
 * vertical panel, and forwards most of its public calls to the dashboard. The concrete subclass
 * supplies input-panel data, server file transfer, session locking and the analysis launch through
 * the abstract hooks; the anonymous dashboard subclass routes its own callbacks back to those
 * hooks. Button enablement moves through three paths: run and pending, completed, and a new
 * session. setupPanel must run before any other method, because every panel and button field is
 * created there.
 */
package edu.umich.wiggie.panels;

import edu.umich.wiggie.DNEAAnalysisData;
import edu.umich.wiggie.DNEAConstants;
import edu.umich.wiggie.DNEASession;
import edu.umich.wiggie.DNEASessionProgress;
import edu.umich.wiggie.DNEASettings;
import edu.umich.wiggie.cytonetworks.DNEANetworkGraph;
import edu.umich.wiggie.cytonetworks.util.METWorksException;
import edu.umich.wiggie.cytonetworks.util.NetGSASettings;
import edu.umich.wiggie.util.BareBonesBrowserLaunch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public abstract class DNEAAnalysisHomePanel extends DNEAPanel {

	private static final long serialVersionUID = -6262984472045046960L;

	// Action Buttons:
	private JButton runAnalysisButton;

	/**
	 * Added to the layout only in the development version; pressing it drives the panel into the
	 * completed state as a success.
	 */
	private JButton simulateButton;
	private JButton getDataButton;
	private JButton heatMapButton;
	/**
	 * Enabled after a successful completion, and in the development version also while idle or
	 * pending.
	 */
	private JButton browseCytoscapeButton;
	private JButton newSessionButton;

	// Panels:
	private JPanel runAnalysisWrapPanel;
	private DNEAResourceParametersPanel resourceParametersWrapPanel;
	private DNEADashboardPanel dashboardWrapPanel;
	/**
	 * Its chosen directory becomes the settings' results directory and is what getOutputDirectory
	 * and initializeActionButtons return.
	 */
	private SessionwiseStickyFileLocationPanel outputDirectoryPanel;

	public void setupPanel() {
		// The callback keeps the dashboard settings' results directory and description in step
		// with the chosen directory, then notifies the subclass. It reads dashboardWrapPanel when
		// it fires, so it relies on the dashboard having been assigned by then.
		outputDirectoryPanel = new SessionwiseStickyFileLocationPanel(
				"Select Output Directory") {
			private static final long serialVersionUID = -2480392915312224388L;

			@Override
			public void updateSessionOutputDirectoryInner(String filePath) {
				dashboardWrapPanel.getCurrentSettings().setResultsDir(filePath);
				dashboardWrapPanel.updateAnalysisDescription();
				DNEAAnalysisHomePanel.this.updateSessionOutputDirectory(filePath);
			}
		};
		outputDirectoryPanel.setupPanel();

		// Dashboard Panel:
		dashboardWrapPanel = new DNEADashboardPanel() {
			private static final long serialVersionUID = -5908392635939411155L;

			@Override
			public void updateActionButtonsForDashboardSelection() {
				// Both conditions are needed: with analyses selected but the settings' stage equal
				// to 5, the button stays disabled.
				runAnalysisButton.setEnabled(dashboardWrapPanel
						.anyAnalysesSelected()
						&& dashboardWrapPanel.getCurrentSettings()
								.getAnalysisStage().intValue() != 5);
			}

			@Override
			public String grabPreprocessDescriptionInner() {
				return grabPreprocessDescriptionFromInputPanel();
			}

			@Override
			public String grabResultsTagInner() {
				return grabResultsTagFromInputPanel();
			}

			@Override
			public String grabResultsDirectory() {
				// Taken straight from the chooser panel, not from the dashboard settings.
				return outputDirectoryPanel.getOutputDirectory()
						.getAbsolutePath();
			}

			@Override
			public void updateCachedSessionProgress() {
				// Hands the dashboard's own progress snapshot to the subclass cache.
				updateSessionCacheFromDashboard(dashboardWrapPanel
						.getSessionProgressFromDashboard());
			}

			@Override
			public void fetchOutputFilesFromServer(List<String> fileList,
					Boolean fDownload, Boolean fCopyToClientDirectory,
					Boolean fDoOnMainThread, Boolean fQuiet) {
				actuallyFetchOutputFilesFromServer(fileList, fDownload,
						fCopyToClientDirectory, fDoOnMainThread, fQuiet);
			}

			@Override
			public void removeOutputFilesFromServer(List<String> fileList) {
				actuallyRemoveOutputFilesFromServer(fileList);
			}

			@Override
			public String grabSessionNameInner() {
				return grabSessionNameFromInputPanel();
			}

			@Override
			public Map<String, Integer> grabSampleGroupCtsInner() {
				return grabSampleGroupCtsFromInputPanel();
			}

			@Override
			public String grabSampleGroup1NameInner() {
				return grabSampleGroup1NameFromInputPanel();
			}

			@Override
			public String grabSampleGroup2NameInner() {
				return grabSampleGroup2NameFromInputPanel();
			}

			@Override
			public DNEAAnalysisData grabAnalysisDataInner() {
				return grabAnalysisDataFromInputPanel();
			}
		};
		dashboardWrapPanel.setupPanel();

		// Wrap immutable panels:
		setupRunAnalysisPanel();

		// Create base layout:
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		// Top to bottom: a strut, a blank filler panel, the directory chooser, the dashboard and
		// the button row, separated by 1-pixel struts.
		add(Box.createVerticalStrut(1));
		add(new JPanel());
		add(Box.createVerticalStrut(1));
		add(outputDirectoryPanel);
		add(Box.createVerticalStrut(1));
		add(dashboardWrapPanel);
		add(Box.createVerticalStrut(1));
		add(runAnalysisWrapPanel);
	}

	/**
	 * Builds each button and its listener, lines the visible ones up horizontally with glue
	 * between them, and wraps the row in a bordered panel with an empty title.
	 */
	public void setupRunAnalysisPanel() {
		JPanel runAnalysisPanel = new JPanel();
		runAnalysisPanel.setLayout(new BoxLayout(runAnalysisPanel,
				BoxLayout.X_AXIS));
		runAnalysisButton = new JButton("Run Analysis");
		runAnalysisButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// If the data format check fails, the handler returns before locking, so no state
				// changes.
				if (!verifyDataFormatSpecifiedInner(true)) {
					return;
				}
				// The lock and the button changes happen before the run attempt; a refused run
				// undoes only the lock, not the button changes.
				lockOrUnlockSession(true);
				simulateButton.setEnabled(false);
				browseCytoscapeButton.setEnabled(DNEAConstants.DEVELOPMENT_VERSION);

				// A run that is refused, e.g. for a faulty group file, leaves the session open.
				if (!runAnalysis(dashboardWrapPanel.getCurrentSettings())) {
					lockOrUnlockSession(false);
					return;
				}
				// Reached only for an accepted run: it logs the start, then disables Run and
				// enables Simulate through the pending path.
				dashboardWrapPanel.logAnalysisStart();
				updateForPendingAnalysis();
			}
		});
		simulateButton = new JButton("Simulate Complete");
		simulateButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// Runs the full success path locally, without any server result.
				updateForCompletedAnalysis(true);
			}
		});

		getDataButton = new JButton("    Get Data    ");
		getDataButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				JOptionPane.showMessageDialog(null, "Not yet implemented");
			}
		});

		heatMapButton = new JButton("   Heatmap...");
		heatMapButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				JOptionPane.showMessageDialog(null, "Not yet implemented");
			}
		});

		browseCytoscapeButton = new JButton("Browse Networks...");
		browseCytoscapeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// The results tag is appended to TEMP_DIRECTORY with no separator inserted. With
				// tag "run1", both the page output and the CSV inputs (nodelist.csv, edgelist.csv,
				// netgsa_results.csv and GROUP_FILE_TAG + ".csv") live in that one directory.
				String htmlFileDirectory = DNEAConstants.TEMP_DIRECTORY
						+ grabResultsTagFromInputPanel();
				File f = new File(htmlFileDirectory);
				if (!f.exists()) {
					f.mkdirs();
				}
				String dataFileDirectory = DNEAConstants.TEMP_DIRECTORY
						+ grabResultsTagFromInputPanel();
				String nodeFileName = dataFileDirectory
						+ DNEAConstants.FILE_SEPARATOR + "nodelist.csv";
				String edgeFileName = dataFileDirectory
						+ DNEAConstants.FILE_SEPARATOR + "edgelist.csv";
				String resultsFileName = dataFileDirectory
						+ DNEAConstants.FILE_SEPARATOR + "netgsa_results.csv";
				String featureGroupFileName = DNEAConstants.GROUP_FILE_TAG
						+ ".csv";
				String featureGroupFilePath = dataFileDirectory
						+ DNEAConstants.FILE_SEPARATOR + featureGroupFileName;
				// Passed to createGraphic as null.
				String groupsFileName = null;
				// NetGSASettings labels are static, so they are set here, before createGraphic
				// reads them.
				NetGSASettings.setBothLabel("Both");

				String label1 = dashboardWrapPanel.getCurrentSettings()
						.getSampleGroup1Label();
				String label2 = dashboardWrapPanel.getCurrentSettings()
						.getSampleGroup2Label();
				// The edge reader compares the raw labels with the edge types in the edge file.
				NetGSASettings.setGroup1Label(label1);
				NetGSASettings.setGroup2Label(label2);
				// For the page titles, labels shorter than 3 characters get a "Group N: " prefix,
				// so label "A" becomes "Group 1: A".
				if ((label1.length() < 3)) {
					label1 = "Group 1: " + label1;
				}
				if (label2.length() < 3) {
					label2 = "Group 2: " + label2;
				}

				DNEANetworkGraph graphic = new DNEANetworkGraph(
						htmlFileDirectory);
				try {
					graphic.createGraphic(resultsFileName, nodeFileName,
							edgeFileName, groupsFileName, featureGroupFilePath,
							dashboardWrapPanel.getListedInputFileName(),
							label1, label2);
					// Only whitespace is escaped. For example, "/tmp/my run" becomes
					// "/tmp/my%20run" before it is turned into a file URL.
					String escapedDirectory = htmlFileDirectory.replaceAll("[\\s]", "%20");

					System.out.println("Looking for " + escapedDirectory);
					// Opens results.html from the directory that createGraphic wrote into.
					BareBonesBrowserLaunch.openURL("file://" + escapedDirectory
							+ DNEAConstants.FILE_SEPARATOR + "results.html");

				} catch (METWorksException e) {
					// Both catch branches react the same way: they print the stack trace and show
					// the message in a dialog.
					e.printStackTrace();
					JOptionPane.showMessageDialog(null, e.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(null, e.getMessage());
				}
			}
		});

		newSessionButton = new JButton("    Start New Session    ");
		newSessionButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// Confirmation is asked only while an analysis is pending; only Yes goes on to start
				// a new session.
				if (dashboardWrapPanel.currentAnalysisIsPending()) {
					int answer = JOptionPane
							.showConfirmDialog(
									null,
									"Are you sure that you'd like to abandon the current analysis and start another?    "
											+ DNEAConstants.LINE_SEPARATOR
											+ "For this version of DNEA, the processes associated with the current session will    "
											+ DNEAConstants.LINE_SEPARATOR
											+ "continue to run and must be stopped from the command line if you'd like to    "
											+ DNEAConstants.LINE_SEPARATOR
											+ "free server cores for a new analysis.   ",
									"Start new session", JOptionPane.YES_NO_OPTION,
									JOptionPane.WARNING_MESSAGE);
					if (answer != JOptionPane.YES_OPTION) {
						return;
					}
				}
				// Order matters here: the new session is created first, then the old lock is
				// removed, and only after that is the dashboard rebuilt from the new session and
				// its progress bars reset.
				DNEASession session = startNewSession();
				removeSessionLock();
				dashboardWrapPanel.initializeDashboardFromSession(session);
				dashboardWrapPanel.resetProgressBars();
			}
		});
		runAnalysisPanel.add(Box.createHorizontalGlue());
		runAnalysisPanel.add(runAnalysisButton);
		// The Simulate button is placed only in the development version; the Browse and New
		// Session buttons are always placed.
		if (DNEAConstants.DEVELOPMENT_VERSION) {
			runAnalysisPanel.add(Box.createHorizontalGlue());
			runAnalysisPanel.add(simulateButton);
		}

		runAnalysisPanel.add(Box.createHorizontalGlue());
		runAnalysisPanel.add(browseCytoscapeButton);
		runAnalysisPanel.add(Box.createHorizontalGlue());
		runAnalysisPanel.add(newSessionButton);
		runAnalysisPanel.add(Box.createHorizontalGlue());
		runAnalysisWrapPanel = new JPanel();
		// The title is empty, but the font and color are still set so the border matches the other
		// titled panels.
		TitledBorder runAnalysisWrapBorder = BorderFactory.createTitledBorder("");
		runAnalysisWrapBorder.setTitleFont(boldFontForTitlePanel(
				runAnalysisWrapBorder, false));
		runAnalysisWrapBorder.setTitleColor(DNEAConstants.TITLE_COLOR);
		runAnalysisWrapPanel.setBorder(runAnalysisWrapBorder);
		runAnalysisWrapPanel.setLayout(new BoxLayout(runAnalysisWrapPanel,
				BoxLayout.Y_AXIS));
		runAnalysisWrapPanel.add(runAnalysisPanel);
	}

	/**
	 * A null session leaves the output directory as it was, is still passed to the dashboard, and
	 * takes the pending path. A complete session enables Browse and Simulate and disables Run. A
	 * session that is neither complete nor pending leaves the buttons unchanged.
	 */
	public void updateAnalysisPanelFromSession(DNEASession mostRecentSession) {
		if (mostRecentSession != null) {
			outputDirectoryPanel.setOutputDirectory(mostRecentSession
					.getCurrentSettings().getResultsDir());
		}
		dashboardWrapPanel.initializeDashboardFromSession(mostRecentSession);
		if ((mostRecentSession != null) && mostRecentSession.analysisIsComplete()) {
			browseCytoscapeButton.setEnabled(true);
			simulateButton.setEnabled(true);
			runAnalysisButton.setEnabled(false);
		}
		if ((mostRecentSession == null) || mostRecentSession.analysisIsPending()) {
			updateForPendingAnalysis();
		}
	}

	/**
	 * This and the next three methods pass a step's count straight to the dashboard's matching
	 * progress bar.
	 */
	public void updateTuningProgressBar(Integer count) {
		dashboardWrapPanel.updateTuningProgressBar(count);
	}

	public void updateStabSelProgressBar(Integer count) {
		dashboardWrapPanel.updateStabSelProgressBar(count);
	}

	public void updateClusterProgressBar(Integer count) {
		dashboardWrapPanel.updateClusterProgressBar(count);
	}

	public void updateNetGSAProgressBar(Integer count) {
		dashboardWrapPanel.updateNetGSAProgressBar(count);
	}

	/**
	 * Unlike getAnalysisSettings, this writes the subclass's core count into the dashboard's
	 * settings object before returning it.
	 */
	public DNEASettings getCurrentSettings() {
		DNEASettings settings = dashboardWrapPanel.getCurrentSettings();
		settings.setnCores(grabNCoresFromInternalUsePanel());
		return settings;
	}

	public DNEASessionProgress getSessionProgress() {
		return dashboardWrapPanel.getSessionProgressFromDashboard();
	}

	public void updateForNewAnalysis(DNEASettings newSettings) {
		dashboardWrapPanel.updateForNewAnalysis(newSettings);
	}

	/**
	 * The cache is updated after the dashboard has recorded the outcome, so it stores the
	 * completed state.
	 */
	public void updateForCompletedAnalysis(Boolean fSuccess) {
		browseCytoscapeButton.setEnabled(fSuccess);
		dashboardWrapPanel.updateForCompletedAnalysis(fSuccess);
		updateSessionCacheFromDashboard(dashboardWrapPanel
				.getSessionProgressFromDashboard());
	}

	/**
	 * Reopens the dashboard controls, resets Simulate and Browse to their idle state, and returns
	 * the chooser's absolute path.
	 */
	public String initializeActionButtons() {
		dashboardWrapPanel.openControlsForNewAnalysis();
		simulateButton.setEnabled(false);
		browseCytoscapeButton.setEnabled(DNEAConstants.DEVELOPMENT_VERSION);

		return outputDirectoryPanel.getOutputDirectory().getAbsolutePath();
	}

	public void openControlsForNewAnalysis() {
		dashboardWrapPanel.openControlsForNewAnalysis();
	}

	public void initializeDashboardFields() {
		dashboardWrapPanel.initializeDashboardFields();
	}

	public void updateForNewAnalysisStep(DNEASettings settings) {
		dashboardWrapPanel.updateForNewAnalysisStep(settings);
	}

	public void updateInputFileCharacteristics() {
		dashboardWrapPanel.reportInputFileCharacteristics();
	}

	public void enableRunAnalysisButton() {
		runAnalysisButton.setEnabled(true);
	}

	/* Private methods: */

	private void updateForPendingAnalysis() {
		// Shared by the run handler and session restore: it enables Simulate, disables Run, and
		// caches the dashboard's progress.
		simulateButton.setEnabled(true);
		browseCytoscapeButton.setEnabled(DNEAConstants.DEVELOPMENT_VERSION);
		runAnalysisButton.setEnabled(false);
		updateSessionCacheFromDashboard(dashboardWrapPanel
				.getSessionProgressFromDashboard());
	}

	/* Public Accessors: */
	public DNEASettings getAnalysisSettings() {
		// Returns the dashboard settings without setting the core count.
		return dashboardWrapPanel.getCurrentSettings();
	}

	public String getOutputDirectory() {
		return outputDirectoryPanel.getOutputDirectory().getAbsolutePath();
	}

	public void lockOrUnlockSession(Boolean lock) {
		dashboardWrapPanel.lockOrUnlockSession(lock);
	}

	public JButton getNewSessionButton() {
		return newSessionButton;
	}

	public Boolean tuningIsComplete() {
		return dashboardWrapPanel.tuningIsComplete();
	}

	public Boolean stabselIsComplete() {
		return dashboardWrapPanel.stabselIsComplete();
	}

	public Boolean clusterIsComplete() {
		return dashboardWrapPanel.clusterIsComplete();
	}

	public Boolean netgsaIsComplete() {
		return dashboardWrapPanel.netgsaIsComplete();
	}

	/* Abstract Methods: */
	protected abstract Map<String, String> grabFeatureGroupMapFromInputPanel();

	protected abstract String grabSessionNameFromInputPanel();

	protected abstract String grabResultsTagFromInputPanel();

	protected abstract String grabPreprocessDescriptionFromInputPanel();

	protected abstract Map<String, Integer> grabSampleGroupCtsFromInputPanel();

	protected abstract String grabSampleGroup1NameFromInputPanel();

	protected abstract String grabSampleGroup2NameFromInputPanel();

	protected abstract DNEAAnalysisData grabAnalysisDataFromInputPanel();

	protected abstract void actuallyFetchOutputFilesFromServer(
			List<String> fileList, Boolean fDownload,
			Boolean fCopyToClientDirectory, Boolean fDoOnMainThread,
			Boolean fQuiet);

	protected abstract void actuallyRemoveOutputFilesFromServer(List<String> fileList);

	protected abstract Boolean verifyDataFormatSpecifiedInner(Boolean fReport);

	/**
	 * Returning false tells the Run handler the run was refused, so it unlocks the session and
	 * skips logging.
	 */
	public abstract Boolean runAnalysis(DNEASettings defaultSettingsToSend);

	protected abstract DNEASession startNewSession();

	protected abstract void initiateSessionLock();

	protected abstract void removeSessionLock();

	/**
	 * Called after each state change on this panel, with the dashboard's current progress.
	 */
	public abstract void updateSessionCacheFromDashboard(
			DNEASessionProgress sessionProgress);

	public abstract void updateSessionOutputDirectory(String filePath);

	public abstract Integer grabNCoresFromInternalUsePanel();
}
