/*
 * Abstract titled panel where the user picks an output directory from a read-only combo box or a
 * Browse dialog, with the choice remembered in the DNEA properties file under the client results
 * key. setupPanel seeds the combo and outputDirectory from that stored value, or from the home
 * directory if none is stored. Choices go through setOutputDirectory, which updates the field, the
 * combo, the subclass hook updateSessionOutputDirectoryInner and the stored property in that
 * order. setOutputDirectory(File) uses the combo box, so setupPanel must run before it.
 */
package edu.umich.wiggie.panels;

import edu.umich.wiggie.DNEAConstants;
import edu.umich.wiggie.util.DNEAUtils;
import edu.umich.wiggie.cytonetworks.util.StringUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Code shared by all sub-panels that involve specification of a file location.
 */

public abstract class SessionwiseStickyFileLocationPanel extends DNEAPanel {
	private static final long serialVersionUID = 500752319418239107L;
	
	private JPanel fileLocWrapPanel;
	private javax.swing.border.TitledBorder fileLocWrapBorder;
	private JPanel fileLocPanel;	
	private JComboBox<String> fileLocComboBox;
	private JButton saveBinningButton;
	
    /**
     * Stays null until setupPanel or a setter runs, so getOutputDirectory and
     * initializeOutputDirectory depend on one of them having run first.
     */
    private File outputDirectory = null;
    private String panelTitle;
    
    public SessionwiseStickyFileLocationPanel(final String panelTitle) {
    	this.panelTitle = panelTitle;
    }
	
    public void setupPanel() {
		this.fileLocPanel = new JPanel();
		this.fileLocPanel.setLayout(new BoxLayout(this.fileLocPanel, BoxLayout.X_AXIS));
		
		this.fileLocComboBox = new JComboBox<String>();
		this.fileLocComboBox.setEditable(false);
		this.fileLocComboBox.setMaximumSize(new Dimension(Integer.MAX_VALUE, 30));
		
		final String mruOutputDirname = DNEAUtils.getDNEAProp(DNEAConstants.DNEA_PROPS_FILE, DNEAConstants.CLIENT_RESULTS_DIRECTORY_KEY);
		// A stored directory is shown and used as is, without checking that it exists.
		if (!StringUtils.isEmptyOrNull(mruOutputDirname)) {
			this.fileLocComboBox.removeAllItems();
			this.fileLocComboBox.insertItemAt(mruOutputDirname, 0);
			this.fileLocComboBox.setSelectedIndex(0);
			this.outputDirectory = new File(mruOutputDirname);
		} else {
			// With nothing stored, the combo shows a blank entry while outputDirectory points at
			// the home directory.
			this.fileLocComboBox.insertItemAt("", 0);
			this.fileLocComboBox.setSelectedIndex(0);
			this.outputDirectory = new File(DNEAConstants.HOME_DIRECTORY);
		}
		
		this.fileLocComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent ae) {
				// The hook receives the current outputDirectory field, not the combo's selected
				// text.
				updateSessionOutputDirectoryInner(SessionwiseStickyFileLocationPanel.this.outputDirectory.getAbsolutePath());
			}			
		});
		
		this.saveBinningButton = new JButton("Browse...");
		this.saveBinningButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent ae) {
				final JFileChooser chooser = new JFileChooser();
				chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);				
				// On cancel the current directory is kept.
				if (chooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
					SessionwiseStickyFileLocationPanel.this.outputDirectory = chooser.getSelectedFile();
					setOutputDirectory(SessionwiseStickyFileLocationPanel.this.outputDirectory);
				}
			}
		});
		
		this.fileLocPanel.add(Box.createHorizontalStrut(8));
		this.fileLocPanel.add(this.fileLocComboBox);
		this.fileLocPanel.add(Box.createHorizontalStrut(8));		
		this.fileLocPanel.add(this.saveBinningButton);
		this.fileLocPanel.add(Box.createHorizontalStrut(8));
		
		this.fileLocWrapPanel = new JPanel();
		this.fileLocWrapPanel.setLayout(new BoxLayout(this.fileLocWrapPanel, BoxLayout.Y_AXIS));
		this.fileLocWrapBorder = BorderFactory.createTitledBorder(panelTitle);
		this.fileLocWrapBorder.setTitleFont(boldFontForTitlePanel(this.fileLocWrapBorder, false));
		this.fileLocWrapBorder.setTitleColor(DNEAConstants.TITLE_COLOR);

		this.fileLocWrapPanel.setBorder(this.fileLocWrapBorder);
		this.fileLocWrapPanel.add(this.fileLocPanel);

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(this.fileLocWrapPanel);		
	}
	
	public File getOutputDirectory() {
		return this.outputDirectory;
	}
	
	/**
	 * A path that does not exist triggers a message and is replaced by the home directory before
	 * being applied. For example, a missing "/data/out" becomes HOME_DIRECTORY.
	 */
	public void setOutputDirectory(final String outputDirectoryName) {
		File file = new File(outputDirectoryName);
		if (!file.exists()) {
			JOptionPane.showMessageDialog(null, "The specified output directory (" + outputDirectoryName + ") does not exist. Output will be directed to your home directory.");
			file = new File(DNEAConstants.HOME_DIRECTORY);
		}
		setOutputDirectory(file);
	}
	
	public void setOutputDirectory(final File outputDirectory) {
		this.outputDirectory = outputDirectory;
		// A null directory only clears the field, leaving the combo, the hook and the stored
		// property untouched.
		if (outputDirectory != null) {
			this.fileLocComboBox.removeAllItems();
			this.fileLocComboBox.insertItemAt(outputDirectory.getAbsolutePath(), 0);
			this.fileLocComboBox.setSelectedIndex(0);
			
			// The subclass hook runs before the new path is written to the properties file.
			updateSessionOutputDirectoryInner(outputDirectory.getAbsolutePath());
			DNEAUtils.setDNEAProp(DNEAConstants.DNEA_PROPS_FILE, DNEAConstants.CLIENT_RESULTS_DIRECTORY_KEY, outputDirectory.getAbsolutePath());
		}
	}
	
	public void initializeOutputDirectory() {
		if (!getOutputDirectory().exists())
			getOutputDirectory().mkdirs();
	}

	public String getPanelTitle() {
		return this.panelTitle;
	}

	/**
	 * Subclasses apply the new directory path to their own session state here.
	 */
	public abstract void updateSessionOutputDirectoryInner(final String newOutputDirectoryName);
}
