/*
 * Stand-in for the remote metR analysis web service (see MetRStubServer): draws the heatmap
 * panel that the real service draws with R.
 */
package stubs.metr;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import edu.umich.wiggie.DNEAConstants;

/**
 * The stand-in's DNEA_heatmap_panel: for each heatmap_tolerance_i.csv of the session (grouped
 * data of one sample group) draws the Pearson correlations of its features as a heatmap into
 * heatmap_tolerance_i.png. The client shows the 170 px square at (130,130) of each picture, so the
 * map fills exactly that square of a white picture 300 px square.
 */
class HeatmapPanel {

  static final int MAP_ORIGIN = 130;
  static final int MAP_SIZE = 170;
  static final int IMAGE_SIZE = MAP_ORIGIN + MAP_SIZE;

  /**
   * @param sessionDir the session folder
   * @return a success text, or a text starting with "Error"
   */
  static String drawPanel(Path sessionDir) throws IOException {
    for (int i = 0; i < DNEAConstants.N_HEATMAPS_IN_PANEL; i++) {
      String base = DNEAConstants.HEATMAP_FILE_BASE + i;
      Path csv = sessionDir.resolve(base + ".csv");
      if (!Files.isRegularFile(csv)) {
        return "Error: no heatmap data " + base + ".csv on the server";
      }
      GroupedData data = new GroupedData(csv);
      if (data.values.length < 2 || data.nFeatures() < 1) {
        return "Error: " + base + ".csv needs at least 2 samples and 1 feature";
      }
      ImageIO.write(draw(GroupedData.correlations(data.values)), "png",
          sessionDir.resolve(base + ".png").toFile());
    }
    return "Heatmaps drawn: " + DNEAConstants.N_HEATMAPS_IN_PANEL;
  }

  /**
   * Draws a correlation matrix: blue for -1, white for 0, red for +1.
   */
  static BufferedImage draw(double[][] r) {
    BufferedImage image = new BufferedImage(IMAGE_SIZE, IMAGE_SIZE, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, IMAGE_SIZE, IMAGE_SIZE);
    int p = r.length;
    for (int a = 0; a < p; a++) {
      int y0 = MAP_ORIGIN + a * MAP_SIZE / p;
      int y1 = MAP_ORIGIN + (a + 1) * MAP_SIZE / p;
      for (int b = 0; b < p; b++) {
        int x0 = MAP_ORIGIN + b * MAP_SIZE / p;
        int x1 = MAP_ORIGIN + (b + 1) * MAP_SIZE / p;
        g.setColor(colorOf(r[a][b]));
        g.fillRect(x0, y0, x1 - x0, y1 - y0);
      }
    }
    g.dispose();
    return image;
  }

  private static Color colorOf(double r) {
    int fade = (int) Math.round(255 * (1.0 - Math.min(1.0, Math.abs(r))));
    return r >= 0 ? new Color(255, fade, fade) : new Color(fade, fade, 255);
  }
}
