package edu.umich.wiggie.cytonetworks.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;

/**
 * String helpers shared by the readers, writers and panels.
 */
public class StringUtils {

  /**
   * Matches ASCII digits only. A sign is not part of the run, so "-3" gives "3".
   */
  private static final Pattern INTEGER_PORTION = Pattern.compile("\\d+");

  public static boolean isEmptyOrNull(String s) {
    return s == null || s.isEmpty();
  }

  public static boolean isNullOrEmpty(String s) {
    return isEmptyOrNull(s);
  }

  /**
   * Splits the text on the delimiter regex and trims each token. Empty text gives no tokens.
   *
   * @param text the text to split, or null
   * @param delimiterRegex the delimiter, as a regex ("," or "\\t")
   * @param keepEmptyTokens true to keep empty tokens (also trailing ones) so that token indices
   *        match column indices; false to drop them
   * @return the tokens, or null if the text is null
   */
  public static String[] splitAndTrim(String text, String delimiterRegex,
      boolean keepEmptyTokens) {
    if (text == null) {
      return null;
    }
    if (text.isEmpty()) {
      return new String[0];
    }
    List<String> tokens = new ArrayList<String>();
    // Limit -1 keeps the trailing empty tokens that split would drop. For example, "a,b," gives
    // three tokens with keepEmptyTokens true and two without.
    for (String token : text.split(delimiterRegex, -1)) {
      String trimmed = token.trim();
      if (keepEmptyTokens || !trimmed.isEmpty()) {
        tokens.add(trimmed);
      }
    }
    return tokens.toArray(new String[0]);
  }

  /**
   * Writes the content to the file at filePath (UTF-8), replacing it.
   */
  public static void writeToTextFile(String content, String filePath) throws IOException {
    // FileUtils creates missing parent directories before writing.
    FileUtils.writeStringToFile(new File(filePath), content, StandardCharsets.UTF_8);
  }

  /**
   * @return the first run of digits in the name (e.g. "3" for "Subnetwork 3"), or the fallback
   *         index as a string if the name has none
   */
  public static String extractIntegerPortionAsString(String name, int fallbackIndex) {
    if (name != null) {
      Matcher matcher = INTEGER_PORTION.matcher(name);
      if (matcher.find()) {
        return matcher.group();
      }
    }
    return String.valueOf(fallbackIndex);
  }

  /**
   * @return the text with backslashes and single quotes escaped, to sit inside a single-quoted
   *         script string (e.g. "N'-methyl" becomes "N\'-methyl"); null stays null
   */
  public static String escapeForSingleQuotes(String text) {
    // Backslashes are doubled first. Escaping quotes first would then double the backslash added
    // before each quote.
    return (text == null) ? null : text.replace("\\", "\\\\").replace("'", "\\'");
  }

  /**
   * @return the lines joined by the line separator
   */
  public static String convertArrayToLines(List<String> lines) {
    // An empty list gives an empty string, and a null element is written as "null". A null list
    // throws.
    return String.join(System.getProperty("line.separator"), lines);
  }
}
