/*
 * Stand-in for the remote metR analysis web service that org.mellelin.metR.ws.client.MetRService
 * calls. It answers every analysis request the program sends from
 * the files the client uploads; it is not the real service.
 */
package stubs.metr;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.mellelin.metR.ws.common.CorrelationConstants;
import org.mellelin.metR.ws.common.CorrelationResponseEncoder;
import org.mellelin.ws.Response;

/**
 * Stand-in for the remote metR analysis service: a small HTTP server on this machine that takes
 * the form requests of MetRService (POST or GET, any path), keeps one folder per session
 * (requestId) under its storage folder and answers each "analysis" value with a Response written
 * by the project's own CorrelationResponseEncoder. Requests are answered concurrently, so the
 * client's progress polls are served while a main analysis runs.
 *
 * Settings (system properties, or the arguments [port [storageFolder]]): metr.stub.port (default:
 * metR.port of metR-client.properties), metr.stub.storage (default: java.io.tmpdir/metr-stub),
 * metr.stub.jslibs (the jslibs.tar.gz to serve, default stubs/metr/jslibs.tar.gz, built by
 * stubs/metr/build-jslibs.sh) and metr.stub.stepMillis (pause after each step of a main analysis,
 * default 100).
 */
public class MetRStubServer {

  private final int requestedPort;
  private final File storageDir;
  private final File jslibsArchive;
  private final long stepMillis;
  private HttpServer server;
  private ExecutorService executor;

  /* Where the next chunk of a download starts, by stored file */
  private final Map<String, Long> downloadOffsets = new ConcurrentHashMap<String, Long>();

  /**
   * @param port the port to listen on, 0 for any free port
   * @param storageDir the folder that holds the session folders
   * @param jslibsArchive the jslibs.tar.gz to serve (may be missing)
   * @param stepMillis the pause after each step of a main analysis
   */
  public MetRStubServer(int port, File storageDir, File jslibsArchive, long stepMillis) {
    this.requestedPort = port;
    this.storageDir = storageDir.getAbsoluteFile();
    this.jslibsArchive = jslibsArchive;
    this.stepMillis = stepMillis;
  }

  /**
   * Starts the server on the loopback address.
   *
   * @return this server
   * @throws IOException if the port cannot be had
   */
  public MetRStubServer start() throws IOException {
    storageDir.mkdirs();
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
        requestedPort), 0);
    executor = Executors.newCachedThreadPool();
    server.setExecutor(executor);
    server.createContext("/", exchange -> handle(exchange));
    server.start();
    return this;
  }

  /**
   * Stops the server and its request threads.
   */
  public void stop() {
    server.stop(0);
    executor.shutdownNow();
  }

  public int getPort() {
    return server.getAddress().getPort();
  }

  public File getStorageDir() {
    return storageDir;
  }

  /**
   * Starts the stand-in on its own and serves until the process ends.
   *
   * @param args optional: port, storage folder
   * @throws Exception if the server cannot start
   */
  public static void main(String[] args) throws Exception {
    Properties clientSettings = new Properties();
    try (InputStream in = MetRStubServer.class.getClassLoader()
        .getResourceAsStream("metR-client.properties")) {
      if (in != null) {
        clientSettings.load(in);
      }
    }
    String port = args.length > 0 ? args[0] : System.getProperty("metr.stub.port",
        clientSettings.getProperty("metR.port", "8719"));
    String storage = args.length > 1 ? args[1] : System.getProperty("metr.stub.storage",
        new File(System.getProperty("java.io.tmpdir"), "metr-stub").getPath());
    File jslibs = new File(System.getProperty("metr.stub.jslibs", "stubs/metr/jslibs.tar.gz"));
    long stepMillis = Long.parseLong(System.getProperty("metr.stub.stepMillis", "100"));
    final MetRStubServer stub = new MetRStubServer(Integer.parseInt(port.trim()),
        new File(storage), jslibs, stepMillis).start();
    System.out.println("metR stand-in listening on http://localhost:" + stub.getPort()
        + "/ (storage " + stub.getStorageDir() + ", jslibs " + jslibs.getAbsolutePath() + ")");
    final CountDownLatch stopped = new CountDownLatch(1);
    Runtime.getRuntime().addShutdownHook(new Thread(() -> {
      stub.stop();
      stopped.countDown();
    }));
    stopped.await();
  }

  private void handle(HttpExchange exchange) throws IOException {
    Response<String> response;
    try {
      response = answer(readArguments(exchange));
    } catch (Exception e) {
      e.printStackTrace();
      response = failure("Error: " + e);
    }
    ByteArrayOutputStream xml = new ByteArrayOutputStream();
    new CorrelationResponseEncoder(response).encode(xml);
    exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
    exchange.sendResponseHeaders(200, xml.size());
    try (OutputStream out = exchange.getResponseBody()) {
      xml.writeTo(out);
    }
  }

  private static Map<String, String> readArguments(HttpExchange exchange) throws IOException {
    String form;
    if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
      try (InputStream in = exchange.getRequestBody()) {
        form = new String(in.readAllBytes(), StandardCharsets.UTF_8);
      }
    } else {
      form = exchange.getRequestURI().getRawQuery();
    }
    Map<String, String> arguments = new HashMap<String, String>();
    if (form != null) {
      for (NameValuePair pair : URLEncodedUtils.parse(form, StandardCharsets.UTF_8)) {
        arguments.put(pair.getName(), pair.getValue());
      }
    }
    return arguments;
  }

  private Response<String> answer(Map<String, String> args) throws IOException {
    String analysis = args.get("analysis");
    if (analysis == null) {
      return failure("Error: no analysis named");
    }
    switch (analysis) {
    case CorrelationConstants.DNEA_FILE_EXPORT:
      return receiveChunk(sessionFile(args, "serverFile"), args);
    case CorrelationConstants.FILE_CHECK:
      return listSession(sessionDir(args));
    case CorrelationConstants.DNEA_FILE_IMPORT: {
      Path file = sessionFile(args, "serverFile");
      return sendChunk(file, args, file.getFileName().toString().endsWith(".pdf"));
    }
    case CorrelationConstants.DNEA_IMAGE_IMPORT: {
      Path file = sessionFile(args, "serverFile");
      if (!Files.isRegularFile(file)) {
        return failure("Error: no file " + args.get("serverFile"));
      }
      return success(Base64.getEncoder().encodeToString(Files.readAllBytes(file)));
    }
    case CorrelationConstants.DNEA_FILE_DELETE:
      return Files.deleteIfExists(sessionFile(args, "serverFile"))
          ? success("Deleted " + args.get("serverFile"))
          : failure("Error: no file " + args.get("serverFile"));
    case CorrelationConstants.DNEA_FILE_COPY: {
      Path from = stored(args.get("clientFile"));
      Path to = stored(args.get("serverFile"));
      if (!Files.isRegularFile(from)) {
        return failure("Error: no file " + args.get("clientFile"));
      }
      Files.createDirectories(to.getParent());
      Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
      return success("Copied " + args.get("clientFile") + " to " + args.get("serverFile"));
    }
    case CorrelationConstants.DNEA_HEATMAP_PANEL:
      return success(HeatmapPanel.drawPanel(sessionDir(args)));
    case CorrelationConstants.DNEA_MAIN_ANALYSIS:
      return success(new DNEAPipeline(sessionDir(args), stepMillis).run());
    case CorrelationConstants.DNEA_JSLIBS_SIZE:
      if (jslibsArchive == null || !jslibsArchive.isFile()) {
        return failure("Error: " + jslibsArchive + " is not built (stubs/metr/build-jslibs.sh)");
      }
      return success(jslibsArchive.getName() + "," + jslibsArchive.length());
    case CorrelationConstants.DNEA_JSLIBS_DOWNLOAD:
      if (jslibsArchive == null || !jslibsArchive.isFile()) {
        return failure("Error: " + jslibsArchive + " is not built (stubs/metr/build-jslibs.sh)");
      }
      return sendChunk(jslibsArchive.toPath(), args, true);
    default:
      return failure("Error: unknown analysis " + analysis);
    }
  }

  /**
   * Writes an uploaded chunk: the first chunk starts the file anew, later ones append.
   */
  private Response<String> receiveChunk(Path file, Map<String, String> args) throws IOException {
    String data = args.get("clientData") == null ? "" : args.get("clientData");
    Files.createDirectories(file.getParent());
    if ("true".equals(args.get("firstBuffer"))) {
      Files.write(file, data.getBytes(StandardCharsets.UTF_8));
    } else {
      Files.write(file, data.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE,
          StandardOpenOption.APPEND);
    }
    return success("Received " + file.getFileName()
        + ("true".equals(args.get("lastBuffer")) ? " (complete)" : ""));
  }

  /**
   * Sends the next chunk of a file, CorrelationConstants.BUFFER_SIZE bytes from where the last
   * chunk ended (from the top when firstBuffer is "true"); the last chunk takes all that is left.
   * Binary chunks go as Base64; a text chunk ends on a whole UTF-8 character.
   */
  private Response<String> sendChunk(Path file, Map<String, String> args, boolean binary)
      throws IOException {
    if (!Files.isRegularFile(file)) {
      return failure("Error: no file " + file.getFileName());
    }
    String key = file.toString();
    long offset = "true".equals(args.get("firstBuffer")) || !downloadOffsets.containsKey(key)
        ? 0 : downloadOffsets.get(key);
    byte[] chunk;
    try (RandomAccessFile in = new RandomAccessFile(file.toFile(), "r")) {
      long left = Math.max(0, in.length() - offset);
      int n = (int) ("true".equals(args.get("lastBuffer")) ? left
          : Math.min(left, CorrelationConstants.BUFFER_SIZE));
      chunk = new byte[n];
      in.seek(offset);
      in.readFully(chunk);
    }
    int length = chunk.length;
    if (!binary && !"true".equals(args.get("lastBuffer"))) {
      // Step back over a character cut in two: 10xxxxxx bytes continue a character
      int start = length;
      while (start > 0 && start > length - 4 && (chunk[start - 1] & 0xC0) == 0x80) {
        start--;
      }
      if (start > 0 && (chunk[start - 1] & 0xC0) == 0xC0) {
        int lead = chunk[start - 1] & 0xFF;
        int size = lead >= 0xF0 ? 4 : lead >= 0xE0 ? 3 : 2;
        if (length - (start - 1) < size) {
          length = start - 1;
        }
      }
    }
    downloadOffsets.put(key, offset + length);
    return success(binary ? Base64.getEncoder().encodeToString(chunk)
        : new String(chunk, 0, length, StandardCharsets.UTF_8));
  }

  private Response<String> listSession(Path dir) throws IOException {
    File[] files = dir.toFile().listFiles(File::isFile);
    if (files == null || files.length == 0) {
      return failure("Error: no files for session " + dir.getFileName());
    }
    java.util.Arrays.sort(files);
    StringBuilder sb = new StringBuilder();
    for (File file : files) {
      sb.append(sb.length() == 0 ? "" : ",").append(file.getName()).append(',')
          .append(file.length());
    }
    return success(sb.toString());
  }

  private Path sessionDir(Map<String, String> args) throws IOException {
    return stored(args.get("requestId"));
  }

  private Path sessionFile(Map<String, String> args, String nameArgument) throws IOException {
    return stored(args.get("requestId") + "/" + args.get(nameArgument));
  }

  /* A path under the storage folder; names that lead out of it are refused */
  private Path stored(String relativePath) throws IOException {
    Path root = storageDir.toPath();
    Path path = root.resolve(String.valueOf(relativePath)).normalize();
    if (!path.startsWith(root) || path.equals(root)) {
      throw new IOException("no such file: " + relativePath);
    }
    return path;
  }

  private static Response<String> success(String value) {
    return new Response<String>(true, value);
  }

  private static Response<String> failure(String value) {
    return new Response<String>(false, value);
  }
}
