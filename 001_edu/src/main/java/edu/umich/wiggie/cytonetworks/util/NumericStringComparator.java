package edu.umich.wiggie.cytonetworks.util;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders strings by their numeric value, e.g. "10" ranks after "9".
 */
public class NumericStringComparator implements Comparator<String>, Serializable{
	
	@Override
	public int compare(String a, String b) {
		try{
			Double d1  = Double.parseDouble(a);
			Double d2  = Double.parseDouble(b);
			return d1.compareTo(d2);
		}catch (Exception e){
			// A non-numeric or null string on either side returns 1.
			return 1;
		}
	}
	

}
