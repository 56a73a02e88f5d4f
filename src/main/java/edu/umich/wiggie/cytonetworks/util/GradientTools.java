/*
 * Static helpers named for green and red gradients; each call returns a new, empty list of
 * strings.
 */
package edu.umich.wiggie.cytonetworks.util;

import java.util.ArrayList;
import java.util.List;

public class GradientTools {
	
	public static List<String> grabGreenGradient(){
		List<String> greenGradient = new ArrayList<String>();
		
		
		return greenGradient;
	}
	
	public static List<String> grabRedGradient(){
		List<String> redGradient = new ArrayList<String>();
		
		return redGradient;
	}

}
