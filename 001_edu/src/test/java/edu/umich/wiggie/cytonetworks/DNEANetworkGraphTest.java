package edu.umich.wiggie.cytonetworks;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Network pages from result files in which no subnetwork is large enough for a page of its own.
 */
public class DNEANetworkGraphTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private String write(String name, String text) throws Exception {
    File file = new File(tmp.getRoot(), name);
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    return file.getPath();
  }

  @Test(timeout = 20000)
  public void smallSubnetworksStillGiveTheSummaryPage() throws Exception {
    String nodes = write("nodelist.csv", "compound\tmembership\tp.value\tmean0\tmean1\n"
        + "A\t1\t0.01\t2.0\t3.0\nB\t1\t0.2\t1.0\t1.5\nC\t2\t0.5\t1.0\t2.0\n");
    String edges = write("edgelist.csv", "metabolite.a\tmetabolite.b\tpcor.0\tpcor.1\tedge\n"
        + "A\tB\t0.5\t0.1\tctrl\n");
    String results = write("netgsa_results.csv",
        "\"cluster.name\",\"V\",\"E\",\"V_DE\",\"E_DE\",\"NetGSA.pval\",\"NetGSA.pFDR\"\n"
        + "\"Subnetwork 1\",2,1,1,1,0.01,0.02\n\"Subnetwork 2\",1,0,0,0,0.3,0.3\n");
    String groups = write("groups.csv", "Feature,Group\nA,A\nB,B\nC,C\n");
    new DNEANetworkGraph(tmp.getRoot().getPath()).createGraphic(results, nodes, edges, null,
        groups, "input.csv", "ctrl", "case");
    assertTrue(new File(tmp.getRoot(), "results.html").exists());
  }
}
