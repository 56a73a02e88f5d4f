/*
 * Drives one shared analysis window through a whole run and what follows it: checking the finished
 * results, browsing networks, reopening the saved session, starting a second session, a refused
 * run, the Customize Analysis dialog and a refused group file. The first run happens once in
 * runFirstAnalysis with small tuning settings, and the tests run in name order, each starting from
 * the window and sessions that the test before it left. Widgets are found by type, label, tooltip
 * or title through WindowTestSupport helpers, and state changes are awaited by polling with time
 * limits.
 */
package edu.umich.wiggie;

import static edu.umich.wiggie.WindowTestSupport.button;
import static edu.umich.wiggie.WindowTestSupport.chooseFile;
import static edu.umich.wiggie.WindowTestSupport.clickLater;
import static edu.umich.wiggie.WindowTestSupport.closeNextMessage;
import static edu.umich.wiggie.WindowTestSupport.findAll;
import static edu.umich.wiggie.WindowTestSupport.loadInputFile;
import static edu.umich.wiggie.WindowTestSupport.onEdt;
import static edu.umich.wiggie.WindowTestSupport.tab;
import static edu.umich.wiggie.WindowTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import edu.umich.wiggie.cytonetworks.util.NetGSASettings;
import edu.umich.wiggie.panels.DNEAAnalysisHomePanel;
import edu.umich.wiggie.panels.DNEACompletedSessionsPanel;
import edu.umich.wiggie.panels.DNEASampleGroupNamesPanel;
import edu.umich.wiggie.util.DNEAUtils;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.PrintWriter;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * A whole analysis through the window against the service stand-in: Run Analysis to a complete
 * dashboard, Browse Networks, the saved session in a new window, and a second session.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AnalysisRunTest {

	/**
	 * Holds the input file and, in h_, the group file; removed after the last test.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Static and replaced in c_, so every later test works on the reopened window.
	 */
	private static AnalysisDialogDNEA window;
	private static File inputFile;
	private static String firstSessionName;

	@BeforeClass
	public static void runFirstAnalysis() throws Exception {
		WindowTestSupport.startService();
		WindowTestSupport.clearConfiguration();
		// A grid of 4 lambdas, not the default one of 10
		DNEAUtils.ensureDNEAConfigDirectoryExists();
		// These properties persist in the config file, so e_ changing maxLambda also affects the
		// tests after it.
		DNEAUtils.setDNEAProp(DNEAConstants.DNEA_PROPS_FILE, "tuningParameters.maxLambda", "0.12");
		DNEAUtils.setDNEAProp(DNEAConstants.DNEA_PROPS_FILE, "stabilityParameters.stabSelReps", "40");
		DNEAUtils.setDNEAProp(DNEAConstants.DNEA_PROPS_FILE, "resourceParameters.nCores", "3");
		inputFile = WindowTestSupport.writeInputFile(folder.getRoot());
		window = WindowTestSupport.openWindow();
		firstSessionName = sessionNameField().getText();
		runAnalysis();
	}

	@AfterClass
	public static void closeWindows() throws Exception {
		onEdt(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	private static JTextField sessionNameField() {
		// The session name is the first field in the Input Data tab that is editable or already
		// shows a session name; get(0) throws if there is none.
		return findAll((Container) tab(window, "Input Data"), JTextField.class, f -> f.isEditable()
				|| f.getText().startsWith(DNEAConstants.SESSION_TAG)).get(0);
	}

	private static Container analysisTab() {
		return (Container) tab(window, "Analysis");
	}

	/** The UUID of the session that the window shows, from the saved sessions */
	private static String resultsTag() {
		// Finds the session by the name shown in the window, so it returns null when no saved
		// session has that name.
		DNEASessionManager sessions = DNEAUtils.getDNEAObjectProp(
				DNEAConstants.DNEA_SESSION_PROPS_FILE, DNEAConstants.SESSION_INFO_KEY,
				DNEASessionManager.class);
		for (DNEASession session : sessions.getMap().values()) {
			if (session.getSessionName().equals(sessionNameField().getText())) {
				return session.getUuid();
			}
		}
		return null;
	}

	/** Loads the input, picks WT and KO, presses Run Analysis and waits for the whole run. */
	private static void runAnalysis() throws Exception {
		chooseInputAndGroups();
		// clickLater is used because the run ends in a message box that closeNextMessage must be
		// free to close.
		clickLater(button(analysisTab(), "Run Analysis"));
		// A disabled customize button is the sign that the run has been accepted and is pending;
		// it is enabled again once the dashboard shows the end.
		waitFor("the run to be pending", 60000, () -> !customizeButton().isEnabled());
		assertEquals("Analysis completed successfully.", closeNextMessage());
		waitFor("the NetGSA results", 60000, () -> window.netgsaIsComplete());
		waitFor("the end of the run on the dashboard", 10000, () -> customizeButton().isEnabled());
		// The run's last progress poll, started as it ends, comes back within this time.
		Thread.sleep(1000);
	}

	private static void chooseInputAndGroups() throws Exception {
		loadInputFile(window, inputFile);
		Container groups = findAll((Container) tab(window, "Input Data"),
				DNEASampleGroupNamesPanel.class, p -> true).get(0);
		List<JComboBox> boxes = findAll(groups, JComboBox.class, b -> true);
		// The first box is filled asynchronously after loading; three items are awaited before
		// choosing, so the selections are not lost.
		waitFor("the sample groups", 10000, () -> boxes.get(0).getItemCount() == 3);
		onEdt(() -> boxes.get(0).setSelectedItem("WT"));
		onEdt(() -> boxes.get(1).setSelectedItem("KO"));
	}

	private static AbstractButton customizeButton() {
		return findAll(analysisTab(), AbstractButton.class,
				b -> "Set analysis parameters".equals(b.getToolTipText())).get(0);
	}

	/** Closes the showing Customize Analysis dialog with its window's close box. */
	private static void closeCustomizeDialog() throws Exception {
		waitFor("the Customize Analysis dialog", 10000, () -> customizeDialog() != null);
		JDialog dialog = customizeDialog();
		// Sends a window-closing event, as the close box would, rather than pressing any dialog
		// button.
		onEdt(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
		// The button's own action goes on once the dialog has closed.
		onEdt(() -> { });
	}

	private static JDialog customizeDialog() {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing()
					&& ((JDialog) w).getTitle().startsWith("Customize Analysis")) {
				return (JDialog) w;
			}
		}
		return null;
	}

	@Test
	public void a_runCompletesWithItsResultsInTheSessionFolder() throws Exception {
		// A complete run leaves each progress bar at its maximum; d_ checks that a new session
		// sets them back to 0.
		for (JProgressBar bar : findAll(analysisTab(), JProgressBar.class, b -> true)) {
			assertEquals(bar.getMaximum(), bar.getValue());
		}
		File sessionFolder = new File(DNEAConstants.HOME_DIRECTORY, firstSessionName);
		for (String name : new String[] { "BIC_tuning.csv", "stable_networks_1.csv",
				"stable_networks_2.csv", "consensus_clusters.pdf", "edgelist.csv", "nodelist.csv",
				"netgsa_results.csv" }) {
			// Each file gets up to 10 seconds to appear with content, as some are written after
			// the run reports completion.
			waitFor(name, 10000, () -> new File(sessionFolder, name).length() > 0);
		}
		assertTrue(window.tuningIsComplete() && window.stabselIsComplete()
				&& window.clusterIsComplete());
		// A finished session cannot be run again.
		assertFalse(button(analysisTab(), "Run Analysis").isEnabled());
	}

	@Test
	public void b_browseNetworksWritesThePages() throws Exception {
		File libs = new File(DNEAUtils.getConfigDirName(), "libs/js/cytoscape.min.js");
		waitFor("the network libraries", 10000, libs::exists);
		onEdt(() -> button(analysisTab(), "Browse Networks...").doClick());
		// The pages are written under the temporary directory, in a folder named by the session
		// UUID; at least two subnetwork pages, plain or _compare, are expected.
		File pages = new File(System.getProperty("java.io.tmpdir"), resultsTag());
		assertTrue(new File(pages, "results.html").exists());
		assertTrue(pages.list((dir, name) -> name.matches("subnetwork_\\d+(_compare)?\\.html")).length >= 2);
		// The edge reader compares these with the edge types, so they are the raw group labels.
		assertEquals("WT", NetGSASettings.getGroup1Label());
		assertEquals("KO", NetGSASettings.getGroup2Label());
	}

	@Test
	public void c_theSavedSessionComesBackInANewWindow() throws Exception {
		String tag = resultsTag();
		// Disposing and reopening checks that the name, UUID, input path and button states all
		// come back from the saved session.
		onEdt(() -> window.dispose());
		window = WindowTestSupport.openWindow();
		assertEquals(firstSessionName, sessionNameField().getText());
		assertEquals(tag, resultsTag());
		assertTrue(findAll((Container) tab(window, "Input Data"), JTextField.class,
				f -> f.getText().equals(inputFile.getAbsolutePath())).size() == 1);
		assertTrue(button(analysisTab(), "Browse Networks...").isEnabled());
		assertFalse(button(analysisTab(), "Run Analysis").isEnabled());
	}

	@Test
	public void d_aNewSessionIsFreshAndRunsToo() throws Exception {
		String firstTag = resultsTag();
		onEdt(() -> button(analysisTab(), "Start New Session").doClick());
		assertNotEquals(firstTag, resultsTag());
		assertNotEquals(firstSessionName, sessionNameField().getText());
		for (JProgressBar bar : findAll(analysisTab(), JProgressBar.class, b -> true)) {
			assertEquals(0, bar.getValue());
		}
		runAnalysis();

		JTabbedPane tabs = findAll(window.getContentPane(), JTabbedPane.class, t -> true).get(0);
		// Index 3 is selected so that the Session History tab is built before its panels are
		// searched; the second completed-sessions panel lists the newest session first.
		onEdt(() -> tabs.setSelectedIndex(3));
		DNEACompletedSessionsPanel completed = findAll((Container) tab(window, "Session History"),
				DNEACompletedSessionsPanel.class, p -> true).get(1);
		List<JLabel> names = findAll(completed, JLabel.class,
				l -> l.getText().startsWith(DNEAConstants.SESSION_TAG));
		assertEquals(2, names.size());
		assertEquals(sessionNameField().getText(), names.get(0).getText());
		assertEquals(firstSessionName, names.get(1).getText());
	}

	@Test
	public void e_aFailedRunShowsItsError() throws Exception {
		onEdt(() -> button(analysisTab(), "Start New Session").doClick());
		// A lambda grid that the service refuses
		DNEAUtils.setDNEAProp(DNEAConstants.DNEA_PROPS_FILE, "tuningParameters.maxLambda", "0.01");
		chooseInputAndGroups();
		clickLater(button(analysisTab(), "Run Analysis"));
		assertTrue(closeNextMessage().startsWith("Error"));
		waitFor("the error on the dashboard", 10000, () -> findAll(analysisTab(), JLabel.class,
				l -> "Error".equals(l.getText()) && l.getParent() != null).size() == 2);
	}

	@Test
	public void f_closingCustomizeAnalysisKeepsTheSessionFolder() throws Exception {
		String sessionFolder = ((DNEAAnalysisHomePanel) analysisTab()).getOutputDirectory()
				+ DNEAConstants.FILE_SEPARATOR + sessionNameField().getText();
		JLabel resultsDirectory = findAll(analysisTab(), JLabel.class,
				l -> sessionFolder.equals(l.getText())).get(0);
		waitFor("the settings to be open to change", 10000, () -> customizeButton().isEnabled());
		clickLater(customizeButton());
		closeCustomizeDialog();
		assertEquals(sessionFolder, resultsDirectory.getText());
	}

	@Test
	public void g_noSessionCountsAsPending() throws Exception {
		DNEAAnalysisHomePanel home = (DNEAAnalysisHomePanel) analysisTab();
		String folderBefore = home.getOutputDirectory();
		// A null session must leave the output directory unchanged and the run disabled.
		onEdt(() -> home.updateAnalysisPanelFromSession(null));
		assertEquals(folderBefore, home.getOutputDirectory());
		assertFalse(button(analysisTab(), "Run Analysis").isEnabled());
	}

	@Test
	public void h_aRefusedGroupFileLeavesTheRunOpen() throws Exception {
		onEdt(() -> button(analysisTab(), "Start New Session").doClick());
		chooseInputAndGroups();
		File groups = folder.newFile("groups.csv");
		try (PrintWriter out = new PrintWriter(groups)) {
			// The A2 row has an empty pathway, so the group file is refused when the run starts.
			out.print("Feature,Pathway\nA1,P1\nA2,\n");
		}
		Container grouping = (Container) tab(window, "Feature Grouping");
		onEdt(() -> button(grouping, "Specify Feature Groups").doClick());
		clickLater(button(grouping, "Browse..."));
		chooseFile(groups);
		clickLater(button(analysisTab(), "Run Analysis"));
		assertTrue(closeNextMessage().startsWith("Error: group file"));
		// After the refusal both Run Analysis and the customize button must be usable again, so
		// the user can fix the file and retry.
		assertTrue(onEdt(() -> button(analysisTab(), "Run Analysis").isEnabled()
				&& customizeButton().isEnabled()));
	}
}
