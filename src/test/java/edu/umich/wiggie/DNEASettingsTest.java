/*
 * Writes a settings file and reads its lines back to check how each kind of value becomes an R
 * literal. It also checks that a missing stored object reads as null. Last, it checks that a new
 * DNEAImageManager finds a cached image again only while the data file's content is unchanged.
 */
package edu.umich.wiggie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import edu.umich.wiggie.util.DNEAImageManager;
import edu.umich.wiggie.util.DNEAUtils;

/**
 * The settings file is "key <- value" lines of R literals, one per setting, sorted by key; the
 * configuration directory also holds saved properties and the image cache with its log.
 */
public class DNEASettingsTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void settingsFileHoldsRAssignments() throws Exception {
    DNEASettings settings = new DNEASettings();
    settings.setRandomSeed(7);
    settings.setLambdaMin(0.05);
    settings.setRunBic(true);
    // The quotes inside the label must come out backslash-escaped inside the R string, as the
    // check below shows.
    settings.setSampleGroup1Label("ctrl \"a\"");
    settings.setInputFile("/data/in.csv");
    File file = new File(tmp.getRoot(), "DNEA_settings.R");
    assertTrue(settings.createSettingsFile(file.getPath()));

    List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
    // Numbers are written bare, booleans as R's TRUE and strings in double quotes.
    assertTrue(lines.contains("randomSeed <- 7"));
    assertTrue(lines.contains("lambdaMin <- 0.05"));
    assertTrue(lines.contains("runBic <- TRUE"));
    assertTrue(lines.contains("sampleGroup1Label <- \"ctrl \\\"a\\\"\""));
    // the input file is left out of the file, but kept in the settings
    assertTrue(lines.contains("inputFile <- \"\""));
    assertEquals("/data/in.csv", settings.getInputFile());
    // Sorting a copy and comparing it with the file proves the lines were written already sorted.
    List<String> sorted = new ArrayList<String>(lines);
    Collections.sort(sorted);
    assertEquals(sorted, lines);
  }

  @Test
  public void missingObjectPropertyGivesNull() {
    assertNull(DNEAUtils.getDNEAObjectProp(DNEAConstants.DNEA_SESSION_PROPS_FILE, "no.such.key",
        DNEASessionManager.class));
  }

  @Test
  public void imageCacheIsFoundAgainAndSharedOnlyForUnchangedData() throws Exception {
    // Fresh uuids keep this run's images apart from any left in the cache by earlier runs.
    String[] uuids = {UUID.randomUUID().toString(), UUID.randomUUID().toString()};
    File data = tmp.newFile("data.csv");
    Files.write(data.toPath(), "a,b\n1,2\n".getBytes(StandardCharsets.UTF_8));
    File other = tmp.newFile("other.csv");
    DNEAImageManager first = new DNEAImageManager();
    // With nothing cached for either file, both lookups come back empty.
    assertTrue(first.getInfoOnExistingImages(data.getPath(), "1-2", uuids[0]).isEmpty());
    assertTrue(first.getInfoOnExistingImages(other.getPath(), "1-2", uuids[1]).isEmpty());
    first.addImageToCache(uuids[0], tmp.newFile("map.png"), "1-2", 0.001, true);
    // The listed name is the one getFileNameFor builds from the same uuid, key and flag, with the
    // number given as the string "0.001".
    assertEquals(List.of(first.getFileNameFor(uuids[0], "1-2", true, "0.001")),
        first.getExistingFileNamesFor(uuids[0], "1-2"));

    DNEAImageManager second = new DNEAImageManager();
    // A second manager finds the image under the same data path even with an unrelated uuid, so
    // the cache outlives the first manager and is shared by runs on the same data.
    assertEquals(1, second.getInfoOnExistingImages(data.getPath(), "1-2", "unused").size());
    // Changing one value in the data file makes the same path find nothing, so a cached image only
    // matches the content it was made from.
    Files.write(data.toPath(), "a,b\n1,3\n".getBytes(StandardCharsets.UTF_8));
    assertTrue(second.getInfoOnExistingImages(data.getPath(), "1-2", UUID.randomUUID().toString()).isEmpty());
  }
}
