/*
 * Orders cluster results ascending by their FDR value, or by p-value after setSortByQValue(false),
 * parsing both as numbers so smaller values come first.
 */
package edu.umich.wiggie.cytonetworks.util;

import edu.umich.wiggie.cytonetworks.structures.NetGSAClusterResult;

import java.io.Serializable;
import java.util.Comparator;

public class NetGSAClusterResultByPValueComparator implements Comparator<NetGSAClusterResult> , Serializable{
	
	/**
	 * True by default, selecting getpFDR; false selects getpValue. Read on each compare, so a
	 * change affects later sorts.
	 */
	private Boolean sortByQValue;
	
	public NetGSAClusterResultByPValueComparator(){
		sortByQValue = true;
	}
	
	@Override
	public int compare(NetGSAClusterResult a, NetGSAClusterResult b) {
		// Missing or unparsable values rank after every number.
		return new NumericStringComparator().compare(sortByQValue? a.getpFDR() : a.getpValue(),
				sortByQValue? b.getpFDR() : b.getpValue());
	}

	public Boolean getSortByQValue() {
		return sortByQValue;
	}

	public void setSortByQValue(Boolean sortByQValue) {
		this.sortByQValue = sortByQValue;
	}
	
	

}
