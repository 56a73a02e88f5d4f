package edu.umich.wiggie.cytonetworks.structures;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;

/**
 * Base class for writers of Excel workbooks: creates sheets and the cell styles they use.
 */
public class SpreadSheetWriter implements Serializable {

	/** Named cell styles available through grabStyle. */
	public enum MyCellStyle {
		BLUE_TABLEHEADER_LARGE
	}

	public Sheet createEmptySheet(String tabName, SXSSFWorkbook wb) {
		return wb.createSheet(tabName);
	}

	public XSSFCellStyle grabStyle(MyCellStyle style, SXSSFWorkbook wb) {
		XSSFCellStyle cellStyle = (XSSFCellStyle) wb.createCellStyle();
		switch (style) {
		case BLUE_TABLEHEADER_LARGE:
			XSSFFont font = (XSSFFont) wb.createFont();
			font.setBold(true);
			font.setFontHeightInPoints((short) 14);
			font.setColor(new XSSFColor(new byte[] { (byte) 0x1F, (byte) 0x4E, (byte) 0x79 }, null));
			cellStyle.setFont(font);
			break;
		}
		return cellStyle;
	}

	/**
	 * A new plain style, so callers may change it.
	 */
	public XSSFCellStyle grabStyleBoring(SXSSFWorkbook wb) {
		return (XSSFCellStyle) wb.createCellStyle();
	}

	/**
	 * A new style showing whole numbers.
	 */
	public XSSFCellStyle grabStyleInteger(SXSSFWorkbook wb) {
		XSSFCellStyle cellStyle = (XSSFCellStyle) wb.createCellStyle();
		cellStyle.setDataFormat(wb.createDataFormat().getFormat("0"));
		return cellStyle;
	}

	/**
	 * A new style showing numbers with three decimals.
	 */
	public XSSFCellStyle grabStyleNumeric(SXSSFWorkbook wb) {
		XSSFCellStyle cellStyle = (XSSFCellStyle) wb.createCellStyle();
		cellStyle.setDataFormat(wb.createDataFormat().getFormat("0.000"));
		return cellStyle;
	}

	/**
	 * The integer style (position 0) and the numeric style (position 1), both filled with the
	 * colour given as a hex RGB value such as "FF8800" or "#FF8800".
	 */
	public List<XSSFCellStyle> grabStyleListPalette(SXSSFWorkbook wb, String colorValue) {
		int rgb = Integer.parseInt(colorValue.trim().replace("#", ""), 16);
		XSSFColor color = new XSSFColor(new byte[] { (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb }, null);
		List<XSSFCellStyle> styles = new ArrayList<XSSFCellStyle>();
		styles.add(grabStyleInteger(wb));
		styles.add(grabStyleNumeric(wb));
		for (XSSFCellStyle cellStyle : styles) {
			cellStyle.setFillForegroundColor(color);
			cellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
		}
		return styles;
	}
}
