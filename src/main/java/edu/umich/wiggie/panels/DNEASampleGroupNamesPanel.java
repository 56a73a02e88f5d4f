package edu.umich.wiggie.panels;

import edu.umich.wiggie.DNEAConstants;
import edu.umich.wiggie.DNEASession;
import edu.umich.wld.LayoutGrid;
import edu.umich.wld.LayoutItem;
import edu.umich.wld.LayoutUtils;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Two-dropdown panel for picking the sample groups to compare. Subclasses react to each pick
 * through updateForSampleGroupSelection, called after the side count label is updated.
 */
public abstract class DNEASampleGroupNamesPanel extends DNEAPanel {

	
	private static final long serialVersionUID = -2064653819677955972L;

	// Panel for mapping condition column names to the conditions they are supposed to represent. 
	private JPanel		 groupNameMapWrapPanel;
	
	private JComboBox<String>		group1NameComboBox;
	private JComboBox<String>		group2NameComboBox;
	
	private JLabel	group1SizeLabel;
	private JLabel	group2SizeLabel;
	
	private List<String>	allPossibleNames;
	
	private Map<String, Integer> sampleGrpCtsMap;
	
	 public DNEASampleGroupNamesPanel() {
		// previous sticky settings for this class
		initializeStickySettings("dneaSampleGroupNames", DNEAConstants.DNEA_PROPS_FILE);
	 }
		
	 public void setupPanel() {
			
		// initialize the init info arrays
		initializeArrays();
		
		// panel for specifying names to represent two sample groups
		setupNameMapPanel();
		
		// vertical layout
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
			
		// main panel
		add(Box.createVerticalStrut(1));
		add(groupNameMapWrapPanel);
		
		add(Box.createVerticalStrut(1));	
		
		setupTextFieldListeners();
		
	 }
	 
	 private void setupNameMapPanel() {
		
		JLabel group1ColLabel = new JLabel("Group 1");
		group1NameComboBox = new JComboBox<String>();
		group1NameComboBox.setEditable(false);
		group1NameComboBox.insertItemAt("(none)", 0);
		group1NameComboBox.setSelectedIndex(0);		
		group1NameComboBox.setMaximumSize(new Dimension(Integer.MAX_VALUE,30));
		group1NameComboBox.setPrototypeDisplayValue(new String("AAAAAAAAAAAAAAAA"));
		group1NameComboBox.addActionListener (new ActionListener () {
		    public void actionPerformed(ActionEvent ae) {
		    	// combo box for name not editable; so some other dumb trick to make sure the dropdown is only active 
		    	// once and not twice per mouse click
		    	if ("comboBoxChanged".equals(ae.getActionCommand())) { 			
		    		Boolean checksPassed = new Boolean(true);
					String group1Selection = "";
		    		// With only "(none)" present, or "(none)" selected, the selection stays "", so
		    		// an empty value never counts as a clash and a blank count is looked up.
		    		if ( (group1NameComboBox.getItemCount() > 1)
		    				&& !"(none)".equals(group1NameComboBox.getSelectedItem())) {
		    			group1Selection = group1NameComboBox.getSelectedItem().toString();
					}
					String group2Selection = "";
		    		if ( (group2NameComboBox.getItemCount() > 1)
		    				&& !"(none)".equals(group2NameComboBox.getSelectedItem())) {
						group2Selection = group2NameComboBox.getSelectedItem().toString();
		    		}		    		
		    		// selection can't match with group 2
					if (!"".equals(group1Selection) && (group1Selection.equals(group2Selection))) {
		    			group1NameComboBox.setSelectedIndex(0);
						JOptionPane.showMessageDialog(null, "Same value selected for group 1 and group 2. ");
						checksPassed = false;
		    		}
		    		// update the side panel for group size
					group1SizeLabel.setText(checksPassed?
							(((sampleGrpCtsMap!= null)? 
									("          Number of samples: " + 
											((sampleGrpCtsMap.get(group1Selection) == null) ? "-" : sampleGrpCtsMap.get(group1Selection))):"")):"");
					
					// Runs even after a clash, with false, so subclasses can clear state that
					// depended on the rejected pick.
					updateForSampleGroupSelection(checksPassed);  // implemented in subclasses. 
		    	}
		    }   
		});
		
		group1SizeLabel = new JLabel("");
		Font italicFont = new Font(group1SizeLabel.getFont().getName(), Font.ITALIC, group1SizeLabel.getFont().getSize());
		group1SizeLabel.setFont(italicFont);

		
		JLabel group2ColLabel = new JLabel("Group 2  ");
		group2NameComboBox = new JComboBox<String>();
		group2NameComboBox.setEditable(false);
		group2NameComboBox.insertItemAt("(none)", 0);
		group2NameComboBox.setSelectedIndex(0);
		// Height cap differs from group 1 (30).
		group2NameComboBox.setMaximumSize(new Dimension(Integer.MAX_VALUE,20));
		group2NameComboBox.setPrototypeDisplayValue(new String("AAAAAAAAAAAAAAAA"));
		
		group2NameComboBox.addActionListener (new ActionListener () {
		    public void actionPerformed(ActionEvent ae) {
		    	// combo box for name not editable; so some other dumb trick to make sure the dropdown is only active 
		    	// once and not twice per mouse click
		    	if ("comboBoxChanged".equals(ae.getActionCommand())) { 
		    		Boolean checksPassed = new Boolean(true);	
					String group1Selection = "";
		    		if ( (group1NameComboBox.getItemCount() > 1)
		    				&& !"(none)".equals(group1NameComboBox.getSelectedItem())) {
		    			group1Selection = group1NameComboBox.getSelectedItem().toString();
					}
					String group2Selection = "";
		    		if ( (group2NameComboBox.getItemCount() > 1)
		    				&& !"(none)".equals(group2NameComboBox.getSelectedItem())) {
						group2Selection = group2NameComboBox.getSelectedItem().toString();
		    		}		    		
		    		// selection can't match with group 1
					if (!"".equals(group2Selection) && (group1Selection.equals(group2Selection))) {
		    			group2NameComboBox.setSelectedIndex(0);
		    			JOptionPane.showMessageDialog(null, "Same value selected for group 1 and group 2. ");
						checksPassed = false;
		    		}

		    		// update the side panel for group size		    		
					group2SizeLabel.setText(checksPassed?
							(((sampleGrpCtsMap!= null)? 
									("          Number of samples: " + 
											((sampleGrpCtsMap.get(group2Selection) == null) ? "-" : sampleGrpCtsMap.get(group2Selection))):"")):"");
					
					updateForSampleGroupSelection(checksPassed); //implemented in subclasses. 
		    	}
		    }   
		});
		
		group2SizeLabel = new JLabel("");
		italicFont = new Font(group2SizeLabel.getFont().getName(), Font.ITALIC, group2SizeLabel.getFont().getSize());
		group2SizeLabel.setFont(italicFont);

		
		groupNameMapWrapPanel = new JPanel();
		groupNameMapWrapPanel.setLayout(new BoxLayout(groupNameMapWrapPanel, BoxLayout.Y_AXIS));
		TitledBorder groupsColMapWrapBorder = BorderFactory.createTitledBorder("Specify Sample Groups");
		groupsColMapWrapBorder.setTitleColor(DNEAConstants.TITLE_COLOR);
		groupsColMapWrapBorder.setTitleFont(boldFontForTitlePanel(groupsColMapWrapBorder, false));
		groupNameMapWrapPanel.setBorder(groupsColMapWrapBorder);
		
		JPanel	groupsColMapPanel = new JPanel();
		
		LayoutGrid panelGrid = new LayoutGrid();
		
		panelGrid.addRow(Arrays.asList(new LayoutItem(group1ColLabel, 0.05), new LayoutItem(group1NameComboBox, 0.75), new LayoutItem(group1SizeLabel, 0.20)));
		
		panelGrid.addRow(Arrays.asList(new LayoutItem(group2ColLabel, 0.05), new LayoutItem(group2NameComboBox, 0.75), new LayoutItem(group2SizeLabel, 0.20)));
		
		LayoutUtils.doGridLayout(groupsColMapPanel, panelGrid);
		
		groupNameMapWrapPanel.add(groupsColMapPanel);
	 
	 }
	 
	 /**
	  * Fill both group dropdowns with the available sample group names.
	  * @param sampleGrpCtsMap sample group names mapped to their sample counts
	  */
	 public void initializeNameCandidatesForDropdowns(Map<String, Integer> sampleGrpCtsMap) {
		 
		 // Both lists are rebuilt from scratch so repeated calls do not pile up duplicate names;
		 // "(none)" is always index 0.
		 group1NameComboBox.removeAllItems(); group2NameComboBox.removeAllItems();
		 group1NameComboBox.addItem("(none)"); group2NameComboBox.addItem("(none)");
		 
		 allPossibleNames = new ArrayList<String>();
		 
		 if (sampleGrpCtsMap != null) {			 
			
			 for (String name : sampleGrpCtsMap.keySet()) {
				 allPossibleNames.add(name);
				 group1NameComboBox.addItem(name);
				 group2NameComboBox.addItem(name);
				 // Set only inside the loop, so a null or empty map leaves the previous counts in
				 // place.
				 this.sampleGrpCtsMap = sampleGrpCtsMap;
			 }
		 }
		 
		 // Reselecting "(none)" fires both listeners, which clear the size labels and call the
		 // subclass.
		 group1NameComboBox.setSelectedIndex(0);
		 group2NameComboBox.setSelectedIndex(0);
	 }
	 
	/**
	 * True only when both dropdowns hold a real group name.
	 */
	public Boolean allNamesMapped() {
		
		if (group1NameComboBox.getSelectedItem() == null) return false;
		if (group2NameComboBox.getSelectedItem() == null) return false;
		
		if ("(none)".equals(group1NameComboBox.getSelectedItem()) 
				|| "(none)".equals(group2NameComboBox.getSelectedItem())) return false;
		
		return true;
	}
	
	public void lockOrUnlockSession(Boolean lock) {
		group1NameComboBox.setEnabled(!lock);
		group2NameComboBox.setEnabled(!lock);
	}
	
	/**
	 * Get the name of group 1 as specified in the GUI
	 * @return return the name of group 1 as specified in the GUI. returns
	 * an empty string if nothing specified. 
	 */
	 public String getGroup1Name () {
		 
		// "(none)" is the placeholder, not a group name, so it gives "" like an empty list.
		return (group1NameComboBox.getSelectedItem() != null
				&& !"(none)".equals(group1NameComboBox.getSelectedItem()))?
				group1NameComboBox.getSelectedItem().toString():"";	  
	}
	
	/**
	 * Get the name of group 2 as specified in the GUI
	 * @return return the name of group 2 as specified in the GUI. returns
	 * an empty string if nothing specified. 
	 */
	 public String getGroup2Name () {
		
		return (group2NameComboBox.getSelectedItem() != null
				&& !"(none)".equals(group2NameComboBox.getSelectedItem()))?
			group2NameComboBox.getSelectedItem().toString():"";
	}
	
	 /**
	  * Update the screen to reflect with settings of most recent session. 
	  * @param mostRecentSession
	  */
	 public void updateFromSession(DNEASession mostRecentSession) {
		// A label not in the list is ignored by a non-editable combo box, leaving the current
		// pick.
		group1NameComboBox.setSelectedItem(mostRecentSession.getCurrentSettings().getSampleGroup1Label());
		group2NameComboBox.setSelectedItem(mostRecentSession.getCurrentSettings().getSampleGroup2Label());
	 }
	 
	 protected abstract void updateForSampleGroupSelection(Boolean checksPassed);


}
