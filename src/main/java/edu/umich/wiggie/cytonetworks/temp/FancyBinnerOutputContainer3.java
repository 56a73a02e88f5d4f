package edu.umich.wiggie.cytonetworks.temp;

import edu.umich.wiggie.cytonetworks.structures.BinnerGroup;
import edu.umich.wiggie.cytonetworks.structures.BinnerOutput;
import edu.umich.wiggie.cytonetworks.structures.SpreadSheetWriter;
import edu.umich.wiggie.cytonetworks.util.StringUtils;
import edu.umich.wld.IndexListItem;
import edu.umich.wld.ListUtils;

import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;

/**
 * An implementation of the {@code SpreadSheetWriter} class to render Binner results as Excel Workbooks.
 */
public class FancyBinnerOutputContainer3 extends SpreadSheetWriter implements Serializable {

	/* Constants */

	private static final long serialVersionUID = 4283630477985403483L;

	// Column widths for binner output
	private static final Integer[] CUSTOM_WIDTHS = { 5120, 2560, 2560, 3840,
			2560, 2560, 5120, 1536, 2560, 2560, 512, 512

	};

	/**
	 * Positions within each palette style list: this style is chosen for whole-number values, the
	 * next for fractional ones.
	 */
	private static final Integer STYLE_INTEGER = 0;
	private static final Integer STYLE_NUMERIC = 1;

	/* Variables */

	private String fileName;
	/**
	 * A position in this list is also the output's id. It is matched against the BinnerConstants
	 * index arrays (CORR_OUTPUTS, RT_SORT_OUTPUTS, ...), so reordering the list changes how each
	 * sheet is rendered.
	 */
	private List<BinnerOutput> outputList;
	
	private Palette colorPalette; // for all color operations
	private Palette massDiffPalette;
	
	/**
	 * -1 means the output has neither a Correlations nor a Mass Diffs header.
	 */
	private int startCol = -1;
	/**
	 * Shared row cursor for the current sheet. createHeader resets it to 0, and createGroup and
	 * createGroupBody advance it, so sheets must be built one at a time.
	 */
	private int rowCt;

	/**
	 * Created in generateExcelReport. Style and sheet helpers read it, so they need that call to
	 * have happened first.
	 */
	private SXSSFWorkbook workBook;

	/* Constructors */

	public FancyBinnerOutputContainer3(List<BinnerOutput> outputList,
			String fileName) {
		this(outputList, fileName, null, null);
	}

	public FancyBinnerOutputContainer3(List<BinnerOutput> outputList,
			String fileName, Palette palette, Palette massDiffPalette) {

		// prepare variables
		this.outputList = outputList;
		this.fileName = fileName;
		this.colorPalette = palette;
		this.massDiffPalette = massDiffPalette;
	}

	/* Member methods */

	public Map<Integer, List<XSSFCellStyle>> initializeToColorPalette(
			Palette palette) throws Exception {
		// Keys run 0, 1, 2, ... in palette order with blank entries skipped. A row holding a
		// value, an empty string and another value yields keys 0 and 1 only.
		Map<Integer, List<XSSFCellStyle>> map = new HashMap<Integer, List<XSSFCellStyle>>();

		int i = 0;

		for (PaletteRow row : palette.getRows()) {
			for (String colorVal : row.getValues()) {
				if (StringUtils.isEmptyOrNull(colorVal))
					continue;

				List<XSSFCellStyle> styleList = grabStyleListPalette(
						workBook, colorVal);
				map.put(i++, styleList);
			}
		}

		return map;
	}

	public Map<Integer, List<XSSFCellStyle>> initializeToMassDiffColorPalette(AnalysisData analysisData, Palette palette) throws Exception {
		Map<Integer, List<XSSFCellStyle>> map = new HashMap<Integer, List<XSSFCellStyle>>();

		int i = 0;
		
		for (PaletteRow row : palette.getRows()) {
			for (String colorVal : row.getValues()) {
				if (StringUtils.isEmptyOrNull(colorVal))
					continue;

				List<XSSFCellStyle> styleList = grabStyleListPalette(workBook,
						colorVal);
				map.put(i++, styleList);
			}
		}

		return map;
	}

	/**
	 * Main function for generating Excel report. 
	 * 
	 * @param analysisData
	 * @param output
	 * @param summaryInfo
	 */
	public void generateExcelReport(AnalysisData analysisData,
			OutputStream output, SummaryInfo summaryInfo) throws Exception {
		try {
			// SXSSF keeps only the last 100 rows of each sheet in memory and flushes older ones to
			// a temporary file. Rows must therefore be written in increasing order and never
			// revisited once they fall out of that window.
			this.workBook = new SXSSFWorkbook(100);

			// Styles belong to a workbook, so they are built only after workBook exists.
			Map<Integer, List<XSSFCellStyle>> map = initializeToColorPalette(this.colorPalette);
			// Without a mass-difference palette (two-argument constructor), the color palette is used.
			Map<Integer, List<XSSFCellStyle>> massDiffMap = initializeToColorPalette(this.massDiffPalette != null ? this.massDiffPalette : this.colorPalette);

			// The summary is created first, so it is sheet 0 and output i lands on sheet i + 1, as
			// the width loop below assumes.
			fillSummaryTab(summaryInfo);

			// after 20% progress, every output is assumed to consume an equal share of the progress bar
			Double progressBarIncrement = (0.2 * BinnerConstants.PROGRESS_BAR_WIDTH.doubleValue() + 0.5) / this.outputList.size();
			
			// With an empty list, only the Summary sheet is written.
			for (int i = 0; i < this.outputList.size(); i++) {
				createBinnerSheet(analysisData, i, map, massDiffMap);

				// These widths, in 1/256 of a character (5120 = 20 characters), override the first
				// 12 widths that createBinnerSheet set.
				for (int j = 0; j < CUSTOM_WIDTHS.length; j++)
					this.workBook.getSheetAt(i + 1)
							.setColumnWidth(j, CUSTOM_WIDTHS[j]);
			}

			// Closes the caller's stream. dispose must come after write because it removes the
			// temporary row files.
			this.workBook.write(output);
			output.close();

		} catch (Exception e) {
			// Failures are printed and rethrown, so the caller learns that no full report was written.
			e.printStackTrace();
			throw e;
		} finally {
			// delete temporary file, also after a failure
			this.workBook.dispose();
		}
	}

	/**
	 * Creates Excel Sheet for Binner Output in workBook. 
	 * 
	 * @param index_of_output
	 * @throws Exception
	 */
	public void createBinnerSheet(AnalysisData analysisData,
			Integer index_of_output,
			Map<Integer, List<XSSFCellStyle>> styleMap,
			Map<Integer, List<XSSFCellStyle>> massDiffStyleMap) throws Exception {
		
		// Grab appropriate workbook output
		BinnerOutput output = this.outputList.get(index_of_output);

		// Excel sheet related to particular output
		Sheet sheet = createEmptySheet(output.getTabName(), this.workBook);

		// Standard data column width is 12 characters
		Integer columnWidth = 12;
		
		// Correlations table has a smaller column width
		if (Arrays.asList(BinnerConstants.CORR_OUTPUTS).contains(
				index_of_output))
			columnWidth = 8;

		// data columns get the data column width, all columns before them a fixed width
		for (int i = 0; i < 1000; ++i)
			sheet.setColumnWidth(i, (i >= output.getDataStartCol() ? columnWidth * 256
					: 7680));

		// Keeps the feature-name column and rows 0–1 (header plus the blank row after it) in view.
		sheet.createFreezePane(1, 2); // freeze first col and first two rows

		// Write headers (first row)
		createHeader(output, sheet);

		// XSSFCellStyle type is object representing rules to follow when writing string or double to current row & col in sheet
		XSSFCellStyle styleBoring = grabStyleBoring(this.workBook);
		XSSFCellStyle styleInteger = grabStyleInteger(this.workBook);
		XSSFCellStyle styleNumeric = grabStyleNumeric(this.workBook);

		// Create rows of feature information
		for (BinnerGroup group : output.getGroups()) {
			createGroup(analysisData, index_of_output, group, sheet, styleMap,
					massDiffStyleMap, styleBoring, styleInteger, styleNumeric);
		}
	}

	/**
	 * Creates headers in sheet according to the headers of the output.
	 * 
	 * @param output - one of the binner outputs chosen by user to generate. 
	 * @param sheet
	 * @throws Exception 
	 */
	public void createHeader(BinnerOutput output, Sheet sheet)
			throws Exception {
		int colCt = 0;
		// Each sheet's rows restart at 0.
		this.rowCt =  0;
		
		// Create a row
		sheet.createRow(this.rowCt);

		for (String header : output.getHeaders()) {
			
			// styleBoring is an object that has formatting specifications for XSSFCell object.
			XSSFCellStyle styleBoring = grabStyleBoring(this.workBook);
			
			// Set Excel format for an object of the workbook
			styleBoring.setAlignment(HorizontalAlignment.CENTER);
			
			if (header.equals("Correlations") || header.equals("Mass Diffs"))
				styleBoring.setAlignment(HorizontalAlignment.LEFT);
			PoiUtils.createRowEntry(this.rowCt, colCt++, sheet, header,
					styleBoring);
		}
		// Leaves row 1 blank, so the first group starts at row 2, below the frozen rows.
		this.rowCt = this.rowCt + 2;
	}

	/**
	 * Populate a group in the sheet with its features and column header.
	 * 
	 * @param analysisData
	 * @param index_of_output
	 * @param group
	 * @param sheet
	 * @param styleMap
	 * @param massDiffStyleMap
	 * @param styleBoring
	 * @param styleInteger
	 * @param styleNumeric
	 * @throws Exception
	 */
	public void createGroup(AnalysisData analysisData,
			Integer index_of_output, BinnerGroup group, Sheet sheet,
			Map<Integer, List<XSSFCellStyle>> styleMap,
			Map<Integer, List<XSSFCellStyle>> massDiffStyleMap,
			XSSFCellStyle styleBoring, XSSFCellStyle styleInteger,
			XSSFCellStyle styleNumeric) throws Exception {
		
		List<Integer> featureIndexList = new ArrayList<Integer>();
		
		// If the current output is one of the 'Sort by RT' outputs, we sort accordingly and create a sorted list of each feature
		// corresponding number
		if (Arrays.asList(BinnerConstants.RT_SORT_OUTPUTS).contains(
				index_of_output))
			featureIndexList = getFeatureIndexListSortedByRT(analysisData, group);
		else
			// Otherwise, we grab the list of feature numbers from the BinnerGroup object
			featureIndexList = group.getFeatureIndexList();
    
		// Reference to the relevant output (BinnerOutput w/ the current output number)
		BinnerOutput output = this.outputList.get(index_of_output);
		
		// Grab index in output headers of 'correlations' (-1 if not present)
		this.startCol = output.getHeaders().indexOf("Correlations");

		// Correlations takes precedence when both headers are present.
		if (startCol == -1)
			// Grab 'mass diff' index instead (assuming they are never both present)
			this.startCol = output.getHeaders().indexOf("Mass Diffs");

		// When neither header exists, no group header row is written, but rowCt still advances,
		// leaving a blank row.
		if (startCol != -1)
			// create group header for correct table, e.g. correlations or mass diffs, and reference start column
			createGroupHeader(analysisData, sheet, featureIndexList, startCol);

		this.rowCt = this.rowCt + 1;

		createGroupBody(analysisData, index_of_output, sheet, featureIndexList,
				styleMap, massDiffStyleMap, styleBoring, styleInteger,
				styleNumeric);

		// Blank separator row between groups.
		this.rowCt = this.rowCt + 1;
	}

	/**
	 * Create a sorted list of feature numbers based on RT.
	 * 
	 * @param analysisData
	 * @param group
	 * @return
	 */
	public List<Integer> getFeatureIndexListSortedByRT(AnalysisData analysisData, BinnerGroup group) {
		
		// For each feature index in group's feature list, grab 
		// corresponding feature and extract the RT value into an array
		Double[] RTList = new Double[group.getFeatureIndexList().size()];
		for (int i = 0; i < group.getFeatureIndexList().size(); i++) {
			// Group entries are positions in the non-missing feature list, the same list the body
			// and header read from.
			Feature feature = analysisData.getNonMissingFeaturesInOriginalOrder()
					.get(group.getFeatureIndexList().get(i));
			RTList[i] = feature.getRT();
		}

		// sort list of RTs
		List<IndexListItem<Double>> sortedRTList = ListUtils.sortedList(RTList);
		// construct index list sorted by RT value, not by feature number
		List<Integer> featureIndexListByRT = new ArrayList<Integer>();
		
        // Add feature index to sorted list in the order of RT
		for (int i = 0; i < group.getFeatureIndexList().size(); i++)
			featureIndexListByRT.add(group.getFeatureIndexList().get(sortedRTList.get(i).getIndex()));
		// Holds feature indexes rather than positions. Sorted items carrying indexes 1, 0, 2 over
		// the group list [7, 3, 9] give [3, 7, 9].
		return featureIndexListByRT;
	}

	/**
	 * Write group header to current row in output sheet.
	 * @param analysisData
	 * @param sheet
	 * @param rowOrder
	 * @param startCol
	 * @throws Exception
	 */
	public void createGroupHeader(AnalysisData analysisData, Sheet sheet,
			List<Integer> rowOrder, int startCol) throws Exception {

		// Empty group header for first set of columns
		sheet.createRow(this.rowCt);
		
		XSSFCellStyle styleBoring = grabStyleBoring(this.workBook);
		styleBoring.setAlignment(HorizontalAlignment.CENTER);
		
		// Columns before the matrix get empty styled cells so the header row is formatted across
		// its full width.
		for (int i = 0; i < startCol; i++)
			PoiUtils.createRowEntry(this.rowCt, i, sheet, "", styleBoring);

		// Feature name for query feature
		int colCt = startCol;
		// The header columns follow rowOrder, the same order the body uses for matrix columns, so
		// headers line up with values.
		for (int i : rowOrder)
			PoiUtils.createRowEntry(
					this.rowCt,
					colCt++,
					sheet,
					analysisData.getNonMissingFeaturesInOriginalOrder().get(i)
							.getName(), styleBoring);
	}

	/**
	 * Write group body to currently open row in output sheet.
	 * @param analysisData
	 * @param index_of_output
	 * @param sheet
	 * @param rowOrder
	 * @param styleMap
	 * @param massDiffStyleMap
	 * @param styleBoring
	 * @param styleInteger
	 * @param styleNumeric
	 * @throws Exception
	 */
	public void createGroupBody(AnalysisData analysisData, 
			Integer index_of_output, Sheet sheet, List<Integer> rowOrder,
			Map<Integer, List<XSSFCellStyle>> styleMap,
			Map<Integer, List<XSSFCellStyle>> massDiffStyleMap,
			XSSFCellStyle styleBoring, XSSFCellStyle styleInteger,
			XSSFCellStyle styleNumeric) throws Exception {

		// Starts at 1 so only lower correlations change it. It stays 1 for outputs not in
		// CORR_OUTPUTS.
		double min = 1;

		BinnerOutput output = this.outputList.get(index_of_output);
		
		// Grab minimum correlation
		if (Arrays.asList(BinnerConstants.CORR_OUTPUTS).contains(index_of_output)) {
			// Scan all pairwise correlations within the group for the lowest one
			for (int rowFeatureIndex : rowOrder) {
				Feature querFeature = analysisData.getNonMissingFeaturesInOriginalOrder().get(rowFeatureIndex);
				Map<Integer, Double> corrMap = querFeature.getCorrelationMap();
				
				for (int colFeatureIndex : rowOrder) {
					// Every feature in the group, itself included, must have an entry in this map.
					// A missing key unboxes null and throws.
					double curr = corrMap.get(colFeatureIndex);					
		
					if (curr < min)
						min = curr;
				}
			}
		}

		// For each feature in the feature index list
		for (int rowFeatureIndex : rowOrder) {
			// Create a row in the current sheet
			sheet.createRow(this.rowCt);

			// grab feature corresponding to rowFeatureIndex
			Feature querFeature = analysisData.getNonMissingFeaturesInOriginalOrder().get(rowFeatureIndex);

			int cellCount = 0;

			// Write feature information
			PoiUtils.createRowEntry(this.rowCt, cellCount++, sheet,
					querFeature.getName(), styleBoring);

			// Mass
			createAppropriateRowEntry(this.rowCt, cellCount++, sheet,
						String.valueOf(querFeature.getMass()), styleInteger,
						styleNumeric, styleBoring);

			// Retention time
			createAppropriateRowEntry(this.rowCt, cellCount++, sheet,
						String.valueOf(querFeature.getRT()), styleInteger,
						styleNumeric, styleBoring);

			// Median intensity
			createAppropriateRowEntry(this.rowCt, cellCount++, sheet,
						String.valueOf(querFeature.getMedianIntensity()),
						styleInteger, styleNumeric, styleBoring);
			
			// Mass difference
			createAppropriateRowEntry(this.rowCt, cellCount++, sheet,
					String.valueOf(querFeature.getMassDifference()),
					styleInteger, styleNumeric, styleBoring);
			
			// Mass defect w/ kendrick mass
			createAppropriateRowEntry(this.rowCt, cellCount++, sheet,
					String.valueOf(querFeature.getMassDefectKendrick()),
					styleInteger, styleNumeric, styleBoring);

			// Annotation
			PoiUtils.createRowEntry(this.rowCt, cellCount++, sheet,
						querFeature.getAnnotation(), styleBoring);
			
			// Feature bin
			createAppropriateRowEntry(this.rowCt, cellCount++, sheet,
					String.valueOf(querFeature.getBin()),
					styleInteger, styleNumeric, styleBoring);
			
			// Cluster data for new and old clusters
			createAppropriateRowEntry(this.rowCt, cellCount++, sheet,
					String.valueOf(querFeature.getOldCluster()),
					styleInteger, styleNumeric, styleBoring);
			createAppropriateRowEntry(this.rowCt, cellCount++, sheet,
					String.valueOf(querFeature.getNewCluster()),
					styleInteger, styleNumeric, styleBoring);
			
			// Adduct/fragment data
			cellCount = output.getFirstBlankCol() + 1;
			// Added values start one past the first blank column, which stays empty.
			for (String value : querFeature.getAddedColValues()) {							
				PoiUtils.createRowEntry(this.rowCt, cellCount++, sheet, value,
						styleBoring);
			}					

			// Signal data
			cellCount = output.getDataStartCol();
			// Grab unadjusted or adjusted intensity lists, as appropriate
			if (Arrays.asList(BinnerConstants.INTENSITY_OUTPUTS).contains(index_of_output)) {
				// One cell per intensity, starting at dataStartCol, the first column given the
				// data width in createBinnerSheet.
				List<Double> list = getValueList(index_of_output, querFeature);

				for (Double curr : list) {
					createAppropriateRowEntry(this.rowCt, 
								cellCount++, sheet, String.valueOf(curr), 
								styleInteger, styleNumeric, styleBoring);
				} 

			// Write correlation/mass difference data, i.e. the N x N matrices
			} else {
				Map<Integer, Double> map = getValueMap(index_of_output, querFeature);

				// For cols, match up with row order shown above
				for (int colFeatureIndex : rowOrder) {
					// The map must hold every index in rowOrder, or unboxing null throws.
					double val = map.get(colFeatureIndex);
					
					// Write data to the cell
					// Straight data, not colored
					if (! Arrays.asList(BinnerConstants.COLOR_OUTPUTS).contains(index_of_output))
						createAppropriateRowEntry(this.rowCt, cellCount++, sheet, String.valueOf(val), 
								styleInteger, styleNumeric, styleBoring);

					else {						
						// Adjust color map according to which table we're coloring
						if (Arrays.asList(BinnerConstants.MASS_DIFF_OUTPUTS).contains(index_of_output)) {							
							// mass differences always use the first palette color
							int max = massDiffStyleMap.keySet().size();
							Integer ci = 0;

							// Whole values get the integer style. The int cast saturates, so a
							// value such as 3e10 is not equal to its cast and gets the numeric
							// style.
							if (val == (int) val)
								PoiUtils.createNumericRowEntry(this.rowCt, cellCount++, sheet, String.valueOf(val), 
										massDiffStyleMap.get(ci).get(STYLE_INTEGER));
							else
								PoiUtils.createNumericRowEntry(this.rowCt, cellCount++, sheet, String.valueOf(val), 
										massDiffStyleMap.get(ci).get(STYLE_NUMERIC));
						}
						
						// Checked independently of the mass-diff branch. An output in both lists
						// would write two cells per value, and a colored output in neither writes
						// nothing and does not advance cellCount.
						if (Arrays.asList(BinnerConstants.CORR_OUTPUTS).contains(index_of_output)) {
							// For the LOC outputs, [min, 1] is stretched onto [0, 1]: min = -0.5
							// and val = 0.25 give 0.75 / 1.5 = 0.5. When every value is 1, min is
							// 1 and this is 0/0 = NaN, whose intValue is 0, so palette key 0 is
							// used. Other correlation outputs clamp negatives to 0.
							Double c = null;
							
							// outputs w/ positive/negative correlations
							if (Arrays.asList(BinnerConstants.LOC_OUTPUTS).contains(index_of_output))
								c = (val - min) / (1 - min);
							
							// outputs w/ just positive correlations
							else 
								c = (val < 0.0 ? 0 :  val);

							// scale the ratio onto the palette to find the appropriate color
							int max = styleMap.keySet().size();
							// Higher scaled values map to lower palette keys. With max = 10, c = 1
							// gives 0, c = 0.5 gives 5, c = 0.96 gives 0, and c = 0 gives 10,
							// which is clamped to 9 below.
							Integer ci = new Double((1 - c) * max).intValue();
							
							if (ci < 0)
								ci = 0;
							// With an empty palette, max is 0 and ci ends at -1, which has no
							// style list in the map.
							if (ci >= max)
								ci = max - 1;
						
							if (val == (int) val)
								PoiUtils.createNumericRowEntry(this.rowCt, cellCount++, sheet, String.valueOf(val), 
										styleMap.get(ci).get(STYLE_INTEGER));
							else
								PoiUtils.createNumericRowEntry(this.rowCt, cellCount++, sheet, String.valueOf(val), 
										styleMap.get(ci).get(STYLE_NUMERIC));
						}
					}
				}
			}
			// One row per feature in rowOrder.
			this.rowCt = this.rowCt + 1;
		}

	}

	/**
	 * Writes value in correct format according to whether it can be parsed as a number. 
	 * @param row
	 * @param cellCount
	 * @param sheet
	 * @param text
	 * @param styleInteger
	 * @param styleNumeric
	 * @param styleBoring
	 */
	private void createAppropriateRowEntry(int row, int cellCount, Sheet sheet,
			String text, XSSFCellStyle styleInteger, XSSFCellStyle styleNumeric,
			XSSFCellStyle styleBoring) {

		// if it can be parsed, get the double value directly from input text
		if (BinnerNumUtils.isParsableAsDouble(text)) {

			// The original text, not the parsed value, is written, so "12.0" stays as given but
			// gets the integer style.
			double value = Double.valueOf(text);
			
			// create integer (value = whole number, styleInteger) or non-integer (value = real number,styleNumber) row entry
			if (value == (int) value)
				PoiUtils.createNumericRowEntry(row, cellCount, sheet, text,
						styleInteger);
			else
				PoiUtils.createNumericRowEntry(row, cellCount, sheet, text,
						styleNumeric);
		}
		
		// Otherwise, need to create a row entry for the specified column and assign boringly formatted text
		else
			PoiUtils.createRowEntry(row, cellCount, sheet, text, styleBoring);
	}

	/**
	 * Fills summary tab.
	 * @param summaryInfo
	 */
	private void fillSummaryTab(SummaryInfo summaryInfo) {
		Sheet sheet = createEmptySheet("Summary", this.workBook);
		sheet.setColumnWidth(0, 16640);

		XSSFCellStyle styleHeader = grabStyle(
				SpreadSheetWriter.MyCellStyle.BLUE_TABLEHEADER_LARGE, workBook);
		XSSFCellStyle styleBoring = null;

		try {
			styleBoring = grabStyleBoring(this.workBook);
		} catch (Exception e) {
			e.printStackTrace();
		}

		styleBoring.setAlignment(HorizontalAlignment.LEFT);

		int rowNum = 0;

		sheet.createRow(rowNum);
		PoiUtils.createRowStart(rowNum++, sheet,
				"This report was created using "
						+ summaryInfo.getTitleWithVersion() + ".", styleBoring);
		sheet.createRow(rowNum++);

		sheet.createRow(rowNum);
		PoiUtils.createRowStart(rowNum++, sheet, "Input", styleHeader);
		sheet.createRow(rowNum++);
		sheet.createRow(rowNum);
		PoiUtils.createRowStart(rowNum++, sheet, "Experiment File: " + summaryInfo.getExpFilePath(), styleBoring);
		sheet.createRow(rowNum);
		PoiUtils.createRowStart(rowNum++, sheet, "   Compound Column: " + summaryInfo.getExpFileCompCol(), styleBoring);
	
		// The experiment file's mass and RT columns are listed only when no library compound
		// column is given. Otherwise the library block below lists them.
		if (summaryInfo.getLibFileCompCol() == null) {
			sheet.createRow(rowNum);
			PoiUtils.createRowStart(rowNum++, sheet, "   Mass Column: " + summaryInfo.getExpFileMassCol(), styleBoring);
			sheet.createRow(rowNum);
			PoiUtils.createRowStart(rowNum++, sheet, "   Retention Time Column: " + summaryInfo.getExpFileRTCol(), styleBoring);
		}
		sheet.createRow(rowNum);
		PoiUtils.createRowStart(rowNum++, sheet, "   First Sample: " + summaryInfo.getFirstSamp(), styleBoring);
		sheet.createRow(rowNum);
		PoiUtils.createRowStart(rowNum++, sheet, "   Last Sample: " + summaryInfo.getLastSamp(), styleBoring);
		sheet.createRow(rowNum);		
		PoiUtils.createRowStart(rowNum++, sheet, "   Number of Samples Analyzed: " + summaryInfo.getNSamps(), styleBoring);
		sheet.createRow(rowNum++);

		if (summaryInfo.getLibFileCompCol() != null) {
			sheet.createRow(rowNum);
			PoiUtils.createRowStart(rowNum++, sheet, "Library File: " + summaryInfo.getLibFilePath(), styleBoring);
			sheet.createRow(rowNum);
			PoiUtils.createRowStart(rowNum++, sheet, "   Compound Column: " + summaryInfo.getLibFileCompCol(), styleBoring);
			sheet.createRow(rowNum);
			PoiUtils.createRowStart(rowNum++, sheet, "   Mass Column: " + summaryInfo.getLibFileMassCol(), styleBoring);
			sheet.createRow(rowNum);
			PoiUtils.createRowStart(rowNum++, sheet, "   Retention Time Column: " + summaryInfo.getLibFileRTCol(), styleBoring);		
			sheet.createRow(rowNum++);
		}

	
		sheet.createRow(rowNum);
		PoiUtils.createRowStart(rowNum++, sheet, "Data Cleaning", styleHeader);
		sheet.createRow(rowNum++);
		sheet.createRow(rowNum);
		// %3.1f prints one decimal place, so 5 becomes "5.0".
		PoiUtils.createRowStart(rowNum++,sheet,"Features missing measurements in > "+ String.format("%3.1f", summaryInfo.getPctMissingCutoff()) + "% of samples were removed.",styleBoring);
		sheet.createRow(rowNum);
		// Picks "was" or "were" to agree with a count of exactly one.
		boolean singular = summaryInfo.getRemovedFeatureCount() == 1;
		PoiUtils.createRowStart(rowNum++,sheet,"Of the original "+ summaryInfo.getTotalFeatureCount() +" features, "+ summaryInfo.getRemovedFeatureCount() + (singular ? " was" : " were") + " removed, leaving "+ summaryInfo.getAnalyzedFeatureCount() +" features for analysis.",styleBoring);
		sheet.createRow(rowNum++);		
		
		sheet.createRow(rowNum);
		PoiUtils.createRowStart(rowNum++,sheet,"Missing values were imputed using the median across all samples.",styleBoring);
		if (summaryInfo.getDoTransform()) {
			sheet.createRow(rowNum);
			PoiUtils.createRowStart(rowNum++,sheet,"Log transformation was then performed using ln(1+x).",styleBoring);
		}
		sheet.createRow(rowNum++);

		sheet.createRow(rowNum);
		PoiUtils.createRowStart(rowNum++, sheet, "Annotation", styleHeader);
		sheet.createRow(rowNum++);
		sheet.createRow(rowNum);
		PoiUtils.createRowStart(rowNum++, sheet, "Adduct/Fragment File: " + summaryInfo.getAnnotFilePath(), styleBoring);
		sheet.createRow(rowNum);
		PoiUtils.createRowStart(rowNum++, sheet, "   Annotation Column: " + summaryInfo.getAnnotFileAnnotCol(), styleBoring);
		sheet.createRow(rowNum);
		PoiUtils.createRowStart(rowNum++, sheet, "   Mass Column: " + summaryInfo.getAnnotFileMassCol(), styleBoring);
		sheet.createRow(rowNum);
		PoiUtils.createRowStart(rowNum++, sheet, "   Type Column: " + summaryInfo.getAnnotFileTypeCol(), styleBoring);
		sheet.createRow(rowNum);
		PoiUtils.createRowStart(rowNum++, sheet, "   Mode Column: " + summaryInfo.getAnnotFileModeCol(), styleBoring);
		sheet.createRow(rowNum++);
		
		sheet.createRow(rowNum);
		PoiUtils.createRowStart(rowNum++, sheet, "Ionization Mode: " + summaryInfo.getIonizationMode(), styleBoring);
		sheet.createRow(rowNum++);
		
		sheet.createRow(rowNum);
		PoiUtils.createRowStart(rowNum++, sheet, "Molecular Ion Choice: " + summaryInfo.getAnnotMolIonChoice(), styleBoring);
		sheet.createRow(rowNum++);
		
		sheet.createRow(rowNum);
		PoiUtils.createRowStart(rowNum++, sheet, "Output", styleHeader);
		sheet.createRow(rowNum++);
		sheet.createRow(rowNum);
		PoiUtils.createRowStart(rowNum++, sheet, "Output Directory: " + summaryInfo.getOutputDirectory(), styleBoring);
		sheet.createRow(rowNum++);
		
		sheet.createRow(rowNum);
		PoiUtils.createRowStart(rowNum++, sheet, "Data Analysis", styleHeader);
		sheet.createRow(rowNum++);
		sheet.createRow(rowNum);
		PoiUtils.createRowStart(rowNum++, sheet, "Gap Between Bins: " + summaryInfo.getGapBetweenBins(), styleBoring);
		sheet.createRow(rowNum++);
		sheet.createRow(rowNum);
		PoiUtils.createRowStart(rowNum++, sheet, "Annotation Mass Tolerance: " + summaryInfo.getAnnotMassTol() + " Da", styleBoring);
		
		sheet.createRow(rowNum++);
		sheet.createRow(rowNum);
		PoiUtils.createRowStart(rowNum++, sheet, "Clustering Rule: " + summaryInfo.getClusteringRule(), styleBoring);
		
		// Exact match, including the three trailing spaces. Only the other rules print a cutoff
		// value.
		if (! "Always create ceil(sqrt(n)) clusters   ".equals(summaryInfo.getClusteringRule())) {
			sheet.createRow(rowNum++);
			sheet.createRow(rowNum);
			// Last row of the sheet, so rowNum is not advanced.
			PoiUtils.createRowStart(rowNum, sheet, "Cutoff Value: " + summaryInfo.getThreshold(), styleBoring);
		}
	}

	/**
	 * Retrieves correlation/mass difference map for feature.
	 * @param outputIndex
	 * @param feature
	 * @return
	 */
	private Map<Integer, Double> getValueMap(Integer outputIndex, Feature feature) {
		// Any output outside CORR_OUTPUTS falls through to the mass-difference map.
		if (Arrays.asList(BinnerConstants.CORR_OUTPUTS).contains(outputIndex))
			return feature.getCorrelationMap();
		else 
			return feature.getMassDiffMap();
	}

	/**
	 * Retrieves intensity list for feature. 
	 * @param outputIndex
	 * @param feature
	 * @return
	 */
	private List<Double> getValueList(Integer outputIndex, Feature feature) {
		// Any output outside ADJ_OUTPUTS gets unadjusted intensities.
		if (Arrays.asList(BinnerConstants.ADJ_OUTPUTS).contains(outputIndex))
			return feature.getAdjustedIntensityList();
		else
			return feature.getUnadjustedIntensityList();
	}

	/**
	 * Getter function for file name.
	 */
	public String getFileName() {
		return this.fileName;
	}

	/**
	 * Setter function for file name.
	 * @param fileName
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Getter function for output list (of Binner Outputs).
	 * BinnerOutput = data structure for formatting output for each Binner analysis for the output worksheet.
	 * @return
	 */
	public List<BinnerOutput> getOutputList() {
		return this.outputList;
	}

	/**
	 * Setter function for output list.
	 * @param outputList
	 */
	public void setOutputList(List<BinnerOutput> outputList) {
		this.outputList = outputList;
	}

	/**
	 * Getter function for color palette.
	 * @return
	 */
	public Palette getColorPalette() {
		return this.colorPalette;
	}

	/**
	 * Setter function for color palette.
	 * @param palette
	 */
	public void setColorPalette(Palette palette) {
		this.colorPalette = palette;
	}

}
