/*
 * Reads a comma-separated file with feature and group columns and turns it into a map from each
 * group to its features. grabGroupToMembersMap asks grabFeatureToGroupMap for the feature-to-group
 * map, which readGroupingData builds in the grouping field. parseHeader sets the two column
 * indexes and parseGroupingLine stores each later line, and the resulting map is then inverted.
 */
package edu.umich.wiggie.cytonetworks.readers;

import edu.umich.wiggie.cytonetworks.util.METWorksException;
import edu.umich.wiggie.cytonetworks.util.Pair;
import edu.umich.wiggie.cytonetworks.util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class reads a data file that holds a feature mapping of 
 * metabolites/features to classes. For example, 
 * "N-methyl Pipecolate", "MP 4"
 *
 */
public class NetGSAFeatureMapReader {
	private int metaboliteCol;
	private int groupCol;
	private Map<String,String> grouping;

	public Map<String, List<String>> grabGroupToMembersMap(File groupingFile) { 
		Map<String, List<String>> groupToMembersListMap = 
				new HashMap<String, List<String>>();
		Map<String,String> featureToGroupMap = 
				grabFeatureToGroupMap(groupingFile);
		// A read failure therefore gives an empty map rather than an exception.
		if (featureToGroupMap == null) {
			return groupToMembersListMap;
		}
		// Members are added in HashMap key order, so the order within each list is not fixed. Each
		// feature appears under only one group, since the map keeps one group per feature.
		for (String feature : featureToGroupMap.keySet()) {
			String grpForFeature = featureToGroupMap.get(feature);
			if (! groupToMembersListMap.containsKey(grpForFeature)) {
				groupToMembersListMap.put(grpForFeature, new ArrayList<String>());
			}
			groupToMembersListMap.get(grpForFeature).add(feature);
		}
		return groupToMembersListMap;
	}

	private Map<String, String> grabFeatureToGroupMap(File groupingFile) {
		// A failed read returns null, not the map from an earlier file nor the lines read before
		// the failure.
		grouping = null;
		try {
			grouping = readGroupingData(groupingFile);
		} catch (Exception e) {
			System.out.println("Error while reading grouping data");
			grouping = null;
		}
		return grouping;
	}

    private Map<String,String> readGroupingData(File 
    		groupFile) throws METWorksException {
    	String line = null;    	
    	grouping = new HashMap<String,String>();
    	boolean readHeader = true;

    	try (BufferedReader input = new BufferedReader(new FileReader(groupFile))) {
	
				line = input.readLine();
				while (line != null) {
					if (readHeader) {
						parseHeader(line);
						readHeader = false;
						line = input.readLine();
						continue;
					}
					parseGroupingLine(line);
					line = input.readLine();
				}
    		} catch (Exception e) {
    			String msg = "Error while reading line " +
					((line == null) ? "" : line);
    			System.out.println(msg);
    			throw new METWorksException(e);
    		}

    		return grouping;
	}    
 	
	public List<String> parseHeader(String line) {
		List<String> headers = new ArrayList<String>();
		String[] tokens = StringUtils.splitAndTrim(line.trim(), 
	      		  ",", true);			
		Map<String, Integer> columns = new HashMap<String,Integer>();
		int col = 0;
		System.out.println("Header is " + line);
		for (String token : tokens) {
		    columns.put(token.toLowerCase(), col++);
		    // Names are compared lower-cased, so "Feature" and "FEATURE" both find the feature
		    // column.
		    headers.add(token.toLowerCase());
		}
		assignDefaultCols(columns);
		return headers;
	}

 	
	public void assignDefaultCols(Map<String, Integer> colMap) {
		// A missing column gives -1, so every data line then fails, and grabGroupToMembersMap
		// returns an empty map for the file.
		this.metaboliteCol = colMap.containsKey("feature") ?
			colMap.get("feature") : -1;
		this.groupCol = colMap.containsKey("group") ?
			colMap.get("group") : -1;
	}

	public void parseGroupingLine(String line) throws METWorksException {
		String[] tokens = StringUtils.splitAndTrim(line.trim(), 
	      		  ",", true);	
		Pair mapKeyValue = new Pair();
					
		try {
			String metabolite = tokens[this.metaboliteCol];
			String group = tokens[this.groupCol];
			
			// A feature listed twice keeps the group from its last line; a line with too few
			// fields aborts the whole read.
			grouping.put(metabolite, group);
				
		} catch (Exception e) {
			throw new METWorksException("Error while reading groups line  " + line);
		}
	}
}
