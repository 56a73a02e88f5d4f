// Stand-in for the Cytoscape App Store that cytoscape.weblaunch.LaunchEngine downloads its app from.
package stubs.apprepo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/**
 * Stand-in for the Cytoscape App Store (apps.cytoscape.org), which
 * cytoscape.weblaunch.LaunchEngine downloads its app from. It serves one app file, on localhost,
 * the way LaunchEngine.downloadApps reads the store: GET /download/&lt;app&gt;/&lt;version&gt;
 * answers with a redirect to /media/&lt;app&gt;/&lt;version&gt;/&lt;file name&gt;, which answers with
 * the file, its length and its Last-Modified time. Point the launcher at it with
 * -Dweblaunch.appstore.url=http://localhost:&lt;port&gt;.
 *
 * Usage: AppRepositoryStub &lt;app file&gt; [port]
 */
public class AppRepositoryStub {
  public static final int DEFAULT_PORT = 8099;

  private final File appFile;
  private final HttpServer server;

  /**
   * Starts serving the app file on the given port of localhost (0 picks a free port).
   */
  public AppRepositoryStub(File appFile, int port) throws IOException {
    this.appFile = appFile;
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/download/", this::redirect);
    server.createContext("/media/", this::serve);
    server.start();
  }

  public int getPort() {
    return server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  private void redirect(HttpExchange exchange) throws IOException {
    String[] parts = exchange.getRequestURI().getPath().split("/");
    if (parts.length != 4) {
      answer(exchange, 404, null);
      return;
    }
    exchange.getResponseHeaders().set("Location",
        "/media/" + parts[2] + "/" + parts[3] + "/" + appFile.getName());
    answer(exchange, 302, null);
  }

  private void serve(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    // Any app name and version lead to this one file, unlike the App Store, which serves the file
    // of the app and version asked for.
    if (!path.endsWith("/" + appFile.getName()) || !appFile.isFile()) {
      answer(exchange, 404, null);
      return;
    }
    exchange.getResponseHeaders().set("Content-Type", "application/java-archive");
    exchange.getResponseHeaders().set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME
        .format(Instant.ofEpochMilli(appFile.lastModified()).atOffset(ZoneOffset.UTC)));
    answer(exchange, 200, Files.readAllBytes(appFile.toPath()));
  }

  private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
    exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
    if (body != null) {
      try (OutputStream os = exchange.getResponseBody()) {
        os.write(body);
      }
    }
    exchange.close();
  }

  public static void main(String[] args) throws IOException {
    if (args.length < 1) {
      System.err.println("usage: AppRepositoryStub <app file> [port]");
      System.exit(2);
    }
    int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
    AppRepositoryStub stub = new AppRepositoryStub(new File(args[0]), port);
    System.out.println("App store stand-in serving " + args[0] + " on http://localhost:" + stub.getPort());
  }
}
