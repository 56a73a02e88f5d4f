package org.mellelin.ws.client;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Builds the URL of a web service from a classpath properties resource. For an application
 * "app" the resource holds app.scheme, app.host, app.port and app.path, and the URL of its
 * service "name" is scheme://host:port/path/name. A JVM system property of the same key
 * overrides the resource's value (e.g. -DmetR.port=9000).
 */
public class WebServiceUrlBuilder {

  private final Properties properties = new Properties();

  /**
   * Reads the resource. A missing or unreadable resource leaves every value to the system
   * properties.
   *
   * @param propertiesResourceName the name of the classpath resource
   */
  public WebServiceUrlBuilder(String propertiesResourceName) {
    InputStream in = WebServiceUrlBuilder.class.getClassLoader()
        .getResourceAsStream(propertiesResourceName);
    // Without the resource the properties stay empty, so only system properties and defaults
    // apply.
    if (in == null) {
      System.err.println("Web service settings " + propertiesResourceName + " not found");
      return;
    }
    try {
      properties.load(in);
      in.close();
    } catch (IOException ioe) {
      ioe.printStackTrace();
    }
  }

  /**
   * @param application the application whose settings are used, e.g. "metR"
   * @param serviceName the service of the application, e.g. "correlation"
   * @return the URL of the service
   */
  public String toServiceUrl(String application, String serviceName) {
    String path = valueOf(application + ".path", "");
    if (!path.startsWith("/")) {
      path = "/" + path;
    }
    if (!path.endsWith("/")) {
      path = path + "/";
    }
    return valueOf(application + ".scheme", "http") + "://"
        + valueOf(application + ".host", "localhost") + ":"
        + valueOf(application + ".port", "80") + path + serviceName;
  }

  private String valueOf(String key, String defaultValue) {
    // A system property wins over the resource, and the resource over the default. The result is
    // trimmed, so stray spaces in the file do not reach the URL.
    return System.getProperty(key, properties.getProperty(key, defaultValue)).trim();
  }
}
