/*
 * Holds one node row of a NetGSA cluster as strings, together with parsed copies of the two group
 * means and a significance flag derived from the DE status. The constructor fills placeholder
 * values, and these remain visible when a reader leaves a column unset. setDeValue derives
 * significant from the status text. setMean0 and setMean1 store the text and then parse it into
 * the matching Double field, throwing on text that is not a number. NetGSACluster's filters read
 * and write the included flag.
 */
package edu.umich.wiggie.cytonetworks.structures;

import edu.umich.wld.ObjectHandler;

import java.io.Serializable;

public class NetGSANode implements Serializable {

	private String cid; 
	private String compoundName;
	private String shortName;
	private String clusterId;
	private String group;   // group attributed to cluster
	private String statistic;   
	private String pValue;
	private String qValue;
	private String foldChange;
	private String fcDir;
	private String fcNotes;
	private String deValue;
	private String meanChange;
	private String mcNotes;
	
	// mean0 and mean1 are by default asssigned a bad value which means these values are not populated. When read they are overwritted
	private String mean0;
	private String mean1;
	private String meanRange; // maintained as string here
	
	private Double mean0Double=null;
	private Double mean1Double=null;
	private Double meanRangeDouble=null; // computed as needed
	
	/**
	 * New nodes start included, and filterForNodeMembership overwrites the flag node by node.
	 */
	private Boolean included = true;
	/**
	 * Stays null until setDeValue or setSignificant is called; getSignificantNodes treats null as
	 * not significant.
	 */
	private Boolean significant;
		
	/**
	 * getCompoundName returns the compoundName default when no compound column is read. The -
	 * defaults for the means are not numeric, so passing them back through setMean0 or setMean1
	 * would throw.
	 */
	public NetGSANode() {
		compoundName="NO SIGNIFICANT NODES";
		cid="-";
		pValue="-";
		qValue="-";
		group="ellipse";
		mean1="-";
		mean0="-";
	}	
	
	public String getCid() {
		return cid;
	}
	public String getCompoundName() {
		return compoundName;
	}
	public String getClusterId() {
		return clusterId;
	}
	public String getStatistic() {
		return statistic;
	}
	public String getpValue() {
		return pValue;
	}
	public String getqValue() {
		return qValue;
	}
	public String getFoldChange() {
		return foldChange;
	}
	public String getFcDir() {
		return fcDir;
	}
	
	public Boolean getSignificant() {
		return significant;
	}
	
	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setCompoundName(String compoundName) {
		this.compoundName = compoundName;
	}
	public void setClusterId(String clusterId) {
		this.clusterId = clusterId;
	}
	public void setStatistic(String statistic) {
		this.statistic = statistic;
	}
	public void setpValue(String pValue) {
		this.pValue = pValue;
	}
	public void setqValue(String qVaue) {
		this.qValue = qVaue;
	}
	public void setFoldChange(String foldChange) {
		this.foldChange= foldChange;
	}
	public void setFcDir(String fcDir) {
		this.fcDir = fcDir;
	}
	
	public String getFcNotes() {
		return fcNotes;
	}

	public void setFcNotes(String fcNotes) {
		this.fcNotes = fcNotes;
	}

	public String getDeValue() {
		return deValue;
	}

	/**
	 * Null is stored as empty text. significant is true only when the text starts with t or T, so
	 * TRUE and t give true while false, 1 and empty text give false; this replaces any value set
	 * earlier by setSignificant.
	 */
	public void setDeValue(String deValue) {
		this.deValue= deValue==null?"":deValue;
		significant=this.deValue.length()>0 && this.deValue.toLowerCase().charAt(0)=='t';
	}


	/**
	 * Never returns null: a missing short name reads as -.
	 */
	public String getShortName() {
		return shortName==null?"-":shortName;
	}

	public String getMeanChange() {
		return meanChange;
	}
	
	public String getMcNotes() {
		return mcNotes;
	}

	public void setMeanChange(String meanChange) {
		this.meanChange = meanChange;
	}


	public Boolean getIncluded() {
		return included;
	}

	public void setSignificant(Boolean significant) {
		this.significant = significant;
	}
	
	
	public void setIncluded(Boolean isIncluded) {
		this.included = isIncluded;
	}


	public void setMcNotes(String mcNotes) {
		this.mcNotes = mcNotes;	
	}


	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String toString() {	
		return ObjectHandler.printObject(this);
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getMean0() {
		return this.mean0;
	}
	
	/**
	 * The text field is assigned before parsing, so on non-numeric input it keeps the new text,
	 * mean0Double keeps its previous value and a RuntimeException is raised. The call resolves to
	 * the private String overload, not the public Double one.
	 */
	public void setMean0(String mean0) {
		try {
			this.mean0 = mean0;
			this.setMean0Double(mean0);
		} catch(Exception e) {
			throw new RuntimeException("NetGSANode : unable to update mean 0 as "+mean0+" value is not numeric");
		}
	}
	
	public String getMean1() {
		return mean1;
	}
	
	/**
	 * Follows the same order as setMean0, text first and then the parsed double, so 2.50 stores
	 * "2.50" and 2.5.
	 */
	public void setMean1(String mean1) {
		try {
			this.mean1 = mean1;
			this.setMean1Double(mean1);
		} catch(Exception e) {
			throw new RuntimeException("NetGSANode : unable to update mean 1 as "+mean1+" value is not numeric");
		}
	}

	/**
	 * Double.parseDouble also accepts forms such as 1e3 and NaN, and any failure, including null
	 * input, becomes a RuntimeException.
	 */
	private void setMean1Double(String mean1) {
		double value = 0.0;
		try {
			this.mean1Double = value = Double.parseDouble(mean1);
			mean1=value+"";
			
		} catch(Exception e) {
			throw new RuntimeException("NetGSANode : unable to update mean 1 as "+mean1+" value is not numeric");
		}
		
	}

	private void setMean0Double(String mean0) {
		double value = 0.0;
		try {
			this.mean0Double = value = Double.parseDouble(mean0);
			mean0=value+"";
			
		} catch(Exception e) {
			throw new RuntimeException("NetGSANode : unable to update mean 1 as "+mean0+" value is not numeric");
		}
		
	}

	
	private void updateMeanRangeDouble() {
		
		meanRangeDouble=null; // reset for cases where only one value might be estimated
		
		if (mean0==null || mean0.trim().equals("-")) {
			return;
		} else if (mean1==null || mean1.trim().equals("-")) {
			return;
		}	
		
		// if this code is reached the two values are available
		this.setMean0Double(mean0);
		this.setMean1Double(mean1);
		
		meanRangeDouble=Math.abs(mean0Double-mean1Double);
		
	}
	
	/**
	 * returns the diffrence between the node means 
	 */
	public Double getMeanRangeDouble() {
		// Null until setMeanRangeDouble is called; the mean setters do not compute it.
		return meanRangeDouble;
	}

	public Double getMean0Double() {
		return mean0Double;
	}
	
	public Double getMean1Double() {
		return mean1Double;
	}
	

	/**
	 * Separate from meanRangeDouble, so setting one does not update the other.
	 */
	public String getMeanRange() {
		return meanRange;
	}

	public void setMeanRange(String meanRangeString) {
		this.meanRange = meanRangeString;
	}

	/**
	 * Sets the parsed value directly without touching the mean0 text, so the two can differ.
	 */
	public void setMean0Double(Double mean0Double) {
		this.mean0Double = mean0Double;
	}



	public void setMean1Double(Double mean1Double) {
		this.mean1Double = mean1Double;
	}



	public void setMeanRangeDouble(Double meanRangeDouble) {
		this.meanRangeDouble = meanRangeDouble;
	}	

	
}
