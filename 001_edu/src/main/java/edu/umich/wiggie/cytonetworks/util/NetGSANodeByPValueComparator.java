package edu.umich.wiggie.cytonetworks.util;

import edu.umich.wiggie.cytonetworks.structures.NetGSANode;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders nodes by ascending q value by default, or by p value when the flag is false.
 */
public class NetGSANodeByPValueComparator implements Comparator<NetGSANode>, Serializable{
		
	private Boolean sortByQValue = true;
	
	@Override
	public int compare(NetGSANode o1, NetGSANode o2) {
		try{
			Double d1 = Double.parseDouble(sortByQValue? o1.getqValue() : o1.getpValue());
			Double d2 = Double.parseDouble(sortByQValue? o2.getqValue() : o2.getpValue());
			return d1.compareTo(d2);
		}catch (Exception e){
			// Any parse failure returns 1, whichever argument failed.
			return 1;
		}
	}
	
	public Boolean getSortByQValue(){
		return sortByQValue;
	}
	
	public void setSortByQValue(Boolean setting){
		this.sortByQValue = setting;
	}

}
