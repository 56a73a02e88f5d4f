/*
 * Shows a modal dialog with a heatmap image for one feature grouping, cropped and enlarged, above
 * an output panel whose two write actions save the grouping's feature groups and the processed
 * data set to an output directory. The constructor sets the title, image path and output directory
 * before calling createControls, because building the picture panel reads the title and the image
 * path. Both output files are named by the grouping's tolerance formatted to three decimals. If
 * the image cannot be read, the error is printed and the picture area is left without an icon.
 */
package edu.umich.wiggie;

import com.google.common.io.Files;

import edu.umich.wiggie.panels.DNEAOutputPreprocessPanel;
import edu.umich.wiggie.util.FeatureGroupUtils;
import edu.umich.wiggie.util.ImageUtils;
import edu.umich.wiggie.cytonetworks.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class DNEAHeatmapPopup extends DNEADialog {
	

	   private static final long serialVersionUID = 4384224248678352709L;

	   private JPanel  outerPanel;
	   private JPanel  buttonPanel;
	   
	   private JPanel  picturePanel;
	   
	   private String pictureName;
	   private String title;
	   
	   private DNEAFeatureGrouping group;
	   
	   private DNEAOutputPreprocessPanel outputPreprocessPanel;
	   private String outputDirectory = "";
	   private String clientTempFilename = ""; //if the full data set has also been written locally to the client
	 
	   public DNEAHeatmapPopup(JFrame parent, DNEAFeatureGrouping group, 
			   boolean fShowDialog, String outputDirectory, String clientTempFilename) {
            super(parent);
            this.dialog = new JDialog();

            this.title = "Heatmap for \u03b4 = " + String.format("%.3f", group.getTolerance());
            this.pictureName = group.getImageFileName(); 
            this.outputDirectory = outputDirectory;
            // A null or empty directory falls back to the client results directory, so the write
            // actions still get a target.
            if (StringUtils.isEmptyOrNull(outputDirectory)){
            	this.outputDirectory = DNEAConstants.CLIENT_RESULTS_DIRECTORY;
            }
            this.clientTempFilename = clientTempFilename;
    	    createControls(dialog);
            // Assigned after createControls; the write callbacks reach group through the enclosing
            // instance when they run.
            this.group = group;

            dialog.setTitle(title);
            dialog.add(Box.createHorizontalStrut(8), BorderLayout.WEST);
            dialog.add(outerPanel, BorderLayout.CENTER);
            dialog.add(Box.createHorizontalStrut(8), BorderLayout.EAST);
            // A modal dialog's setVisible(true) blocks until the dialog is closed, so with
            // fShowDialog true the constructor returns only after the user dismisses it; with
            // false the dialog is built but hidden.
            dialog.setModal(true);
            dialog.setSize(760, 760);
            dialog.setLocationRelativeTo(getOwner());
            dialog.setVisible(fShowDialog);
    
    }
	   
    private void createControls(JDialog targetDialog) {
    	   getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
	       outerPanel = new JPanel();

	       outerPanel.setLayout(new BoxLayout(outerPanel, BoxLayout.Y_AXIS));
	       outerPanel.setAlignmentX(0.5f);
	       outerPanel.setAlignmentY(0.5f);
	       
	       createOutputGroupDataPanel(); //outputPreprocessPanel
		   buttonPanel = createButtonPanel();
		   createPicturePanel();
		   
	       outerPanel.add(Box.createVerticalStrut(10));
	       outerPanel.add(picturePanel);
	       outerPanel.add(Box.createVerticalStrut(1));
	       outerPanel.add(outputPreprocessPanel);
	       outerPanel.add(Box.createVerticalStrut(2));
	       outerPanel.add(buttonPanel);
	       outerPanel.add(Box.createVerticalStrut(1));
    }
    
	   private void createPicturePanel(){
		   JLabel label = new JLabel();
		   
		   try{
			   // ImageIO.read returns null, rather than throwing, when no installed reader
			   // recognises the file, so that case is raised as an IOException and handled by the
			   // same catch below.
			   BufferedImage image = ImageIO.read( new File(pictureName));
			   if (image == null) {
				   throw new IOException("No image could be read from " + pictureName);
			   }
			   //Crop the center out of the image eliminating the borders
			   BufferedImage scaledImage = ImageUtils.scale(image.getSubimage(130, 130, 175, 175), image.getType(), 525, 525, 3.0, 3.0);
			   // The crop above takes a 175 by 175 square starting at pixel (130, 130), so the
			   // source must be at least 305 pixels in each direction; the 3.0 factors enlarge it
			   // to 525 by 525 (175 × 3). A smaller image makes getSubimage throw
			   // RasterFormatException, which is not an IOException.
			   label.setAlignmentX(0.5f);
			   label.setAlignmentY(0.5f);
			   ImageIcon icon = new ImageIcon(scaledImage);
			   label.setIcon( icon );
		   }
		   catch(IOException e){
			   // Only the stack trace is printed; the panel is still built with an empty label, so
			   // the dialog opens without a picture.
			   e.printStackTrace();
		   }
		   
		   picturePanel = new JPanel();
		   picturePanel.add( label );
		   picturePanel.setOpaque(false);
		   
		   TitledBorder pictureWrapBorder = BorderFactory.createTitledBorder(title);
		   pictureWrapBorder.setTitleFont(boldFontForTitlePanel(pictureWrapBorder, false));
		   pictureWrapBorder.setTitleColor(DNEAConstants.TITLE_COLOR);
		   picturePanel.setBorder(pictureWrapBorder);
	   	   
	   }
	   

	   private void createOutputGroupDataPanel()
	   {
		   this.outputPreprocessPanel = new DNEAOutputPreprocessPanel() {

				private static final long serialVersionUID = 8201792124430629035L;

				@Override
				protected void writeProcessedGroupFile() {
					// For a tolerance of 0.1 this gives dnea_feature_groups_0.100.csv.
					String groupFileName = "dnea_feature_groups_"+String.format("%.3f", DNEAHeatmapPopup.this.group.getTolerance())+".csv";
					
					FeatureGroupUtils.writeGroupInfoToFile(
							DNEAHeatmapPopup.this.outputDirectory, 
							DNEAHeatmapPopup.this.group.getMapForGrouping(),
							groupFileName, 
							false);	
				}

				@Override
				protected void writeProcessedDataSet() {
					DNEAHeatmapPopup.this.writeProcessedDataToFile(DNEAHeatmapPopup.this.outputDirectory);
				}
		   	 };
		   	 
	   	     this.outputPreprocessPanel.setupPanel(true);

	   }
	   
	   /**
	    * Copies the client temp file as-is to the output directory under a tolerance-stamped name;
	    * any failure, including an empty temp filename, is printed and shown in a message.
	    */
	   protected void writeProcessedDataToFile(String outputDirectory) {
			try
			{
				String dataFileName = "dnea_processed_data_"+
						String.format("%.3f", group.getTolerance())+".csv";
				String completeDestPath = outputDirectory+DNEAConstants.FILE_SEPARATOR+dataFileName;
				
				// Guava's Files.copy writes the source's bytes to the destination, overwriting any
				// existing file of that name; a missing source or an unwritable directory throws
				// an IOException, which the catch below handles.
				Files.copy(new File(clientTempFilename), new File(completeDestPath));
			
				JOptionPane.showMessageDialog(null, "Grouped feature data written to "+completeDestPath);
			
			}
			catch(Exception e){
				e.printStackTrace();
				JOptionPane.showMessageDialog(null, "Error writing grouped feature data to "+outputDirectory);
			} 
	   }

}
