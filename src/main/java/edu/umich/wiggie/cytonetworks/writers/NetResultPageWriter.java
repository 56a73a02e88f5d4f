/*
 * Builds the HTML results page for a differential network analysis. The page has a heading table,
 * then a table with one row per subnetwork cluster, then a numbered "Comments" section.
 * getReportString drives everything: it stores the given list, sorts that list in place by the
 * p-value comparator, and joins the output of the HtmlWriter helpers into one string. Each cluster
 * name links to its own subnetwork page. The text-report methods of the interface do no work here:
 * generateTextReport writes nothing and getDelimiter returns null.
 */
package edu.umich.wiggie.cytonetworks.writers;

import edu.umich.wiggie.cytonetworks.structures.NetGSAClusterResult;
import edu.umich.wiggie.cytonetworks.util.HtmlWriter;
import edu.umich.wiggie.cytonetworks.util.IWriteableTextData;
import edu.umich.wiggie.cytonetworks.util.NetGSAClusterResultByPValueComparator;
import edu.umich.wiggie.cytonetworks.util.NetGSASettings;

import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class NetResultPageWriter extends HtmlWriter implements IWriteableTextData, Serializable {

	/**
	 * Holds the same list object that the caller passed to the last getReportString call, not a
	 * copy of it.
	 */
	private List<NetGSAClusterResult> clusterResults;
	
	private String title = "";
	private String dataFileTitle = "";
	
	//constructor
	public NetResultPageWriter(String title, String dataFileTitle) {
		this.title = title;
		this.dataFileTitle = dataFileTitle;
	}
	

	//interface
	@Override
	public String getReportFileName() {
		return "results.html";
	}

	@Override
	public void generateTextReport(OutputStream output) {
		// Do nothing
	}

	@Override
	public Character getDelimiter() {
		return null;
	}
	
	/**
	 * Returns the whole page as one string. The argument must be a list that can be sorted,
	 * because the caller's list is reordered in place before the rows are written.
	 */
	public String getReportString(List<NetGSAClusterResult> clusterResults) 
	{
		this.clusterResults = clusterResults;
		
		StringBuilder sb = new StringBuilder();
		
		
		// Page Tags
		sb.append(startPage());
		sb.append(startBody());
		
		sb.append(writeTitleTable());
		
		sb.append(startTable("", false));
		
		// write header
		List<String> tableHeader = Arrays.asList("Subnetwork Name", "# Nodes", "# Edges", "# Sig. Nodes", "# Diff. Edges", "P-Value", "Q-Value FDR");
		// The header has seven columns, and each row below must add exactly seven values in the
		// same order.
		sb.append(writeTableHeader(tableHeader));
		
		// sort rows
		Collections.sort(clusterResults, new NetGSAClusterResultByPValueComparator());
		
		for(NetGSAClusterResult result : clusterResults)
		{
			List<String> valuesForTable = new ArrayList<>();
			// The file name uses the cluster name minus its first 11 characters, while the link
			// text is the full name. A name shorter than 11 characters throws
			// StringIndexOutOfBoundsException.
			String link = createLink("subnetwork_" + result.getName().substring(11) + ".html", result.getName());
			valuesForTable.add(link);
			valuesForTable.add(result.getnNodes());
			valuesForTable.add(result.getnEdges());
			valuesForTable.add(result.getnSigNodes());
			valuesForTable.add(result.getnDiffEdges());
			
			String formattedTxt = "";
			
			try
			{
				// A null or non-numeric p-value throws here and is caught, so its cell stays
				// empty.
				Double parsed = Double.parseDouble(result.getpValue());
				// "%.4g" keeps four significant digits: 0.0123456 becomes "0.01235", and
				// 0.00001234 becomes "1.234e-05".
				formattedTxt = String.format("%.4g", parsed);
			}
			catch (Exception e)
			{
				// do nothing
			}
			
			valuesForTable.add(formattedTxt);
			
			formattedTxt = "";
			
			try
			{
				// The FDR q-value gets the same parsing and formatting as the p-value. An
				// unparseable q-value also leaves an empty cell.
				Double parsed = Double.parseDouble(result.getpFDR());
				formattedTxt = String.format("%.4g", parsed);
			}
			catch (Exception e)
			{
				// do nothing
			}
			
			valuesForTable.add(formattedTxt);
			
			sb.append(writeTableRow(valuesForTable));
		}
		
		// Closes the results table by hand before the comments section starts.
		sb.append("</table><br><br>\t");
		
		// write instructions and close out page
		sb.append(writeInstructions());
		
		sb.append("</div>");
		sb.append(endPage());
		
		return sb.toString();
	}
	
	// Write the page title table
	private String writeTitleTable() 
	{
		StringBuilder sb = new StringBuilder();
		
		title = "";
		title = "";
		
		sb.append("<table style = \"border : none; margin-right : 10%; width : 70%; text-align : left\">"
				+ "<tr><td><span style = \"font-size : 150%; font-weight : bold; color :  #00264d; text-decoration : underline\" >"
				+ "Differential Network Enrichment Analysis Results " + title + "</span></td></tr>"
				+ "</table><br>");
		
		return sb.toString();
	}
	
	private String writeInstructions()
	{
		
		// The group labels are lowercased inside note 5, so a null label throws
		// NullPointerException. The second label gets an "s" appended to read as a plural.
		String l1 = NetGSASettings.getGroup1Label();
		String l2 = NetGSASettings.getGroup2Label();
		
		// Empty strings sit between the notes as separators and are passed to writeDiv along with
		// the notes.
		List<String> comments = Arrays.asList(
			"<br><br>1. To view cluster network, click the corresponding link in the table.",
			"",
			"2. Node coloring reflects expression level.",
			"",
			"3. For side-by-side networks, node coloring is proportional to group mean.",
			"",
			"4. For aggregate networks, node coloring is proportional to mean change.",
			"",
			"5. Differential edges are colored : an orange edge is more likely to be present in " + l1.toLowerCase() +" individuals; "
					+ "light blue edges are more likely to be present in " + l2.toLowerCase() + "s.",
			"",
			"6. Network graphic can be zoomed.  Individual nodes or the entire network can be repositioned by dragging.",
			"",
			"7. Subnetwork layout is determined by the cose-bilkent<span style = \"vertical-align : text-top; font-size : 60%\"> 1</span> (< 180 nodes) or cose (> 180 nodes) algorithm.",
			"",
			"8. To facilitate comparison, side-by-side networks are designed with parallel node layouts.  If they differ, resizing your window and "
					+ "reloading can correct the problem.",
			"",
			"9. Network graphics leverage the cytoscape.js<span style = \"vertical-align : top; font-size : 60%\"> 2</span> open-source graph theory library.",
			
			"",
			
			"",
			
			"<span style = \"font-style : italic\"><span style=\"vertical-align : top; font-size : 60%\">1</span>Dogrusoz U, Giral E, Cetintas A, Civril A, Demir E.  A Layout Algorithm For Undirected Compound Graphs, Information Sciences (2009) 179: 980-994</span>",
			"",
			"<span style = \"font-style : italic\"><span style=\"vertical-align : top; font-size : 60%\">2</span>Franz M, Lopes CT, Huck G, Dong Y, Sumer O, Bader GD.  Cytoscape.js: a graph theory library for visualisation and analysis. Bioinformatics (2016) 32 (2): 309-311</span>");
		
		return writeDiv("Comments", comments);
	}
}
