/*
 * Reads a comma-separated metabolite/group file and gives each metabolite a node shape name.
 * grabData has readGroupingData fill the grouping field: parseHeader finds the metabolite and
 * group columns, and parseGroupingLine stores each row. translateGroupsToShapes then swaps each
 * group for a shape, so metabolites in one group share a shape. The group is the lower-cased name
 * prefix before the first underscore when there is one, and the group column value otherwise.
 */
package edu.umich.wiggie.cytonetworks.readers;

import edu.umich.wld.ListUtils;
import edu.umich.wiggie.cytonetworks.util.METWorksException;
import edu.umich.wiggie.cytonetworks.util.Pair;
import edu.umich.wiggie.cytonetworks.util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class reads a data file that holds a grouping of 
 * metabolites to classes. For example, 
 * "N-methyl Pipecolate", "Amino Acids"
 *
 */
public class NetGSAGroupingReader {
	private int metaboliteCol;
	private int groupCol;
	private Boolean oldConfiguration = false;
	private Map<String,String> grouping;

	public Map<String, String> grabData(File groupingFile) { 
		
		grouping = new HashMap<String,String>();
		try {
			grouping = readGroupingData(groupingFile);
			return translateGroupsToShapes(grouping);
		} catch (Exception e) {
			System.out.println("Error while reading grouping data");
		}
		// Null signals a read or parse failure, while an empty file gives an empty map.
		return null;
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
		for (String token : tokens) {
		    columns.put(token.toLowerCase(), col++);
		    headers.add(token.toLowerCase());
		}
		assignDefaultCols(columns);
		return headers;
	}

 	
	public void assignDefaultCols(Map<String, Integer> colMap) {
		// Header names are lower-cased in parseHeader. A missing column gives -1, which fails the
		// first data line and so the whole read.
		this.metaboliteCol = colMap.containsKey("metabolite") ?
			colMap.get("metabolite") : -1;
		this.groupCol = colMap.containsKey("group") ?
			colMap.get("group") : -1;
	}

	public void parseGroupingLine(String line) throws METWorksException {
		String[] tokens = StringUtils.splitAndTrim(line.trim(), 
	      		  ",", true);	
		Pair mapKeyValue = new Pair();
					
		try {
			// Two passes turn a run of up to four underscores into one, so "PC____34:1" becomes
			// "PC_34:1" before the prefix is taken.
			String metabolite = tokens[this.metaboliteCol].
					replaceAll("__", "_").
					replaceAll("__", "_");
			String group = tokens[this.groupCol];
			
			grouping.put(metabolite, group);

            // Following is for computing shape
			int firstClause = metabolite.indexOf('_');
			String start = metabolite;
			// A name with no underscore has no prefix, so it keeps the group column value stored
			// above.
			if (firstClause < 0) {
				return;
			}
			// A "plasmenyl" prefix extends to the next underscore. For "plasmenyl_PC_34:1",
			// firstClause is 9 + 2 + 1 = 12, so the group is "plasmenyl_pc". With no second
			// underscore, indexOf adds -1 + 1 = 0 and the group stays "plasmenyl".
			if ("plasmenyl".equals(metabolite.substring(0, firstClause))) {
				start = metabolite.substring(firstClause + 1);
				firstClause += start.indexOf('_') + 1;
			}
			// This overwrites the group column value stored just above, so the name prefix is
			// mapped to shapes.
			grouping.put(metabolite, metabolite.substring(0,
					firstClause).toLowerCase());	
		} catch (Exception e) {
			throw new METWorksException("Error while reading groups line  " + line);
		}
	}

	public Boolean getOldConfiguration() {
		return oldConfiguration;
	}

	public void setOldConfiguration(Boolean oldConfiguration) {
		this.oldConfiguration = oldConfiguration;
	}
	
	public Map<String, String> translateGroupsToShapes(Map<String,String> 
	    metabToGroupMap) {
		List<String> shapesList = Arrays.asList("rectangle", 
			"triangle", "star", "vee", "roundrectangle", "diamond", 
			"pentagon", "heptagon", "hexagon", "octagon", "ellipse");
		List<String> groupsList = ListUtils.uniqueEntries(
			ListUtils.makeListFromCollection(
				metabToGroupMap.values()));
		Map<String,String> shapeMapping = new HashMap<String,String>();
		// Each group in the list gets the shape at its index modulo eleven, so a twelfth group
		// reuses "rectangle".
		for (int i = 0; i < groupsList.size(); ++i) {
			shapeMapping.put(groupsList.get(i), 
					shapesList.get(i % shapesList.size()));
		}
		Map<String, String> translatedMap = new HashMap<String, String>();
		for (String key : metabToGroupMap.keySet()) { // Substituting shapes for groups
			String value = metabToGroupMap.get(key);
			String newValue = shapeMapping.get(value);
			translatedMap.put(key, newValue);
		}
		return translatedMap;
	}
}
