/*
 * Holds the times of four analysis stages as display strings, each stage with a start, an analysis
 * start and an end. Every field starts as "-", meaning that point has not been reached.
 * DNEASession reads only tuningStart and netGSAEnd: a tuning start other than "-" marks the
 * session as started, and a net GSA end other than "-" or "Pending" marks it as complete.
 */
package edu.umich.wiggie;

import edu.umich.wld.ObjectHandler;

import java.io.Serializable;

public class DNEASessionProgress implements Serializable {

	private static final long serialVersionUID = 2701780821268612564L;

	/**
	 * Any text other than "-" counts as started, even text that does not parse as MM/dd/yyyy
	 * HH:mm:ss; in that case grabStartDate returns null.
	 */
	private String tuningStart = "-";
    private String tuningAnalysisStart = "-";
    private String tuningEnd = "-";

    private String stabselStart = "-";
    private String stabselAnalysisStart = "-";
    private String stabselEnd = "-";

    private String clusterStart = "-";
    private String clusterAnalysisStart = "-";
    private String clusterEnd = "-";

    private String netGSAStart = "-";
    private String netGSAAnalysisStart = "-";
    /**
     * Besides "-", the value "Pending" also means not finished; any other value is parsed with the
     * same date pattern to get the completion date.
     */
    private String netGSAEnd = "-";

    public DNEASessionProgress() {
    	
    }
    

	public String getTuningStart() {
		return tuningStart;
	}

	/**
	 * DNEASession caches the date parsed from this value, so changing it after grabStartDate has
	 * succeeded leaves that session's start date unchanged.
	 */
	public void setTuningStart(String tuningStart) {
		this.tuningStart = tuningStart;
	}

	public String getTuningAnalysisStart() {
		return tuningAnalysisStart;
	}

	public void setTuningAnalysisStart(String tuningAnalysisStart) {
		this.tuningAnalysisStart = tuningAnalysisStart;
	}

	public String getTuningEnd() {
		return tuningEnd;
	}

	public void setTuningEnd(String tuningEnd) {
		this.tuningEnd = tuningEnd;
	}

	public String getStabselStart() {
		return stabselStart;
	}

	public void setStabselStart(String stabselStart) {
		this.stabselStart = stabselStart;
	}

	public String getStabselAnalysisStart() {
		return stabselAnalysisStart;
	}

	public void setStabselAnalysisStart(String stabselAnalysisStart) {
		this.stabselAnalysisStart = stabselAnalysisStart;
	}

	public String getStabselEnd() {
		return stabselEnd;
	}

	public void setStabselEnd(String stabselEnd) {
		this.stabselEnd = stabselEnd;
	}

	public String getClusterStart() {
		return clusterStart;
	}

	public void setClusterStart(String clusterStart) {
		this.clusterStart = clusterStart;
	}

	public String getClusterAnalysisStart() {
		return clusterAnalysisStart;
	}

	public void setClusterAnalysisStart(String clusterAnalysisStart) {
		this.clusterAnalysisStart = clusterAnalysisStart;
	}

	public String getClusterEnd() {
		return clusterEnd;
	}

	public void setClusterEnd(String clusterEnd) {
		this.clusterEnd = clusterEnd;
	}

	public String getNetGSAStart() {
		return netGSAStart;
	}

	public void setNetGSAStart(String netGSAStart) {
		this.netGSAStart = netGSAStart;
	}

	public String getNetGSAAnalysisStart() {
		return netGSAAnalysisStart;
	}

	public void setNetGSAAnalysisStart(String netGSAAnalysisStart) {
		this.netGSAAnalysisStart = netGSAAnalysisStart;
	}

	public String getNetGSAEnd() {
		return netGSAEnd;
	}

	public void setNetGSAEnd(String netGSAEnd) {
		this.netGSAEnd = netGSAEnd;
	}

	@Override
	public String toString(){
		return ObjectHandler.printObject(this);
	}

}
