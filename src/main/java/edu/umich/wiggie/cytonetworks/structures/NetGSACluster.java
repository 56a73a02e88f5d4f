/*
 * Holds one cluster's nodes and edges and derives summary values and filtered views from them. The
 * min and max methods parse a string field of each node as a double, counting any unparseable or
 * null value as 0.0, and the range methods subtract the minimum from the maximum. clearFilters and
 * the two filterFor methods only set each node's or edge's included flag and leave the lists
 * intact, so clearFilters undoes either filter. getSignificantNodes and getNodeNameMap build new
 * collections on each call.
 */
package edu.umich.wiggie.cytonetworks.structures;

import edu.umich.wiggie.cytonetworks.util.NetGSANodeByPValueComparator;
import edu.umich.wld.ObjectHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetGSACluster implements Serializable  {

	private List<NetGSANode> nodes = new ArrayList<NetGSANode>();
	private List<NetGSAEdge> edges = new ArrayList<NetGSAEdge>();
	private String clusterId;
	
	public List<NetGSANode> getNodes() {
		return nodes;
	}
	
	public String getClusterId() {
		return clusterId;
	}

	public void setNodes(List<NetGSANode> nodes) {
		this.nodes = nodes;
	}
	
	/**
	 * Starts at negative infinity so that any node replaces it, which means an empty cluster
	 * returns negative infinity. For fold changes 2.5, abc and -1 the result is 2.5, with abc
	 * counted as 0.
	 */
	public double getMaxFoldChange() {
		double max = Double.NEGATIVE_INFINITY;
		for (NetGSANode node : nodes) {
			double fc = 0.0;
			
			try {
				fc = Double.parseDouble(node.getFoldChange());
			} catch(Exception e) {
			}
			
			max = Math.max(fc,max);
		}
		
		return max;
	}
	
	/**
	 * Mirrors getMaxFoldChange: an empty cluster gives positive infinity, and 2.5, abc, -1 give
	 * -1. When every value is unparseable, both extremes are 0.
	 */
	public double getMinFoldChange() {
		double min = Double.POSITIVE_INFINITY;
		for (NetGSANode node : nodes) {
			double fc = 0.0;
			
			try {
				fc = Double.parseDouble(node.getFoldChange());
			} catch(Exception e) {
			}
			
			min = Math.min(fc,min);
		}
		
		return min;
	}
	
	/**
	 * For an empty cluster this is negative infinity minus positive infinity, which is negative
	 * infinity; for fold changes 2.5 and -1 it is 3.5.
	 */
	public double getRangeFoldChange() {
		return this.getMaxFoldChange() - this.getMinFoldChange();
	}
		
	/**
	 * Works like the fold-change extremes, but over mean1, so a mean of - counts as 0.0.
	 */
	public double getMaxMean1() {
		double max = Double.NEGATIVE_INFINITY;
		for (NetGSANode node : nodes) {
			double mean1 = 0.0;
			
			try {
				mean1 = Double.parseDouble(node.getMean1());
			} catch(Exception e) {
			}
			
			max = Math.max(mean1,max);
		}
		
		return max;
	}
		
	public double getMaxMean0() {
		double max = Double.NEGATIVE_INFINITY;
		for (NetGSANode node : nodes) {
			double mean0 = 0.0;
			
			try {
				mean0 = Double.parseDouble(node.getMean0());
			} catch(Exception e) {
			}
			
			max = Math.max(mean0,max);
		}
		
		return max;
	}
	
	public double getMaxMeanChange() {
		double max = Double.NEGATIVE_INFINITY;
		for (NetGSANode node : nodes) {
			double meanChange = 0.0;
			
			try {
				meanChange = Double.parseDouble(node.getMeanChange());
			} catch (Exception e){				
			}
			
			max = Math.max(meanChange,max);
		}
		
		return max;
	}
	
	public double getMinMeanChange() {
		double min = Double.POSITIVE_INFINITY;
		for (NetGSANode node : nodes) {
			double meanChange = 0.0;
			
			try {
				meanChange = Double.parseDouble(node.getMeanChange());
			} catch (Exception e){				
			}
			
			min = Math.min(meanChange,min);
		}
		
		return min;
	}
	
	public double getMinMean1() {
		double min = Double.POSITIVE_INFINITY;
		for (NetGSANode node : nodes) {
			double mean = 0.0;
			
			try {
				mean = Double.parseDouble(node.getMean1());
			} catch (Exception e){				
			}
			
			min = Math.min(mean,min);
		}
		
		return min;
	}
	
	public double getMinMean0() {
		double min = Double.POSITIVE_INFINITY;
		for (NetGSANode node : nodes) {
			double mean = 0.0;
			
			try {
				mean = Double.parseDouble(node.getMean0());
			} catch (Exception e){				
			}
			
			min = Math.min(mean,min);
		}
		
		return min;
	}
	
	public double getRangeMeanChange() {
		return this.getMaxMeanChange() - this.getMinMeanChange();
	}
	
	/**
	 * Sets every node and edge back to included, undoing either membership filter.
	 */
	public void clearFilters() {
	    for (NetGSANode node : nodes) {
	    	node.setIncluded(true);
	    }
	    
	    for (NetGSAEdge edge : edges) {
	    	edge.setIncluded(true);
	    }
	}
	
	/**
	 * An own edge stays included only if the same ordered pair metabA to metabB occurs in
	 * inputEdges, and a reversed pair does not match: input (x, y) excludes an own edge (y, x).
	 * Every own edge's flag is overwritten, so an earlier filter's result is discarded.
	 */
	public void filterForEdgeMembership(List<NetGSAEdge> inputEdges) {
		Map<String,List<String>> edgeMap = new HashMap<String,List<String>>();
		
		for (NetGSAEdge edge : inputEdges) {
			String metabA = edge.getMetabA();
			String metabB = edge.getMetabB();
			
			if (!edgeMap.containsKey(metabA)) {
				edgeMap.put(metabA, new ArrayList<String>());
			}
			
			edgeMap.get(metabA).add(metabB);
			
		}
		
		for (NetGSAEdge edge : this.getEdges()) {
			String metabA = edge.getMetabA();
			String metabB = edge.getMetabB();
			
			if (!edgeMap.containsKey(metabA)) {
				edge.setIncluded(false);
			} else {
				edge.setIncluded(edgeMap.get(metabA).contains(metabB));
			}
		
		}
		
	}
	
	/**
	 * Matches on compound name only, and the map serves as a set whose values stay null. Every
	 * node's flag is overwritten and set to true when its name occurs in inputNodes.
	 */
	public void filterForNodeMembership(List<NetGSANode> inputNodes) {
	    Map<String,String> nodeMap = new HashMap<String,String>();
	    
	    for (NetGSANode node : inputNodes) {
	    	nodeMap.put(node.getCompoundName(),null);
	    }	
		
	    for (NetGSANode node : this.getNodes()) {
	    	node.setIncluded(nodeMap.containsKey(node.getCompoundName()));
	     }
	}
	
	public void setClusterId(String clusterId) {
		this.clusterId = clusterId;
	}

	public List<NetGSAEdge> getEdges() {
		return edges;
	}
	public void setEdges(List<NetGSAEdge> edges) {
		this.edges = edges;
	}
	public void addEdge(NetGSAEdge edge) {
		this.edges.add(edge);
	}
	public void addNode(NetGSANode node) {
		this.nodes.add(node);
	}
	
	/**
	 * Prints one node per line using the platform line separator; edges are not printed.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (NetGSANode node : nodes) {
			sb.append(ObjectHandler.printObject(node)+""+System.getProperty("line.separator"));
		}
		
		return sb.toString();
	}
	
	/**
	 * A node counts only when getSignificant is exactly TRUE, so a null flag is left out. The
	 * result is a new list sorted by the comparator with its q-value option on, and the cluster's
	 * own node order stays unchanged.
	 */
	public List<NetGSANode> getSignificantNodes() {
		List<NetGSANode> sigNodes = new ArrayList<NetGSANode>();
		
		for (NetGSANode node : this.nodes) {
			if (Boolean.TRUE.equals(node.getSignificant())) {
				sigNodes.add(node);
			}
		}
		// sort on significant values
		
		NetGSANodeByPValueComparator sorter= new NetGSANodeByPValueComparator();
		sorter.setSortByQValue(true);
		Collections.sort(sigNodes, sorter);
		
		return sigNodes;
	}

	/**
	 * Keyed by getShortName, which yields - for a missing short name. Nodes without a short name,
	 * or sharing one, therefore collapse to a single entry holding the last such node.
	 */
	public Map<String,NetGSANode> getNodeNameMap() {
		Map<String,NetGSANode> nameMap = new HashMap<String,NetGSANode>();
		for (NetGSANode node : this.nodes) {
			nameMap.put(node.getShortName(),node);
		}
		return nameMap;
	}
	
}
