/*
 * Holds one intensity table, loaded as a TextFile whose row 0 holds column names and whose later
 * rows hold samples, and derives working data from it in two stages. initializeFromRawData clears
 * all state, copies the raw table, computes a median for each column and fills missing cells with
 * that median. prepareGroupedIntensityData needs the two sample group names and the column indices
 * set first. It keeps only the rows in either group, merges feature columns through a
 * feature-to-group map and averages them into intensityData, one row per kept sample. The
 * per-group row index lists then let getIntensityDataForSampleGroup split that matrix, and clear
 * resets either the grouped stage alone or both stages.
 */
package edu.umich.wiggie;

import edu.umich.wld.ListUtils;
import edu.umich.wiggie.cytonetworks.util.StringUtils;
import edu.umich.wld.TextFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.commons.math3.stat.descriptive.rank.Median;

/**
 * Stores intensity data and associated sample/feature names 
 */
@SuppressWarnings("unused")
public class DNEAAnalysisData {

	// All raw data read from the intensity file
	private TextFile rawData = null;
	/**
	 * A copy of rawData, with missing cells filled by column medians; every later stage reads this
	 * table, not rawData.
	 */
	private TextFile imputedData = null;
	
	private List<String> rawSampleNames;
	/**
	 * The trimmed header names from column 2 onward, rebuilt on each prepareGroupedIntensityData
	 * call.
	 */
	private List<String> rawFeatureNames;
	
	// Intensities averaged over feature groups, one row per retained sample
	private double intensityData[][];

	// Feature medians and map from feature names to their medians
	private List<Double> featureMedians;
	/**
	 * Maps each column header, including the two leading non-feature columns, to the median of its
	 * present values; the median is null when the column has too few values.
	 */
	private HashMap<String, Double> featureMedianMap;
	/**
	 * Names of the kept samples in file row order; entry i names row i of intensityData.
	 */
	private List<String> groupedSampleNames;
	/**
	 * The group label of each kept sample, parallel to groupedSampleNames.
	 */
	private List<String> groupedSampleGroups;
	/**
	 * Column labels of intensityData; entry j names column j.
	 */
	private List<String> groupedFeatureNames;
	
	// Name of the two sample groups and of the sample and group columns
	private String sampleGroup1Name = "";
	private String sampleGroup2Name = "";
	private String groupColName = "";
	private String sampleColName = "";

	// Sizes and grouped row indices of the two sample groups
	private Integer sampleGroup1Size;
	private Integer sampleGroup2Size;
	/**
	 * Row numbers inside intensityData, not file rows; every kept sample goes into exactly one of
	 * these two lists.
	 */
	private List<Integer> sampleGrp1AdjRowIndices;
	private List<Integer> sampleGrp2AdjRowIndices;
	/**
	 * File column indices; a null argument to prepareGroupedIntensityData keeps the value stored
	 * here.
	 */
	private int sampleColIdx;
	private int groupColIdx;

	// Constructor
	public DNEAAnalysisData(){
		
		// clear(true) allocates every list and map, so these fields are non-null from construction
		// onward.
		clear(true);
	}
		
	public DNEAAnalysisData(DNEAAnalysisData original){ 
		
		// Copies only the derived data; rawData and imputedData stay null.
		this(original, false);
	}	
	/**
	 * Constructor making a deep copy of the input DNEAAnalysisData, optionally
	 * also copying the raw and imputed data within it.
	 * @param original
	 * @param copyRaw
	 */
	public DNEAAnalysisData(DNEAAnalysisData original ,Boolean copyRaw){
		
		// this() first allocates fresh empty collections, so the loops below fill new lists
		// instead of sharing the original's lists.
		this();
		
		if(original == null) {
			// A null original yields an empty instance.
			return;
		}
		
		// deep copy lists
		for (Double median: original.featureMedians) {
			this.featureMedians.add(median);
		}
		
		for (String rawName: original.rawFeatureNames) {
			this.rawFeatureNames.add(rawName);
		}
		
		for (String rawSName: original.rawSampleNames) {
			this.rawSampleNames.add(rawSName);
		}		
	
		// deep copy list and maps
		
		for( String key : original.featureMedianMap.keySet()) {
			this.featureMedianMap.put(key, original.featureMedianMap.get(key));
		}
		
		for ( String groupedSampleName : original.groupedSampleNames ) {
			this.groupedSampleNames.add(groupedSampleName);
		}
		
		for ( String groupedSampleGroup : original.groupedSampleGroups ) {
			this.groupedSampleGroups.add(groupedSampleGroup);
		}
		
		for ( String groupedFeatureName : original.groupedFeatureNames ) {
			this.groupedFeatureNames.add(groupedFeatureName);
		}
		
		for (Integer idx : original.sampleGrp1AdjRowIndices) {
			this.sampleGrp1AdjRowIndices.add(idx);
		}
		
		for (Integer idx : original.sampleGrp2AdjRowIndices) {
			this.sampleGrp2AdjRowIndices.add(idx);
		}
		
		// shallow copy simple values
		this.sampleGroup1Name = original.sampleGroup1Name;
		this.sampleGroup2Name = original.sampleGroup2Name;
		this.groupColName = original.groupColName;
		this.groupColIdx = original.groupColIdx;
		this.sampleColName = original.sampleColName;
		this.sampleColIdx = original.sampleColIdx;
		this.sampleGroup1Size = original.sampleGroup1Size;
		this.sampleGroup2Size = original.sampleGroup2Size;

		// deep copy Array
		this.intensityData = null;

		// A null or zero-row matrix in the original leaves intensityData null in the copy.
		if (original.intensityData != null && original.intensityData.length > 0 ) {
			
			this.intensityData = new double[original.intensityData.length][];
			
		    for(int i = 0; i < original.intensityData.length; i++) {
		    	
		    	// Each row is allocated with its own length, so the copy keeps the original's row
		    	// lengths even when rows differ.
		    	this.intensityData[i] = new double[original.intensityData[i].length];
		    	
		    	for (int j = 0; j < original.intensityData[i].length; j++) {
		    	    this.intensityData[i][j] = original.intensityData[i][j]; // deep copy
		    	}
		    }
		}
		
		// TextFiles have their own deep copy method
		if (copyRaw) {
			// When copyRaw is true, this needs both rawData and imputedData to be set in the
			// original.
			this.rawData = original.rawData.makeCopy();
			this.imputedData = original.imputedData.makeCopy();
		}

		
		
	}

	
	public void clearGroupedIntensityData() {

		// Resets only the grouped stage and the dropdown values; the loaded tables and the medians
		// are kept.
		clear(false);
	}

	public void clear(Boolean clearRawData) {
		
		clear(clearRawData, false);
		
	}
	
	/**
	 * clearRawData also drops the loaded tables and the medians; the grouped results are always
	 * reset. preserveDropdownValues keeps the group names and column names, and the column indices
	 * are never touched here.
	 */
	public void clear(Boolean clearRawData, Boolean preserveDropdownValues) {
		
		if (clearRawData) {
			
			rawData = null;
			imputedData = null;
			rawSampleNames = new ArrayList<>();
			rawFeatureNames = new ArrayList<>();

			featureMedianMap = new HashMap<>();
			featureMedians = new ArrayList<Double>();
		}
		
		intensityData = null;
		groupedSampleNames = new ArrayList<>();
		groupedSampleGroups = new ArrayList<>();
		groupedFeatureNames = new ArrayList<>();
		sampleGrp2AdjRowIndices = new ArrayList<>();
		sampleGrp1AdjRowIndices = new ArrayList<>();
		// prepareGroupedIntensityData only increments these counters, so they are accurate only if
		// a clear has run since the previous grouping.
		sampleGroup1Size = 0;
		sampleGroup2Size = 0;
		

		if(preserveDropdownValues) {
			return;
			
		}

		
		setSampleGroup1Name("");
		setSampleGroup2Name("");

		groupColName = "";
		sampleColName = "";
		
	}



	public Boolean initializeFromRawData(TextFile rawData) {
		
		// Discards the medians and grouped data of any earlier file, so nothing from it survives.
		clear(true);  // clear out any previously created arrays & maps
		this.rawData = rawData;  // no log transform
		// With no log transform, imputation is the only change made to the copy.
		Boolean doNormalize = false; 

		// A false result means a dialog has already explained the problem, such as a duplicate
		// column name.
		if (!initializeImputedData(doNormalize)) {
			return false;
		}
		return true;

	}
	

	/**
	 * Needs rawData to be set. Any log transform runs before the medians are computed, so the
	 * filled-in values are on the same scale as the rest of the table.
	 */
	public Boolean initializeImputedData(Boolean doNormalize) {
		imputedData = this.rawData.makeCopy();
		double maxRawValue = Double.NEGATIVE_INFINITY; // init
		// Optionally log transform, rejecting negative values
		if(doNormalize) {
			for(int i = 0; i <= imputedData.getEndRowIndex(); i++) {
				for(int j = 0; j <= imputedData.getEndColIndex(0); j++) {
					
					Double value = imputedData.getDouble(i, j);
					if(value != null && value < 0) {
						JOptionPane.showMessageDialog(null, "Error : Your intensity data contains a negative value which is not allowed if "+DNEAConstants.LINE_SEPARATOR+
								"you'd like to log transform data. ");
						
						// Stops at the first negative value and leaves imputedData partly
						// transformed.
						return false;
					}
					if (value != null && value > maxRawValue ) {
						maxRawValue = value;
					}
					if (value != null) {
						// log1p computes ln(1 + x), so 0 stays 0 and 99 becomes ln(100), about
						// 4.605.
						imputedData.setValue(Math.log1p(value),i,j);
					}
				}
			}
		}
		
		if(maxRawValue < 100) {
			System.out.println("Throw a warning about range here");
		}

		// initialize feature median map 
		if( !initializeFeatureMedianMap()) {
			return false;
		}

		// impute missing values
		for(int j = 0;  j <= imputedData.getEndColIndex(0); j++) {
			
			if(featureMedians.get(j) == null) {
				continue;
			}
			
			for(int i = 1; i <= imputedData.getEndRowIndex(); i++) {
				
				Double value = imputedData.getDouble(i, j);
				
				if(value == null  ) {
					imputedData.setValue(featureMedians.get(j), i, j);
				}
			}
		}		
		return true;
	}	
	
	
	private Boolean initializeFeatureMedianMap() {
		
		// Don't initialize feature map if there's no data
		if(imputedData == null) {
			// Leaves the median list and map as they are.
			return true;
		}
		
		featureMedianMap = new HashMap<>();
		featureMedians = new ArrayList<Double>();
		
		Integer j = 0;
		double validValues[] = null;
		
		for(j = 0;  j <= imputedData.getEndColIndex(0); j++) {
			int k = 0;
		    // The array is sized to the number of data rows, because row 0 is the header, and it
		    // is filled from the front, with k counting the filled slots.
		    validValues = new double[imputedData.getEndRowIndex()];
			// compute the median
			for(int i = 1; i <= imputedData.getEndRowIndex(); i++) {
				Double value = imputedData.getDouble(i, j);	
				if(value != null) {
					validValues[k++] = value;
				}
			}
				
			Median median = new Median();
			Double featureMedian = null;
			
			// A median is taken only when more than 10% of the data rows have a value. With 50
			// data rows, k must be at least 6 (k > 5.0); otherwise the median stays null.
			if(k > imputedData.getEndRowIndex() * .10) {
			
				// copyOfRange drops the unfilled zero slots at the end, so they do not skew the
				// median.
				featureMedian = median.evaluate(Arrays.copyOfRange(validValues, 0, k));
			}
			
			String colName = imputedData.getString(0, j);
			
			// A duplicate name stops the set-up after this dialog.
			if(featureMedianMap.containsKey(colName)) {
				
				JOptionPane.showMessageDialog(null, "Error : Your intensity data contains a duplicate feature name ("+colName+").  "+
						DNEAConstants.LINE_SEPARATOR + "Please fix this issue and try again.  ");
				return false;
			}
			
			
			// The list and the map grow in column order, so featureMedians.get(j) is the median of
			// column j, which the imputation loop depends on.
			featureMedianMap.put(colName, featureMedian);
			featureMedians.add(featureMedian);
		}		
		return true;
	}
	
	/*
	 * Averages the imputed intensities over feature groups for the samples in the two selected groups
	 */
	public void prepareGroupedIntensityData(Map<String, String> featureGroups, Integer groupColIdx, Integer sampleColIdx) {

		// -1 means that the column header was NOT matched, so wait for user to choose col header

		if( ( (sampleColIdx != null) && ( sampleColIdx.equals(-1) ) )
			||
		    ( (groupColIdx != null)  && ( groupColIdx.equals(-1) ) )
		  ) {
			// An unmatched header returns without touching any previously grouped state.
			return;
		}
		 

		if (imputedData == null) {
			JOptionPane.showMessageDialog(null, "Please load intensity data    ");
			return;
		}
		
		// A null index keeps the previously stored one
		if (sampleColIdx != null) {
			this.sampleColIdx = sampleColIdx;
		}
		
		if (groupColIdx != null) {
			this.groupColIdx = groupColIdx;
		}

		// File row numbers of the kept samples; position newRow in this list maps a matrix row
		// back to its file row.
		List<Integer> keptSampleIndices = new ArrayList<>();
		groupedSampleNames = new ArrayList<>();
		
		groupedSampleGroups = new ArrayList<>();
		
		// The header names are read only when the table has more than two columns.
		if(imputedData.getEndColIndex(0) > 1) {
			sampleColName = imputedData.getString(0, this.sampleColIdx);
			groupColName = imputedData.getString(0, this.groupColIdx);
		}
		
		for(int i = 1; i <= imputedData.getEndRowIndex(); i++) {
			String grpVal = imputedData.getString(i, this.groupColIdx);
			Boolean keepSample = false;
			// Group 1 is tested first, so if both group names are the same, every matching sample
			// counts only toward group 1.
			if (sampleGroup1Name.equals(grpVal)) {
				sampleGroup1Size++;
				keepSample = true;
			}
			else if(sampleGroup2Name.equals(grpVal)) {
				sampleGroup2Size++;
				keepSample = true;
			}
			
			if (keepSample) {
				keptSampleIndices.add(i);
				groupedSampleNames.add(imputedData.getString(i, this.sampleColIdx));
				groupedSampleGroups.add(grpVal);
			} // end if keepSample
		} // end for i
		
		// compute the average intensity of the group
		
		Map<String,List<Integer>> colGroups = new HashMap<>();
		int headerIdx = 0;
		rawFeatureNames = new ArrayList<>();
		
		// Feature columns start at 2; columns 0 and 1 are always skipped, whatever the sample and
		// group indices are.
		for (int j = 2; j <=imputedData.getEndColIndex(headerIdx); j++) {
			String colName = imputedData.getString(headerIdx, j);
			if (StringUtils.isEmptyOrNull(colName)) { } //
			else {
				colName = colName.trim();
			} //end else
			rawFeatureNames.add(colName);

			// A feature that is absent from featureGroups forms its own group under its own name.
			// For example, the map {A→G1, B→G1} with columns A, B and C gives the groups G1 = [A,
			// B] and C = [C].
			String groupForFeature = featureGroups.containsKey(colName) ? featureGroups.get(colName) : colName;

			if (!StringUtils.isEmptyOrNull(groupForFeature)) { 
				groupForFeature = groupForFeature.trim();
			} 
			else { 
				System.out.println("Group for feature "+colName+" was null.");
			}	
			if(!colGroups.containsKey(groupForFeature)) {
				colGroups.put(groupForFeature,new ArrayList<Integer>());
			}			
			colGroups.get(groupForFeature).add(j);	
		}

		int nFeatureGroups = colGroups.keySet().size();
		int nRetainedSamples = groupedSampleNames.size();

		intensityData = new double[nRetainedSamples][nFeatureGroups] ;
		// Starts with every group key; each key that equals a raw feature name is removed below,
		// so only pure group names remain.
		Map<String,String> deleteMap = new HashMap<>();

		for(String key:colGroups.keySet()) {
			deleteMap.put(key, ""); 
		}

		groupedFeatureNames = new ArrayList<>(); 

		String rawname = null;
		
		// Columns are ordered first by group keys that equal a raw feature name, in file order,
		// and then by the rest; in the example this gives C, then G1.
		for(int i = 0; i < rawFeatureNames.size(); i++ ) {
			rawname = rawFeatureNames.get(i).trim();
			if(colGroups.containsKey(rawname)) {
				groupedFeatureNames.add(rawname);
				deleteMap.remove(rawname);
			}
				
		}
		
		// These trailing group names follow the iteration order of the HashMap key set, which is
		// not sorted.
		List<String> groupFeatures = ListUtils.makeListFromCollection(deleteMap.keySet()); 
		
			for(int i = 0; i < groupFeatures.size(); i++) {
				groupedFeatureNames.add(groupFeatures.get(i));					
			}	
		String sampleGrp = null;
		
		this.sampleGrp1AdjRowIndices = new ArrayList<>();
		this.sampleGrp2AdjRowIndices = new ArrayList<>();
		
		for (int newRow = 0; newRow < keptSampleIndices.size(); newRow++) {
			int sampleRow = keptSampleIndices.get(newRow);
			
			sampleGrp = groupedSampleGroups.get(newRow);
			
		    // Any kept sample that is not in group 1 must be in group 2, because only samples of
		    // those two groups were kept.
		    if(sampleGrp.equals(sampleGroup1Name)) {
		    	sampleGrp1AdjRowIndices.add(newRow);
		    }
		    else {
		    	sampleGrp2AdjRowIndices.add(newRow);
		    }
			for(int newCol = 0; newCol < nFeatureGroups; newCol++) {
				String combinedFeatureName = groupedFeatureNames.get(newCol);
				// Column newCol averages the file columns listed under the group name
				// groupedFeatureNames.get(newCol).
				List<Integer> colIndicesForCombinedIntensity = colGroups.get(combinedFeatureName);
				double combinedIntensityValue = 0.0;
				int nValues = 0;
				for( int i = 0; i < colIndicesForCombinedIntensity.size(); i++) {
					// A cell left unimputed because its column median was null is skipped.
					Double val = imputedData.getDouble(sampleRow, colIndicesForCombinedIntensity.get(i));
					if (val != null) {
						combinedIntensityValue += val;
						nValues++;
					}
				}
				// Plain mean over the group's present values. For example, values 2.0 and 6.0 give
				// 4.0; with no value present the result is NaN.
				combinedIntensityValue = combinedIntensityValue/nValues;
				intensityData[newRow][newCol] = combinedIntensityValue;
			} 
		} 
		
	}
	
	/**
	 * Index 0 selects group 1 and index 1 selects group 2. The method returns a new matrix holding
	 * copies of those rows, or null for any other index, an empty matrix or a row that is too
	 * short.
	 */
	public double[][] getIntensityDataForSampleGroup(int groupIdx) {
		// check if group is valid
		if(groupIdx != 0 && groupIdx != 1) {
			return null;
		}
		
		if(intensityData == null || intensityData.length < 1 || intensityData[0].length < 1) {
			return null;
		}
		
		List<Integer> sampleIndicesToPull =  (groupIdx == 0) ? sampleGrp1AdjRowIndices : sampleGrp2AdjRowIndices;

		int nSamplesInGroup = sampleIndicesToPull.size();	
		int nGroupedFeatures = intensityData[0].length;
	
		if(intensityData.length < nSamplesInGroup) {
			return null; 
		}
		double subsetIntensityData[][] = new double[nSamplesInGroup][nGroupedFeatures];
		
		for(int i = 0; i < nSamplesInGroup; i++) {
			int sourceRow = sampleIndicesToPull.get(i);
			if(intensityData[sourceRow].length < nGroupedFeatures) {
				return null;
			}
			for (int j = 0; j < nGroupedFeatures; j++) {
				subsetIntensityData[i][j] = intensityData[sourceRow][j];
			}
		}
		return subsetIntensityData;
	}
	
	

	/**
	 * The getters below return the internal objects themselves, so changes a caller makes to them
	 * alter this instance.
	 */
	public TextFile getImputedData() {
		return imputedData;
	}
	
	
	public double[][] getIntensityData() {
		return intensityData;
	}
	
	public List<String> getGroupedSampleNames() {
		return groupedSampleNames;
	}
	
	
	public List<String> getGroupedFeatureNames() {
		return groupedFeatureNames;
	}
	
	
	public List<String> getGroupedSampleGroups() {
		return groupedSampleGroups;
	}
	
	
	public String getGroupColName() {
		return groupColName;
	}
	
	
	public String getSampleColName() {
		return sampleColName;
	}
	
	
	public List<String> getRawFeatureNames() {
		return rawFeatureNames;
	}
	
	
	public List<String> getRawSampleNames() {
		return rawSampleNames;
	}
	
	
	/**
	 * After a grouping this equals the column count of intensityData.
	 */
	public int getNFeatureGroups() {
		return groupedFeatureNames.size();
	}
	
	
	public int getNRetainedSamples() {
		return groupedSampleNames.size();
	}
	
	
	public String getSampleGroup1Name() {
		return sampleGroup1Name;
	}
	
	
	public void setSampleGroup1Name(String sampleGroup1Name) {
		this.sampleGroup1Name = sampleGroup1Name;
	}
	
	
	public Integer getSampleGroup1Size() {
		return sampleGroup1Size;
	}

	
	public Integer getSampleGroup2Size() {
		return sampleGroup2Size;
	}

	
	public String getSampleGroup2Name() {
		return sampleGroup2Name;
	}

	
	public void setSampleGroup2Name(String sampleGroup2Name) {
		this.sampleGroup2Name = sampleGroup2Name;
	}


	public int getSampleColIdx() {
		return sampleColIdx;
	}


	public void setSampleColIdx(int sampleColIdx) {
		this.sampleColIdx = sampleColIdx;
	}


	public int getGroupColIdx() {
		return groupColIdx;
	}


	public void setGroupColIdx(int groupColIdx) {
		this.groupColIdx = groupColIdx;
	}
	

	public Integer getNFeatures() {
		// Before any data is loaded the map is empty, so this returns -2.
		return featureMedianMap.size() - 2;   // don't count sample and group columns
	}

}
