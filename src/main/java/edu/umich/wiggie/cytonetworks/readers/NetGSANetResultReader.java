/*
 * Reads a comma-separated cluster result table, one NetGSAClusterResult per row. readResults
 * passes the first line to readHeader, which strips quotes and lower-cases the names, and
 * assignDefaultCols then finds seven column indexes. Every later line goes to readClusterResult,
 * which strips quotes from the fields and copies each found column into a result. The indexes and
 * the result list are fields, so the header must be read before any row, and each readResults call
 * replaces the list from the previous call.
 */
package edu.umich.wiggie.cytonetworks.readers;

import edu.umich.wiggie.cytonetworks.structures.NetGSAClusterResult;
import edu.umich.wiggie.cytonetworks.util.METWorksException;
import edu.umich.wld.ObjectHandler;
import edu.umich.wiggie.cytonetworks.util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetGSANetResultReader implements Serializable{
	private int clusterNameCol;
	private int nNodesCol;
	private int nEdgesCol;
	private int sigNodesCol;
	private int diffEdgesCol;
	private int pValueCol;
	private int pFDRCol;
	/**
	 * Null until the first readResults call; after a failed read it holds the rows parsed before
	 * the failure.
	 */
	private List<NetGSAClusterResult> clusterResults = null;
	private Boolean oldConfiguration = false;

	/**
	 * Reads the cluster results from a comma-separated result file.
	 */
    public List<NetGSAClusterResult> readResults(File 
    		resultFile) throws METWorksException {

    	String line = null;    	
    	clusterResults = new ArrayList<NetGSAClusterResult>();

    	boolean readHeader = true;

    	try (BufferedReader input = new BufferedReader(new FileReader(
    					resultFile))) {

				line = input.readLine();
				while (line != null) {
					if (readHeader) {
						readHeader(line);
						readHeader = false;
						line = input.readLine();
						continue;
					}
					NetGSAClusterResult result = readClusterResult(line);
					clusterResults.add(result);
					line = input.readLine();
				}
    		} catch (Exception e) {
    			String msg = "Error while reading result line " +
					((line == null) ? "" : line);
    			System.out.println(msg);
    			// A read error and a bad row are both wrapped here, so callers see a
    			// METWorksException whose cause is the first exception.
    			throw new METWorksException(e);
    		}

    		return clusterResults;
	}
    
	public List<String> readHeader(String line) {
		List<String> headers = new ArrayList<String>();
		String[] tokens = StringUtils.splitAndTrim(line.trim(), 
	      		  ",", true);			
		Map<String, Integer> columns = new HashMap<String,Integer>();
		int col = 0;
		for (String token : tokens) {
            // Quotes are removed and the name is trimmed and lower-cased, so a quoted "V" header
            // still matches v.
            token = token.replace("\"", ""); 
		    columns.put(token.toLowerCase().trim(), col++);
		    headers.add(token);
		}
		assignDefaultCols(columns);
		return headers;
	}


	public void assignDefaultCols(Map<String, Integer> colMap) {
		this.clusterNameCol = colMap.containsKey("cluster.name") ?
			colMap.get("cluster.name") : -1;
		// The short names v, e, v_de and e_de win over number.of.nodes, number.of.edges,
		// number.of.de.nodes and number.of.de.edges when both are present. cluster.name,
		// netgsa.pval and netgsa.pfdr have no alternative name.
		this.nNodesCol = colMap.containsKey("v") ?
				colMap.get("v") :
				colMap.containsKey("number.of.nodes") ?
					colMap.get("number.of.nodes") : -1;
		this.nEdgesCol = colMap.containsKey("e") ?
				colMap.get("e") :
				colMap.containsKey("number.of.edges") ?
					colMap.get("number.of.edges") : -1;
		this.sigNodesCol = colMap.containsKey("v_de") ?
				colMap.get("v_de") :
				colMap.containsKey("number.of.de.nodes") ?
					colMap.get("number.of.de.nodes") : -1;
		this.diffEdgesCol = colMap.containsKey("e_de") ?
				colMap.get("e_de") :
				colMap.containsKey("number.of.de.edges") ?
					colMap.get("number.of.de.edges") : -1;
		this.pValueCol = colMap.containsKey("netgsa.pval") ? colMap.get("netgsa.pval") :
			-1;
		this.pFDRCol = colMap.containsKey("netgsa.pfdr") ? colMap.get("netgsa.pfdr") :
			-1;
	}

	public String toString() {
		return ObjectHandler.printObject(this);
	}
	
	/**
	 * Values go to the setters as strings, without parsing here.
	 */
	public NetGSAClusterResult readClusterResult(String line) throws METWorksException {
		String[] tokens = StringUtils.splitAndTrim(line.trim(), 
	      		  ",", true);	
		if (tokens != null) {
		   for (int i = 0; i < tokens.length; ++i) {
			   String newToken = tokens[i].replace("\"", "");
			   tokens[i] = newToken;
		   }
		}
		NetGSAClusterResult info = new NetGSAClusterResult();
					
		try {
			// Here a column missing from the header is skipped and its setter is not called. A row
			// with fewer fields than a found column index still fails the whole read.
			if (this.clusterNameCol != -1) {
				info.setName(tokens[this.clusterNameCol]);
			}
			if (this.nNodesCol != -1) {
				info.setnNodes(tokens[this.nNodesCol]);
			}
			if (this.nEdgesCol != -1) {
				info.setnEdges(tokens[this.nEdgesCol]);
			}
			if (this.sigNodesCol != -1) {
				info.setnSigNodes(tokens[this.sigNodesCol]);
			}
			if (this.diffEdgesCol != -1) {
				info.setnDiffEdges(tokens[this.diffEdgesCol]);
			}
			if (this.pValueCol != -1) {
				info.setpValue(tokens[this.pValueCol]);
			}
			if (this.pFDRCol != -1) {
				info.setpFDR(tokens[this.pFDRCol]);
			}
		} catch (Exception e) {
			throw new METWorksException("Error while reading net result input line  "
					+ line);
		}

		return info;
	}

	public Boolean getOldConfiguration() {
		return oldConfiguration;
	}

	public void setOldConfiguration(Boolean oldConfiguration) {
		this.oldConfiguration = oldConfiguration;
	}

	public int getClusterNameCol() {
		return clusterNameCol;
	}

	public int getnNodesCol() {
		return nNodesCol;
	}

	public int getnEdgesCol() {
		return nEdgesCol;
	}

	public int getSigNodesCol() {
		return sigNodesCol;
	}

	public int getDiffEdgesCol() {
		return diffEdgesCol;
	}

	public int getpValueCol() {
		return pValueCol;
	}

	public int getpFDRCol() {
		return pFDRCol;
	}

	public List<NetGSAClusterResult> getClusterResults() {
		return clusterResults;
	}

	/**
	 * readResults reassigns all seven indexes from the header, so values set here before it are
	 * replaced. They take effect only for direct readClusterResult calls.
	 */
	public void setClusterNameCol(int clusterNameCol) {
		this.clusterNameCol = clusterNameCol;
	}

	public void setnNodesCol(int nNodesCol) {
		this.nNodesCol = nNodesCol;
	}

	public void setnEdgesCol(int nEdgesCol) {
		this.nEdgesCol = nEdgesCol;
	}

	public void setSigNodesCol(int sigNodesCol) {
		this.sigNodesCol = sigNodesCol;
	}

	public void setDiffEdgesCol(int diffEdgesCol) {
		this.diffEdgesCol = diffEdgesCol;
	}

	public void setpValueCol(int pValueCol) {
		this.pValueCol = pValueCol;
	}

	public void setpFDRCol(int pFDRCol) {
		this.pFDRCol = pFDRCol;
	}

	public void setClusterResults(List<NetGSAClusterResult> clusterResults) {
		this.clusterResults = clusterResults;
	}
}
