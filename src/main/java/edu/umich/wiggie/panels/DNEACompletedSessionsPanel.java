/*
 * Builds a titled white panel listing sessions as a grid: a bold header row, then one plain row
 * per session showing its name, input file, tuning start time and NetGSA end time, or a single
 * "None" row when the list is empty. Each row is four labels that LayoutUtils.doGridLayout sizes
 * by relative width.
 */
package edu.umich.wiggie.panels;

import edu.umich.wiggie.DNEAConstants;
import edu.umich.wiggie.DNEASession;
import edu.umich.wld.LayoutGrid;
import edu.umich.wld.LayoutItem;
import edu.umich.wld.LayoutUtils;

import java.awt.Color;
import java.awt.Font;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

/**
 * A titled list of sessions, one row each: session name, input file, start and completion.
 */
public class DNEACompletedSessionsPanel extends DNEAPanel {

	private static final long serialVersionUID = 7705016340244921583L;

	public void setupPanel(List<DNEASession> sessions, String title) {
		TitledBorder border = BorderFactory.createTitledBorder(title);
		border.setTitleFont(boldFontForTitlePanel(border, false));
		border.setTitleColor(DNEAConstants.TITLE_COLOR);
		setBorder(border);
		setBackground(Color.WHITE);
		LayoutGrid panelGrid = new LayoutGrid();
		panelGrid.addRow(makeRow(true, "Session", "Input file", "Started", "Completed"));
		for (DNEASession session : sessions) {
			panelGrid.addRow(makeRow(false, session.getSessionName(),
					session.getCurrentSettings().getInputFile(),
					session.getSessionProgress().getTuningStart(),
					session.getSessionProgress().getNetGSAEnd()));
		}
		// The loop adds nothing for an empty list, so this row keeps the header from standing
		// alone.
		if (sessions.isEmpty()) {
			panelGrid.addRow(makeRow(false, "None", "", "", ""));
		}
		// This runs after every row is added, because doGridLayout reads the grid's rows only
		// once.
		LayoutUtils.doGridLayout(this, panelGrid);
	}

	private List<LayoutItem> makeRow(boolean header, String name, String inputFile, String start,
			String end) {
		JLabel[] labels = { new JLabel(name), new JLabel(inputFile), new JLabel(start),
				new JLabel(end) };
		for (JLabel label : labels) {
			label.setFont(new Font("Courier New", header ? Font.BOLD : Font.PLAIN, 13));
		}
		// The shares sum to 1.0, so on a 400-pixel row the input file gets about 180 pixels unless
		// a label needs more than its share.
		return Arrays.asList(new LayoutItem(labels[0], 0.25), new LayoutItem(labels[1], 0.45),
				new LayoutItem(labels[2], 0.15), new LayoutItem(labels[3], 0.15));
	}
}
