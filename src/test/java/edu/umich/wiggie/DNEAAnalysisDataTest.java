package edu.umich.wiggie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.umich.wld.TextFile;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Missing intensities (empty or non-numeric cells) are imputed with their column's median.
 */
public class DNEAAnalysisDataTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void missingValuesGetColumnMedians() throws Exception {
    File file = tmp.newFile("input.csv");
    // Column 0 is the ID and column 1 the group. Row 0 is the header, so data rows are 1 to 4 and
    // features are columns 2 to 4.
    Files.write(file.toPath(), ("ID,Group,f1,f2,f3\n"
        + "s1,A,1,10,\n"
        + "s2,A,,20,\n"
        + "s3,B,3,NA,\n"
        + "s4,B,5,40,\n").getBytes(StandardCharsets.UTF_8));
    DNEAAnalysisData data = new DNEAAnalysisData();
    assertTrue(data.initializeFromRawData(new TextFile(file)));
    TextFile imputed = data.getImputedData();
    // medians of 1,3,5 and of 10,20,40
    assertEquals(3.0, imputed.getDouble(2, 2), 1e-12);
    assertEquals(20.0, imputed.getDouble(3, 3), 1e-12);
    // present values stay as they were
    assertEquals(5.0, imputed.getDouble(4, 2), 1e-12);
    assertEquals(10.0, imputed.getDouble(1, 3), 1e-12);
    // a column without values has no median and stays missing
    assertNull(imputed.getDouble(1, 4));
  }

  @Test
  public void groupWithASparseColumnAveragesItsPresentValues() throws Exception {
    // f3 has a value in one of ten rows, too few for a median
    StringBuilder csv = new StringBuilder("ID,Group,f1,f2,f3\n");
    for (int i = 1; i <= 10; i++) {
      csv.append("s" + i + "," + (i <= 5 ? "A" : "B") + "," + i + "," + (10 * i) + ","
          + (i == 1 ? "30" : "") + "\n");
    }
    File file = tmp.newFile("input.csv");
    Files.write(file.toPath(), csv.toString().getBytes(StandardCharsets.UTF_8));
    DNEAAnalysisData data = new DNEAAnalysisData();
    assertTrue(data.initializeFromRawData(new TextFile(file)));
    data.setSampleGroup1Name("A");
    data.setSampleGroup2Name("B");
    // f2 and f3 are merged into group G, and f1 stays on its own.
    data.prepareGroupedIntensityData(Map.of("f2", "G", "f3", "G"), 1, 0);
    assertEquals(List.of("f1", "G"), data.getGroupedFeatureNames());
    // s1 averages f2 = 10 and f3 = 30 to give 20. s2 has only f2 = 20, so it also gets 20.
    assertEquals(20.0, data.getIntensityData()[0][1], 1e-12);
    assertEquals(20.0, data.getIntensityData()[1][1], 1e-12);
  }
}
