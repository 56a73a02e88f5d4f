package edu.umich.wiggie.cytonetworks.temp;

import edu.umich.wiggie.cytonetworks.structures.BinnerGroup;
import edu.umich.wiggie.cytonetworks.structures.BinnerOutput;
import edu.umich.wiggie.cytonetworks.util.METWorksException;
import edu.umich.wiggie.cytonetworks.util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a tab-separated binner file into a BinnerOutput. The first line is the main header. Each
 * blank line is followed by a compound header line, then compound rows.
 */
public class BinnerTextReader implements Serializable{
	BinnerOutput output; 					//The resulting object
	BinnerGroup activeCluster;
	Boolean newBin;

	int dataStartCol; 				
	int firstBlankCol;
	int secondBlankCol;

	int compoundNameCol;
	int massCol;
	int rtCol;
	int pctDefectCol;
	int medianIntensityCol;
	int massDiffCol;
	int annotationCol;
	int binCol;
	int oldClusterCol;
	int newClusterCol;

	List<String> globalCompoundHeader = null;
	List<String> extraHeaders = null;

	public BinnerTextReader() {
		output = new BinnerOutput();
		activeCluster = null;
	}

	public BinnerOutput grabData(File targetFile) {
		return grabData(targetFile, false);
	}

	/**
	 * Section columns are reset on every call. Any exception is printed and swallowed, so the
	 * caller gets whatever was read before the error.
	 */
	public BinnerOutput grabData(File targetFile, Boolean globalHeaderFormat) {
		dataStartCol = -1;
		firstBlankCol = secondBlankCol = -1;
		// The global header is recorded only when this list is non-null, and it is not cleared
		// when the flag is false.
		if (globalHeaderFormat) 
			globalCompoundHeader = new ArrayList<String>();
		output = null;
		try {
			output = new BinnerOutput();
			readData(targetFile);
		} catch (Exception e) {
			System.out.println("Error while reading binner output data");
		}
		return output;
	}

	public void readData(File targetFile) throws METWorksException {
		// Begin the reading
		// Assumes that the file begins with a header: 
		//		Name, Mass, Rt,		,...
		// And then data starts after the next blank column. 
		// After a blank line:
		// 		All subsequent lines are compound rows containing number of columns equal to:
		//			[id columns] + [correlation coeffs].
		// 		Where [id columns] = (Name, Mass, Rt, % Def, Med Intensity, Mass Diff, Annotation, ...)
		//			Until hitting a blank column (dependent on the number of columns, which we find in the header)
		//		And [correlation coeffs] = the correlation coefficient of this compound with each compound in the header
		//		Corresponding to the columns of "[id columns]"
		String line = null;
		boolean readHeader = true;
		boolean readCompoundHeader = false;

		try (BufferedReader input = new BufferedReader(new FileReader(targetFile))) {

			// Read the first line; an empty file leaves it null
			line = input.readLine();

			BinnerGroup activeCluster = null;
			List<String> compoundOrder = null;
			while (line != null) {
				// Column positions come from the first line only, and every later row is indexed
				// with them.
				if (readHeader) {
					output.setHeaders(readHeader(line, true));;
					readHeader = false;
					line = input.readLine();
				} else if (readCompoundHeader) {
					// The line after a blank line is skipped. It only starts a new group and order
					// list; its text is never parsed.
					activeCluster = new BinnerGroup();
					compoundOrder = new ArrayList<String>();
					readCompoundHeader = false;
					line = input.readLine();
				} else {
					if (StringUtils.isEmptyOrNull(line)) {
						// If this is an empty line, move to the next line and reset checkers
						readCompoundHeader = true;
						line = input.readLine();
					} else {
						// If this is a regular line
						CompoundInfo info = readCompoundsLine(line);
						// Rows are expected only after a blank line and its compound header line,
						// since those create compoundOrder.
						compoundOrder.add(info.getCompoundName());
						line = input.readLine();
					}
				}
			}
		} catch (Exception e) {
			System.out.println("Error while reading line " + (line == null ? "" : line));
			throw new METWorksException(e);
		}
		// Reached only on success, because read errors are rethrown before this point.
		output.setDataStartCol(dataStartCol);
		output.setFirstBlankCol(firstBlankCol);
		output.setSecondBlankCol(secondBlankCol);

	}

	public List<String> readHeader(String line, Boolean readMain) {
		List<String> headers = new ArrayList<String>();
		String[] tokens = StringUtils.splitAndTrim(line.trim(), "\\t", true);
		Map<String, Integer> map = new HashMap<String, Integer>();
		int col = 0;
		for (String token : tokens) {
			if (readMain) {
				// Must run in column order: the first empty token becomes firstBlankCol and the
				// second becomes secondBlankCol.
				checkForSectionCol(token, col);
				// Keys are lowercased so lookups match regardless of case. With duplicate names,
				// the last column wins.
				map.put(token.toLowerCase(), col++);
			}
			headers.add(token);
		}
		if (readMain) assignDefaultCols(map);
		readExtras(headers);
		if (globalCompoundHeader != null) readGlobalHeader(headers);
		return headers;
	}

	public void checkForSectionCol(String token, int col) {
		// Example: "Compound, Mass, '', X, '', C1, C2" gives firstBlankCol 2, secondBlankCol 4 and
		// dataStartCol 5.
		if (StringUtils.isEmptyOrNull(token)) {
			// Extra compound info
			if (firstBlankCol == -1) firstBlankCol = col;
			else if (secondBlankCol == -1) secondBlankCol = col;
		} else 
			// Only store this if there hasn't already been data before here
			if (firstBlankCol != -1 && secondBlankCol != -1 && dataStartCol == -1) dataStartCol = col;
	}

	public void readGlobalHeader(List<String> headers) {
		// Records headers only when at least two columns start at dataStartCol. For example,
		// dataStartCol 5 with 7 headers adds columns 5 and 6.
		if (headers.size() > dataStartCol+1) {
			if (globalCompoundHeader == null) return; // No global header list to record into
			for (int i=dataStartCol; i<headers.size(); i++) globalCompoundHeader.add(headers.get(i));
		}
	}

	public void readExtras(List<String> headers) {
		// Extra columns exist only when the two blank columns are not adjacent. This stores every
		// header from the first blank column to the end.
		if (secondBlankCol-firstBlankCol > 1) {
			extraHeaders = new ArrayList<String>();
			if (headers.size() > firstBlankCol+1) {
				for (int i=firstBlankCol; i<headers.size(); i++) extraHeaders.add(headers.get(i));
			}
		}
	}

	/**
	 * A missing header maps to -1. All ten columns must be present, or indexing a row with -1
	 * throws in readCompoundsLine.
	 */
	public void assignDefaultCols(Map<String, Integer> map) {
		compoundNameCol = map.containsKey("compound") ? map.get("compound") : -1;
		massCol = map.containsKey("mass") ? map.get("mass") : -1;
		rtCol = map.containsKey("rt") ? map.get("rt") : -1;
		pctDefectCol = map.containsKey("% defect") ? map.get("% defect") : -1;
		medianIntensityCol = map.containsKey("median intensity") ? map.get("median intensity") : -1;
		massDiffCol = map.containsKey("mass diff") ? map.get("mass diff") : -1;
		annotationCol = map.containsKey("annotation") ? map.get("annotation") : -1;
		binCol = map.containsKey("bin") ? map.get("bin") : -1;
		oldClusterCol = map.containsKey("old cluster") ? map.get("old cluster") : -1;
		newClusterCol = map.containsKey("new cluster") ? map.get("new cluster") : -1;
	}

	public void readCompoundsHeader(String line) {
		StringUtils.splitAndTrim(line.trim(), "\\t", true);
	}

	/**
	 * Any bad index or short row is rethrown as METWorksException carrying the line text, and the
	 * original cause is dropped.
	 */
	public CompoundInfo readCompoundsLine(String line) throws METWorksException{
		String[] tokens = StringUtils.splitAndTrim(line.trim(), "\\t", true);
		CompoundInfo info = new CompoundInfo();
		try {
			info.setCompoundName(tokens[compoundNameCol]);
			info.setMass(tokens[massCol]);
			info.setRt(tokens[rtCol]);
			info.setPctDefect(tokens[pctDefectCol]);
			info.setMedIntensity(tokens[medianIntensityCol]);
			info.setMassDiff(tokens[massDiffCol]);
			info.setAnnotation(tokens[annotationCol]);
			info.setBin(tokens[binCol]);
			info.setNewCluster(tokens[newClusterCol]);
			info.setOldCluster(tokens[oldClusterCol]);

			List<String> extras = new ArrayList<String>();
			// Extras lie strictly between the two blank columns. With blanks at 2 and 4, only
			// column 3 is read.
			for (int i=firstBlankCol+1; i<secondBlankCol; i++) {
				extras.add(tokens[i]);
			}
			info.setExtraValues(extras);

			List<String> lst = new ArrayList<String>();
			// The row length sets the number of correlations, from dataStartCol to the last token.
			for (int i = dataStartCol; i<tokens.length; i++) 
				lst.add(tokens[i]);

			info.setCorrelations(lst);
		} catch (Exception e) {
			throw new METWorksException("Error while reading binner input line  " + line);
		}
		return info;
	}

}
