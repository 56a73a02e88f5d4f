package edu.umich.wiggie.cytonetworks.temp;

import java.util.ArrayList;
import java.util.List;

/**
 * Colours for colouring cells, in rows.
 */
public class Palette {

	/**
	 * Rows keep insertion order. Callers add rows to the list the getter returns.
	 */
	private List<PaletteRow> rows = new ArrayList<PaletteRow>();

	public List<PaletteRow> getRows() {
		return rows;
	}
}
