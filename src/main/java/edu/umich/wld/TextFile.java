package edu.umich.wld;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A delimited text file held as a grid of strings. Row 0 is the header row. The delimiter is a
 * tab if the first line holds one, else a comma; fields wrapped in double quotes may hold the
 * delimiter. End indices are inclusive, and a TextFile that was never opened has no rows.
 */
public class TextFile {
  private List<List<String>> rows = new ArrayList<List<String>>();
  private String delimiter = ",";

  public TextFile() {
  }

  public TextFile(File file) throws IOException {
    open(file);
  }

  /**
   * Reads the file, replacing any rows read before. Blank lines are skipped.
   */
  public void open(File file) throws IOException {
    // Rows are read into a new list and swapped in only at the end, so a read error leaves the
    // earlier rows in place.
    List<List<String>> newRows = new ArrayList<List<String>>();
    BufferedReader reader = new BufferedReader(new FileReader(file));
    try {
      String line;
      boolean first = true;
      while ((line = reader.readLine()) != null) {
        if (line.trim().isEmpty()) {
          continue;
        }
        if (first) {
          // Only the first non-blank line picks the delimiter, and getRowAsString keeps using it.
          // A file with no non-blank lines keeps the earlier delimiter.
          delimiter = line.contains("\t") ? "\t" : ",";
          first = false;
        }
        newRows.add(splitLine(line));
      }
    } finally {
      // Closed in finally, so the file is also released when reading fails.
      reader.close();
    }
    rows = newRows;
  }

  private List<String> splitLine(String line) {
    List<String> cells = new ArrayList<String>();
    StringBuilder cell = new StringBuilder();
    boolean inQuotes = false;
    // Only the first character of the delimiter is used.
    char delim = delimiter.charAt(0);
    // Each line is split on its own, so a quoted field cannot run onto the next line. Quote marks
    // are dropped and the text between them kept: a,"b,c",d gives a, b,c and d.
    for (int i = 0; i < line.length(); i++) {
      char c = line.charAt(i);
      if (c == '"') {
        // A doubled quote inside a quoted field stands for one quote.
        if (inQuotes && i + 1 < line.length() && line.charAt(i + 1) == '"') {
          cell.append('"');
          i++;
        } else {
          inQuotes = !inQuotes;
        }
      } else if (c == delim && !inQuotes) {
        cells.add(cell.toString());
        cell.setLength(0);
      } else {
        cell.append(c);
      }
    }
    // The last cell is always added, so a line gives at least one cell, and "x," gives "x" and "".
    cells.add(cell.toString());
    return cells;
  }

  /**
   * @return the index of the last row, or -1 if there are no rows
   */
  public int getEndRowIndex() {
    return rows.size() - 1;
  }

  /**
   * @return the index of the last column of the row, or -1 if there is no such row
   */
  public int getEndColIndex(int row) {
    if (row < 0 || row >= rows.size()) {
      return -1;
    }
    return rows.get(row).size() - 1;
  }

  /**
   * @return the cell text, or null if the row has no such column
   */
  public String getString(int row, int col) {
    // The row must exist; only a missing column gives null.
    List<String> cells = rows.get(row);
    if (col < 0 || col >= cells.size()) {
      return null;
    }
    return cells.get(col);
  }

  /**
   * @return the cell as a number, or null if it is missing, empty or not numeric
   */
  public Double getDouble(int row, int col) {
    String text = getString(row, col);
    if (text == null || text.trim().isEmpty()) {
      return null;
    }
    try {
      return Double.valueOf(text.trim());
    } catch (NumberFormatException e) {
      return null;
    }
  }

  /**
   * Stores the value in the cell; a null value empties the cell.
   */
  public void setValue(Double value, int row, int col) {
    // Both row and column must already exist; this never adds a cell. Double.toString writes 3 as
    // "3.0".
    rows.get(row).set(col, value == null ? "" : value.toString());
  }

  /**
   * @return a deep copy, so changing one leaves the other as it was
   */
  public TextFile makeCopy() {
    TextFile copy = new TextFile();
    copy.delimiter = delimiter;
    for (List<String> cells : rows) {
      // Copying each row list suffices, since the strings in it cannot change.
      copy.rows.add(new ArrayList<String>(cells));
    }
    return copy;
  }

  /**
   * @return the cells of the row joined by the file's delimiter
   */
  public String getRowAsString(int row) {
    return String.join(delimiter, rows.get(row));
  }
}
