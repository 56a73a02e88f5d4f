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
		try{
			Double d1 =Math.abs( Double.parseDouble(o1.getMeanChange()));
			Double d2 =Math.abs( Double.parseDouble(o2.getMeanChange()));
			return d2.compareTo(d1);
		}catch (Exception e){
			// Any unparsable value returns 1, which places the first node after the second.
			return 1;
		}
	}
	

}
