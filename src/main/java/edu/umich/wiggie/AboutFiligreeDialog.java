/*
 * Builds a fixed About dialog that shows the version number from DNEAConstants and a citation
 * block as a top-to-bottom stack of bold monospaced labels, with a Close button under them that
 * disposes the dialog. The constructor lays everything out but does not show it, so the caller
 * still has to make it visible.
 */
package edu.umich.wiggie;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class AboutFiligreeDialog extends JDialog {
	
	
	public  AboutFiligreeDialog(){
		
		super();
		setTitle("About Filigree");
		// With BoxLayout on the Y axis, the order of the add calls below is the order on screen,
		// from top to bottom.
		setLayout(new BoxLayout(getContentPane(),BoxLayout.Y_AXIS));
		
		add(Box.createRigidArea(new Dimension(0,10)));
		
				JLabel versionLabel = new JLabel("Filigree v"+DNEAConstants.DNEA_VERSION+". Code written by Alex Morgan and Sam Rivera.");
				JLabel citePaper = new JLabel("Filigree Team -- Please Cite: ");
				JLabel citePaper2 = new JLabel("Priya K Nandan, Samantha Rivera, Alexander Morgan, Dana M Ellison, ");
				JLabel citePaper3 = new JLabel("Terry Holt, Chris Vance, Peter Lindqvist,  Nora Kessler.");
				JLabel citePaper4 = new JLabel("Application of Differential Network Enrichment Analysis for deciphering");
				JLabel citePaper5 = new JLabel("metabolic alterations. Submitted to Metabolites, October 2020");
				versionLabel.setFont(new Font("Courier New", Font.BOLD, 16));
				citePaper.setFont(new Font("Courier New", Font.BOLD, 16));
				citePaper2.setFont(new Font("Courier New", Font.BOLD, 16));
				citePaper3.setFont(new Font("Courier New", Font.BOLD, 16));
				citePaper4.setFont(new Font("Courier New", Font.BOLD, 16));
				citePaper5.setFont(new Font("Courier New", Font.BOLD, 16));
		
		add(new JLabel(" "));
		add(Box.createRigidArea(new Dimension(0,5)));
		add(versionLabel);
		add(new JLabel(" "));
		// The dot followed by spaces gives this spacer label visible text, so it takes up a line
		// of height between the citation lines.
		JLabel blank = new JLabel(".             ");
		blank.setAlignmentX(Component.CENTER_ALIGNMENT);
		add(citePaper);
		add(blank);
		add(citePaper2);
		add(citePaper3);
		add(citePaper4);
		add(citePaper5);
		JLabel blank2 = new JLabel(".             ");
		blank2.setAlignmentX(Component.CENTER_ALIGNMENT);
		add(blank2);
		
		
		add(Box.createRigidArea(new Dimension(0,20)));
		JButton closeButton=new JButton("Close");	
		closeButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// dispose closes and releases the dialog, which also ends the blocking
				// setVisible(true) call of a modal dialog.
				dispose();
			}
		});
		// An X alignment of 0.9 puts the button near the right edge of the vertical stack.
		closeButton.setAlignmentX(.9f);
		closeButton.setAlignmentX(.9f);
		add(closeButton);
		

		// Application-modal means input to the program's other windows is blocked while this
		// dialog is open.
		setModalityType(ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		// The size is set by hand, since pack() is never called.
		setSize(760, 240);
	}
}
