package edu.umich.wiggie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The settings file is "key <- value" lines of R literals, one per setting, sorted by key.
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
    settings.setSampleGroup1Label("ctrl \"a\"");
    settings.setInputFile("/data/in.csv");
    File file = new File(tmp.getRoot(), "DNEA_settings.R");
    assertTrue(settings.createSettingsFile(file.getPath()));

    List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
    assertTrue(lines.contains("randomSeed <- 7"));
    assertTrue(lines.contains("lambdaMin <- 0.05"));
    assertTrue(lines.contains("runBic <- TRUE"));
    assertTrue(lines.contains("sampleGroup1Label <- \"ctrl \\\"a\\\"\""));
    // the input file is left out of the file, but kept in the settings
    assertTrue(lines.contains("inputFile <- \"\""));
    assertEquals("/data/in.csv", settings.getInputFile());
    List<String> sorted = new ArrayList<String>(lines);
    Collections.sort(sorted);
    assertEquals(sorted, lines);
  }
}
