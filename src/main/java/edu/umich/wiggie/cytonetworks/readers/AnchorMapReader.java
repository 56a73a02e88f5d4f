/*
 * Reads a comma-separated anchor table: the first line names two batches, and each later line
 * pairs an anchor value with a target value. readAnchorData hands the header to parseHeader and
 * each later line to parseAnchorLine, and both fill the shared fields. After a successful read the
 * targets are sorted, and the getters return the map, the sorted target list and the two batch
 * names.
 */
package edu.umich.wiggie.cytonetworks.readers;

import edu.umich.wiggie.cytonetworks.util.METWorksException;
import edu.umich.wiggie.cytonetworks.util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class reads a data file that holds the table of anchor points
 * between datasets. 
 *
 */
public class AnchorMapReader {
	/** Maps original RT to new RT */
	Map<Double, Double> rtAnchorMap;

	/**
	 * Holds the target values of the anchors, sorted ascending once readAnchorData finishes; a
	 * failed read leaves it unsorted and partly filled.
	 */
	List<Double> rtAnchorsInOrder;

	/**
	 * Set only from a header with exactly two fields and not cleared by a new read, so a header of
	 * another shape keeps the names from an earlier call, or null.
	 */
	String batch1Name;
	String batch2Name;

	/**
	 * Reads the anchor point map file 
	 */
    public Map<Double, Double> readAnchorData(File anchorFile) 
		throws METWorksException {
    	
    	String line = null;    	
    	rtAnchorMap = new HashMap<Double,Double>();
    	rtAnchorsInOrder = new ArrayList<Double>();
    	boolean readHeader = true;

    	try (BufferedReader input = new BufferedReader(new FileReader(anchorFile))) {
	
				line = input.readLine();
				while (line != null) {
					if (readHeader) {
						parseHeader(line);
						readHeader = false;
						line = input.readLine();
						continue;
					}
					parseAnchorLine(line);
					line = input.readLine();
				}
    		} catch (Exception e) {
    			String msg = "Error while reading line " +
					((line == null) ? "" : line);
    			System.out.println(msg);
    			throw new METWorksException(e);
    		}

    		Collections.sort(rtAnchorsInOrder); 
    		
    		return rtAnchorMap;
		}
    
	public void parseHeader(String line) {
		String[] tokens = StringUtils.splitAndTrim(line.trim(), 
	      		  ",", true);	
		if (tokens.length != 2) {
			return;
		}

		this.batch1Name = tokens[0];
		this.batch2Name = tokens[1];
	}
 
	public void parseAnchorLine(String line) throws METWorksException {
		String[] tokens = StringUtils.splitAndTrim(line.trim(), 
	      		  ",", true);	
		// A line that does not split into exactly two fields is skipped without error.
		if (tokens.length != 2) {
			return;
		}
		
		try {
			Double anchor = Double.parseDouble(tokens[0]);
			Double anchorTarget = Double.parseDouble(tokens[1]);
			// Only the anchor must be unique: two anchors may share a target, and the target list
			// then holds that target twice. A bad number or a duplicate anchor aborts the whole
			// read through readAnchorData's catch.
			if (rtAnchorMap.containsKey(anchor)) {
				throw new Exception("Error while reading anchor points -- duplicate anchor");
			}
			rtAnchorsInOrder.add(anchorTarget);
			rtAnchorMap.put(anchor, anchorTarget);
		} catch (Exception e) {
			throw new METWorksException("Error while reading groups line  " + line);
		}
	}
	/**
	 * @return the rtAnchorMap
	 */
	public Map<Double, Double> getRtAnchorMap() {
		return rtAnchorMap;
	}

	/**
	 * @return the rtAnchorsInOrder
	 */
	public List<Double> getRtAnchorsInOrder() {
		return rtAnchorsInOrder;
	}

	/**
	 * @return the batch1Name
	 */
	public String getBatch1Name() {
		return batch1Name;
	}

	/**
	 * @return the batch2Name
	 */
	public String getBatch2Name() {
		return batch2Name;
	}
}
