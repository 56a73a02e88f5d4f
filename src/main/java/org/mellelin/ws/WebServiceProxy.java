package org.mellelin.ws;

/**
 * An HTTP proxy that a web service client sends its requests through: host name and port.
 */
public class WebServiceProxy {

  private final String host;
  private final int port;

  /**
   * Host and port are used as given; nothing checks them here.
   */
  public WebServiceProxy(String host, int port) {
    this.host = host;
    this.port = port;
  }

  public String getHost() {
    return host;
  }

  public int getPort() {
    return port;
  }
}
