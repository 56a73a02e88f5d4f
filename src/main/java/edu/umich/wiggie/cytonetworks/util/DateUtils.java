package edu.umich.wiggie.cytonetworks.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text helpers.
 */
public class DateUtils {

  /**
   * @return the current date and time in the given SimpleDateFormat pattern
   */
  public static String todaysDateAsString(String pattern) {
    // A new formatter is made per call, since SimpleDateFormat instances must not be shared
    // between threads. An invalid pattern throws IllegalArgumentException.
    return new SimpleDateFormat(pattern).format(new Date());
  }

  /**
   * Rewrites a date given in a known pattern into another pattern.
   *
   * @param newPattern the pattern of the result, e.g. "MM/dd/yyyy HH:mm:ss"
   * @param dateText the date text to convert
   * @param knownPattern the pattern of dateText, e.g. "MMMMM dd HH:mm:ss a yyyy" (English month
   *        names)
   * @return the date in newPattern, or "Error" if dateText does not parse with knownPattern
   */
  public static String formattedDateStrFromKnownDateStr(String newPattern, String dateText,
      String knownPattern) {
    try {
      // Locale.US lets English month names parse under any default locale. The output uses the
      // default locale, and an invalid pattern is not caught.
      Date date = new SimpleDateFormat(knownPattern, Locale.US).parse(dateText);
      return new SimpleDateFormat(newPattern).format(date);
    } catch (ParseException | NullPointerException e) {
      return "Error";
    }
  }
}
