/*
 * Loads heatmap PNGs numbered from 0 up to N_HEATMAPS_IN_PANEL minus 1 from a temp folder named by
 * the analysis request id. It crops and enlarges each one and lays them out two to a row. The
 * constructor runs setupPanel, which fills picturesPanel through setupPicturesPanel before
 * wrapping it, so the wrap never holds a null panel.
 */
package edu.umich.wiggie.panels;

import edu.umich.wiggie.DNEAAnalysis;
import edu.umich.wiggie.DNEAConstants;
import edu.umich.wiggie.util.ImageUtils;
import edu.umich.wld.panels.BinnerPanel;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Panel for viewing feature group heatmaps, two per row.
 */

public class DNEAViewFeatureGroupsPanel extends BinnerPanel {
	private static final long serialVersionUID = 8908430996295126104L;
		
	private JPanel picturesWrapPanel;
	private JPanel picturesPanel;
	
	public DNEAViewFeatureGroupsPanel(String outputDirectory, Double toleranceFromSlider, DNEAAnalysis currentAnalysis) {
		setupPanel(outputDirectory, toleranceFromSlider, currentAnalysis);
	}
	
	public void setupPanel(String outputDirectory, Double toleranceFromSlider, DNEAAnalysis currentAnalysis) {
		setupPicturesPanel(outputDirectory, toleranceFromSlider, currentAnalysis);
				
		this.picturesWrapPanel = new JPanel();
		this.picturesWrapPanel.setLayout(new BoxLayout(picturesWrapPanel, BoxLayout.Y_AXIS));		
		this.picturesWrapPanel.add(this.picturesPanel);
		
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));		
		add(this.picturesWrapPanel);	
	}
	
	/**
	 * Each even index closes the previous row and opens a new one, so images 2k and 2k+1 share row
	 * k.
	 */
	public void setupPicturesPanel(String outputDirectory, Double toleranceFromSlider, DNEAAnalysis currentAnalysis) {
		this.picturesPanel = new JPanel();
		picturesPanel.setLayout(new BoxLayout(picturesPanel, BoxLayout.Y_AXIS));
		
		JPanel rowPanel = null;
		// lastAdded records the index at which the most recent full row was attached. The check
		// after the loop uses it to decide whether the trailing row still needs adding.
		int i = 0; //will store the last incremented value
		int lastAdded = 0;
		for (i = 0; i < DNEAConstants.N_HEATMAPS_IN_PANEL; i++) {
			if (i%2 == 0) {
				if (i>0) {
					this.picturesPanel.add(rowPanel);
					lastAdded = i;
				}				
				rowPanel = new JPanel();
				rowPanel.setLayout(new BoxLayout(rowPanel, BoxLayout.X_AXIS));
			}

			// The path is TEMP_DIRECTORY, then the request id, a separator, HEATMAP_FILE_BASE, the
			// index i and ".png".
			final String clientTempFilename = DNEAConstants.TEMP_DIRECTORY + currentAnalysis.getServerProcessInfo().getRequestId() + DNEAConstants.FILE_SEPARATOR + DNEAConstants.HEATMAP_FILE_BASE + i + ".png";
			rowPanel.add(createPicturePanel(outputDirectory, clientTempFilename));
		}
		
		// With N_HEATMAPS_IN_PANEL of 4, lastAdded ends at 2. Since 2 is below 3, the row holding
		// images 2 and 3 is attached here.
		if (lastAdded < DNEAConstants.N_HEATMAPS_IN_PANEL - 1)
			this.picturesPanel.add(rowPanel);
	}
	
	private JPanel createPicturePanel(final String outputDirectory, final String clientTempFilename) {
		final JPanel picturePanel = new JPanel();
		picturePanel.setAlignmentX(0.5f);
		picturePanel.setBackground(Color.white);

		//crop the heatmap and scale it up
		BufferedImage heatmapImage;
		try {
			// ImageIO.read returns null when no reader handles the file, and a read exception also
			// leaves the image null.
			heatmapImage = ImageIO.read(new File(clientTempFilename));
		} catch (Exception e) {
			heatmapImage = null;
			e.printStackTrace();
		}
		// The crop is the 170 by 170 square starting at pixel (130, 130), so the source image must
		// be at least 300 pixels on each side. It is scaled to 360, a factor of 360/170, about
		// 2.12.
		Integer oldSideLength = 170;
		Integer newSideLength = 360;
		Double scaleFactor = (double)newSideLength/((double)oldSideLength);		
		// A heatmap that is missing or cannot be read leaves its slot empty.
		BufferedImage dimg = (heatmapImage == null) ? null : ImageUtils.scale(heatmapImage.getSubimage(130, 130, oldSideLength, oldSideLength), heatmapImage.getType(), newSideLength, newSideLength, scaleFactor, scaleFactor);
		
		picturePanel.setLayout(new BoxLayout(picturePanel, BoxLayout.Y_AXIS));
		picturePanel.setSize(780, 780);
		ImageIcon icon = (dimg == null) ? null : new ImageIcon(dimg);	
		// A JLabel with a null icon shows nothing, so an unreadable heatmap still takes its cell
		// in the row.
		final JLabel heatmap = new JLabel(icon);
		picturePanel.add(heatmap);
		
		final javax.swing.border.TitledBorder pictureWrapBorder = BorderFactory.createTitledBorder("");
		pictureWrapBorder.setTitleFont(boldFontForTitlePanel(pictureWrapBorder, false));
		pictureWrapBorder.setTitleColor(DNEAConstants.TITLE_COLOR);
		picturePanel.setBorder(pictureWrapBorder);
		
		return picturePanel;
	}
	
}
