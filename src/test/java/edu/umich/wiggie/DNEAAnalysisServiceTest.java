/*
 * Uploads a generated data set and its settings for a new session before each test, using
 * DNEAAnalysis and MetRService against the MetRStubServer that WindowTestSupport starts. The tests
 * then fetch files back into the session's results folder, or call the service directly, and
 * compare what arrives with what was sent. CorrelationConstants.BUFFER_SIZE is shared static
 * state: it is lowered to 100 bytes before the upload so every file moves in several chunks, and
 * it is restored after each test together with the temporary request directory.
 */
package edu.umich.wiggie;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.umich.wld.FileData;
import edu.umich.wld.TextFile;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;


import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mellelin.metR.ws.client.MetRService;
import org.mellelin.metR.ws.common.CorrelationArguments;
import org.mellelin.metR.ws.common.CorrelationConstants;
import org.mellelin.ws.HttpRequestType;
import org.mellelin.ws.Response;

import stubs.metr.MetRStubServer;

/**
 * The transfer rules that the analysis jobs rest on, through DNEAAnalysis and MetRService against
 * the in-process stand-in of the metR service. The data: two groups of 10 samples; f1-f4
 * follow one shared profile (and are higher in group "trt"), f5-f7 are independent noise.
 */
public class DNEAAnalysisServiceTest {

  /**
   * Static and started once for the class; all the tests talk to this one server and write into
   * its storage directory.
   */
  private static MetRStubServer stub;

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private DNEAAnalysisData data;
  private DNEAAnalysis analysis;
  private UUID requestId;
  private File resultsDir;
  private final Integer savedBufferSize = CorrelationConstants.BUFFER_SIZE;

  @BeforeClass
  public static void startStandIn() throws Exception {
    stub = WindowTestSupport.startService();
  }

  /**
   * Uploads the data set and its settings for a new session, as the main window does.
   */
  @Before
  public void uploadSession() throws Exception {
    requestId = UUID.randomUUID();
    StringBuilder csv = new StringBuilder("Sample,Group,f1,f2,f3,f4,f5,f6,f7\n");
    // The fixed seed makes the data set the same on every run.
    Random random = new Random(7);
    for (int i = 0; i < 20; i++) {
      String group = i < 10 ? "ctl" : "trt";
      double profile = random.nextGaussian() + (i < 10 ? 0.0 : 1.5);
      csv.append("S" + i + "," + group);
      for (int j = 0; j < 7; j++) {
        // Adding 10 keeps the values well above zero; f1-f4 add only a little noise to the shared
        // profile, f5-f7 are pure noise.
        double value = 10 + (j < 4 ? profile + 0.1 * random.nextGaussian() : random.nextGaussian());
        // Locale.US keeps a decimal point, so the CSV parses the same in any default locale.
        csv.append(String.format(Locale.US, ",%.4f", value));
      }
      csv.append("\n");
    }
    File dataFile = tmp.newFile("mydata.csv");
    Files.write(dataFile.toPath(), csv.toString().getBytes(StandardCharsets.UTF_8));
    data = new DNEAAnalysisData();
    assertTrue(data.initializeFromRawData(new TextFile(dataFile)));
    data.setSampleGroup1Name("ctl");
    data.setSampleGroup2Name("trt");
    data.prepareGroupedIntensityData(new HashMap<String, String>(), 1, 0);

    DNEASession session = new DNEASession();
    session.setUuid(requestId.toString());
    session.setSessionName("test_session");
    DNEASettings settings = session.getCurrentSettings();
    resultsDir = tmp.newFolder("results");
    settings.setResultsDir(resultsDir.getPath());
    settings.setSampleGroup1Label("ctl");
    settings.setSampleGroup2Label("trt");
    settings.setnStabSelReps(20);
    settings.setnCores(2);

    FileData fileData = new FileData();
    fileData.setName(dataFile.getName());
    fileData.setInputFileFullPathName(dataFile.getPath());
    fileData.setRequestId(requestId);
    // The local request directory has to exist before initialize and the upload, which place the
    // session files there.
    new File(fileData.getTempFileDirectoryName()).mkdirs();
    analysis = new DNEAAnalysis();
    analysis.initialize(fileData);
    // Small chunks, so that each file goes up and comes down in several
    CorrelationConstants.BUFFER_SIZE = 100;
    analysis.updateForNewSettingsOrGrouping(data, fileData, session);
  }

  @After
  public void cleanUp() throws Exception {
    CorrelationConstants.BUFFER_SIZE = savedBufferSize;
    FileUtils.deleteDirectory(new File(DNEAConstants.TEMP_DIRECTORY + requestId));
  }

  @Test
  public void filesLargerThanOneBufferRoundTripIntact() throws Exception {
    File localInput = new File(DNEAConstants.TEMP_DIRECTORY + requestId, "mydata.csv");
    File localSettings = new File(DNEAConstants.TEMP_DIRECTORY + requestId, "DNEA_settings.R");
    // A file of more than three 100-byte buffers moves in at least four chunks.
    assertTrue(localInput.length() > 3 * CorrelationConstants.BUFFER_SIZE);

    // Files come back under resultsDir/test_session, the folder named after the session.
    analysis.fetchFilesFromServerOnExistingThread(Arrays.asList("input.csv", "DNEA_settings.R"),
        null, true, true);
    assertArrayEquals(Files.readAllBytes(localInput.toPath()),
        Files.readAllBytes(new File(resultsDir, "test_session/input.csv").toPath()));
    assertArrayEquals(Files.readAllBytes(localSettings.toPath()),
        Files.readAllBytes(new File(resultsDir, "test_session/DNEA_settings.R").toPath()));
  }

  @Test
  public void pdfArrivesDecoded() throws Exception {
    // Every byte value, over several chunks
    byte[] pdf = new byte[1000];
    for (int i = 0; i < pdf.length; i++) {
      pdf[i] = (byte) (i * 7);
    }
    // Written straight into the server's storage for this request, so only the download path is
    // tested.
    Files.write(new File(stub.getStorageDir(), requestId + "/report.pdf").toPath(), pdf);

    analysis.fetchFilesFromServerOnExistingThread(Arrays.asList("report.pdf"), null, true, true);
    assertArrayEquals(pdf,
        Files.readAllBytes(new File(resultsDir, "test_session/report.pdf").toPath()));
  }

  @Test(timeout = 60000)
  public void statusFileWithABlankLineGivesStartAndEnd() throws Exception {
    // A start line, a blank line, then an end line; the test expects the blank line to be skipped
    // and both times to appear as MM/dd/yyyy HH:mm:ss.
    Files.write(new File(stub.getStorageDir(), requestId + "/tuning_status.csv").toPath(),
        "Mon January 05 09:00:00 AM 2026\n\nMon January 05 10:30:00 AM 2026\n"
            .getBytes(StandardCharsets.UTF_8));
    WindowTestSupport.clearConfiguration();
    AnalysisDialogDNEA window = WindowTestSupport.openWindow();
    try {
      // The window is passed in because the parsed times are stored in its active session
      // progress.
      analysis.fetchFilesFromServerOnExistingThread(Arrays.asList("tuning_status.csv"), window,
          true, false);
      DNEASessionProgress progress = window.grabActiveSessionProgressFromInputPanel();
      assertEquals("01/05/2026 09:00:00", progress.getTuningAnalysisStart());
      assertEquals("01/05/2026 10:30:00", progress.getTuningEnd());
    } finally {
      WindowTestSupport.onEdt(() -> window.dispose());
    }
  }

  @Test
  public void fileListFromTheServiceEndsCleanly() throws Exception {
    AtomicReference<Throwable> error = new AtomicReference<Throwable>();
    Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
    // Catches an exception thrown on any thread that has no handler of its own, including the
    // background check and the event thread.
    Thread.setDefaultUncaughtExceptionHandler((thread, e) -> error.set(e));
    try {
      analysis.getFilenamesFromServer();
      // The check runs in the background and ends on the event thread
      long end = System.currentTimeMillis() + 3000;
      while (error.get() == null && System.currentTimeMillis() < end) {
        Thread.sleep(50);
      }
      // An empty task on the event thread runs only after the events queued before it, so work
      // posted by the check has finished.
      WindowTestSupport.onEdt(() -> { });
    } finally {
      Thread.setDefaultUncaughtExceptionHandler(saved);
    }
    assertNull(error.get());
  }

  @Test
  public void failedServiceCallReadsAsFailure() throws Exception {
    // A call the service cannot carry out
    CorrelationArguments arguments = new CorrelationArguments();
    arguments.setAnalysis("DNEA_file_import");
    arguments.setRequestId(requestId.toString());
    arguments.setServerFile("no_such_file.csv");
    arguments.setFirstBuffer("true");
    arguments.setLastBuffer("true");
    Response<String> response = new MetRService(HttpRequestType.POST, null)
        .submitMetRRequest(arguments);
    assertFalse(response.getResponseStatus().isSuccess());

    // A service that cannot be reached
    int closedPort;
    // Port 0 gets a free port; closing the socket leaves nothing listening there.
    try (ServerSocket socket = new ServerSocket(0)) {
      closedPort = socket.getLocalPort();
    }
    // MetRService takes its port from this property; the finally restores the stub's port for the
    // tests that follow.
    System.setProperty("metR.port", String.valueOf(closedPort));
    try {
      // An unreachable service yields a null response, and the fetch then writes no file at all.
      assertNull(new MetRService(HttpRequestType.POST, null).submitMetRRequest(arguments));
      analysis.fetchFilesFromServerOnExistingThread(Arrays.asList("input.csv"), null, true,
          true);
      assertFalse(new File(resultsDir, "test_session/input.csv").exists());
    } finally {
      System.setProperty("metR.port", String.valueOf(stub.getPort()));
    }
  }
}
