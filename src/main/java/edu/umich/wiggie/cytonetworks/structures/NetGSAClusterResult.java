/*
 * Holds one cluster's summary row as strings: its name, the node, edge, significant-node and
 * differential-edge counts, and two p-values. The int overloads of setnNodes and setnEdges store
 * the decimal text of a count, so 12 is stored as "12". Callers can thus pass either numbers or
 * text that is already formatted, and toString prints every field through ObjectHandler.
 */
package edu.umich.wiggie.cytonetworks.structures;

import edu.umich.wld.ObjectHandler;

import java.io.Serializable;

public class NetGSAClusterResult implements Serializable  {

	private String name;
	private String nNodes;
	private String nEdges;
	private String nSigNodes;
	private String nDiffEdges;
	private String pValue;
	private String pFDR;
	
	public String getName() {
		return name;
	}

	public String getnNodes() {
		return nNodes;
	}

	public String getnEdges() {
		return nEdges;
	}

	public String getnSigNodes() {
		return nSigNodes;
	}

	public String getnDiffEdges() {
		return nDiffEdges;
	}

	public String getpValue() {
		return pValue;
	}

	public String getpFDR() {
		return pFDR;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setnNodes(String nNodes) {
		this.nNodes = nNodes;
	}

	public void setnNodes(int value) {
		Integer integerValue = value;
		this.nNodes = integerValue.toString();
	}
	
	public void setnEdges(int value) {
		Integer integerValue = value;
		this.nEdges = integerValue.toString();
	}
	
	public void setnEdges(String nEdges) {
		this.nEdges = nEdges;
	}

	public void setnSigNodes(String nSigNodes) {
		this.nSigNodes = nSigNodes;
	}

	public void setnDiffEdges(String nDiffEdges) {
		this.nDiffEdges = nDiffEdges;
	}

	public void setpValue(String pValue) {
		this.pValue = pValue;
	}

	public void setpFDR(String pFDR) {
		this.pFDR = pFDR;
	}

	public String toString() {
		return ObjectHandler.printObject(this);
	}

}
