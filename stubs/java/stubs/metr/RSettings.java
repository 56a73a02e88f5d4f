/*
 * Stand-in for the remote metR analysis web service (see MetRStubServer): reads the settings
 * file that the real service sources into R.
 */
package stubs.metr;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DNEA_settings.R as DNEASettings.createSettingsFile writes it: one "key <- value" line per
 * setting, the value an R literal: a number, a "quoted string" (with \" and \\ escapes), TRUE or
 * FALSE, NULL, or a c(...) vector of these.
 */
class RSettings {

  private final Map<String, Object> values = new HashMap<String, Object>();

  RSettings(Path file) throws IOException {
    int lineNumber = 0;
    for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
      lineNumber++;
      if (line.trim().isEmpty() || line.trim().startsWith("#")) {
        continue;
      }
      int arrow = line.indexOf("<-");
      if (arrow < 0) {
        throw new IOException(file.getFileName() + " line " + lineNumber + " is no assignment");
      }
      int[] position = {0};
      String literal = line.substring(arrow + 2).trim();
      Object value = parse(literal, position);
      if (position[0] != literal.length()) {
        throw new IOException(file.getFileName() + " line " + lineNumber + ": cannot read "
            + literal);
      }
      values.put(line.substring(0, arrow).trim(), value);
    }
  }

  /**
   * @return the setting as a number
   * @throws IOException if it is missing or no number
   */
  double number(String key) throws IOException {
    Object value = values.get(key);
    if (!(value instanceof Double)) {
      throw new IOException("DNEA_settings.R has no number " + key);
    }
    return (Double) value;
  }

  /**
   * @return the setting as a string
   * @throws IOException if it is missing or no string
   */
  String string(String key) throws IOException {
    Object value = values.get(key);
    if (!(value instanceof String)) {
      throw new IOException("DNEA_settings.R has no string " + key);
    }
    return (String) value;
  }

  private static Object parse(String text, int[] pos) throws IOException {
    if (text.startsWith("\"", pos[0])) {
      StringBuilder sb = new StringBuilder();
      int i = pos[0] + 1;
      while (i < text.length() && text.charAt(i) != '"') {
        if (text.charAt(i) == '\\' && i + 1 < text.length()) {
          i++;
        }
        sb.append(text.charAt(i++));
      }
      if (i >= text.length()) {
        throw new IOException("unterminated string in " + text);
      }
      pos[0] = i + 1;
      return sb.toString();
    }
    if (text.startsWith("c(", pos[0])) {
      List<Object> list = new ArrayList<Object>();
      pos[0] += 2;
      skipSpaces(text, pos);
      while (pos[0] < text.length() && text.charAt(pos[0]) != ')') {
        list.add(parse(text, pos));
        skipSpaces(text, pos);
        if (pos[0] < text.length() && text.charAt(pos[0]) == ',') {
          pos[0]++;
          skipSpaces(text, pos);
        }
      }
      if (pos[0] >= text.length()) {
        throw new IOException("unterminated vector in " + text);
      }
      pos[0]++;
      return list;
    }
    int end = pos[0];
    while (end < text.length() && ",) ".indexOf(text.charAt(end)) < 0) {
      end++;
    }
    String word = text.substring(pos[0], end);
    pos[0] = end;
    switch (word) {
    case "TRUE":
      return Boolean.TRUE;
    case "FALSE":
      return Boolean.FALSE;
    case "NULL":
      return null;
    default:
      try {
        return Double.valueOf(word);
      } catch (NumberFormatException nfe) {
        throw new IOException("not an R literal: " + word);
      }
    }
  }

  private static void skipSpaces(String text, int[] pos) {
    while (pos[0] < text.length() && text.charAt(pos[0]) == ' ') {
      pos[0]++;
    }
  }
}
