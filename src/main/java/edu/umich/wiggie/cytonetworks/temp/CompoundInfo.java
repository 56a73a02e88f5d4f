/*
 * Holds one compound's row values as strings, together with its correlation strings and extra
 * values, and serves those values by header text. getValueForHeader maps normalized header names
 * to the stored fields. The minimum correlation is computed lazily from the correlation strings
 * and cached. initializeAsMockData fills the descriptive fields with random formatted values, plus
 * one correlation per header name.
 */
package edu.umich.wiggie.cytonetworks.temp;

import edu.umich.wld.ObjectHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Info class for storing metadata and correlations for a single compound value
 */
public class CompoundInfo implements Serializable{
	String compoundName;
	String mass;
	String rt;
	String pctDefect;
	String medIntensity;
	String massDiff;
	String annotation;
	String bin;
	String cluster;		// Used for row-cluster-based operations
	
	String oldCluster;
	String newCluster;
	
	Double maxCorrelation;
	Double minCorrelation;
	
	List<String> correlations;
	List<String> extraValues;
	
	public CompoundInfo() {
		correlations = new ArrayList<String>();
		extraValues = new ArrayList<String>();
		// Double.MAX_VALUE marks the minimum as not yet computed, which getMinCorrelation relies
		// on; the maximum simply starts at 1.0.
		minCorrelation = Double.MAX_VALUE;
		maxCorrelation = 1.0;
	}

	// Used for grabbing data from a row across a header with this intended column
	public String getValueForHeader(String header) {
		// Lowercasing and trimming let " Median Intensity " match "median intensity"; both spaced
		// and unspaced spellings are accepted for several headers.
		switch(header.toLowerCase().trim()) {
		case "compound": return getCompoundName();
		case "mass": return getMass();
		case "rt": return getRt();
		case "% defect": return getPctDefect();
		case "medianintensity": return getMedIntensity();
		case "median intensity": return getMedIntensity();
		case "massdiff": return getMassDiff();
		case "mass diff": return getMassDiff();
		case "annotation": return getAnnotation();
		case "bin": return getBin();
		case "cluster": return getCluster();
		case "old cluster": return getOldCluster();
		case "new cluster": return getNewCluster();
		case "%defect": return getPctDefect();
		}
		// Unknown headers yield an empty string rather than null.
		return "";
	}
	
	/**
	 * Parses every string, so one non-numeric entry throws; an empty list returns
	 * Double.MAX_VALUE. Example: ["0.5", "-0.2", "1.0"] gives -0.2.
	 */
	public Double calculateMinCorrelation() throws NumberFormatException {
		Double min = Double.MAX_VALUE;
		for (String val : correlations) {
			Double value = Double.parseDouble(val);
			if (value < min) min = value;
		}

		return min;
	}
	
	public Double getMinCorrelation() {
		// Recomputes only while the sentinel is still set; with an empty correlation list the
		// result stays at the sentinel, so each call scans again.
		if (minCorrelation == Double.MAX_VALUE) minCorrelation = calculateMinCorrelation();
		return minCorrelation;
	}
	
	public String getCompoundName() {
		return compoundName;
	}
	public String getMass() {
		return mass;
	}
	public String getRt() {
		return rt;
	}
	public String getPctDefect() {
		return pctDefect;
	}
	public String getMedIntensity() {
		return medIntensity;
	}
	public String getMassDiff() {
		return massDiff;
	}
	public String getAnnotation() {
		return annotation;
	}
	public String getBin() {
		return bin;
	}
	public String getCluster() {
		return cluster;
	}
	
	public Double getMaxCorrelation() {
		return maxCorrelation;
	}
	public List<String> getCorrelations() {
		return correlations;
	}
	
	public void setCompoundName(String compoundName) {
		this.compoundName = compoundName;
	}
	public void setMass(String mass) {
		this.mass = mass;
	}
	public void setRt(String rt) {
		this.rt = rt;
	}
	public void setPctDefect(String pctDefect) {
		this.pctDefect = pctDefect;
	}
	public void setMedIntensity(String medIntensity) {
		this.medIntensity = medIntensity;
	}
	public void setMassDiff(String massDiff) {
		this.massDiff = massDiff;
	}
	public void setAnnotation(String annotation) {
		this.annotation = annotation;
	}
	public void setBin(String bin) {
		this.bin = bin;
	}
	public void setCluster(String cluster) {
		this.cluster = cluster;
	}	
	public void setMaxCorrelation(Double maxCorrelation) {
		this.maxCorrelation = maxCorrelation;
	}
	public void setMinCorrelation(Double minCorrelation) {
		this.minCorrelation = minCorrelation;
	}
	/**
	 * Stores the given list reference and leaves any cached minimum untouched, so a minimum
	 * computed before this call is still returned afterwards.
	 */
	public void setCorrelations(List<String> correlations) {
		this.correlations = correlations;
	}
	public List<String> getExtraValues() {
		return extraValues;
	}
	public void setExtraValues(List<String> extraValues) {
		this.extraValues = extraValues;
	}
	public String getOldCluster() {
		return oldCluster;
	}
	public String getNewCluster() {
		return newCluster;
	}
	public void setOldCluster(String oldCluster) {
		this.oldCluster = oldCluster;
	}
	public void setNewCluster(String newCluster) {
		this.newCluster = newCluster;
	}	
	
	@Override
	public String toString() {
		String basics = ObjectHandler.printObject(this);
		StringBuilder sb = new StringBuilder();
		sb.append(basics);
		// Appends the count, then each value followed by ", ", including after the last one.
		sb.append("Correlations "+correlations.size()+System.getProperty("line.separator"));
		for (String val : correlations) {
			sb.append(val+", ");
		}
		
		return sb.toString();
	}
	
	public void initializeAsMockData(List<String> headersInOrder, String header, Integer cluster) {
		compoundName = header;
		mass = String.format("%.3f", new Double(Math.random()*100.0));
		rt = String.format("%.3f", new Double(Math.random()));
		pctDefect = String.format("%.3f", new Double(Math.random()*100.0));

		// Round median intensity to a whole number in a high range
		Double dblIntensity = new Double(Math.random()*100000000.0) ;
		// Goes through float before rounding, so only about seven significant digits survive.
		// Example: 12345678.9 becomes 12345679.
		float dblFloat = Float.parseFloat(dblIntensity.toString());
		Integer val = Math.round(dblFloat);
		medIntensity = String.format("%d", val);
		
		massDiff = String.format("%.3f", new Double(Math.random()*50.0));
		annotation = "Test";
		bin = "1";
		// The same cluster number is written into the cluster, new cluster and old cluster fields.
		this.cluster = cluster.toString();
		newCluster = cluster.toString();
		oldCluster = cluster.toString();

		// One correlation per header, in header order
		for (String headerInOrder : headersInOrder) {
			// The match is case-sensitive, and every entry equal to the header gets "1.0", so
			// duplicate names give several perfect correlations.
			if (headerInOrder.equals(header)) {
				// Perfect correlation with itself
				correlations.add("1.0");
			} else {
				// Otherwise, just make up a correlation
				correlations.add(String.format("%.3f",  new Double(Math.random())));
			}
		}

		
	}
}
