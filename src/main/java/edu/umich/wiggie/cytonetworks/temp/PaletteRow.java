package edu.umich.wiggie.cytonetworks.temp;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a palette: hex RGB colour values, blank where a slot is unused.
 */
public class PaletteRow {

	/**
	 * Slot order is insertion order. Callers fill the list the getter returns.
	 */
	private List<String> values = new ArrayList<String>();

	public List<String> getValues() {
		return values;
	}
}
