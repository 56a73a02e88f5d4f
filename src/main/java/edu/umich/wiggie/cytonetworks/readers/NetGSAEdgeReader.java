/*
 * Reads a tab-separated edge table, one metabolite pair per row, into NetGSAEdge objects. grabData
 * reads the file twice. In the first pass parseEdgeLine only copies the file's group edge-type
 * labels into NetGSASettings; the second pass uses those labels to build the list and drops edges
 * by the two filter flags. parseHeader stores column indexes in fields that parseEdgeLine reads,
 * so the header row must come first, and oldConfiguration picks which header names supply the two
 * frequency columns.
 */
package edu.umich.wiggie.cytonetworks.readers;

import edu.umich.wiggie.cytonetworks.structures.NetGSAEdge;
import edu.umich.wiggie.cytonetworks.util.METWorksException;
import edu.umich.wiggie.cytonetworks.util.NetGSASettings;
import edu.umich.wiggie.cytonetworks.util.StringUtils;
import edu.umich.wld.TextFile;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetGSAEdgeReader implements Serializable{
	private int metaboliteACol;
	private int metaboliteBCol;
	private int freq0Col;
	private int freq1Col;
	private int edgeTypeCol;
	/**
	 * Must be set before grabData; when true, the frequency columns come from freq.0 and freq.1
	 * instead of pcor.0 and pcor.1.
	 */
	private Boolean oldConfiguration = false;
	
	private Boolean filterForA;
	private Boolean filterForB;

	public List<NetGSAEdge> grabData(File covarianceFile, Boolean filterForA,
		Boolean filterForB) throws METWorksException {
		List<NetGSAEdge> edgeInfoList = null;
    	this.filterForA = filterForA;
    	this.filterForB = filterForB;
 
		try {
			// The first call returns an empty list that is discarded. It runs only for the label
			// updates, so the second pass compares edge types against labels that are already
			// settled.
			edgeInfoList = readEdgeData(covarianceFile, true);
			edgeInfoList = readEdgeData(covarianceFile, false);
		} catch (Exception e) {
			System.out.println("Error while reading edge data");
			throw e;
		}
		
		return edgeInfoList;
	}

    private List<NetGSAEdge> readEdgeData(File 
    		edgeFile, boolean justForLabels) throws METWorksException {
    	String line = null;    	
    	TextFile physicalGroupData;
    	boolean readHeader = true;
    	List<NetGSAEdge> edgeInfoList = new ArrayList<NetGSAEdge>();
    	NetGSAEdge edge;
    	physicalGroupData = new TextFile();
		try {
			physicalGroupData.open(edgeFile);
		} catch (Exception e) {
			throw new METWorksException(e);
		}
    	try {
    		// Always true here, since the TextFile was just created.
    		if (physicalGroupData != null) {
    			int i = 0;
				while  (i <= physicalGroupData.getEndRowIndex()) {
					line = physicalGroupData.getRowAsString(i++);
					if (readHeader) {
						parseHeader(line);
						readHeader = false;
					} else {
					    edge = parseEdgeLine(line, justForLabels);
					    // With neither filter set, every edge is kept. filterForA keeps edges
					    // whose type differs from the group 2 label, and filterForB keeps those
					    // that differ from the group 1 label; with only filterForA set, a group 1
					    // or both-typed edge is kept and a group 2 edge is dropped.
					    Boolean keepIt = ((! filterForA) && 
					    		      (! filterForB)); // Default value
					    keepIt |= (filterForA && (! (NetGSASettings.
					    		getGroup2Label()).equals(edge.getEdgeType())));
					    keepIt |= (filterForB && (! (NetGSASettings.
					    		getGroup1Label()).equals(edge.getEdgeType())));
					    if (! justForLabels && keepIt) {
						    edgeInfoList.add(edge);
					    }
					    System.out.println(edge.getMetabA() + " " +
							edge.getMetabB());
					}
				}
    		}
    		} catch (Exception e) {
    			String msg = "Error while reading edge line " +
					((line == null) ? "" : line);
    			System.out.println(msg);
    			throw new METWorksException(e);
    		}

    		return edgeInfoList;
	}    

 	
	public List<String> parseHeader(String line) {
		List<String> headers = new ArrayList<String>();
		String[] tokens = StringUtils.splitAndTrim(line.trim(), 
	      		  "\\t", true);			
		Map<String, Integer> columns = new HashMap<String,Integer>();
		int col = 0;
		for (String token : tokens) {
		    // Keys are lower-cased, so header matching ignores case; if two headers match after
		    // that, the later column index wins.
		    columns.put(token.toLowerCase(), col++);
		    headers.add(token);
		}
		assignDefaultCols(columns);
		return headers;
	}

 	
	public void assignDefaultCols(Map<String, Integer> colMap) {
		// A name absent from the header gives -1, which makes parseEdgeLine fail on the first data
		// row with an index error wrapped as METWorksException.
		if (! oldConfiguration) {
			this.metaboliteACol = colMap.containsKey("metabolite.a") ?
				colMap.get("metabolite.a") : -1;
			this.metaboliteBCol = colMap.containsKey("metabolite.b") ?
				colMap.get("metabolite.b") : -1;
			this.freq0Col = colMap.containsKey("pcor.0") ?
				colMap.get("pcor.0") : -1;
			this.freq1Col = colMap.containsKey("pcor.1") ?
				colMap.get("pcor.1") : -1;
			this.edgeTypeCol = colMap.containsKey("edge") ?
				colMap.get("edge") : -1;
		} else {
			this.metaboliteACol = colMap.containsKey("metabolite.a") ?
				colMap.get("metabolite.a") : -1;
			this.metaboliteBCol = colMap.containsKey("metabolite.b") ?
				colMap.get("metabolite.b") : -1;
			this.freq0Col = colMap.containsKey("freq.0") ?
				colMap.get("freq.0") : -1;
			this.freq1Col = colMap.containsKey("freq.1") ?
				colMap.get("freq.1") : -1;
			this.edgeTypeCol = colMap.containsKey("edge") ?
				colMap.get("edge") : -1;
			
		}
	}

	public NetGSAEdge parseEdgeLine(String line, 
			boolean justForLabels) throws METWorksException {
		String[] tokens = StringUtils.splitAndTrim(line.trim(), 
	      		  "\\t", true);	
        NetGSAEdge info = new NetGSAEdge();
		
		try {
			// Two passes of replacing double underscores collapse a run of two to four underscores
			// into one: four become two, then one. A run of five ends as two.
			info.setMetabA(tokens[this.metaboliteACol].replaceAll("__", "_"). 
					replaceAll("__", "_"));
			info.setMetabB(tokens[this.metaboliteBCol].replaceAll("__", "_")
					.replaceAll("__", "_"));
			info.setFreq0(tokens[this.freq0Col]);
			info.setFreq1(tokens[this.freq1Col]);
			String edgetype = tokens[this.edgeTypeCol];
			info.setEdgeType(edgetype);
			// Edges of the both type return here, so they never change the group labels.
			if (NetGSASettings.getBothLabel().equals(edgetype)) {
				return info;
			}
			if (justForLabels) {
			   // While the group 1 label is still "Group 1", the first other type seen becomes
			   // that label. A later type that is neither "Group 2" nor the group 1 label becomes
			   // the group 2 label while that label is still "Group 2". For example, starting from
			   // "Group 1"/"Group 2", a file listing "Group 2" before "Group 1" ends with the
			   // labels swapped, and the check below restores them.
			   if (! ("Group 1".equals(edgetype)) &&
					(("Group 1").equals(NetGSASettings.getGroup1Label()))) {
				   NetGSASettings.setGroup1Label(edgetype);
			   } else if (("Group 2").equals(edgetype) || 
			   		   (edgetype.equals(NetGSASettings.getGroup1Label()))) {
			   } else if ((("Group 2").equals(NetGSASettings.getGroup2Label()))) {
				   NetGSASettings.setGroup2Label(edgetype);
			   }
			   if ((("Group 2").equals(NetGSASettings.getGroup1Label())) &&
			       (("Group 1").equals(NetGSASettings.getGroup2Label()))) {
				   NetGSASettings.setGroup1Label("Group 1");
				   NetGSASettings.setGroup2Label("Group 2");
			   }
			}
		} catch (Exception e) {
			throw new METWorksException("Error while reading DNEA edge line  " + line);
		}

		return info;
	}

	public Boolean getOldConfiguration() {
		return oldConfiguration;
	}

	public void setOldConfiguration(Boolean oldConfiguration) {
		this.oldConfiguration = oldConfiguration;
	}
}
