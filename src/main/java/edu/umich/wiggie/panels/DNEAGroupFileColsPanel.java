package edu.umich.wiggie.panels;

import edu.umich.wld.LayoutGrid;
import edu.umich.wld.LayoutItem;
import edu.umich.wld.LayoutUtils;

import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

/**
 * Lets the user pick which column of a feature group file holds the groups. Column 0 holds the
 * feature names, so the candidates are the file's columns from 1 on, in order.
 */
public abstract class DNEAGroupFileColsPanel extends DNEAPanel {

	private static final long serialVersionUID = -3502846214907317713L;

	private JComboBox<String> groupColComboBox;

	@Override
	public void setupPanel() {
		groupColComboBox = new JComboBox<String>();
		groupColComboBox.setEditable(false);
		// Only the "comboBoxChanged" command triggers an update. The value passed on is the file
		// column, not the list position, so it can be -1 when nothing is selected.
		groupColComboBox.addActionListener(ae -> {
			if ("comboBoxChanged".equals(ae.getActionCommand())) {
				updateForNewGroupsCol(getGroupColIndex());
			}
		});
		TitledBorder border = BorderFactory.createTitledBorder("Select Group Column");
		border.setTitleFont(boldFontForTitlePanel(border, false));
		setBorder(border);
		LayoutGrid panelGrid = new LayoutGrid();
		panelGrid.addRow(Arrays.asList(new LayoutItem(new JLabel("Group column  "), 0.2),
				new LayoutItem(groupColComboBox, 0.8)));
		LayoutUtils.doGridLayout(this, panelGrid);
	}

	/**
	 * Offers the given column names, the first of them selected.
	 */
	public void reinitalizeForCandidateColumNames(List<String> candidateColNames) {
		// The old entries are cleared first so repeated calls do not pile up. An empty list leaves
		// nothing selected.
		groupColComboBox.removeAllItems();
		for (String name : candidateColNames) {
			groupColComboBox.addItem(name);
		}
	}

	/**
	 * The file column of the chosen group column, or -1 when there is none.
	 */
	public int getGroupColIndex() {
		int selected = groupColComboBox.getSelectedIndex();
		// List position 0 maps to file column 1, since column 0 holds the feature names. No
		// selection stays -1 rather than turning into 0.
		return selected < 0 ? -1 : selected + 1;
	}

	public String getGroupColName() {
		// With no selection, this returns an empty string instead of null.
		return groupColComboBox.getSelectedItem() == null ? ""
				: groupColComboBox.getSelectedItem().toString();
	}

	/**
	 * Receives a value from getGroupColIndex: a file column from 1 upward, or -1.
	 */
	public abstract void updateForNewGroupsCol(int selectedGroupIdx);
}
