/*
 * Drives the main analysis window through its Swing components, each test working on a fresh
 * window opened against the service that setUp starts. The tests find tabs, buttons and fields
 * through the WindowTestSupport helpers and act on them on the event thread. Actions that raise a
 * modal dialog are posted with clickLater or invokeLater, so that closeNextMessage or a polling
 * waitFor can read and close the dialog. The lookups sampleGroupBoxes, aboutDialog, heatmapsDialog
 * and fileChooserDialog search the live component and window lists each time they are called, so
 * they can be polled until something appears. tearDown disposes every open window, dialogs
 * included, so no window carries into the next test.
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
import static org.junit.Assert.assertTrue;

import edu.umich.wiggie.panels.DNEAAnalysisHomePanel;
import edu.umich.wiggie.panels.DNEAFeatureGroupPanel;
import edu.umich.wiggie.panels.DNEASampleGroupNamesPanel;
import edu.umich.wiggie.panels.DNEAViewFeatureGroupsPanel;

import java.awt.Color;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The window as the program starts it: its tabs, input data, sample groups, feature grouping and
 * heatmaps, and the checks on what a run needs.
 */
public class AnalysisWindowTest {

	/**
	 * Gives each test its own scratch directory for the input and group CSV files it writes; JUnit
	 * deletes it after the test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Not final, because the sticky-settings test disposes this window and replaces it with a
	 * second one.
	 */
	private AnalysisDialogDNEA window;

	/**
	 * The configuration is cleared before the window opens, so stored settings such as the core
	 * count start from their defaults in every test.
	 */
	@Before
	public void setUp() throws Exception {
		WindowTestSupport.startService();
		WindowTestSupport.clearConfiguration();
		window = WindowTestSupport.openWindow();
	}

	@After
	public void tearDown() throws Exception {
		// Disposes every window the JVM knows of, not only this one, so an About, heatmap or
		// chooser dialog left open by a failing test cannot satisfy the next test's lookups.
		onEdt(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	/**
	 * Takes the first DNEASampleGroupNamesPanel under the Input Data tab and returns its combo
	 * boxes in component order; the tests treat index 0 as group 1 and index 1 as group 2.
	 */
	private List<JComboBox<?>> sampleGroupBoxes() {
		Container panel = findAll((Container) tab(window, "Input Data"),
				DNEASampleGroupNamesPanel.class, p -> true).get(0);
		List<JComboBox<?>> boxes = new ArrayList<JComboBox<?>>();
		for (JComboBox<?> box : findAll(panel, JComboBox.class, b -> true)) {
			boxes.add(box);
		}
		return boxes;
	}

	private void pickGroups(String group1, String group2) throws Exception {
		List<JComboBox<?>> boxes = sampleGroupBoxes();
		onEdt(() -> boxes.get(0).setSelectedItem(group1));
		onEdt(() -> boxes.get(1).setSelectedItem(group2));
	}

	/**
	 * Needs an exact match of the whole label text, so "10" does not match "KO (10 samples)".
	 */
	private boolean dashboardShows(String text) {
		return !findAll((Container) tab(window, "Analysis"), JLabel.class,
				l -> text.equals(l.getText())).isEmpty();
	}

	@Test
	public void windowOpensWithItsTabsAndAbout() throws Exception {
		JTabbedPane tabs = findAll(window.getContentPane(), JTabbedPane.class, t -> true).get(0);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			titles.add(tabs.getTitleAt(i));
		}
		assertEquals(Arrays.asList("Input Data", "Feature Grouping", "Analysis", "Session History"),
				titles);

		// The About item is the first item of the first menu.
		JMenuItem about = window.getJMenuBar().getMenu(0).getItem(0);
		clickLater(about);
		waitFor("the About dialog", 10000, () -> aboutDialog() != null);
		onEdt(() -> button(aboutDialog().getContentPane(), "Close").doClick());
		waitFor("the About dialog to close", 10000, () -> aboutDialog() == null);
	}

	/**
	 * Returns null both when no About dialog exists and when one exists but is hidden, which is
	 * what the wait for the close depends on.
	 */
	private static AboutFiligreeDialog aboutDialog() {
		for (Window w : Window.getWindows()) {
			if (w instanceof AboutFiligreeDialog && w.isShowing()) {
				return (AboutFiligreeDialog) w;
			}
		}
		return null;
	}

	@Test
	public void inputFileAndTwoGroupsGiveTheDashboardCounts() throws Exception {
		loadInputFile(window, WindowTestSupport.writeInputFile(folder.getRoot()));
		// Three entries are "(none)" plus the two groups WT and KO, so this waits until the file
		// has been read and the group lists are filled.
		waitFor("the sample groups", 10000, () -> sampleGroupBoxes().get(0).getItemCount() == 3);
		pickGroups("WT", "KO");
		assertTrue(dashboardShows("WT (10 samples)"));
		assertTrue(dashboardShows("KO (10 samples)"));
		// 20 is the two groups of 10 samples added together.
		assertTrue(dashboardShows("20"));
		assertTrue(dashboardShows("10"));
	}

	@Test
	public void inputChecksReportTheirErrors() throws Exception {
		File duplicate = folder.newFile("duplicate.csv");
		try (PrintWriter out = new PrintWriter(duplicate)) {
			out.print("Sample,Group,A,a \nS1,WT,1,2\nS2,KO,3,4\n");
		}
		loadInputFile(window, duplicate);
		// The labels "A" and "a " count as duplicates, so the check ignores case and the trailing
		// blank, and the message quotes the second label as written.
		assertEquals("File format error: Duplicate column label: 'a '", closeNextMessage());

		// No field in the Input Data tab may end in the rejected file name, meaning the rejected
		// file does not become the input file.
		assertTrue(findAll((Container) tab(window, "Input Data"), JTextField.class,
				f -> f.getText().endsWith("duplicate.csv")).isEmpty());

		loadInputFile(window, WindowTestSupport.writeInputFile(folder.getRoot()));
		waitFor("the sample groups", 10000, () -> sampleGroupBoxes().get(0).getItemCount() == 3);
		List<JComboBox<?>> boxes = sampleGroupBoxes();
		onEdt(() -> boxes.get(0).setSelectedItem("WT"));
		// Posted without waiting: choosing the same group twice raises a message dialog, which
		// closeNextMessage has to read and close while this call is still pending.
		SwingUtilities.invokeLater(() -> boxes.get(1).setSelectedItem("WT"));
		assertEquals("Same value selected for group 1 and group 2.", closeNextMessage());
		// After the message, group 2 falls back to "(none)" instead of keeping the duplicate
		// choice.
		assertEquals("(none)", boxes.get(1).getSelectedItem());
	}

	@Test
	public void runIsRefusedUntilInputGroupsAndGroupingAreChosen() throws Exception {
		Container analysisTab = (Container) tab(window, "Analysis");
		clickLater(button(analysisTab, "Run Analysis"));
		assertEquals("Please select an input file.", closeNextMessage());

		loadInputFile(window, WindowTestSupport.writeInputFile(folder.getRoot()));
		waitFor("the sample groups", 10000, () -> sampleGroupBoxes().get(0).getItemCount() == 3);
		clickLater(button(analysisTab, "Run Analysis"));
		assertEquals("Please specify two sample groups.", closeNextMessage());

		pickGroups("WT", "KO");
		Container grouping = (Container) tab(window, "Feature Grouping");
		// Turns on feature grouping without choosing a group file, which leaves the grouping
		// options incomplete.
		onEdt(() -> button(grouping, "Specify Feature Groups").doClick());
		clickLater(button(analysisTab, "Run Analysis"));
		assertEquals("Please complete the feature grouping options.", closeNextMessage());
	}

	@Test
	public void groupFileOffersAllItsGroupColumns() throws Exception {
		File groups = folder.newFile("groups.csv");
		try (PrintWriter out = new PrintWriter(groups)) {
			out.print("Feature,Pathway,Class\nA1,P1,C1\nA2,P1,C2\n");
		}
		Container grouping = (Container) tab(window, "Feature Grouping");
		onEdt(() -> button(grouping, "Specify Feature Groups").doClick());
		// The Browse button opens a chooser dialog, so it is clicked later and chooseFile picks
		// the file in that dialog.
		clickLater(button(grouping, "Browse..."));
		chooseFile(groups);
		// Waits for a combo whose first item is the first column after "Feature", holding the two
		// group columns Pathway and Class.
		waitFor("the group columns", 10000, () -> findAll(grouping, JComboBox.class,
				b -> b.getItemCount() == 2 && "Pathway".equals(b.getItemAt(0))).size() == 1);
		JComboBox<?> columns = findAll(grouping, JComboBox.class,
				b -> "Pathway".equals(b.getItemAt(0))).get(0);
		assertEquals("Class", columns.getItemAt(1));
		// The panel two levels above the column combo becomes visible once the group file has been
		// read.
		assertTrue(columns.getParent().getParent().isVisible());
		assertTrue(findAll(grouping, JCheckBox.class, JCheckBox::isSelected).size() == 1);
	}

	@Test
	public void viewHeatmapsShowsTheHeatmapsTheServiceDraws() throws Exception {
		loadInputFile(window, WindowTestSupport.writeInputFile(folder.getRoot()));
		waitFor("the sample groups", 10000, () -> sampleGroupBoxes().get(0).getItemCount() == 3);
		pickGroups("WT", "KO");
		Container grouping = (Container) tab(window, "Feature Grouping");
		// The View Heatmaps button is enabled once the input file and both sample groups are set.
		assertTrue(button(grouping, "View Heatmaps").isEnabled());
		clickLater(button(grouping, "View Heatmaps"));
		// Up to 60 seconds, because the heatmaps are drawn by the service, not by the window.
		waitFor("the heatmaps", 60000, () -> heatmapsDialog() != null);
		List<Icon> heatmaps = new ArrayList<Icon>();
		for (JLabel label : findAll(heatmapsDialog().getContentPane(), JLabel.class,
				l -> l.getIcon() != null)) {
			heatmaps.add(label.getIcon());
		}
		assertEquals(DNEAConstants.N_HEATMAPS_IN_PANEL.intValue(), heatmaps.size());
		assertEquals(360, heatmaps.get(0).getIconWidth());
		for (Icon icon : heatmaps) { // the whole map of 10 features, 36 px each: N2's cell ends it
			BufferedImage map = (BufferedImage) ((ImageIcon) icon).getImage();
			assertEquals(Color.RED.getRGB(), map.getRGB(324, 324));
			assertEquals(Color.RED.getRGB(), map.getRGB(359, 359));
			assertFalse(Color.RED.getRGB() == map.getRGB(323, 324));
		}
		onEdt(() -> heatmapsDialog().dispose());
		// Closing the dialog leaves the button in its panel.
		assertFalse(button(grouping, "View Heatmaps").getParent() == null);
	}

	@Test
	public void heatmapsThatCanBeReadAreShownWhenOneIsMissing() throws Exception {
		// Builds the heatmap files by hand in the temporary directory for a new request id,
		// without any window or service call.
		DNEAAnalysis analysis = new DNEAAnalysis();
		analysis.getServerProcessInfo().setRequestId(UUID.randomUUID());
		File dir = new File(DNEAConstants.TEMP_DIRECTORY
				+ analysis.getServerProcessInfo().getRequestId());
		dir.mkdirs();
		for (int i = 1; i < DNEAConstants.N_HEATMAPS_IN_PANEL; i++) { // heatmap 0 is missing
			// Writes blank 300 by 300 images under the file names the panel expects, for indexes 1
			// up to N_HEATMAPS_IN_PANEL - 1.
			ImageIO.write(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), "png",
					new File(dir, DNEAConstants.HEATMAP_FILE_BASE + i + ".png"));
		}
		// The panel is built on the event thread, and onEdt returns it to the test.
		DNEAViewFeatureGroupsPanel panel = onEdt(
				() -> new DNEAViewFeatureGroupsPanel(folder.getRoot().getPath(), 0.0, analysis));
		// One image fewer than the panel holds is shown, so the missing file is skipped and the
		// others still load.
		assertEquals(DNEAConstants.N_HEATMAPS_IN_PANEL - 1,
				findAll(panel, JLabel.class, l -> l.getIcon() != null).size());
		FileUtils.deleteDirectory(dir);
	}

	/**
	 * The title has to match exactly, including its two trailing blanks.
	 */
	private static JDialog heatmapsDialog() {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing()
					&& "Pearson's Correlation Heatmaps  ".equals(((JDialog) w).getTitle())) {
				return (JDialog) w;
			}
		}
		return null;
	}

	@Test
	public void featureReductionCountsTheFeaturesOfANewInputFile() throws Exception {
		loadInputFile(window, WindowTestSupport.writeInputFile(folder.getRoot()));
		waitFor("the sample groups", 10000, () -> sampleGroupBoxes().get(0).getItemCount() == 3);
		pickGroups("WT", "KO");
		DNEAFeatureGroupPanel grouping = (DNEAFeatureGroupPanel) tab(window, "Feature Grouping");
		JSlider slider = findAll(grouping, JSlider.class, s -> true).get(0);
		onEdt(() -> slider.setValue(slider.getMaximum() / 2)); // a 30% reduction of 10 features
		// With 10 features, cutting 30% leaves 7.
		assertEquals(7, onEdt(grouping::getNEffectiveFeaturesFromSlider).intValue());

		File fewer = folder.newFile("fewer.csv");
		try (PrintWriter out = new PrintWriter(fewer)) {
			out.println("Sample,Group,A1,A2,A3,A4");
			for (int i = 0; i < 20; i++) {
				out.println("S" + i + "," + (i < 10 ? "WT" : "KO") + "," + i + "," + (i * 2) + ","
						+ (i % 3) + "," + (i % 5));
			}
		}
		loadInputFile(window, fewer);
		// Waits for the group list to be reset to "(none)", since the WT and KO entries alone
		// cannot tell the new file from the old one.
		waitFor("the new input file", 10000, () -> sampleGroupBoxes().get(0).getItemCount() == 3
				&& "(none)".equals(sampleGroupBoxes().get(0).getSelectedItem()));
		pickGroups("WT", "KO");
		// The slider stays at the same position, and 30% off the new file's 4 features leaves 3,
		// so the count is taken from the current file and not from the first one.
		assertEquals(3, onEdt(grouping::getNEffectiveFeaturesFromSlider).intValue());
	}

	@Test
	public void cancellingTheOutputFolderChooserKeepsTheFolder() throws Exception {
		DNEAAnalysisHomePanel home = (DNEAAnalysisHomePanel) tab(window, "Analysis");
		String folderBefore = home.getOutputDirectory();
		clickLater(button(home, "Browse..."));
		// Until a chooser dialog shows, fileChooserDialog returns an empty Container, so findAll
		// finds nothing and the wait keeps polling.
		waitFor("a file chooser", 10000, () -> !findAll(fileChooserDialog(), JFileChooser.class,
				c -> true).isEmpty());
		JFileChooser chooser = findAll(fileChooserDialog(), JFileChooser.class, c -> true).get(0);
		onEdt(chooser::cancelSelection);
		assertEquals(folderBefore, onEdt(home::getOutputDirectory));
	}

	/**
	 * Returns the first showing JDialog, which is assumed to be the chooser because no other
	 * dialog is open at this point.
	 */
	private static Container fileChooserDialog() {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing()) {
				return ((JDialog) w).getContentPane();
			}
		}
		return new Container();
	}

	@Test
	public void stickySettingsComeBackInANewWindow() throws Exception {
		// The first spinner in the Input Data tab is the number of cores.
		JSpinner cores = findAll((Container) tab(window, "Input Data"), JSpinner.class, c -> true)
				.get(0);
		onEdt(() -> cores.setValue(4));
		// The configuration is not cleared between the two windows, so the second window reads
		// what the first one stored.
		onEdt(() -> window.dispose());
		window = WindowTestSupport.openWindow();
		assertEquals(4, findAll((Container) tab(window, "Input Data"), JSpinner.class, c -> true)
				.get(0).getValue());
	}
}
