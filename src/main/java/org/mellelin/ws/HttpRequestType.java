package org.mellelin.ws;

/**
 * The HTTP method a web service client sends its name/value pairs with: as a form body (POST) or
 * as the query of the URL (GET).
 */
public enum HttpRequestType {
  /**
   * With GET the pairs are put into the URL, where URL length limits them.
   */
  POST, GET
}
