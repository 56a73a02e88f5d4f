/*
 * Reads a tab-separated NetGSA node table into a NetGSAOutput, turning each data row into one
 * NetGSANode and grouping the nodes into NetGSACluster objects keyed by each row's membership
 * value. grabData creates a fresh output and calls readData, which treats row 0 as the header. For
 * that row, readHeader maps normalised header names to column positions held in the int fields,
 * and readNodeLine then uses those positions for every later row. The column fields are therefore
 * state shared across calls, and a header must set them before any node line is parsed. When
 * oldConfiguration is false, grabData also asks the output to build its name map after all rows
 * are read.
 */
package edu.umich.wiggie.cytonetworks.readers;

import edu.umich.wiggie.cytonetworks.structures.NetGSACluster;
import edu.umich.wiggie.cytonetworks.structures.NetGSANode;
import edu.umich.wiggie.cytonetworks.structures.NetGSAOutput;
import edu.umich.wiggie.cytonetworks.util.METWorksException;
import edu.umich.wiggie.cytonetworks.util.StringUtils;
import edu.umich.wld.TextFile;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetGSANodeReader implements Serializable {

	NetGSAOutput output;

	/**
	 * Column position of each recognised field in the current header, or -1 when the header lacks
	 * it; readNodeLine skips a -1 field, so the node keeps that property's constructor default or
	 * null.
	 */
	int compoundNameCol;      
	int cidCol;              
	int shortNameCol;        
	int fcNotesCol;
	int meanChangeCol;
	int mcNotesCol;        
	int clusterCol;         
	int statisticCol;     
	int pValueCol;           
	int qValueCol;           
	int foldChangeCol;      
	int fcDirCol;             
	int deValueCol;

	/**
	 * Unlike the other columns, an absent mean column does not leave the default: readNodeLine
	 * stores NetGSAOutput.MISSING_DATA instead.
	 */
	int mean0Col;
	int mean1Col;

	/**
	 * Defaults to true, which skips output.initializeNameMap() in grabData; it must be set before
	 * grabData is called to have any effect.
	 */
	Boolean oldConfiguration = true;

	public NetGSANodeReader() {
		super();
		this.output = new NetGSAOutput();
	}

	/**
	 * A fresh NetGSAOutput replaces any earlier one on each call, so the same reader can be reused
	 * for another file.
	 */
	public NetGSAOutput initializeFromNodeFile(File nodeFile) throws METWorksException {
		return grabData(nodeFile);
	}

	/**
	 * Any failure in readData is printed and passed on, so callers never get only the clusters
	 * read before the failing row.
	 */
	public NetGSAOutput grabData(File file) throws METWorksException {
		output=null;
		
		try {
			output = new NetGSAOutput();
			readData(file);
		} catch(Exception e) {
			System.out.println("Error while reading netgsa output data");
			throw e;
		}

		// Runs only after every row has been parsed, so the name map is built over all clusters.
		if (!oldConfiguration) {
			output.initializeNameMap();
		}
		
		return output;
	}

	public void readData(File file) throws METWorksException {
		String line=null;
		boolean readHeader = true;
		boolean readNewCluster = true;
		
		try {
			TextFile physicalGroupData = new TextFile();
			
			// An open failure is rethrown as METWorksException.
			try {
				physicalGroupData.open(file);
			} catch (Exception e) {
				throw new METWorksException(e);
			}

			int currentClusterIdx=0;
			int row;
			
			NetGSANode currentNode=null;
			NetGSACluster activeCluster=null;
			
			if (physicalGroupData!=null){
				// The loop treats getEndRowIndex as the last row index and reads that row too; a
				// file holding only a header yields an output with no clusters.
				for (row=0;row<=physicalGroupData.getEndRowIndex();row++) {							
					line = physicalGroupData.getRowAsString(row);
					
					// The first row is always taken as the header, and continue skips the addNode
					// step below, which only data rows reach.
					if (readHeader) {
						readHeader(line);
						readHeader = false;
						continue;
					} else {
						// parse the node contents
						currentNode= readNodeLine(line);
						// The active cluster changes
						String activeClusterId = currentNode.getClusterId();
						
						// Clusters are created the first time a membership value appears, so rows
						// of one cluster need not be adjacent; rows with membership 1, 2, 1 give
						// two clusters, the first holding two nodes.
						if (output.getClusters().get(activeClusterId)==null) {
							output.addCluster(activeClusterId, new NetGSACluster());
						}
						
						activeCluster = output.getClusters().get(activeClusterId);
					
					}
					
					activeCluster.addNode(currentNode);
					
				}
			}
		} catch (Exception e) {
			// Every failure, including an open failure already wrapped above or a bad row from
			// readNodeLine, is printed and wrapped again, so readData throws only
			// METWorksException; line is still null when the open fails, so the message then ends
			// without row text.
			String msg = "Error while reading node line "+(line==null?"":line);
			System.out.println(msg);
			e.printStackTrace();
			throw new METWorksException(e);
		} 

	}

	/**
	 * Returns the header tokens as written, while the column map uses a normalised key with
	 * whitespace and periods removed and letters lower-cased, so p.value and P Value both become
	 * pvalue. A repeated normalised name keeps its last position, since put overwrites, and
	 * unrecognised headers are ignored.
	 */
	public List<String> readHeader(String line) {
		List<String> headers = new ArrayList<String>();

		String trimmedFileLine = line.trim();
		String[] tokens= StringUtils.splitAndTrim(trimmedFileLine,"\\t",true);

		int col=0; // initialize the column position to be zero
		Map<String, Integer> map = new HashMap<String,Integer>();

		for (String token : tokens) {
			String stripped_token=token.replaceAll("[\\s.]", "");
			map.put(stripped_token.toLowerCase(),col++);
			headers.add(token);
		}

		assignDefaultCols(map);

		return headers;

	}

	/**
	 * Keys must already be normalised as readHeader does, and each missing key yields -1. The
	 * header named membership supplies the cluster id and destatus supplies the DE status.
	 */
	public void assignDefaultCols(Map<String,Integer> map) {
		compoundNameCol = map.containsKey("compound") ? map.get("compound"):-1;              
		cidCol = map.containsKey("cid") ? map.get("cid"):-1;                   
		shortNameCol= map.containsKey("shortname") ? map.get("shortname"):-1;            
		statisticCol = map.containsKey("statistic") ? map.get("statistic"):-1;        
		pValueCol = map.containsKey("pvalue") ? map.get("pvalue"):-1;              
		qValueCol = map.containsKey("qvalue") ? map.get("qvalue"):-1;               
		deValueCol= map.containsKey("destatus") ? map.get("destatus"):-1;       
		foldChangeCol = map.containsKey("foldchange") ? map.get("foldchange"):-1;         
		fcDirCol = map.containsKey("fcdirection") ? map.get("fcdirection"):-1;
		fcNotesCol= map.containsKey("fcnotes") ? map.get("fcnotes"):-1;		         
		clusterCol = map.containsKey("membership") ? map.get("membership"):-1;            
		meanChangeCol = map.containsKey("meanchange") ? map.get("meanchange"):-1; 
		mcNotesCol = map.containsKey("mcnotes") ? map.get("mcnotes"):-1;    

		mean0Col= map.containsKey("mean0") ? map.get("mean0"):-1;        
		mean1Col= map.containsKey("mean1") ? map.get("mean1"):-1;      
	}

	/**
	 * Uses the positions set by the last readHeader call. A row with fewer tokens than a
	 * recognised column index, or a non-numeric mean, fails inside the try and becomes a
	 * METWorksException whose message carries only the line text.
	 */
	public NetGSANode readNodeLine(String line) throws METWorksException {
		String trimmedFileLine = line.trim();
		String[] tokens= StringUtils.splitAndTrim(trimmedFileLine,"\\t",true);
		System.out.println("Number of nodes " + tokens.length + " for line " + line);
		NetGSANode info = new NetGSANode();
		try {
			if (compoundNameCol != -1) {
				info.setCompoundName(tokens[compoundNameCol]);
			}
			
			if (cidCol != -1) {
				info.setCid(tokens[cidCol]);
			}
			
			if (shortNameCol != -1) {
				info.setShortName(tokens[shortNameCol]);
			}
			
			// This also runs on the constructor default when there is no compound column. Two
			// passes of replacing __ with _ shrink a run of up to four underscores to one: a____b
			// becomes a__b, then a_b, while a run of five ends as two.
			if (!StringUtils.isEmptyOrNull(info.getCompoundName())) {
				info.setCompoundName(info.getCompoundName().replaceAll("__", "_").replaceAll("__", "_"));
			}

			if (statisticCol != -1) {
				info.setStatistic(tokens[statisticCol]);
			}
			
			if (pValueCol != -1) {
				info.setpValue(tokens[pValueCol]);
			}

			if (qValueCol != -1) {
				info.setqValue(tokens[qValueCol]);
			}

			if (deValueCol!= -1) {
				info.setDeValue(tokens[deValueCol]);
			}

			if (foldChangeCol != -1) {
				info.setFoldChange(tokens[foldChangeCol]);
			}

			if (fcDirCol != -1) {
				info.setFcDir(tokens[fcDirCol]);
			}

			if (fcNotesCol != -1) {
				info.setFcNotes(tokens[fcNotesCol]);
			}
			
			if (clusterCol != -1) {
				info.setClusterId(tokens[clusterCol]);
			}

			if (meanChangeCol != -1) {
				info.setMeanChange(tokens[meanChangeCol]);
			}
			
			if (mcNotesCol != -1) {
				info.setMcNotes(tokens[mcNotesCol]);
			}
			
			// setMean0 parses its argument as a double, so a non-numeric cell throws here and the
			// catch below rewraps it.
			if (mean0Col != -1) {
				info.setMean0(tokens[mean0Col]);
			} else {
				info.setMean0(NetGSAOutput.MISSING_DATA);
			}
			
			if (mean1Col != -1) {
				info.setMean1(tokens[mean1Col]);
			} else {
				info.setMean1(NetGSAOutput.MISSING_DATA);
			}
						
		} catch (Exception e) {
			throw new METWorksException("Error while reading node input line  " + line);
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
