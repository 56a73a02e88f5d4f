package edu.umich.wiggie.cytonetworks.temp;

/**
 * Constants for writing output tables. The *_OUTPUTS arrays list the positions, in the list of
 * outputs, of the outputs of each kind; no output positions are assigned here.
 */
public class BinnerConstants {

	// Width of the progress bar in progress units.
	public static Integer PROGRESS_BAR_WIDTH = 500;

	// Outputs holding correlation matrices
	public static Integer[] CORR_OUTPUTS = new Integer[] {};
	// Outputs whose groups are sorted by retention time
	public static Integer[] RT_SORT_OUTPUTS = new Integer[] {};
	// Outputs holding intensities
	public static Integer[] INTENSITY_OUTPUTS = new Integer[] {};
	// Outputs whose matrix cells are coloured
	public static Integer[] COLOR_OUTPUTS = new Integer[] {};
	// Outputs holding mass differences
	public static Integer[] MASS_DIFF_OUTPUTS = new Integer[] {};
	// Correlation outputs holding negative as well as positive correlations
	public static Integer[] LOC_OUTPUTS = new Integer[] {};
	// Outputs holding adjusted intensities
	public static Integer[] ADJ_OUTPUTS = new Integer[] {};
}
