/*
 * Holds one edge between two metabolites, metabA and metabB, with two frequency values, an edge
 * type and a cluster id, all kept as strings. NetGSACluster's filters and clearFilters set the
 * included flag, which starts false, unlike a node's, so an edge counts as included only after one
 * of those methods has run.
 */
package edu.umich.wiggie.cytonetworks.structures;

import edu.umich.wld.ObjectHandler;

import java.io.Serializable;

public class NetGSAEdge implements Serializable {

	private String metabA;
	private String metabB;
	private String freq0;
	private String freq1;
	private String edgeType;
	private String clusterId;
	private Boolean included=false;
	
	public String getMetabA() {
		return metabA;
	}
	public String getMetabB() {
		return metabB;
	}
	public String getFreq0() {
		return freq0;
	}
	public String getFreq1() {
		return freq1;
	}
	public String getEdgeType() {
		return edgeType;
	}
	public void setMetabA(String metabA) {
		this.metabA = metabA;
	}
	public void setMetabB(String metabB) {
		this.metabB = metabB;
	}
	public void setFreq0(String freq0) {
		this.freq0 = freq0;
	}
	public void setFreq1(String freq1) {
		this.freq1 = freq1;
	}
	public void setEdgeType(String edgeType) {
		this.edgeType = edgeType;
	}
	public String getClusterId() {
		return clusterId;
	}
	public void setClusterId(String clusterId) {
		this.clusterId = clusterId;
	}
	public String toString() {	
		return ObjectHandler.printObject(this);
	}
	
	public Boolean getIncluded() {
		return included;
	}
	public void setIncluded(Boolean included) {
		this.included = included;
	}
	
}
