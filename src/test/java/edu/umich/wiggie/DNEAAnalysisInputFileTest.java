/*
 * Feeds small CSV texts to DNEAAnalysis.isValidInputFile and records the error dialog that each
 * rejected text raises. A Swing timer started before each test polls every open window every 50
 * ms, takes the message of the option pane in any showing dialog and disposes the dialog. The
 * tests then compare the boolean result and the recorded messages.
 */
package edu.umich.wiggie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Input CSV validation: each format error is rejected with a message naming it. Needs a display
 * (xvfb-run -a); the message dialogs are read and closed by a timer.
 */
public class DNEAAnalysisInputFileTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Synchronized, since the timer adds messages on the event thread while the test thread clears
   * and reads them.
   */
  private final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
  private Timer closer;

  @Before
  public void closeDialogs() {
    closer = new Timer(50, e -> {
      for (Window w : Window.getWindows()) {
        if (w instanceof JDialog && w.isShowing()) {
          // Takes the first component of a showing dialog's content pane to be its JOptionPane.
          JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
          messages.add(pane.getMessage().toString().trim());
          w.dispose();
        }
      }
    });
    closer.start();
  }

  @After
  public void stopClosing() {
    // Stops the timer so it does not keep closing dialogs in later test classes.
    closer.stop();
  }

  private boolean check(String csv) throws Exception {
    File file = tmp.newFile();
    Files.write(file.toPath(), csv.getBytes(StandardCharsets.UTF_8));
    // Each call writes to a new temporary file, so the cases do not share state.
    return new DNEAAnalysis().isValidInputFile(file);
  }

  @Test
  public void validFileIsAccepted() throws Exception {
    assertTrue(check("ID,Group,Glucose,Lactate\ns1,A,1,2\ns2,B,3,\n"));
    assertEquals(0, messages.size());
  }

  @Test
  public void formatErrorsAreRejectedWithTheirMessage() throws Exception {
    String[][] cases = {
        {"ID,Group\ns1,A\n", "Must have at least 2 rows and 2 columns"},
        {"ID,Group,G\ns1,A,1\n,B,2\n", "Missing row label for row 3"},
        {"ID,,G\ns1,A,1\ns2,B,2\n", "Missing column label for column 2"},
        {"ID,Glucose, glucose \ns1,1,2\ns2,3,4\n", "Duplicate column label: ' glucose '"},
        {"ID,Group,G\ns1,A,1\ns2,B\n", "Wrong number of entries in row 3"}};
    for (String[] c : cases) {
      messages.clear();
      assertFalse(c[1], check(c[0]));
      // Exactly one dialog per rejected file.
      assertEquals(1, messages.size());
      assertEquals("File format error: " + c[1], messages.get(0));
    }
    messages.clear();
    // A file that does not exist gets the same message prefix as a malformed one.
    assertFalse(new DNEAAnalysis().isValidInputFile(new File(tmp.getRoot(), "none.csv")));
    assertEquals("File format error: Empty or invalid input file", messages.get(0));
  }
}
