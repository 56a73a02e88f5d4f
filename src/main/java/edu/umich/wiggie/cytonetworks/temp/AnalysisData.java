package edu.umich.wiggie.cytonetworks.temp;

import java.util.ArrayList;
import java.util.List;

/**
 * The features of an analysis.
 */
public class AnalysisData {

	private List<Feature> nonMissingFeaturesInOriginalOrder = new ArrayList<Feature>();

	/**
	 * The features kept for analysis, in the order of the input file.
	 */
	public List<Feature> getNonMissingFeaturesInOriginalOrder() {
		// The stored list is returned, so callers add features to it directly.
		return nonMissingFeaturesInOriginalOrder;
	}
}
