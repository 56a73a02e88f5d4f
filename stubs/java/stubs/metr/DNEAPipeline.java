/*
 * Stand-in for the remote metR analysis web service (see MetRStubServer): a plain stand-in for
 * the R pipeline that the real service runs for DNEA_main_analysis.
 */
package stubs.metr;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.commons.math3.stat.inference.TTest;

import edu.umich.wiggie.DNEAConstants;

/**
 * The stand-in's DNEA_main_analysis, computed from the session's input.csv and DNEA_settings.R
 * (seed, lambda grid, stability selection repetitions, cores, FDR cutoff, the two sample group
 * labels). It writes, as it goes, the status, progress and result files that the client polls
 * and reads:
 * <ol>
 * <li>tuning: for each lambda of the grid, a BIC-like score of the networks that thresholding
 * each group's feature correlations at lambda gives (a pair left out costs -n log(1 - r^2), a
 * pair kept costs log n); the lowest score picks lambda (BIC_tuning.csv);</li>
 * <li>stability selection: over nStabSelReps random half-samples of each group, run on nCores
 * workers, how often each pair's absolute correlation passes the chosen lambda
 * (stable_networks_1.csv, stable_networks_2.csv); a pair selected in more than half of the
 * repetitions is an edge of that group;</li>
 * <li>clustering: the connected parts of the joined network, found by DEFAULT_N_CLUSTER_ITERS
 * rounds of smallest-label propagation, are the subnetworks (consensus_clusters.pdf);</li>
 * <li>enrichment in DEFAULT_N_NETGSA_STEPS steps: per feature the group means, Welch t test and
 * Benjamini-Hochberg q-value; per subnetwork a Welch t test of its members' mean standardized
 * value and BH q-values (nodelist.csv, edgelist.csv, netgsa_results.csv).</li>
 * </ol>
 */
class DNEAPipeline {

  private static final String INPUT_FILE = "input.csv";
  private static final String SETTINGS_FILE = "DNEA_settings.R";

  private final Path dir;
  private final long stepMillis;

  DNEAPipeline(Path sessionDir, long stepMillis) {
    this.dir = sessionDir;
    this.stepMillis = stepMillis;
  }

  /**
   * Runs the analysis.
   *
   * @return a success text, or a text starting with "Error"
   */
  String run() throws IOException {
    if (!Files.isRegularFile(dir.resolve(INPUT_FILE))
        || !Files.isRegularFile(dir.resolve(SETTINGS_FILE))) {
      return "Error: upload " + INPUT_FILE + " and " + SETTINGS_FILE + " before the analysis";
    }
    GroupedData data;
    RSettings settings;
    String label1;
    String label2;
    long seed;
    double lambdaMin;
    double lambdaMax;
    double stepsize;
    int nReps;
    int nCores;
    double fdrCutoff;
    try {
      data = new GroupedData(dir.resolve(INPUT_FILE));
      settings = new RSettings(dir.resolve(SETTINGS_FILE));
      label1 = settings.string("sampleGroup1Label");
      label2 = settings.string("sampleGroup2Label");
      seed = (long) settings.number("randomSeed");
      lambdaMin = settings.number("lambdaMin");
      lambdaMax = settings.number("lambdaMax");
      stepsize = settings.number("stepsize");
      nReps = (int) settings.number("nStabSelReps");
      nCores = Math.max(1, (int) settings.number("nCores"));
      fdrCutoff = settings.number("fdrCutoff");
    } catch (IOException ioe) {
      return "Error: " + ioe.getMessage();
    }
    double[][] rows1 = data.rowsOfGroup(label1);
    double[][] rows2 = data.rowsOfGroup(label2);
    for (String label : new String[] {label1, label2}) {
      int n = data.rowsOfGroup(label).length;
      if (n < 4) {
        return "Error: sample group " + label + " has " + n
            + " samples in input.csv; the analysis needs at least 4";
      }
    }
    if (data.nFeatures() < 2) {
      return "Error: input.csv has fewer than 2 features";
    }
    if (stepsize <= 0 || lambdaMax < lambdaMin || nReps < 1) {
      return "Error: the lambda grid or the number of repetitions of the settings is empty";
    }
    clearOutputs();
    int p = data.nFeatures();

    /* Tuning */
    startStatus("tuning_status.csv");
    double[][] r1 = GroupedData.correlations(rows1);
    double[][] r2 = GroupedData.correlations(rows2);
    int nLambdas = (int) Math.floor((lambdaMax - lambdaMin) / stepsize) + 1;
    StringBuilder bic = new StringBuilder("lambda,BIC\n");
    double bestLambda = lambdaMin;
    double bestScore = Double.POSITIVE_INFINITY;
    for (int k = 1; k <= nLambdas; k++) {
      double lambda = Math.round((lambdaMin + (k - 1) * stepsize) * 1e10) / 1e10;
      double score = score(r1, rows1.length, lambda) + score(r2, rows2.length, lambda);
      if (score < bestScore) {
        bestScore = score;
        bestLambda = lambda;
      }
      bic.append(lambda).append(',').append(fmt(score)).append('\n');
      write(DNEAConstants.TUNING_PROGRESS_FILE_STUB + k + ".csv",
          k + "," + lambda + "," + fmt(score) + "\n");
      pause();
    }
    write(DNEAConstants.BIC_OUTPUT_FILES[0], bic.toString());
    endStatus("tuning_status.csv");

    /* Stability selection */
    startStatus("stabsel_status.csv");
    double[][][] freq = stabilitySelection(new double[][][] {rows1, rows2}, bestLambda, seed,
        nReps, nCores);
    for (int g = 0; g < 2; g++) {
      StringBuilder sb = new StringBuilder();
      for (String name : data.featureNames) {
        sb.append(',').append(name);
      }
      sb.append('\n');
      for (int a = 0; a < p; a++) {
        sb.append(data.featureNames.get(a));
        for (int b = 0; b < p; b++) {
          sb.append(',').append(fmt(freq[g][a][b]));
        }
        sb.append('\n');
      }
      write(DNEAConstants.STABSEL_OUTPUT_FILES[g], sb.toString());
    }
    endStatus("stabsel_status.csv");

    /* Clustering */
    startStatus("cluster_status.csv");
    boolean[][][] edges = new boolean[2][p][p];
    List<int[]> joined = new ArrayList<int[]>();
    for (int a = 0; a < p; a++) {
      for (int b = a + 1; b < p; b++) {
        for (int g = 0; g < 2; g++) {
          edges[g][a][b] = freq[g][a][b] > 0.5;
          edges[g][b][a] = edges[g][a][b];
        }
        if (edges[0][a][b] || edges[1][a][b]) {
          joined.add(new int[] {a, b});
        }
      }
    }
    int[] membership = subnetworks(p, joined);
    int nSubnetworks = 0;
    for (int m : membership) {
      nSubnetworks = Math.max(nSubnetworks, m);
    }
    int[] nNodes = new int[nSubnetworks + 1];
    int[] nEdges = new int[nSubnetworks + 1];
    int[] nDiffEdges = new int[nSubnetworks + 1];
    for (int m : membership) {
      nNodes[m]++;
    }
    for (int[] edge : joined) {
      int m = membership[edge[0]];
      nEdges[m]++;
      if (edges[0][edge[0]][edge[1]] != edges[1][edge[0]][edge[1]]) {
        nDiffEdges[m]++;
      }
    }
    List<String> lines = new ArrayList<String>();
    lines.add(label1 + " vs. " + label2 + ": lambda = " + bestLambda + ", " + p + " features, "
        + joined.size() + " edges, " + nSubnetworks + " subnetworks");
    lines.add("");
    for (int m = 1; m <= nSubnetworks; m++) {
      lines.add("Subnetwork " + m + ": " + nNodes[m] + " nodes, " + nEdges[m] + " edges");
    }
    ClusterReportPdf.write(dir.resolve(DNEAConstants.CLUSTER_OUTPUT_FILES[0]),
        "Consensus clusters", lines);
    endStatus("cluster_status.csv");

    /* Enrichment */
    startStatus("netgsa_status.csv");
    TTest tTest = new TTest();
    double[] mean0 = new double[p];
    double[] mean1 = new double[p];
    for (int j = 0; j < p; j++) {
      mean0[j] = mean(GroupedData.column(rows1, j));
      mean1[j] = mean(GroupedData.column(rows2, j));
    }
    netgsaStep(1, "group means");

    double[] statistic = new double[p];
    double[] pValue = new double[p];
    for (int j = 0; j < p; j++) {
      double[] x0 = GroupedData.column(rows1, j);
      double[] x1 = GroupedData.column(rows2, j);
      statistic[j] = welch(tTest, x1, x0, true);
      pValue[j] = welch(tTest, x1, x0, false);
    }
    netgsaStep(2, "feature tests");

    double[] qValue = benjaminiHochberg(pValue);
    boolean[] de = new boolean[p];
    int[] nDeNodes = new int[nSubnetworks + 1];
    for (int j = 0; j < p; j++) {
      de[j] = qValue[j] < fdrCutoff;
      if (de[j]) {
        nDeNodes[membership[j]]++;
      }
    }
    netgsaStep(3, "feature q-values");

    StringBuilder nodes = new StringBuilder("Compound\tShortName\tMembership\tStatistic\tp.value"
        + "\tq.value\tDE.status\tfold.change\tFC.direction\tmean.change\tmean0\tmean1\n");
    for (int j = 0; j < p; j++) {
      String name = data.featureNames.get(j);
      String foldChange = mean0[j] > 0 && mean1[j] > 0
          ? fmt(Math.log(mean1[j] / mean0[j]) / Math.log(2)) : "NA";
      nodes.append(name).append('\t').append(name).append('\t').append(membership[j])
          .append('\t').append(fmt(statistic[j])).append('\t').append(fmt(pValue[j]))
          .append('\t').append(fmt(qValue[j])).append('\t').append(de[j] ? "TRUE" : "FALSE")
          .append('\t').append(foldChange).append('\t')
          .append(mean1[j] >= mean0[j] ? "up" : "down").append('\t')
          .append(fmt(mean1[j] - mean0[j])).append('\t').append(fmt(mean0[j])).append('\t')
          .append(fmt(mean1[j])).append('\n');
    }
    // The pcor.0 and pcor.1 columns are filled with each group's plain Pearson correlations from
    // the tuning step, not partial correlations as in DNEA's own edge list, which takes them from
    // its joint network estimate.
    StringBuilder edgeList = new StringBuilder("Metabolite.A\tMetabolite.B\tpcor.0\tpcor.1\tedge\n");
    for (int[] edge : joined) {
      int a = edge[0];
      int b = edge[1];
      String type = edges[0][a][b] && edges[1][a][b] ? "Both" : edges[0][a][b] ? label1 : label2;
      edgeList.append(data.featureNames.get(a)).append('\t').append(data.featureNames.get(b))
          .append('\t').append(fmt(r1[a][b])).append('\t').append(fmt(r2[a][b])).append('\t')
          .append(type).append('\n');
    }
    write(DNEAConstants.NETGSA_OUTPUT_FILES[1], nodes.toString());
    write(DNEAConstants.NETGSA_OUTPUT_FILES[0], edgeList.toString());
    netgsaStep(4, "node and edge lists");

    double[][] z = standardized(data.values);
    double[] subnetworkP = new double[nSubnetworks];
    for (int m = 1; m <= nSubnetworks; m++) {
      List<Double> score0 = new ArrayList<Double>();
      List<Double> score1 = new ArrayList<Double>();
      for (int i = 0; i < data.values.length; i++) {
        String group = data.groups.get(i);
        if (!group.equals(label1) && !group.equals(label2)) {
          continue;
        }
        double sum = 0.0;
        for (int j = 0; j < p; j++) {
          if (membership[j] == m) {
            sum += z[i][j];
          }
        }
        (group.equals(label1) ? score0 : score1).add(sum / nNodes[m]);
      }
      subnetworkP[m - 1] = welch(tTest, toArray(score1), toArray(score0), false);
    }
    netgsaStep(5, "subnetwork tests");

    double[] subnetworkQ = benjaminiHochberg(subnetworkP);
    StringBuilder results = new StringBuilder("Cluster.Name,number.of.nodes,number.of.edges,"
        + "number.of.DE.nodes,number.of.DE.edges,NetGSA.pval,NetGSA.pFDR\n");
    int nSignificant = 0;
    for (int m = 1; m <= nSubnetworks; m++) {
      results.append("Subnetwork ").append(m).append(',').append(nNodes[m]).append(',')
          .append(nEdges[m]).append(',').append(nDeNodes[m]).append(',').append(nDiffEdges[m])
          .append(',').append(fmt(subnetworkP[m - 1])).append(',')
          .append(fmt(subnetworkQ[m - 1])).append('\n');
      if (subnetworkQ[m - 1] < fdrCutoff) {
        nSignificant++;
      }
    }
    write(DNEAConstants.NETGSA_OUTPUT_FILES[2], results.toString());
    netgsaStep(6, "subnetwork q-values");
    endStatus("netgsa_status.csv");

    return "DNEA analysis complete: lambda = " + bestLambda + ", " + nSubnetworks
        + " subnetworks, " + nSignificant + " with q < " + fdrCutoff;
  }

  /* Tuning score of the network that thresholding the correlations at lambda gives */
  private static double score(double[][] r, int n, double lambda) {
    double score = 0.0;
    for (int a = 0; a < r.length; a++) {
      for (int b = a + 1; b < r.length; b++) {
        if (Math.abs(r[a][b]) > lambda) {
          score += Math.log(n);
        } else {
          score += -n * Math.log(Math.max(1e-12, 1.0 - r[a][b] * r[a][b]));
        }
      }
    }
    return score;
  }

  /*
   * Selection frequencies [group][a][b] over nReps half-samples; repetition r runs on worker
   * (r - 1) % nCores + 1, which adds one line per repetition to its progress file.
   */
  private double[][][] stabilitySelection(final double[][][] groups, final double lambda,
      final long seed, final int nReps, final int nCores) throws IOException {
    final int p = groups[0][0].length;
    ExecutorService workers = Executors.newFixedThreadPool(nCores);
    List<Future<int[][][]>> results = new ArrayList<Future<int[][][]>>();
    for (int c = 1; c <= nCores; c++) {
      final int core = c;
      results.add(workers.submit(() -> {
        int[][][] counts = new int[2][p][p];
        for (int rep = core; rep <= nReps; rep += nCores) {
          Random random = new Random(seed * 1000003L + rep);
          int[] nEdges = new int[2];
          for (int g = 0; g < 2; g++) {
            double[][] half = halfSample(groups[g], random);
            double[][] r = GroupedData.correlations(half);
            for (int a = 0; a < p; a++) {
              for (int b = a + 1; b < p; b++) {
                if (Math.abs(r[a][b]) > lambda) {
                  counts[g][a][b]++;
                  nEdges[g]++;
                }
              }
            }
          }
          append(DNEAConstants.STABSEL_PROGRESS_FILE_STUB + core + ".csv",
              rep + "," + nEdges[0] + "," + nEdges[1] + "\n");
          pause();
        }
        return counts;
      }));
    }
    double[][][] freq = new double[2][p][p];
    try {
      for (Future<int[][][]> result : results) {
        int[][][] counts = result.get();
        for (int g = 0; g < 2; g++) {
          for (int a = 0; a < p; a++) {
            for (int b = a + 1; b < p; b++) {
              freq[g][a][b] += counts[g][a][b] / (double) nReps;
              freq[g][b][a] = freq[g][a][b];
            }
          }
        }
      }
    } catch (InterruptedException | ExecutionException e) {
      throw new IOException("stability selection failed: " + e.getMessage(), e);
    } finally {
      workers.shutdownNow();
    }
    return freq;
  }

  private static double[][] halfSample(double[][] rows, Random random) {
    int[] order = new int[rows.length];
    for (int i = 0; i < order.length; i++) {
      order[i] = i;
    }
    int m = Math.max(2, rows.length / 2);
    double[][] half = new double[m][];
    for (int i = 0; i < m; i++) {
      int pick = i + random.nextInt(order.length - i);
      int swap = order[i];
      order[i] = order[pick];
      order[pick] = swap;
      half[i] = rows[order[i]];
    }
    return half;
  }

  /*
   * Subnetwork of each feature, numbered from 1 by size (largest first): connected parts found
   * by rounds of smallest-label propagation, the last round running until no label changes.
   */
  private int[] subnetworks(int p, List<int[]> joined) throws IOException {
    int[] label = new int[p];
    for (int i = 0; i < p; i++) {
      label[i] = i;
    }
    int nRounds = DNEAConstants.DEFAULT_N_CLUSTER_ITERS;
    for (int round = 1; round <= nRounds; round++) {
      boolean changed = true;
      while (changed) {
        changed = false;
        for (int[] edge : joined) {
          int low = Math.min(label[edge[0]], label[edge[1]]);
          if (label[edge[0]] != low || label[edge[1]] != low) {
            label[edge[0]] = low;
            label[edge[1]] = low;
            changed = true;
          }
        }
        if (round < nRounds) {
          break;
        }
      }
      append(DNEAConstants.CLUSTER_PROGRESS_FILE,
          round + "," + Arrays.stream(label).distinct().count() + "\n");
      pause();
    }
    final int[] size = new int[p];
    for (int l : label) {
      size[l]++;
    }
    List<Integer> roots = new ArrayList<Integer>();
    for (int i = 0; i < p; i++) {
      if (label[i] == i) {
        roots.add(i);
      }
    }
    roots.sort((x, y) -> size[x] != size[y] ? size[y] - size[x] : x - y);
    int[] number = new int[p];
    for (int k = 0; k < roots.size(); k++) {
      number[roots.get(k)] = k + 1;
    }
    int[] membership = new int[p];
    for (int i = 0; i < p; i++) {
      membership[i] = number[label[i]];
    }
    return membership;
  }

  /* Welch's t statistic or two-sided p-value of x against y; 0 or 1 where it is undefined */
  private static double welch(TTest tTest, double[] x, double[] y, boolean statistic) {
    try {
      double value = statistic ? tTest.t(x, y) : tTest.tTest(x, y);
      if (!Double.isNaN(value) && !Double.isInfinite(value)) {
        return value;
      }
    } catch (RuntimeException undefined) {
      // no variance in either group
    }
    return statistic ? 0.0 : 1.0;
  }

  private static double[] benjaminiHochberg(double[] p) {
    Integer[] order = new Integer[p.length];
    for (int i = 0; i < p.length; i++) {
      order[i] = i;
    }
    Arrays.sort(order, (x, y) -> Double.compare(p[x], p[y]));
    double[] q = new double[p.length];
    double running = 1.0;
    for (int rank = p.length; rank >= 1; rank--) {
      int i = order[rank - 1];
      running = Math.min(running, p[i] * p.length / rank);
      q[i] = running;
    }
    return q;
  }

  /* Each feature centred and scaled over all samples; a constant feature becomes 0 */
  private static double[][] standardized(double[][] values) {
    int p = values[0].length;
    double[][] z = new double[values.length][p];
    for (int j = 0; j < p; j++) {
      double[] column = GroupedData.column(values, j);
      double mean = mean(column);
      double sd = 0.0;
      for (double v : column) {
        sd += (v - mean) * (v - mean);
      }
      sd = Math.sqrt(sd / Math.max(1, column.length - 1));
      for (int i = 0; i < values.length; i++) {
        z[i][j] = sd == 0.0 ? 0.0 : (values[i][j] - mean) / sd;
      }
    }
    return z;
  }

  private static double mean(double[] values) {
    double sum = 0.0;
    for (double v : values) {
      sum += v;
    }
    return sum / values.length;
  }

  private static double[] toArray(List<Double> list) {
    double[] array = new double[list.size()];
    for (int i = 0; i < array.length; i++) {
      array[i] = list.get(i);
    }
    return array;
  }

  private static String fmt(double value) {
    return String.format(Locale.US, "%.6g", value);
  }

  /* Removes the status, progress and result files of an earlier run */
  private void clearOutputs() throws IOException {
    List<String> names = new ArrayList<String>(Arrays.asList(DNEAConstants.ANALYSIS_STATUS_FILES));
    names.addAll(Arrays.asList(DNEAConstants.BIC_OUTPUT_FILES));
    names.addAll(Arrays.asList(DNEAConstants.STABSEL_OUTPUT_FILES));
    names.addAll(Arrays.asList(DNEAConstants.CLUSTER_OUTPUT_FILES));
    names.addAll(Arrays.asList(DNEAConstants.NETGSA_OUTPUT_FILES));
    names.add(DNEAConstants.CLUSTER_PROGRESS_FILE);
    names.add(DNEAConstants.NETGSA_PROGRESS_FILE);
    try (DirectoryStream<Path> files = Files.newDirectoryStream(dir)) {
      for (Path file : files) {
        String name = file.getFileName().toString();
        if (names.contains(name) || name.startsWith(DNEAConstants.TUNING_PROGRESS_FILE_STUB)
            || name.startsWith(DNEAConstants.STABSEL_PROGRESS_FILE_STUB)) {
          Files.delete(file);
        }
      }
    }
  }

  /* Status files: line 1 the stage's start, line 2 its end, as "Tue January 07 14:03:22 PM 2025" */
  private void startStatus(String name) throws IOException {
    write(name, now() + "\n");
  }

  private void endStatus(String name) throws IOException {
    append(name, now() + "\n");
  }

  private static String now() {
    return new SimpleDateFormat("EEE MMMMM dd HH:mm:ss a yyyy", Locale.US).format(new Date());
  }

  private void netgsaStep(int step, String what) throws IOException {
    append(DNEAConstants.NETGSA_PROGRESS_FILE, step + "," + what + "\n");
    pause();
  }

  private void write(String name, String text) throws IOException {
    Files.write(dir.resolve(name), text.getBytes(StandardCharsets.UTF_8));
  }

  private void append(String name, String text) throws IOException {
    Files.write(dir.resolve(name), text.getBytes(StandardCharsets.UTF_8),
        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
  }

  private void pause() throws IOException {
    if (stepMillis > 0) {
      try {
        Thread.sleep(stepMillis);
      } catch (InterruptedException ie) {
        Thread.currentThread().interrupt();
        throw new IOException("analysis interrupted");
      }
    }
  }
}
