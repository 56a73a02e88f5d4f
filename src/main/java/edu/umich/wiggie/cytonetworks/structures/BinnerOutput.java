package edu.umich.wiggie.cytonetworks.structures;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One output table: its header row, the positions of the blank separator columns and of
 * the first data column, and its groups of features.
 */
public class BinnerOutput implements Serializable {

	private String tabName;
	private List<String> headers = new ArrayList<String>();
	private int dataStartCol = -1;
	private int firstBlankCol = -1;
	private int secondBlankCol = -1;
	private List<BinnerGroup> groups = new ArrayList<BinnerGroup>();

	/**
	 * Name of the spreadsheet tab this output is written to.
	 */
	public String getTabName() {
		return tabName;
	}

	public List<String> getHeaders() {
		return headers;
	}

	public void setHeaders(List<String> headers) {
		this.headers = headers;
	}

	public int getDataStartCol() {
		return dataStartCol;
	}

	public void setDataStartCol(int dataStartCol) {
		this.dataStartCol = dataStartCol;
	}

	public int getFirstBlankCol() {
		return firstBlankCol;
	}

	public void setFirstBlankCol(int firstBlankCol) {
		this.firstBlankCol = firstBlankCol;
	}

	public void setSecondBlankCol(int secondBlankCol) {
		this.secondBlankCol = secondBlankCol;
	}

	public List<BinnerGroup> getGroups() {
		return groups;
	}
}
