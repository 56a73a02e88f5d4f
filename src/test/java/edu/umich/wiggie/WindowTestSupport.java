package edu.umich.wiggie;

import static org.junit.Assert.fail;

import edu.umich.wiggie.util.DNEAUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;
import org.apache.commons.io.FileUtils;

import stubs.metr.MetRStubServer;

/**
 * Drives the program's window in tests: starts the analysis service stand-in in-process, makes
 * input data, finds components, answers file choosers and dismisses message dialogs.
 */
final class WindowTestSupport {

	/**
	 * Null until the first startService call; every later call returns this same running instance.
	 */
	private static MetRStubServer service;

	private WindowTestSupport() {
	}

	/** Starts the stand-in once, on a free port that the client is pointed at. */
	static synchronized MetRStubServer startService() throws Exception {
		AnalysisDialogDNEA.POLL_INTERVAL = 200;
		if (service == null) {
			File storage = Files.createTempDirectory("metr-stub").toFile();
			File jslibs = new File(storage, "jslibs.tar.gz");
			try (TarArchiveOutputStream tar = new TarArchiveOutputStream(
					new GzipCompressorOutputStream(new FileOutputStream(jslibs)))) {
				byte[] script = "var loaded = true;".getBytes(StandardCharsets.UTF_8);
				TarArchiveEntry entry = new TarArchiveEntry("libs/js/cytoscape.min.js");
				// The entry size must be set before putArchiveEntry and must equal the bytes
				// written, or the tar stream fails when the entry is closed.
				entry.setSize(script.length);
				tar.putArchiveEntry(entry);
				tar.write(script);
				tar.closeArchiveEntry();
			}
			service = new MetRStubServer(0, storage, jslibs, 50).start();
			System.setProperty("metR.port", String.valueOf(service.getPort()));
		}
		return service;
	}

	/** Forgets every saved session and sticky setting. */
	static void clearConfiguration() throws Exception {
		// Removes the whole configuration directory, and with it the saved sessions and settings.
		FileUtils.deleteDirectory(new File(DNEAUtils.getConfigDirName()));
	}

	/**
	 * Samples by features: column 0 sample names, column 1 groups WT and KO (10 each), then two
	 * blocks of four strongly correlated features and two noise features.
	 */
	static File writeInputFile(File dir) throws Exception {
		// The fixed seed 7 makes every run write the same values.
		Random random = new Random(7);
		File file = new File(dir, "input.csv");
		try (PrintWriter out = new PrintWriter(file)) {
			out.println("Sample,Group,A1,A2,A3,A4,B1,B2,B3,B4,N1,N2");
			for (int i = 0; i < 20; i++) {
				// Each row draws one shared value per block. The four columns of a block therefore
				// differ only by noise with standard deviation 0.05 and correlate strongly, while
				// N1 and N2 are drawn independently.
				double a = random.nextGaussian();
				double b = random.nextGaussian();
				StringBuilder row = new StringBuilder("S" + i + "," + (i < 10 ? "WT" : "KO"));
				for (int j = 0; j < 4; j++) {
					row.append(',').append(10 + a + 0.05 * random.nextGaussian());
				}
				for (int j = 0; j < 4; j++) {
					// Rows 10-19 (KO) get 2 added to the B block, so that block also differs
					// between the groups.
					row.append(',').append(20 + b + 0.05 * random.nextGaussian() + (i < 10 ? 0 : 2));
				}
				row.append(',').append(5 + random.nextGaussian());
				row.append(',').append(5 + random.nextGaussian());
				out.println(row);
			}
		}
		return file;
	}

	static void onEdt(Runnable runnable) throws Exception {
		SwingUtilities.invokeAndWait(runnable);
	}

	/**
	 * Exceptions are caught on the event thread and rethrown here unchanged, rather than reaching
	 * invokeAndWait, which would wrap them in InvocationTargetException.
	 */
	static <T> T onEdt(Callable<T> callable) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> error = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(callable.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null) {
			throw error.get();
		}
		return result.get();
	}

	static AnalysisDialogDNEA openWindow() throws Exception {
		return onEdt(() -> {
			AnalysisDialogDNEA window = new AnalysisDialogDNEA();
			window.setVisible(true);
			return window;
		});
	}

	/**
	 * Walks the tree depth first, testing each child before its descendants. The root itself is
	 * never tested, and a match that is a container is still searched.
	 */
	static <T extends Component> List<T> findAll(Container root, Class<T> type, Predicate<T> test) {
		List<T> found = new ArrayList<T>();
		for (Component child : root.getComponents()) {
			if (type.isInstance(child) && test.test(type.cast(child))) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(findAll((Container) child, type, test));
			}
		}
		return found;
	}

	static Component tab(AnalysisDialogDNEA window, String title) {
		// Takes the first tabbed pane in depth-first order. An unknown title gives index -1, and
		// getComponentAt then throws.
		JTabbedPane tabs = findAll(window.getContentPane(), JTabbedPane.class, t -> true).get(0);
		return tabs.getComponentAt(tabs.indexOfTab(title));
	}

	static AbstractButton button(Container root, String text) {
		// Matches the trimmed text and takes the first hit; no match throws
		// IndexOutOfBoundsException from get(0).
		return findAll(root, AbstractButton.class, b -> text.equals(b.getText().trim())).get(0);
	}

	/** Clicks a button that may open a modal dialog, without waiting for it. */
	static void clickLater(AbstractButton button) {
		// invokeLater returns at once. A modal dialog shown from the click keeps that event
		// running, so invokeAndWait would block the test until the dialog closed.
		SwingUtilities.invokeLater(button::doClick);
	}

	static void waitFor(String what, long millis, BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + millis;
		// Checks the condition every 50 ms. Once the deadline has passed, fail throws and ends the
		// loop.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("Timed out waiting for " + what);
			}
			Thread.sleep(50);
		}
	}

	/**
	 * Looks only in JDialogs that are showing and returns the first match in the first such dialog
	 * in Window.getWindows order, or null.
	 */
	private static <T extends Component> T showingDialogWith(Class<T> type) {
		for (Window window : Window.getWindows()) {
			if (window instanceof JDialog && window.isShowing()) {
				List<T> found = findAll(((JDialog) window).getContentPane(), type, c -> true);
				if (!found.isEmpty()) {
					return found.get(0);
				}
			}
		}
		return null;
	}

	/** Waits for the next message dialog, closes it and returns its message. */
	static String closeNextMessage() throws Exception {
		waitFor("a message dialog", 60000, () -> showingDialogWith(JOptionPane.class) != null);
		JOptionPane pane = showingDialogWith(JOptionPane.class);
		// Setting the pane's value closes the dialog it was shown in, and the waiting show call
		// returns as if the window had been closed.
		onEdt(() -> pane.setValue(JOptionPane.CLOSED_OPTION));
		return pane.getMessage().toString().trim();
	}

	/** Waits for a file chooser and chooses the file in it. */
	static void chooseFile(File file) throws Exception {
		waitFor("a file chooser", 10000, () -> showingDialogWith(JFileChooser.class) != null);
		JFileChooser chooser = showingDialogWith(JFileChooser.class);
		onEdt(() -> {
			// approveSelection closes the chooser as approved, so the code that opened it receives
			// this file.
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	/** Loads the input file through the Input Data tab's Browse... button. */
	static void loadInputFile(AnalysisDialogDNEA window, File file) throws Exception {
		clickLater(button((Container) tab(window, "Input Data"), "Browse..."));
		chooseFile(file);
	}
}
