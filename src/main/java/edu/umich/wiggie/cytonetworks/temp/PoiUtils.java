package edu.umich.wiggie.cytonetworks.temp;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;

/**
 * Helpers for writing cells with Apache POI. The row is created if the sheet does not have it.
 */
public class PoiUtils {

	/**
	 * Writes text into the cell at row, col.
	 */
	public static void createRowEntry(int row, int col, Sheet sheet, String text, XSSFCellStyle style) {
		Cell cell = createCell(row, col, sheet, style);
		cell.setCellValue(text);
	}

	/**
	 * Writes the number given as text into the cell at row, col.
	 */
	public static void createNumericRowEntry(int row, int col, Sheet sheet, String numericText, XSSFCellStyle style) {
		Cell cell = createCell(row, col, sheet, style);
		// Non-numeric text throws NumberFormatException and null throws NullPointerException. In
		// either case the styled cell already exists, empty.
		cell.setCellValue(Double.parseDouble(numericText));
	}

	/**
	 * Writes text into the first cell of the row.
	 */
	public static void createRowStart(int row, Sheet sheet, String text, XSSFCellStyle style) {
		createRowEntry(row, 0, sheet, text, style);
	}

	private static Cell createCell(int row, int col, Sheet sheet, XSSFCellStyle style) {
		Row sheetRow = sheet.getRow(row);
		if (sheetRow == null) {
			sheetRow = sheet.createRow(row);
		}
		// createCell replaces a cell already at that column, so writing the same position twice
		// keeps only the last value and style.
		Cell cell = sheetRow.createCell(col);
		cell.setCellStyle(style);
		return cell;
	}
}
