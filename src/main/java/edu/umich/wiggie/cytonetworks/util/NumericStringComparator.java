package edu.umich.wiggie.cytonetworks.util;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders strings by their numeric value, e.g. "10" ranks after "9".
 */
public class NumericStringComparator implements Comparator<String>, Serializable{
	
	@Override
	public int compare(String a, String b) {
		Double d1  = valueOf(a);
		Double d2  = valueOf(b);
		return d1.compareTo(d2);
	}
	
	/**
	 * The number in the string, or NaN when it is null or not numeric; compareTo ranks NaN after
	 * every number, so such strings come last, whichever side they are on.
	 */
	public static double valueOf(String s) {
		try{
			return Double.parseDouble(s);
		}catch (Exception e){
			return Double.NaN;
		}
	}
	

}
