package edu.umich.wiggie.cytonetworks.util;

import edu.umich.wiggie.cytonetworks.structures.NetGSANode;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders nodes by descending absolute mean change.
 */
public class NetGSANodeByAbsMeanChangeComparator implements Comparator<NetGSANode>, Serializable{
	
	@Override
	public int compare(NetGSANode o1, NetGSANode o2) {
		// Negated, so larger changes come first; a missing or unparsable value is NaN, which
		// compareTo ranks after every number, so those nodes come last.
		Double d1 =-Math.abs(NumericStringComparator.valueOf(o1.getMeanChange()));
		Double d2 =-Math.abs(NumericStringComparator.valueOf(o2.getMeanChange()));
		return d1.compareTo(d2);
	}
	

}
