/*
 * Shows a modal details dialog that wraps a details panel, built from the current settings with a
 * "network" stage, above the button panel from DNEADialog. The constructor puts a new JDialog in
 * the inherited dialog field and fills outerPanel through createControls. It places that panel in
 * the centre between 8-pixel struts, and fShowDialog decides whether the dialog opens right away.
 */
package edu.umich.wiggie;

import edu.umich.wiggie.panels.DNEAAnalysisDetailsPanel;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class DNEAAnalysisDetailsPopup extends DNEADialog {

	private static final long serialVersionUID = 4384224248678352709L;

	private JPanel outerPanel;
	private JPanel buttonPanel;
	private DNEAAnalysisDetailsPanel detailsPanel;
	private DNEASettings currentPreferences = null;
	
	
	public DNEAAnalysisDetailsPopup(JFrame parent, DNEASettings currentPreferences, boolean fShowDialog) {

		super(parent);
		this.currentPreferences = currentPreferences;
		// The window the user sees is this new JDialog, not this object, and createControls must
		// run before the add calls below because it creates outerPanel.
		dialog = new JDialog();

		createControls(dialog);
		dialog.setTitle("Details  ");
        this.dialog.add(Box.createHorizontalStrut(8), BorderLayout.WEST);
        this.dialog.add(outerPanel, BorderLayout.CENTER);
        this.dialog.add(Box.createHorizontalStrut(8), BorderLayout.EAST);
        
        // Because the dialog is modal, when fShowDialog is true the constructor does not return
        // until the dialog closes.
        dialog.setModal(true);
        dialog.setSize(600,550);
        dialog.setLocationRelativeTo(getOwner());
        dialog.setVisible(fShowDialog);
	}
	
	/*
	 * Compose the contents of the panel
	 */
	private void createControls(JDialog dialog) {
		
		// This sets the layout of this object's own content pane, not of the JDialog that is
		// passed in; that dialog keeps its BorderLayout.
		this.getContentPane().setLayout(new BoxLayout(this.getContentPane(), BoxLayout.Y_AXIS));
        outerPanel = new JPanel();
        outerPanel.setLayout(new BoxLayout(outerPanel, BoxLayout.Y_AXIS));
        
        outerPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
        outerPanel.setAlignmentY(Component.CENTER_ALIGNMENT);

        detailsPanel = new DNEAAnalysisDetailsPanel(new DNEAAnalysisStage(currentPreferences, "network"));
        detailsPanel.setBounds(20, 20, 1410, 1250);
        
        // The button panel comes from the DNEADialog superclass.
        buttonPanel = createButtonPanel();

        outerPanel.add(Box.createVerticalStrut(3));
        outerPanel.add(detailsPanel);
        outerPanel.add(Box.createVerticalStrut(2));
        outerPanel.add(buttonPanel);
        outerPanel.add(Box.createVerticalStrut(3));		
	}

}
