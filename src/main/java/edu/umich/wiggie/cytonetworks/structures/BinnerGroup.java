package edu.umich.wiggie.cytonetworks.structures;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A group of features of an output table, held as feature indices.
 */
public class BinnerGroup implements Serializable  {

	private List<Integer> featureIndexList = new ArrayList<Integer>();

	public List<Integer> getFeatureIndexList() {
		return featureIndexList;
	}
}
