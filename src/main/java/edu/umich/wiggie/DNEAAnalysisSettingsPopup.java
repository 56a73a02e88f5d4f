/*
 * Shows a modal dialog for customizing the analysis, wrapping a settings panel built from the
 * given settings above a button panel from DNEADialog. The constructor puts a new JDialog in the
 * inherited dialog field, fills outerPanel through createControls and places it between 8-pixel
 * struts. fShowDialog decides whether the dialog opens right away, and getSettings reads the
 * panel's values afterwards.
 */
package edu.umich.wiggie;

import edu.umich.wiggie.panels.DNEAAnalysisSettingsPanel;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class DNEAAnalysisSettingsPopup extends DNEADialog {

	private static final long serialVersionUID = 4384224248678352709L;

	private JPanel outerPanel;
	private JPanel buttonPanel;
	private DNEAAnalysisSettingsPanel settingsPanel;
	private DNEASettings currentSettings = null;
	
	
	public DNEAAnalysisSettingsPopup(JFrame parent, DNEASettings currentPreferences , boolean fShowDialog) {
		super(parent);
		this.currentSettings = currentPreferences;
		// The window the user sees is this new JDialog, and createControls must run before the add
		// calls below because it creates outerPanel.
		dialog = new JDialog();
		createControls(dialog);
		dialog.setTitle("Customize Analysis ");
        this.dialog.add(Box.createHorizontalStrut(8), BorderLayout.WEST);
        this.dialog.add(outerPanel, BorderLayout.CENTER);
        this.dialog.add(Box.createHorizontalStrut(8), BorderLayout.EAST);
        
        // Because the dialog is modal, when fShowDialog is true the constructor blocks until the
        // dialog closes, so getSettings can be called right after construction.
        dialog.setModal(true);
        dialog.setSize(500,800);
        dialog.setLocationRelativeTo(getOwner());
        dialog.setVisible(fShowDialog);
	}
	
	/*
	 * Compose the contents of the panel
	 */
	private void createControls(JDialog dialog) {
		
		// This sets the layout of this object's own content pane, not of the JDialog that is
		// passed in.
		this.getContentPane().setLayout(new BoxLayout(this.getContentPane(), BoxLayout.Y_AXIS));
        outerPanel = new JPanel();
        outerPanel.setLayout(new BoxLayout(outerPanel, BoxLayout.Y_AXIS));
        
        outerPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
        outerPanel.setAlignmentY(Component.CENTER_ALIGNMENT);

        settingsPanel = new DNEAAnalysisSettingsPanel(currentSettings);
        settingsPanel.setBounds(20, 20, 1410, 1250);
        
        // The button panel comes from the DNEADialog superclass.
        buttonPanel = createButtonPanel(false);

        outerPanel.add(Box.createVerticalStrut(3));
        outerPanel.add(settingsPanel);
        outerPanel.add(Box.createVerticalStrut(2));
        outerPanel.add(buttonPanel);
        outerPanel.add(Box.createVerticalStrut(3));		
	}

	public DNEASettings getSettings() {

		// Reads the settings from the panel's current state, so the result reflects any edits made
		// while the dialog was open.
		return settingsPanel.getCurrentSettings();
	}

}
