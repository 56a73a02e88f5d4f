/*
 * Writes node, edge, subnetwork result and feature group files into a temporary folder and runs
 * DNEANetworkGraph.createGraphic over them. It then checks the HTML written there: results.html
 * for the summary and the subnetwork_N.html pages. The tests cover a tiny network, ordering and
 * escaping in the pages, and a result file that does not exist.
 */
package edu.umich.wiggie.cytonetworks;

import static org.junit.Assert.assertTrue;

import edu.umich.wiggie.cytonetworks.util.METWorksException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Network pages from node, edge and result files.
 */
public class DNEANetworkGraphTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Returns the path as a string, the form createGraphic takes.
   */
  private String write(String name, String text) throws Exception {
    File file = new File(tmp.getRoot(), name);
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    return file.getPath();
  }

  private String read(String name) throws Exception {
    return new String(Files.readAllBytes(new File(tmp.getRoot(), name).toPath()),
        StandardCharsets.UTF_8);
  }

  /**
   * The timeout fails the test if page generation runs past 20 s.
   */
  @Test(timeout = 20000)
  public void smallSubnetworksStillGiveTheSummaryPage() throws Exception {
    // Lower-case column names here, and quoted names in the result file; subnetwork 2 is the
    // single node C with no edges.
    String nodes = write("nodelist.csv", "compound\tmembership\tp.value\tmean0\tmean1\n"
        + "A\t1\t0.01\t2.0\t3.0\nB\t1\t0.2\t1.0\t1.5\nC\t2\t0.5\t1.0\t2.0\n");
    String edges = write("edgelist.csv", "metabolite.a\tmetabolite.b\tpcor.0\tpcor.1\tedge\n"
        + "A\tB\t0.5\t0.1\tctrl\n");
    String results = write("netgsa_results.csv",
        "\"cluster.name\",\"V\",\"E\",\"V_DE\",\"E_DE\",\"NetGSA.pval\",\"NetGSA.pFDR\"\n"
        + "\"Subnetwork 1\",2,1,1,1,0.01,0.02\n\"Subnetwork 2\",1,0,0,0,0.3,0.3\n");
    // Each feature is its own group.
    String groups = write("groups.csv", "Feature,Group\nA,A\nB,B\nC,C\n");
    new DNEANetworkGraph(tmp.getRoot().getPath()).createGraphic(results, nodes, edges, null,
        groups, "input.csv", "ctrl", "case");
    assertTrue(new File(tmp.getRoot(), "results.html").exists());
  }

  /** Subnetworks 1 and 2 of four nodes each, and a single node in subnetwork 3. */
  private void writeNetworkFiles() throws Exception {
    // The mean changes of B, D and N'-acetyl are 2.0, 1.0 and 0.5, and C's is NA. These values,
    // and B's fold change of 999.0, feed the style and order checks below.
    write("nodelist.csv", "Compound\tShortName\tMembership\tq.value\tDE.status\tfold.change"
        + "\tmean.change\tmean0\tmean1\n"
        + "C\tC\t1\t0.5\tFALSE\t0.8\tNA\t1.0\t1.8\n"
        + "B\tB\t1\t0.5\tFALSE\t999.0\t2.0\t1.0\t3.0\n"
        + "D\tD\t1\t0.5\tFALSE\t-0.5\t1.0\t2.0\t1.0\n"
        + "N'-acetyl\tN'-acetyl\t1\t0.5\tFALSE\t1.5\t0.5\t1.0\t1.5\n"
        + "E\tE\t2\t0.5\tFALSE\t0.1\t0.1\t1.0\t1.1\nF\tF\t2\t0.5\tFALSE\t0.1\t0.1\t1.0\t1.1\n"
        + "G\tG\t2\t0.5\tFALSE\t0.1\t0.1\t1.0\t1.1\nH\tH\t2\t0.5\tFALSE\t0.1\t0.1\t1.0\t1.1\n"
        + "I\tI\t3\t0.5\tFALSE\t0.1\t0.1\t1.0\t1.1\n");
    write("edgelist.csv", "metabolite.a\tmetabolite.b\tpcor.0\tpcor.1\tedge\n"
        + "N'-acetyl\tB\t0.5\t0.1\tBoth\nE\tF\t0.5\t0.4\tBoth\n");
    // Header only, so there are no feature groups.
    write("groups.csv", "Feature,Group\n");
  }

  private void createGraphic(String results) throws Exception {
    new DNEANetworkGraph(tmp.getRoot().getPath()).createGraphic(results,
        new File(tmp.getRoot(), "nodelist.csv").getPath(),
        new File(tmp.getRoot(), "edgelist.csv").getPath(), null,
        new File(tmp.getRoot(), "groups.csv").getPath(), "input.csv", "ctrl", "case");
  }

  @Test(timeout = 20000)
  public void pagesDrawEveryNodeAndListThemInOrder() throws Exception {
    writeNetworkFiles();
    // Subnetwork 3 has no q value, and subnetwork 5 no nodes.
    createGraphic(write("netgsa_results.csv",
        "Cluster.Name,number.of.nodes,number.of.edges,number.of.DE.nodes,number.of.DE.edges,"
        + "NetGSA.pval,NetGSA.pFDR\n"
        + "Subnetwork 1,4,1,0,0,0.01,0.01\nSubnetwork 3,1,0,0,0,0.5,NA\n"
        + "Subnetwork 5,4,0,0,0,0.02,0.02\nSubnetwork 2,4,1,0,0,0.03,0.03\n"));

    // The result without a q value is listed last.
    String summary = read("results.html");
    // Subnetwork 3 is listed after 2 although it comes earlier in the file.
    assertTrue(summary.indexOf("subnetwork_3.html") > summary.indexOf("subnetwork_2.html"));

    String page = read("subnetwork_1.html");
    // Links pass over the result that has no subnetwork.
    assertTrue(page.contains("/subnetwork_2.html\""));
    assertTrue(new File(tmp.getRoot(), "subnetwork_2.html").exists());
    // The apostrophe in a name does not end the script string.
    assertTrue(page.contains("id: 'N\\'-acetyl'"));
    assertTrue(page.contains("source: 'N\\'-acetyl'"));
    // A fold change holding the missing-data marker gets the plain style, not the darkest colour.
    assertTrue(page.contains("id: 'B', my_shape : 'ellipse', qvalue : 0.2 }, classes : 'normal'"));
    // The node table lists the largest mean change first and the missing one last.
    assertTrue(page.indexOf(">B</td>") < page.indexOf(">D</td>"));
    assertTrue(page.indexOf(">N'-acetyl</td>") < page.indexOf(">C</td>"));
  }

  @Test(timeout = 20000, expected = METWorksException.class)
  public void aMissingResultFileReachesTheCaller() throws Exception {
    writeNetworkFiles();
    // The results file is never written, so the path given does not exist.
    createGraphic(new File(tmp.getRoot(), "netgsa_results.csv").getPath());
  }
}
