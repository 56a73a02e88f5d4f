/*
 * Holds the display labels for the two compared groups, and for both together, in static fields. A
 * change through any setter is therefore seen by every later caller in the program, and the
 * initial values apply until one is called.
 */
package edu.umich.wiggie.cytonetworks.util;

public class NetGSASettings {
	
	
	private static String group1Label = "Normal";
	private static String group2Label = "Progressor";	
	private static String bothLabel = "Both";
	
	public static String getBothLabel() {
		return bothLabel;
	}

	public static void setBothLabel(String bothLabel) {
		NetGSASettings.bothLabel = bothLabel;
	}
	
	public static void setGroup1Label(String group1Label){
		NetGSASettings.group1Label = group1Label;
	}
	
	public static String getGroup1Label(){
		return NetGSASettings.group1Label;
	}
	
	public static void setGroup2Label(String group2Label){
		NetGSASettings.group2Label = group2Label;
	}
	
	public static String getGroup2Label(){
		return NetGSASettings.group2Label;
	}

}
