/*
 * Stand-in for the remote metR analysis web service (see MetRStubServer): reads the grouped data
 * files that the client uploads.
 */
package stubs.metr;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * A grouped data CSV as DNEAAnalysisDataWriter writes it: a header of sample column, group column
 * and one column per grouped feature, then one row per sample. Also the statistics that the
 * stand-in's heatmaps and analysis take from it.
 */
class GroupedData {

  final List<String> featureNames = new ArrayList<String>();
  final List<String> sampleNames = new ArrayList<String>();
  final List<String> groups = new ArrayList<String>();
  /* values[sample][feature] */
  final double[][] values;

  GroupedData(Path file) throws IOException {
    List<String> lines = new ArrayList<String>();
    for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
      if (!line.trim().isEmpty()) {
        lines.add(line);
      }
    }
    if (lines.isEmpty()) {
      throw new IOException(file.getFileName() + " is empty");
    }
    String[] header = lines.get(0).split(",", -1);
    for (int col = 2; col < header.length; col++) {
      featureNames.add(header[col].trim());
    }
    values = new double[lines.size() - 1][];
    for (int row = 1; row < lines.size(); row++) {
      String[] cells = lines.get(row).split(",", -1);
      if (cells.length != header.length) {
        throw new IOException(file.getFileName() + ": row " + (row + 1) + " has " + cells.length
            + " cells, the header " + header.length);
      }
      sampleNames.add(cells[0].trim());
      groups.add(cells[1].trim());
      values[row - 1] = new double[featureNames.size()];
      for (int col = 2; col < cells.length; col++) {
        try {
          values[row - 1][col - 2] = Double.parseDouble(cells[col].trim());
        } catch (NumberFormatException nfe) {
          throw new IOException(file.getFileName() + ": row " + (row + 1) + ", column "
              + (col + 1) + " is not a number: " + cells[col]);
        }
      }
    }
  }

  int nFeatures() {
    return featureNames.size();
  }

  /**
   * @return the rows of the samples of a group
   */
  double[][] rowsOfGroup(String group) {
    List<double[]> rows = new ArrayList<double[]>();
    for (int i = 0; i < values.length; i++) {
      if (groups.get(i).equals(group)) {
        rows.add(values[i]);
      }
    }
    return rows.toArray(new double[rows.size()][]);
  }

  /**
   * Pearson correlations of the features over the given rows; a feature that does not vary
   * correlates 0 with every other.
   */
  static double[][] correlations(double[][] rows) {
    int p = rows.length == 0 ? 0 : rows[0].length;
    int n = rows.length;
    double[] mean = new double[p];
    double[] sd = new double[p];
    for (int j = 0; j < p; j++) {
      for (double[] row : rows) {
        mean[j] += row[j] / n;
      }
      for (double[] row : rows) {
        sd[j] += (row[j] - mean[j]) * (row[j] - mean[j]);
      }
      sd[j] = Math.sqrt(sd[j]);
    }
    double[][] r = new double[p][p];
    for (int a = 0; a < p; a++) {
      r[a][a] = 1.0;
      for (int b = a + 1; b < p; b++) {
        double sum = 0.0;
        for (double[] row : rows) {
          sum += (row[a] - mean[a]) * (row[b] - mean[b]);
        }
        double value = (sd[a] == 0.0 || sd[b] == 0.0) ? 0.0
            : Math.max(-1.0, Math.min(1.0, sum / (sd[a] * sd[b])));
        r[a][b] = value;
        r[b][a] = value;
      }
    }
    return r;
  }

  /**
   * @return the values of one feature over the given rows
   */
  static double[] column(double[][] rows, int feature) {
    double[] column = new double[rows.length];
    for (int i = 0; i < rows.length; i++) {
      column[i] = rows[i][feature];
    }
    return column;
  }
}
