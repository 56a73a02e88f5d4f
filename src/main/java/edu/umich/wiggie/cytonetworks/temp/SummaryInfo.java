package edu.umich.wiggie.cytonetworks.temp;

/**
 * Settings and counts of an analysis, for the summary tab of the report.
 */
public class SummaryInfo {

	/**
	 * Every field starts null. The boxed Integer, Double and Boolean fields throw
	 * NullPointerException if unboxed while null.
	 */
	private String titleWithVersion;
	private String expFilePath;
	private String expFileCompCol;
	private String expFileMassCol;
	private String expFileRTCol;
	private String firstSamp;
	/**
	 * The first and last samples are column names, not positions. nSamps holds the count.
	 */
	private String lastSamp;
	private Integer nSamps;
	private String libFilePath;
	private String libFileCompCol;
	private String libFileMassCol;
	private String libFileRTCol;
	/**
	 * Held as a percentage, e.g. 50.0 for half the samples.
	 */
	private Double pctMissingCutoff;
	private Integer totalFeatureCount;
	private Integer removedFeatureCount;
	private Integer analyzedFeatureCount;
	private Boolean doTransform;
	private String annotFilePath;
	private String annotFileAnnotCol;
	private String annotFileMassCol;
	private String annotFileTypeCol;
	private String annotFileModeCol;
	private String ionizationMode;
	private String annotMolIonChoice;
	private String outputDirectory;
	/**
	 * The gap, tolerance, rule and threshold are kept as text, so the summary shows them exactly
	 * as entered. Parse them before doing arithmetic.
	 */
	private String gapBetweenBins;
	private String annotMassTol;
	private String clusteringRule;
	private String threshold;

	/**
	 * Program title with its version.
	 */
	public String getTitleWithVersion() {
		return titleWithVersion;
	}

	/**
	 * Experiment (intensity) file.
	 */
	public String getExpFilePath() {
		return expFilePath;
	}

	public String getExpFileCompCol() {
		return expFileCompCol;
	}

	public String getExpFileMassCol() {
		return expFileMassCol;
	}

	public String getExpFileRTCol() {
		return expFileRTCol;
	}

	/**
	 * Names of the first and last sample columns analyzed.
	 */
	public String getFirstSamp() {
		return firstSamp;
	}

	public String getLastSamp() {
		return lastSamp;
	}

	public Integer getNSamps() {
		return nSamps;
	}

	/**
	 * Library file; its compound column is null when no library is used.
	 */
	public String getLibFilePath() {
		return libFilePath;
	}

	public String getLibFileCompCol() {
		return libFileCompCol;
	}

	public String getLibFileMassCol() {
		return libFileMassCol;
	}

	public String getLibFileRTCol() {
		return libFileRTCol;
	}

	/**
	 * Features missing in more than this percentage of samples are removed.
	 */
	public Double getPctMissingCutoff() {
		return pctMissingCutoff;
	}

	public Integer getTotalFeatureCount() {
		return totalFeatureCount;
	}

	public Integer getRemovedFeatureCount() {
		return removedFeatureCount;
	}

	public Integer getAnalyzedFeatureCount() {
		return analyzedFeatureCount;
	}

	/**
	 * Whether intensities were log transformed.
	 */
	public Boolean getDoTransform() {
		return doTransform;
	}

	/**
	 * Adduct/fragment annotation file and its columns.
	 */
	public String getAnnotFilePath() {
		return annotFilePath;
	}

	public String getAnnotFileAnnotCol() {
		return annotFileAnnotCol;
	}

	public String getAnnotFileMassCol() {
		return annotFileMassCol;
	}

	public String getAnnotFileTypeCol() {
		return annotFileTypeCol;
	}

	public String getAnnotFileModeCol() {
		return annotFileModeCol;
	}

	public String getIonizationMode() {
		return ionizationMode;
	}

	public String getAnnotMolIonChoice() {
		return annotMolIonChoice;
	}

	public String getOutputDirectory() {
		return outputDirectory;
	}

	public String getGapBetweenBins() {
		return gapBetweenBins;
	}

	public String getAnnotMassTol() {
		return annotMassTol;
	}

	public String getClusteringRule() {
		return clusteringRule;
	}

	/**
	 * Cutoff value of the clustering rule.
	 */
	public String getThreshold() {
		return threshold;
	}
}
