package edu.umich.wiggie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.umich.wld.TextFile;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Feature grouping by correlation clustering. In the data, f1-f3 are near copies of one profile
 * (Manhattan distances between their correlation rows below 0.02), f4-f6 are noisier copies of
 * an unrelated profile (distances 0.33-0.59), and features of different blocks are about 6.5
 * apart. With 6 features a tolerance t allows merges up to distance 6t.
 */
public class DNEAFeatureGroupingManagerTest {

  /**
   * Tab-separated, with column 0 the sample and column 1 the group, alternating A and B over eight
   * samples; f1-f3 rise from 1 to 8 with small jitter, while f4-f6 follow a separate, noisier
   * profile.
   */
  private static final String DATA = "Sample\tGroup\tf1\tf2\tf3\tf4\tf5\tf6\n"
      + "S1\tA\t1\t1\t1.1\t5\t6\t4\n"
      + "S2\tB\t2\t2.1\t2\t9\t8\t9\n"
      + "S3\tA\t3\t3\t2.9\t2\t2\t3\n"
      + "S4\tB\t4\t3.9\t4\t7\t8\t8\n"
      + "S5\tA\t5\t5\t5.1\t1\t0\t1\n"
      + "S6\tB\t6\t6.1\t6\t8\t8\t7\n"
      + "S7\tA\t7\t7\t6.9\t3\t4\t3\n"
      + "S8\tB\t8\t7.9\t8\t6\t5\t7\n";

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private DNEAAnalysisData data;
  private DNEAFeatureGroupingManager manager = new DNEAFeatureGroupingManager();

  @Before
  public void loadData() throws Exception {
    File file = tmp.newFile("intensities.txt");
    Files.write(file.toPath(), DATA.getBytes(StandardCharsets.UTF_8));
    data = new DNEAAnalysisData();
    // A false return means the file was not parsed, so the test stops here and does not fail later
    // on empty groups.
    assertTrue(data.initializeFromRawData(new TextFile(file)));
    data.setSampleColIdx(0);
    data.setGroupColIdx(1);
    data.setSampleGroup1Name("A");
    data.setSampleGroup2Name("B");
  }

  @Test
  public void clustersToTargetNumberOfGroups() {
    // 2 groups: the two blocks
    Map<String, String> groups = manager.grabFeatureMapForTarget(2, data, false);
    assertSameGroup(groups, "f1", "f2", "f3");
    assertSameGroup(groups, "f4", "f5", "f6");
    assertNotEquals(groups.get("f1"), groups.get("f4"));

    // 4 groups: the two merges of the closest features complete the tight block
    groups = manager.grabFeatureMapForTarget(4, data, false);
    assertSameGroup(groups, "f1", "f2", "f3");
    // A feature left unmerged is named after itself; merged features get a "Group_" name.
    assertEquals("f4", groups.get("f4"));
    assertEquals("f5", groups.get("f5"));
    assertEquals("f6", groups.get("f6"));

    // as many groups as features: no clustering, every feature stays its own group
    groups = manager.grabFeatureMapForTarget(6, data, false);
    for (String feature : groups.keySet()) {
      assertEquals(feature, groups.get(feature));
    }
    assertEquals(6, groups.size());
  }

  @Test
  public void clustersAtTolerance() {
    // tolerance 0: no clustering
    Map<String, String> groups = manager.grabFeatureMapForThreshold(0.0, data, false);
    assertEquals(6, new HashSet<String>(groups.values()).size());

    // cutoff 0.06: the tight block is grouped, the noisy one is not grouped as a whole
    groups = manager.grabFeatureMapForThreshold(0.01, data, false);
    assertSameGroup(groups, "f1", "f2", "f3");
    assertTrue(groups.get("f1").startsWith("Group_"));
    assertNotEquals(groups.get("f1"), groups.get("f4"));
    // With cutoff 0.06 and f4-f6 distances of 0.33 or more, at least one of them stays apart, so
    // more than two groups remain.
    assertTrue(new HashSet<String>(groups.values()).size() > 2);

    // cutoff 12 is above every distance: clustering runs down to one group
    groups = manager.grabFeatureMapForThreshold(2.0, data, false);
    assertSameGroup(groups, "f1", "f2", "f3", "f4", "f5", "f6");
    // When clustering runs down to one group, that group is named Group_1.
    assertEquals("Group_1", groups.get("f1"));
  }

  @Test
  public void groupFileListingSomeFeaturesNarrowsTheClusters() {
    // The file groups f1 and f2 with a feature the data lack; f3-f6 are not listed
    Map<String, String> fileMap = new HashMap<String, String>();
    fileMap.put("f1", "G");
    fileMap.put("f2", "G");
    fileMap.put("f9", "G");
    data.prepareGroupedIntensityData(new HashMap<String, String>(), null, null);
    List<List<Integer>> clusters = manager.grabClustersForThresholdAndFileMap(2.0, data, fileMap,
        true);
    // Clusters are lists of feature indices. The file joins f1 and f2 (0 and 1), and f9 is not in
    // the data so it is dropped. The unlisted f3-f6 stay single even though a cutoff of 12 would
    // otherwise merge everything.
    assertEquals(List.of(List.of(0, 1), List.of(2), List.of(3), List.of(4), List.of(5)), clusters);
  }

  @Test
  public void closingTheHeatmapsGivesNoGroupings() throws Exception {
    DNEAAnalysis analysis = new DNEAAnalysis();
    UUID requestId = UUID.randomUUID();
    analysis.getServerProcessInfo().setRequestId(requestId);
    // A random request id keeps this heatmap directory apart from other runs. The directory sits
    // outside the temporary folder, so the finally block removes it.
    File heatmaps = new File(DNEAConstants.TEMP_DIRECTORY + requestId);
    heatmaps.mkdirs();
    // One blank image for each heatmap slot, named HEATMAP_FILE_BASE plus the slot index.
    for (int i = 0; i < DNEAConstants.N_HEATMAPS_IN_PANEL; i++) {
      ImageIO.write(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), "png",
          new File(heatmaps, DNEAConstants.HEATMAP_FILE_BASE + i + ".png"));
    }
    DNEAFeatureGroupingsPopup popup = WindowTestSupport.onEdt(() -> new DNEAFeatureGroupingsPopup(
        null, new ArrayList<DNEAFeatureGrouping>(), false, true, tmp.getRoot().getPath(), 0.5,
        analysis, data));
    try {
      WindowTestSupport.onEdt(() -> WindowTestSupport.button(popup.dialog.getContentPane(),
          "Close").doClick());
      // Closing without choosing leaves the groupings null, not an empty list.
      assertNull(popup.getFeatureGroupings());
    } finally {
      WindowTestSupport.onEdt(() -> {
        popup.dialog.dispose();
        popup.dispose();
      });
      FileUtils.deleteDirectory(heatmaps);
    }
  }

  /**
   * Each feature must map to the same group as the first one. The feature name is the failure
   * message, so a failure names the feature that differs.
   */
  private static void assertSameGroup(Map<String, String> groups, String... features) {
    for (String feature : features) {
      assertEquals(feature, groups.get(features[0]), groups.get(feature));
    }
  }
}
