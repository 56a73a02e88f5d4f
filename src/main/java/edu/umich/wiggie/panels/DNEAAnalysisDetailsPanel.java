/*
 * Read-only view of one analysis stage's log, shown in a word-wrapped text area inside a scroll
 * pane. The constructor stores the stage and builds the panel immediately. The log text is read
 * only once, when the panel is built, so it is not refreshed afterwards.
 */
package edu.umich.wiggie.panels;

import edu.umich.wiggie.DNEAAnalysisStage;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class DNEAAnalysisDetailsPanel extends DNEAPanel 
{
	private static final long serialVersionUID = -9177779671143798835L;

	//local variable
	private DNEAAnalysisStage dneaAnalysisStage;
	
	//constructor
	public DNEAAnalysisDetailsPanel(DNEAAnalysisStage stageForPanel) 
	{
		this.dneaAnalysisStage = stageForPanel;
		setupPanel();
	}

	@Override
	public void setupPanel() 
	{
		// The log text is taken only at this point, so later additions to the stage's log do not
		// show here.
		JTextArea logArea = new JTextArea(dneaAnalysisStage.getLog());
		logArea.setFont(new Font("Serif", Font.ITALIC, 12));
		
		logArea.setLineWrap(true);
		logArea.setWrapStyleWord(true);
		logArea.setEditable(false);
		logArea.setBackground(Color.WHITE);
		JScrollPane areaScrollPane = new JScrollPane(logArea);
	    // The vertical scrollbar stays visible even when the log is short.
	    areaScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
	    // The 250 by 250 size is only a preferred size, so the enclosing layout may still resize
	    // the scroll pane.
	    areaScrollPane.setPreferredSize(new Dimension(250, 250));
		
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(Box.createVerticalStrut(1));
		add(areaScrollPane);
		add(Box.createVerticalStrut(1));
		
		// additional vertical spacing below the log area
		add(Box.createVerticalStrut(1));
		add(Box.createVerticalStrut(1));
		add(Box.createVerticalStrut(1));
		
		// filler space at the bottom of the panel
		add(Box.createVerticalStrut(35));
	}
}
