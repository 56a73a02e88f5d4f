/*
 * Orders nodes ascending by q-value, or by p-value after setSortByQValue(false), comparing both as
 * parsed numbers.
 */
package edu.umich.wiggie.cytonetworks.util;

import edu.umich.wiggie.cytonetworks.structures.NetGSANode;

import java.io.Serializable;
import java.util.Comparator;

public class NetGSANodeByPValueComparator implements Comparator<NetGSANode>, Serializable{
		
	/**
	 * Read on every compare, so changing it between sorts switches the key without a new
	 * comparator.
	 */
	private Boolean sortByQValue = true;
	
	@Override
	public int compare(NetGSANode o1, NetGSANode o2) {
		// Missing or unparsable values rank after every number.
		return new NumericStringComparator().compare(sortByQValue? o1.getqValue() : o1.getpValue(),
				sortByQValue? o2.getqValue() : o2.getpValue());
	}
	
	public Boolean getSortByQValue(){
		return sortByQValue;
	}
	
	public void setSortByQValue(Boolean setting){
		this.sortByQValue = setting;
	}

}
