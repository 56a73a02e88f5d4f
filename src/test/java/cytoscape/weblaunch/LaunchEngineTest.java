/*
 * Tests the web launcher end to end against AppRepositoryStub, serving one jar on localhost, and a
 * host installed by stubs/cytoscape/install.sh into a fresh temporary home for each test. Each
 * test builds a LaunchEngine directly and then checks the files it leaves: the host's
 * launch-record.txt, the installed app jar and the two props files. The repository folder and the
 * store are shared by the whole class, so a test that moves the served jar must put it back.
 */
package cytoscape.weblaunch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import javax.swing.JDialog;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.apprepo.AppRepositoryStub;

/**
 * Runs the web launcher against the Cytoscape host stand-in (stubs/cytoscape), installed under a
 * temporary home, and the app store stand-in (stubs.apprepo.AppRepositoryStub) on localhost.
 */
public class LaunchEngineTest {
  @ClassRule
  public static TemporaryFolder repo = new TemporaryFolder();

  @Rule
  public TemporaryFolder home = new TemporaryFolder();

  private static AppRepositoryStub store;
  private static String savedHome;
  private File appDir;

  @BeforeClass
  public static void startStore() throws IOException {
    File app = repo.newFile("app.jar");
    Files.write(app.toPath(), "new app".getBytes(StandardCharsets.UTF_8));
    // Backdating the served jar by one day (86400000 ms) makes any jar written during a test newer
    // than it, which upToDateAppIsNotDownloadedAgain relies on.
    app.setLastModified(System.currentTimeMillis() - 86400000L);
    store = new AppRepositoryStub(app, 0);
    // LaunchEngine is pointed at the local store through this system property.
    System.setProperty("weblaunch.appstore.url", "http://localhost:" + store.getPort());
    savedHome = System.getProperty("user.home");
  }

  @AfterClass
  public static void stopStore() {
    store.stop();
    System.setProperty("user.home", savedHome);
  }

  @Before
  public void installHost() throws Exception {
    assertEquals(0, new ProcessBuilder("sh", "stubs/cytoscape/install.sh", home.getRoot().getPath())
        .inheritIO().start().waitFor());
    // user.home is switched only after the install script succeeds, so the launcher reads and
    // writes under this test's home; stopStore restores the saved value.
    System.setProperty("user.home", home.getRoot().getPath());
    appDir = new File(home.getRoot(), "CytoscapeConfiguration/3/apps/installed");
  }

  @Test(timeout = 30000)
  public void downloadsAppRecordsPropertiesAndStartsHost() throws Exception {
    new LaunchEngine(new String[] {"-N", "net.sif"}, null);

    List<String> record = awaitHostRecord();
    // The launcher's own arguments come first, then the caller's, then the app jar the host saw.
    assertEquals(List.of("arg: -P", "arg: hideWelcomeScreen=false", "arg: -N", "arg: net.sif",
        "app: app-v3.1.3.jar"), record);
    assertEquals("new app", read(new File(appDir, "app-v3.1.3.jar")));
    Properties appProperties = new Properties();
    appProperties.loadFromXML(new FileInputStream(new File(home.getRoot(), "CytoscapeConfiguration/metscape3.props")));
    assertEquals("true", appProperties.getProperty("web.launch"));
    Properties cytoscape = new Properties();
    cytoscape.load(new FileInputStream(new File(home.getRoot(), "CytoscapeConfiguration/cytoscape3.props")));
    assertEquals("true", cytoscape.getProperty("hideWelcomeScreen"));
  }

  @Test(timeout = 30000)
  public void upToDateAppIsNotDownloadedAgain() throws Exception {
    appDir.mkdirs();
    // Written now, so this copy is newer than the backdated served jar.
    Files.write(new File(appDir, "app-v3.1.3.jar").toPath(), "installed app".getBytes(StandardCharsets.UTF_8));

    new LaunchEngine(new String[0], null);

    awaitHostRecord();
    assertArrayEquals(new String[] {"app-v3.1.3.jar"}, appDir.list());
    assertEquals("installed app", read(new File(appDir, "app-v3.1.3.jar")));
  }

  @Test(timeout = 30000)
  public void failedDownloadLeavesNoAppBehind() throws Exception {
    File app = new File(repo.getRoot(), "app.jar");
    File away = new File(repo.getRoot(), "away.jar");
    assertTrue(app.renameTo(away));
    try {
      // The launcher runs on its own thread because a failed download may show dialogs that would
      // block; the loop closes any showing JDialog every 50 ms until the thread ends.
      Thread launcher = new Thread(() -> new LaunchEngine(new String[0], null));
      launcher.start();
      while (launcher.isAlive()) {
        for (Window window : Window.getWindows()) {
          if (window instanceof JDialog && window.isShowing()) {
            window.dispose();
          }
        }
        Thread.sleep(50);
      }
    } finally {
      // Restored even on failure, since the repository is shared by later tests.
      away.renameTo(app);
    }
    assertArrayEquals(new String[0], appDir.list());
  }

  private List<String> awaitHostRecord() throws Exception {
    File record = new File(home.getRoot(), "Cytoscape_v3.5.1/launch-record.txt");
    // Polls with no limit of its own; the 30-second test timeout ends a wait for a host that never
    // starts.
    while (!record.exists()) {
      Thread.sleep(50);
    }
    return Files.readAllLines(record.toPath());
  }

  private static String read(File file) throws IOException {
    return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
  }
}
