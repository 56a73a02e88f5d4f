/*
 * Writes analysis data as comma-separated text. The header holds the sample and group column names
 * and then the grouped feature names, and each following row holds one sample's name, group and
 * intensity values. Writing the header truncates the file, and each row is appended in a separate
 * write. An IOException returns false and leaves the rows already written. A null encoding makes
 * FileUtils use the platform default charset.
 */
package edu.umich.wiggie.writers;

import edu.umich.wiggie.DNEAAnalysisData;
import edu.umich.wiggie.DNEAConstants;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class DNEAAnalysisDataWriter {

	public DNEAAnalysisDataWriter() {
		
	}
	
	public Boolean writeToFile(String outputFileName, DNEAAnalysisData analysisData){
		return writeToFile(outputFileName, null, null, analysisData);
	}
	
	public Boolean writeToFile(String outputFileName, List<String> sampleLabels, List<String> featureLabels, DNEAAnalysisData analysisData){
		
		File outputFile = new File(outputFileName);
		
		//setup header line
		StringBuilder header = new StringBuilder();
		// The trailing comma is replaced by the line separator; if there are no features, the
		// comma after the group column name is the one replaced.
		header.append(analysisData.getSampleColName()+",");
		header.append(analysisData.getGroupColName()+",");
		for (int col = 0; col < analysisData.getGroupedFeatureNames().size(); col++){
			header.append(analysisData.getGroupedFeatureNames().get(col)+",");
		}
		header.replace(header.length()-1, header.length(), DNEAConstants.LINE_SEPARATOR );
		
		// write header
		try {
			FileUtils.writeStringToFile(outputFile, header.toString(), (String) null, false);
		} catch (IOException ioe) {
			ioe.printStackTrace();
			return false;
		}
		
		StringBuilder sampleInfo = new StringBuilder();
		double[][] intensityData = analysisData.getIntensityData();
		// Rows are counted by grouped sample names and columns by the first intensity row, so
		// intensity row i must belong to sample i; with no samples, intensityData is never
		// indexed.
		for (int row = 0; row < analysisData.getGroupedSampleNames().size(); row++){
			sampleInfo.append(analysisData.getGroupedSampleNames().get(row)+",");
			sampleInfo.append(analysisData.getGroupedSampleGroups().get(row)+",");
			for (int col = 0; col < intensityData[0].length; col++){
				sampleInfo.append(intensityData[row][col]+",");
			}
			sampleInfo.replace(sampleInfo.length()-1, sampleInfo.length(), DNEAConstants.LINE_SEPARATOR);			
			//append in data rows
			try {
				FileUtils.writeStringToFile(outputFile, sampleInfo.toString(), (String) null, true);
			} catch (IOException ioe) {
				ioe.printStackTrace();
				return false;
			}
			// Clearing the builder keeps each appended write to a single row.
			sampleInfo.delete(0, sampleInfo.length());
		}	
		
		return true;
	}
	
	public Boolean writeToFileBySampleGroup(String outputFileName, List<String> sampleLabels, List<String> featureLabels, DNEAAnalysisData analysisData, Integer group){
		
		File outputFile = new File(outputFileName);
		
		//setup header line
		StringBuilder header = new StringBuilder();
		header.append(analysisData.getSampleColName()+",");
		header.append(analysisData.getGroupColName()+",");
		for (int col = 0; col < analysisData.getGroupedFeatureNames().size(); col++){
			header.append(analysisData.getGroupedFeatureNames().get(col)+",");
		}
		header.replace(header.length()-1, header.length(), DNEAConstants.LINE_SEPARATOR );
		
		// write header
		try {
			FileUtils.writeStringToFile(outputFile, header.toString(), (String) null, false);
		} catch (IOException ioe) {
			ioe.printStackTrace();
			return false;
		}
		
		StringBuilder sampleInfo = new StringBuilder();
		double[][] intensityData = analysisData.getIntensityData();
		
		// Group 1 selects the first group name; any other value selects the second.
		String filterValue = (group == 1) ? analysisData.getSampleGroup1Name() : analysisData.getSampleGroup2Name();
		
		for (int row = 0; row < analysisData.getGroupedSampleNames().size(); row++){
			
			// Rows whose group text differs from the selected name are skipped, while the header
			// is still written, so a group with no samples yields a file with only the header.
			if (filterValue.equals(analysisData.getGroupedSampleGroups().get(row))){
				sampleInfo.append(analysisData.getGroupedSampleNames().get(row)+",");
				sampleInfo.append(analysisData.getGroupedSampleGroups().get(row)+",");
				for (int col = 0; col < intensityData[0].length; col++){
					sampleInfo.append(intensityData[row][col]+",");
				}
				sampleInfo.replace(sampleInfo.length()-1, sampleInfo.length(), DNEAConstants.LINE_SEPARATOR);			
				//append in data rows
				try {
					FileUtils.writeStringToFile(outputFile, sampleInfo.toString(), (String) null, true);
				} catch (IOException ioe) {
					ioe.printStackTrace();
					return false;
				}
				sampleInfo.delete(0, sampleInfo.length());	
			}
			
		}
		
		return true;
	}
}
