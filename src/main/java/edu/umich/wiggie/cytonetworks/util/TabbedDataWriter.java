package edu.umich.wiggie.cytonetworks.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * A report built as one string by the subclass and written out as a text report.
 */
public abstract class TabbedDataWriter {

  /**
   * @return the whole report text
   */
  public abstract String getReportString();

  /**
   * Writes the report string to the stream (UTF-8) and flushes it; the stream stays open.
   */
  public void generateTextReport(OutputStream os) {
    try {
      // The whole report is built in memory before any byte is written. IOException is rethrown
      // unchecked because the method declares no throws.
      os.write(getReportString().getBytes(StandardCharsets.UTF_8));
      os.flush();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
