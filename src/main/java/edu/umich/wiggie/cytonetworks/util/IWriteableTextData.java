/*
 * Data that writes a delimited text report to a stream, under a file name.
 */
package edu.umich.wiggie.cytonetworks.util;

import java.io.OutputStream;

public interface IWriteableTextData {
	public String getReportFileName();
	public void generateTextReport(OutputStream os);
	
	public Character getDelimiter();
	
}
