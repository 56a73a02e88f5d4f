/*
 * Stand-in for the remote metR analysis web service (see MetRStubServer): writes the clustering
 * report that the real service draws with R.
 */
package stubs.metr;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * consensus_clusters.pdf: a one-page PDF, written by hand, that lists lines of text (the
 * subnetworks and their sizes) in Helvetica.
 */
class ClusterReportPdf {

  private static final int LINES_PER_PAGE = 46;

  /**
   * @param file the PDF to write
   * @param title the first line, set larger
   * @param lines the lines below it; those that do not fit the page are counted in a last line
   */
  static void write(Path file, String title, List<String> lines) throws IOException {
    List<String> shown = new ArrayList<String>(lines);
    if (shown.size() > LINES_PER_PAGE) {
      int more = shown.size() - (LINES_PER_PAGE - 1);
      shown = new ArrayList<String>(shown.subList(0, LINES_PER_PAGE - 1));
      shown.add("... and " + more + " more");
    }
    StringBuilder text = new StringBuilder("BT /F1 16 Tf 72 740 Td (" + escape(title) + ") Tj\n"
        + "/F1 11 Tf 0 -28 Td 14 TL\n");
    for (String line : shown) {
      text.append("(").append(escape(line)).append(") Tj T*\n");
    }
    text.append("ET\n");
    byte[] content = text.toString().getBytes(StandardCharsets.US_ASCII);

    String[] objects = {
        "<< /Type /Catalog /Pages 2 0 R >>",
        "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
        "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] "
            + "/Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
        "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
        "<< /Length " + content.length + " >>\nstream\n"
            + new String(content, StandardCharsets.US_ASCII) + "endstream" };
    ByteArrayOutputStream pdf = new ByteArrayOutputStream();
    List<Integer> offsets = new ArrayList<Integer>();
    append(pdf, "%PDF-1.4\n");
    for (int i = 0; i < objects.length; i++) {
      offsets.add(pdf.size());
      append(pdf, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
    }
    int xref = pdf.size();
    append(pdf, "xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
    for (int offset : offsets) {
      append(pdf, String.format("%010d 00000 n \n", offset));
    }
    append(pdf, "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n"
        + xref + "\n%%EOF\n");
    Files.write(file, pdf.toByteArray());
  }

  private static void append(ByteArrayOutputStream out, String text) {
    byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
    out.write(bytes, 0, bytes.length);
  }

  /* PDF string text: parentheses and backslashes escaped, other than printable ASCII as '?' */
  private static String escape(String text) {
    StringBuilder sb = new StringBuilder();
    for (char c : text.toCharArray()) {
      if (c == '(' || c == ')' || c == '\\') {
        sb.append('\\').append(c);
      } else {
        sb.append(c >= 32 && c < 127 ? c : '?');
      }
    }
    return sb.toString();
  }
}
