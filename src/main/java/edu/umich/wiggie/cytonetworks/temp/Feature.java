package edu.umich.wiggie.cytonetworks.temp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One feature: its identifying values, its annotation and bins, its intensities and its
 * correlations and mass differences with other features (keyed by feature index).
 */
public class Feature {

	private String name;
	/**
	 * The scalar fields are boxed and stay null until assigned. Unboxing one while it is null
	 * throws NullPointerException.
	 */
	private Double mass;
	private Double rt;
	private Double medianIntensity;
	private Double massDifference;
	private Double massDefectKendrick;
	private String annotation;
	private Integer bin;
	private Integer oldCluster;
	private Integer newCluster;
	/**
	 * The collection getters hand out these instances themselves, so callers fill and read them in
	 * place. Each starts empty and is never null.
	 */
	private List<String> addedColValues = new ArrayList<String>();
	/**
	 * Both maps are keyed by the other feature's index. HistogramForMassDiffs pools every value of
	 * massDiffMap and ignores the keys.
	 */
	private Map<Integer, Double> correlationMap = new HashMap<Integer, Double>();
	private Map<Integer, Double> massDiffMap = new HashMap<Integer, Double>();
	private List<Double> adjustedIntensityList = new ArrayList<Double>();
	private List<Double> unadjustedIntensityList = new ArrayList<Double>();

	public String getName() {
		return name;
	}

	public Double getMass() {
		return mass;
	}

	/**
	 * Retention time.
	 */
	public Double getRT() {
		return rt;
	}

	public Double getMedianIntensity() {
		return medianIntensity;
	}

	public Double getMassDifference() {
		return massDifference;
	}

	public Double getMassDefectKendrick() {
		return massDefectKendrick;
	}

	public String getAnnotation() {
		return annotation;
	}

	public Integer getBin() {
		return bin;
	}

	public Integer getOldCluster() {
		return oldCluster;
	}

	public Integer getNewCluster() {
		return newCluster;
	}

	/**
	 * Values of the columns added between the two blank columns of the output.
	 */
	public List<String> getAddedColValues() {
		return addedColValues;
	}

	public Map<Integer, Double> getCorrelationMap() {
		return correlationMap;
	}

	public Map<Integer, Double> getMassDiffMap() {
		return massDiffMap;
	}

	public List<Double> getAdjustedIntensityList() {
		return adjustedIntensityList;
	}

	public List<Double> getUnadjustedIntensityList() {
		return unadjustedIntensityList;
	}
}
