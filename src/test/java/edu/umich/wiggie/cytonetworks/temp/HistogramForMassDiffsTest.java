/*
 * Checks that HistogramForMassDiffs, built from a matrix or from features' mass-difference maps,
 * counts each value in the bin given by its size times 100, rounded. Also checks that
 * FancyBinnerOutputContainer3 writes an Excel workbook to a stream and lets a write failure reach
 * the caller.
 */
package edu.umich.wiggie.cytonetworks.temp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import edu.umich.wiggie.cytonetworks.structures.BinnerOutput;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;

/**
 * The mass-difference histogram bins the rounded size of each difference; the report writer
 * writes its workbook or throws.
 */
public class HistogramForMassDiffsTest {

  @Test
  public void matrixValuesAreBinnedByRoundedSize() {
    // 0.29 * 100 is just below 29 in floating point; -0.5 is a negative difference.
    HistogramForMassDiffs histogram =
        new HistogramForMassDiffs(new Array2DRowRealMatrix(new double[][] {{0.29, -0.5}}));
    // 0.29 lands in bin 29, so the product is rounded rather than truncated to 28; -0.5 lands in
    // bin 50 by its absolute value.
    assertEquals(1, histogram.countsByBin[29].intValue());
    assertEquals(1, histogram.countsByBin[50].intValue());
    // Both values fall inside the bins, so nothing counts as out of range.
    assertEquals(0, histogram.nOutRange.intValue());
  }

  @Test
  public void featureMassDiffsAreBinnedByRoundedSize() {
    Feature feature = new Feature();
    feature.getMassDiffMap().put(1, 0.29);
    feature.getMassDiffMap().put(2, -0.5);
    // The same two values, held as one feature's mass differences, give the same bins.
    HistogramForMassDiffs histogram = new HistogramForMassDiffs(Arrays.asList(feature));
    assertEquals(1, histogram.countsByBin[29].intValue());
    assertEquals(1, histogram.countsByBin[50].intValue());
    assertEquals(0, histogram.nOutRange.intValue());
  }

  @Test
  public void reportOfTwoArgumentWriterIsWrittenAndAFailedWriteIsThrown() throws Exception {
    PaletteRow row = new PaletteRow();
    row.getValues().add("FF0000");
    Palette palette = new Palette();
    palette.getRows().add(row);
    FancyBinnerOutputContainer3 writer =
        new FancyBinnerOutputContainer3(new ArrayList<BinnerOutput>(), "report.xlsx");
    writer.setColorPalette(palette);
    // Overrides only these two getters, giving 0 removed features and no transform.
    SummaryInfo summary = new SummaryInfo() {
      @Override
      public Integer getRemovedFeatureCount() {
        return 0;
      }

      @Override
      public Boolean getDoTransform() {
        return false;
      }
    };

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    writer.generateExcelReport(new AnalysisData(), out, summary);
    // Reads the bytes back with POI; the first sheet must be named Summary.
    try (XSSFWorkbook book = new XSSFWorkbook(new ByteArrayInputStream(out.toByteArray()))) {
      assertEquals("Summary", book.getSheetName(0));
    }

    // A stream that fails on every byte, so generateExcelReport must pass its IOException up.
    OutputStream full = new OutputStream() {
      @Override
      public void write(int b) throws IOException {
        throw new IOException("no space left");
      }
    };
    // The same writer is reused after the successful report.
    assertThrows(IOException.class, () -> writer.generateExcelReport(new AnalysisData(), full, summary));
  }
}
