/*
 * Writes a table with one row per feature key and one column per map. The header is written first,
 * and all rows are then buffered into one appended write. Header columns read Group1, Group2 and
 * so on, or just Group when there is only one map.
 */
package edu.umich.wiggie.writers;

import edu.umich.wiggie.DNEAConstants;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public class DNEAFeatureMapWriter {

	public DNEAFeatureMapWriter() {
		
	}
	
	// TODO -- so far only works for a list where each map contains the same keySet
	public Boolean writeFeatureMap(String outputFileName, List<Map<String, String>> featureMapList, List<String> keyOrder){
		File outputFile = new File(outputFileName);
		
		//setup header line
		StringBuilder header = new StringBuilder();
		header.append("Feature");
		for (int iMap = 0; iMap < featureMapList.size(); iMap++){
			header.append(", Group"+ (featureMapList.size() > 1 ? (iMap+1) : ""));
		}
		header.append(DNEAConstants.LINE_SEPARATOR);
		
		// write header
		try {
			FileUtils.writeStringToFile(outputFile, header.toString(), (String) null, false);
		} catch (IOException ioe) {
			ioe.printStackTrace();
			return false;
		}
		
		StringBuilder featureInfo = new StringBuilder();

		
		// Without keyOrder, rows follow the first map's key iteration order; a map lacking a key
		// prints the text null in its column.
		Collection<String> orderedKeySet = (keyOrder == null) ? featureMapList.get(0).keySet(): keyOrder;
	
		for (String key : orderedKeySet){
			featureInfo.append(key);
			for (int iMap = 0; iMap < featureMapList.size(); iMap++){
				featureInfo.append("," + featureMapList.get(iMap).get(key));
			}
				featureInfo.append(DNEAConstants.LINE_SEPARATOR);	
		}
		
		//append in data rows
		try {
			FileUtils.writeStringToFile(outputFile, featureInfo.toString(), (String) null, true);
		} catch (IOException ioe) {
			ioe.printStackTrace();
			return false;
		}
		 
		
		return true;
	}
}
