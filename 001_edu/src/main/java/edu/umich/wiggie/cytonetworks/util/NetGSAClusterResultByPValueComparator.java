package edu.umich.wiggie.cytonetworks.util;

import edu.umich.wiggie.cytonetworks.structures.NetGSAClusterResult;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders results by ascending q value by default, or by p value once the flag is cleared.
 */
public class NetGSAClusterResultByPValueComparator implements Comparator<NetGSAClusterResult> , Serializable{
	
	private Boolean sortByQValue;
	
	public NetGSAClusterResultByPValueComparator(){
		sortByQValue = true;
	}
	
	@Override
	public int compare(NetGSAClusterResult a, NetGSAClusterResult b) {
		try{
			Double d1 = Double.parseDouble(sortByQValue? a.getpFDR() : a.getpValue());
			Double d2 = Double.parseDouble(sortByQValue? b.getpFDR() : b.getpValue());
			return d1.compareTo(d2);
		}catch (Exception e){
			// Any unparsable or null value makes a rank after b, so the order is not symmetric.
			return 1;
		}
	}

	public Boolean getSortByQValue() {
		return sortByQValue;
	}

	public void setSortByQValue(Boolean sortByQValue) {
		this.sortByQValue = sortByQValue;
	}
	
	

}
