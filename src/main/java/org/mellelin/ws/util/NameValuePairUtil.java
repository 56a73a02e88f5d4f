package org.mellelin.ws.util;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Builds the name/value pairs that a web service request carries.
 */
public class NameValuePairUtil {

  private NameValuePairUtil() {
  }

  /**
   * @param name the parameter name
   * @param value the value, which may be null
   * @return the pair
   */
  public static NameValuePair buildNameValuePairFromNameValue(String name, String value) {
    // A null value is kept; the form and query encoders then send the name alone, with no "=".
    return new BasicNameValuePair(name, value);
  }
}
