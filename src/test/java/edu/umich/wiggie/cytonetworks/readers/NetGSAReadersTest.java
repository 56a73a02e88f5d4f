/*
 * Writes small result files into a temporary folder, runs one reader on each and checks what it
 * returns. The results are nodes filed by cluster, edges filtered by group label, subnetwork
 * result rows, feature groups as member lists and name-to-shape maps. The tests also fix how a
 * line with too few fields is handled. The edge and node readers throw METWorksException, while
 * the feature group reader returns an empty map.
 */
package edu.umich.wiggie.cytonetworks.readers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.umich.wiggie.cytonetworks.structures.NetGSAClusterResult;
import edu.umich.wiggie.cytonetworks.structures.NetGSAEdge;
import edu.umich.wiggie.cytonetworks.structures.NetGSANode;
import edu.umich.wiggie.cytonetworks.structures.NetGSAOutput;
import edu.umich.wiggie.cytonetworks.util.METWorksException;
import edu.umich.wiggie.cytonetworks.util.NetGSASettings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The readers of the analysis result files: nodes and edges are tab-separated, the subnetwork
 * results and the feature groups comma-separated; columns are found by header name.
 */
public class NetGSAReadersTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private File write(String name, String text) throws Exception {
    File file = new File(tmp.getRoot(), name);
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    return file;
  }

  @Test
  public void nodesAreFiledUnderTheirCluster() throws Exception {
    // A__x has its double underscore reduced to one. Clusters are keyed by the membership text, so
    // the nodes of cluster 1 keep their file order: A, then C.
    File file = write("nodelist.csv", "compound\tmembership\tp.value\tmean0\tmean1\n"
        + "A__x\t1\t0.01\t2.0\t3.0\n"
        + "B\t2\t0.2\t1.0\t1.5\n"
        + "C\t1\t0.5\t1.0\t2.0\n");
    NetGSAOutput output = new NetGSANodeReader().initializeFromNodeFile(file);
    assertEquals(2, output.getClusters().size());
    List<NetGSANode> nodes = output.getClusters().get("1").getNodes();
    assertEquals(2, nodes.size());
    assertEquals("A_x", nodes.get(0).getCompoundName());
    // The p value is kept as the text from the file.
    assertEquals("0.01", nodes.get(0).getpValue());
    assertEquals("C", nodes.get(1).getCompoundName());
    assertEquals("B", output.getClusters().get("2").getNodes().get(0).getCompoundName());
  }

  @Test
  public void edgesOfTheOtherGroupAreFilteredOut() throws Exception {
    // These labels are static, so they stay set for later tests in the same run.
    NetGSASettings.setGroup1Label("ctrl");
    NetGSASettings.setGroup2Label("case");
    File file = write("edgelist.csv", "metabolite.a\tmetabolite.b\tpcor.0\tpcor.1\tedge\n"
        + "A\tB\t0.5\t0.1\tctrl\n"
        + "B\tC\t0.3\t0.4\tcase\n"
        + "A\tC\t0.2\t0.6\tBoth\n");
    // With both flags false, all three edges come back. With the first flag true, the edge typed
    // with the second group's label, "case", is dropped, and the ctrl and Both edges remain.
    assertEquals(3, new NetGSAEdgeReader().grabData(file, false, false).size());
    List<NetGSAEdge> edges = new NetGSAEdgeReader().grabData(file, true, false);
    assertEquals(2, edges.size());
    assertEquals("B", edges.get(0).getMetabB());
    // Freq1 is read from the pcor.1 column: 0.1 on the first edge.
    assertEquals("0.1", edges.get(0).getFreq1());
    assertEquals("Both", edges.get(1).getEdgeType());
  }

  @Test
  public void subnetworkResultsAreRead() throws Exception {
    // Both the header names and the subnetwork names are quoted, and the reader strips the quotes.
    // V, NetGSA.pFDR and E_DE map to nNodes, pFDR and nDiffEdges.
    File file = write("netgsa_results.csv",
        "\"cluster.name\",\"V\",\"E\",\"V_DE\",\"E_DE\",\"NetGSA.pval\",\"NetGSA.pFDR\"\n"
        + "\"Subnetwork 1\",3,2,1,1,0.01,0.02\n"
        + "\"Subnetwork 2\",4,5,0,2,0.3,0.3\n");
    List<NetGSAClusterResult> results = new NetGSANetResultReader().readResults(file);
    assertEquals(2, results.size());
    assertEquals("Subnetwork 1", results.get(0).getName());
    assertEquals("3", results.get(0).getnNodes());
    assertEquals("0.02", results.get(0).getpFDR());
    assertEquals("2", results.get(1).getnDiffEdges());
  }

  @Test
  public void featureGroupsAreTurnedIntoMemberLists() throws Exception {
    File file = write("groups.csv", "Feature,Group\nf1,G1\nf2,G2\nf3,G1\n");
    Map<String, List<String>> groups = new NetGSAFeatureMapReader().grabGroupToMembersMap(file);
    assertEquals(2, groups.size());
    // Members are sorted before comparing, so the test does not rely on their order; the returned
    // list must be mutable for sort to work.
    groups.get("G1").sort(null);
    assertEquals(Arrays.asList("f1", "f3"), groups.get("G1"));
    assertEquals(Arrays.asList("f2"), groups.get("G2"));
  }

  @Test
  public void aShortLineFailsTheRead() throws Exception {
    File edges = write("edgelist.csv", "metabolite.a\tmetabolite.b\tpcor.0\tpcor.1\tedge\n"
        + "A\tB\t0.5\t0.1\tBoth\n"
        + "B\tC\t0.3\n");
    try {
      new NetGSAEdgeReader().grabData(edges, false, false);
      fail("edges read from a file with a short line");
    } catch (METWorksException expected) {
    }
    File nodes = write("nodelist.csv", "compound\tmembership\tp.value\tmean0\tmean1\n"
        + "A\t1\t0.01\t2.0\t3.0\n"
        + "B\t2\n");
    try {
      new NetGSANodeReader().initializeFromNodeFile(nodes);
      fail("nodes read from a file with a short line");
    } catch (METWorksException expected) {
    }
  }

  @Test
  public void aFeatureGroupFileWithAShortLineGivesNoGroups() throws Exception {
    // The line for f2 lacks a group, and the whole result comes back empty rather than only that
    // row being skipped.
    File file = write("groups.csv", "Feature,Group\nf1,G1\nf2\nf3,G1\n");
    assertTrue(new NetGSAFeatureMapReader().grabGroupToMembersMap(file).isEmpty());
  }

  @Test
  public void namesWithoutAnUnderscoreKeepTheirGroup() throws Exception {
    File file = write("grouping.csv", "Metabolite,Group\n"
        + "N-methyl Pipecolate,Amino Acids\nPC_34:1,Lipids\nPC_36:2,Lipids\n");
    // One entry per metabolite; the two PC_ names share a value and the third gets another.
    Map<String, String> shapes = new NetGSAGroupingReader().grabData(file);
    assertEquals(3, shapes.size());
    assertEquals(shapes.get("PC_34:1"), shapes.get("PC_36:2"));
    assertNotEquals(shapes.get("PC_34:1"), shapes.get("N-methyl Pipecolate"));
  }
}
