/*
 * Renders one subnetwork cluster as an HTML page that draws it with Cytoscape.js: a single graph
 * of the overall output, or two graphs side by side when a second group output is given.
 * getReportString drives the work: it writes the head, then the body from layoutDivs, then a
 * script block where declareGraph builds each graph from writeDataSectionNew, writeDataNode and
 * writeEdgeNode, styled by writeGraphStyle. Node colours come from numbered class names that
 * writeDataNode computes and grabGradientNodeStyles declares, so both must number their classes
 * the same way. writeDataSectionNew overwrites the shared range fields from the output it draws
 * before any node is written, and the edge id counter keeps running across every graph and every
 * call on one instance.
 */
package edu.umich.wiggie.cytonetworks.writers;

import edu.umich.wiggie.DNEAConstants;
import edu.umich.wiggie.cytonetworks.structures.NetGSACluster;
import edu.umich.wiggie.cytonetworks.structures.NetGSAEdge;
import edu.umich.wiggie.cytonetworks.structures.NetGSANode;
import edu.umich.wiggie.cytonetworks.structures.NetGSAOutput;
import edu.umich.wiggie.cytonetworks.util.IWriteableTextData;
import edu.umich.wiggie.cytonetworks.util.NetGSANodeByAbsMeanChangeComparator;
import edu.umich.wiggie.cytonetworks.util.NetGSASettings;
import edu.umich.wiggie.cytonetworks.util.StringUtils;
import edu.umich.wiggie.cytonetworks.util.TabbedDataWriter;
import edu.umich.wiggie.util.DNEAUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class GraphNetworkPageWriter extends TabbedDataWriter implements
		IWriteableTextData, Serializable {

	/**
	 * outputA and outputB act only as filters in the side-by-side view: both graphs draw nodes and
	 * edges from overallOutput, and each graph includes the members also present in its group
	 * output.
	 */
	private NetGSAOutput outputA;
	private NetGSAOutput outputB;
	private NetGSAOutput overallOutput;
	/**
	 * writeDataSectionNew reloads these bounds from the output it draws, so the constructor values
	 * only hold until the first graph is written; writeDataNode reads the fold change bounds and
	 * the overall mean bounds.
	 */
	private double minFoldChange;
	private double maxFoldChange;
	private double minMeanChange;
	private double maxMeanChange;
	private double overallMaxMean;
	private double overallMinMean;
	private String outFileName;
	/**
	 * Link targets for the Previous, Next and other-view buttons written by layoutDivs.
	 */
	private String nextFileName;
	private String prevFileName;
	private String otherFileName;
	private String clusterTag;
	private String summaryFileName = "subnetwork_1.html";
	/**
	 * Edge id counter that is never reset, so edges of the second graph and of any later
	 * getReportString call continue the numbering; if cy has 5 edges they get ids 0 to 4 and cy2
	 * starts at 5.
	 */
	private int totalEdges = 0;
	/**
	 * True when the constructor received a non-null outputB; it selects the side-by-side layout,
	 * the two-graph script and the mean-based colour scale.
	 */
	private Boolean runningSideBySide = false;
	private String title;
	private String subTitle;
	/**
	 * Passed to declareLayout for each graph; the expand-collapse settings in declareGraph name
	 * cose-bilkent regardless of this value.
	 */
	private String layoutAlg = "cose-bilkent";
	private Boolean farsadData2 = true;
	/**
	 * Taken from overallOutput; when null, nodes use compound names and edge ends use the raw
	 * getMetabA/getMetabB values, otherwise nodes use short names and edge ends are mapped through
	 * it, and both must yield the same strings for Cytoscape to attach edges to nodes.
	 */
	private Map<String, String> nameMap;
	/**
	 * Maps a node's displayed name to child feature ids, each written as a child node of that node
	 * so it can be collapsed; may be null.
	 */
	private Map<String, List<String>> featureGroupMap;

	/**
	 * Thirteen colours for positive values, and for every value in the side-by-side view; class
	 * number N selects entry N counting from 1, so class 1 is the first colour listed.
	 */
	private List<String> redWideGradient = Arrays.asList("#990000", "#b30000",
			"#cc0000", "#E60000", "#ff3333", "#ffd4d4", "#ff6666", "#ff8080",
			"#ff9999", "#ffb3b3", "#ffcccc", "#ffe6e6", "#f7f2f2");
	private List<String> redGradient2 = Arrays.asList("#B80000", "#BF1C1C",
			"#C73838", "#CE5454", "#D67070", "#DD8C8C", "#E5A8A8", "#ECC4C4",
			"#F4E0E0", "#FAFAFA");
	/**
	 * Ten colours for negative fold changes in the single view, numbered the same way as
	 * redWideGradient.
	 */
	private List<String> greenGradient = Arrays.asList("#1E8504", "#34921D",
			"#4A9F37", "#61AC51", "#77B96B", "#8EC685", "#A4D39F", "#BBE0B9",
			"#D1EDD3", "#E8FAED");



	/**
	 * overallOutput must be non-null because its name map is read here; the range fields set by
	 * the two initializers below are later replaced per graph in writeDataSectionNew.
	 */
	public GraphNetworkPageWriter(String outFileName, String prevFileName,
			String nextFileName, String clusterTag, NetGSAOutput overallOutput,
			NetGSAOutput outputA, NetGSAOutput outputB, String subTitle,
			Map<String, List<String>> featureGroupMap) {

		this.outputA = outputA;
		this.outputB = outputB;
		this.overallOutput = overallOutput;
		this.nameMap = overallOutput.getNameMap();
		this.runningSideBySide = (outputB != null);
		this.outFileName = outFileName;
		this.prevFileName = prevFileName;
		this.nextFileName = nextFileName;
		this.clusterTag = clusterTag;
		this.subTitle = subTitle;
		this.featureGroupMap = featureGroupMap;

		initializeFoldRanges(overallOutput, outputA, outputB);
		initializeMeanRanges(overallOutput, outputA, outputB);

		//	Link to the page showing the other view of this subnetwork
		String suffixOther = (!runningSideBySide) ? "_compare" : "";
		// The single view links to the compare page and the side-by-side view links back, e.g.
		// clusterTag "3" gives subnetwork_3_compare.html from the single view and
		// subnetwork_3.html from the side-by-side view.
		this.otherFileName = "subnetwork_" + clusterTag + suffixOther + ".html";
	}

	/**
	 * Copies the fold change bounds and overall mean bounds from overallOutput; with a null
	 * overallOutput the fields keep their default of 0.
	 */
	public void initializeFoldRanges(NetGSAOutput overallOutput,
			NetGSAOutput outputA, NetGSAOutput outputB) {

		if (overallOutput != null) {
			minFoldChange = overallOutput.getMinFoldChange();
			maxFoldChange = overallOutput.getMaxFoldChange();
			overallMaxMean = overallOutput.getMaxMean();
			overallMinMean = overallOutput.getMinMean();
		}
	}

	/**
	 * Copies the mean-change bounds and again the overall mean bounds from the same source as
	 * initializeFoldRanges, so the order of the two calls does not change the result.
	 */
	public void initializeMeanRanges(NetGSAOutput overallOutput,
			NetGSAOutput outputA, NetGSAOutput outputB) {

		if (overallOutput != null) {
			minMeanChange = overallOutput.getMinMeanChange();
			maxMeanChange = overallOutput.getMaxMeanChange();
			overallMaxMean = overallOutput.getMaxMean();
			overallMinMean = overallOutput.getMinMean();
		}
	}

	/**
	 * Pieces are appended in the order the browser needs them: the head loads the libraries, the
	 * body creates the cy and cy2 divs the graphs attach to, and the script then declares graphs,
	 * layouts, zooming, the api/api2 handles and finally the button listeners that use those
	 * handles.
	 */
	@Override
	public String getReportString() {

		StringBuilder sb = new StringBuilder();
		sb.append(writePageTop(this.runningSideBySide)
				+ System.getProperty("line.separator"));

		if (!runningSideBySide) {
			sb.append(layoutDivs(overallOutput, null)
					+ System.getProperty("line.separator"));
		} else {
			sb.append(layoutDivs(outputA, outputB)
					+ System.getProperty("line.separator"));
		}

		sb.append("<script>");

		if (runningSideBySide) {

			//	Mark edges as included only if they also appear in the first output
			Map<String, List<String>> edgeNamesForA = outputA.pullEdgeNameMap();
			// An edge whose first end is a key in outputA's map is included only if its second end
			// is listed under that key; edges whose first end is not a key keep their current
			// flag. With {A: [B]}, edge A-B is included, A-C is excluded and D-E is left as it
			// was.
			for (NetGSAEdge edge : overallOutput.getAllEdges(false)) {
				if (edgeNamesForA.containsKey(edge.getMetabA())) {
					boolean include = edgeNamesForA.get(edge.getMetabA())
							.contains(edge.getMetabB());
					edge.setIncluded(include);
				}
			}

			// Both graphs are built from overallOutput and its shared node and edge objects; each
			// declareGraph call filters them and writes its string before the next call refilters,
			// so cy is fully written before cy2's filter runs.
			sb.append(declareGraph("cy", overallOutput, outputA,
					NetGSAOutput.OUTPUT_TYPE_GROUP_NORMAL)
					+ System.getProperty("line.separator"));
			sb.append(declareGraph("cy2", overallOutput, outputB,
					NetGSAOutput.OUTPUT_TYPE_GROUP_PROGRESSOR)
					+ System.getProperty("line.separator"));
		} else
			sb.append(declareGraph("cy", overallOutput, null,
					NetGSAOutput.OUTPUT_TYPE_GROUP_NONE)
					+ System.getProperty("line.separator"));
		// Layout, zoom and api lines for cy2 are written only in the side-by-side view, since no
		// cy2 div or graph exists otherwise.
		sb.append(declareLayout("cy", this.layoutAlg)
				+ System.getProperty("line.separator"));
		if (runningSideBySide)
			sb.append(declareLayout("cy2", this.layoutAlg)
					+ System.getProperty("line.separator"));
		sb.append(declareZoomable("cy") + System.getProperty("line.separator"));
		if (runningSideBySide)
			sb.append(declareZoomable("cy2")
					+ System.getProperty("line.separator"));
		// Defines api for cy, and api2 for cy2 below, the names the button handlers from
		// declareExpandCollapseFunctions call.
		sb.append(declareAPI("cy", "", 1)
				+ System.getProperty("line.separator"));
		if (runningSideBySide)
			sb.append(declareAPI("cy2", "", 2)
					+ System.getProperty("line.separator"));

		sb.append("var elements = null;"
				+ System.getProperty("line.separator"));

		sb.append(declareExpandCollapseFunctions(this.runningSideBySide)
				+ System.getProperty("line.separator"));
		sb.append("</script></body></html>");

		return sb.toString();
	}

	/**
	 * Builds the head with script tags from the config directory, loading the core cytoscape
	 * scripts before the cose-bilkent and expand-collapse extensions that attach to them. The
	 * divided style sheet is linked in both views. The title is whatever setTitle stored; if it
	 * was never called, string concatenation writes the text null.
	 */
	private String writePageTop(Boolean isDivided) {
		String styleSheet = "";
		String configDir = DNEAUtils.getConfigDirName();

		styleSheet = configDir + "/libs/css/style_divided.css";

		List<String> lines = Arrays.asList(
				"<!doctype html>",
				"<html>",
				"<head>",
				"\t<title>" + this.title + "</title>",
				"\t<script src=\"" + configDir
						+ "/libs/js/cytoscape.js\"></script>",
				"\t<script src = \"" + configDir
						+ "/libs/js/zoom.js\"></script>",
				"\t<link href=\"" + styleSheet + "\" rel=\"stylesheet\" />",
				"  <script src=\"" + configDir
						+ "/libs/js/jquery-2.0.3.min.js\"></script>",
				"   <script src=\"" + configDir
						+ "/libs/js/cytoscape.min2.js\"></script>",
				"   <script src=\"" + configDir
						+ "/libs/js/cytoscape-cose-bilkent.js\"></script>",
				"   <script src=\"" + configDir
						+ "/libs/js/cytoscape-expand-collapse.js\"></script>",
				"</head>");

		return StringUtils.convertArrayToLines(lines);

	}

	/**
	 * Emits one cytoscape({...}) constructor bound to the div whose id equals name, so name must
	 * be cy or cy2 to match layoutDivs and the later layout, zoom and api lines. output supplies
	 * the drawn elements, filterOutput (null in the single view) restricts which are included, and
	 * outputSubset picks the value used for node colour.
	 */
	private String declareGraph(String name, NetGSAOutput output,
			NetGSAOutput filterOutput, Integer outputSubset) {
		StringBuilder sb = new StringBuilder();

		sb.append("\tvar " + name + " = cytoscape({");
		sb.append(System.getProperty("line.separator"));
		sb.append("\tcontainer: document.getElementById('" + name + "'),");
		sb.append(System.getProperty("line.separator"));

		// Collapse grouped feature nodes once the graph is ready
		sb.append("ready: function(){ var api = this.expandCollapse({ "
				+ "layoutBy: { name: \"cose-bilkent\", animate: \"end\", randomize: false, fit: true},"
				+ " fisheye:  true, "
				+ "animate: false,  undoable: false }); api.collapseAll(); },");
		sb.append("\twheelSensitivity : 0.5, ");
		sb.append(System.getProperty("line.separator"));

		sb.append("\t\t"
				+ writeDataSectionNew(output, filterOutput, true, outputSubset)
				+ System.getProperty("line.separator"));
		sb.append("\t\t" + writeGraphStyle() + System.getProperty("line.separator"));
		sb.append("});");

		return sb.toString();
	}

	/**
	 * Writes the body up to the script: the header with links, then one graph div (cy) plus the
	 * node table in the single view, or two graph divs (cy, cy2), each with its own zoom buttons
	 * and no table, in the side-by-side view. The table is built from firstOutput before the
	 * branch, even when the side-by-side branch then discards it.
	 */
	public String layoutDivs(NetGSAOutput firstOutput, NetGSAOutput secondOutput) {

		String tableString = this.writeTable(1, firstOutput, true);
		String tableString2, nextPageLink, prevPageLink, summaryPageLink, otherPageLink;
		String otherPageLabel, collapseButtonLink, expandButtonLink;

		nextPageLink = "&nbsp;&nbsp;&nbsp;&nbsp;<a href = \""
				+ this.nextFileName
				+ "\"><input id = \"large_zoom_button\" type = \"button\"   value = \"Next\" title = \"Next\"/></a>";
		prevPageLink = "&nbsp;&nbsp;&nbsp;&nbsp;<a href = \""
				+ this.prevFileName
				+ "\"><input id = \"large_zoom_button\" type = \"button\"   value = \"Previous\" title = \"Previous\"/></a>";
		otherPageLabel = (runningSideBySide) ? "All Samples"
				: "By Sample Group";
		otherPageLink = "&nbsp;&nbsp;&nbsp;&nbsp;<a href = \""
				+ this.otherFileName + "\"><input id = \"larger_zoom_button\" "
				+ "type = \"button\"  " + "value = \"" + otherPageLabel
				+ "\" title = \"Other\"/></a>";
		summaryPageLink = "<a href = \"results.html\">Differential  Network"
				+ " Enrichment Analysis Results</a>";

		// Collapse starts hidden and Expand visible because the graphs collapse on ready; the
		// listeners from declareExpandCollapseFunctions swap their display on each click.
		collapseButtonLink = "<b id=\"collapseAll\" style=\"display:none\">"
				+ "<input id = \"larger_zoom_button\" "
				+ "type = \"button\"  "
				+ "value = \"Collapse Features\" "
				+ "title = \"Collapse all grouped feature nodes\"/></b>";

		expandButtonLink = "<b id=\"expandAll\" style=\"display :inline\">"
				+ "<input id = \"larger_zoom_button\" "
				+ "type = \"button\"  "
				+ "value = \"Expand Features\" "
				+ "title = \"Expand all grouped feature nodes\"/></b>";

		List<String> list = null;
		if (!runningSideBySide) {
			list = Arrays
					.asList("<body id = \"netgsa_page\">",
							"\t<div id = \"page_header\">",
							"\t\t<span style = \"font-size : 140%\">"
									+ summaryPageLink + "</span>", "\t</div>",
							"    ", "\t<table id = \"header_table\">",
							"\t\t<tr>", "\t\t\t<td id = \"header_left\">"
									+ subTitle + "</td>",
							"\t\t\t<td id = \"header_right\">",
							"               " + collapseButtonLink,
							"               " + expandButtonLink,
							"\t\t\t\t" + prevPageLink,
							"\t\t\t\t" + nextPageLink,
							"\t\t\t\t" + otherPageLink,
							"\t\t\t</td>", "\t\t</tr>", "\t</table>",
							"\t",
							"   <div id = \"aggregate_network_panel\">"
									+ "<div id = \"cy\"></div></div>",
							"",
							"\t<div id = \"zoom_buttons\">",
							"\t\t<input onclick = \"unZoomGraph1 ()\" type='button'  id='small_zoom_button' value=' -'/>",
							"    \t<input onclick = \"resetGraph1()\" type='button'  id='large_zoom_button' value='Reset'/>",
							"    \t<input onclick = \"zoomGraph1()\" type='button'  id='small_zoom_button' value='+'/>",
							"\t</div>",
							"\t<div id = \"table_panel\">" + tableString
									+ "</div>");
		} else {

			// Side-by-side pages carry no node table, so both table slots are emptied.
			tableString2 = ("");
			tableString = ("");
			list = Arrays
					.asList("<body id = \"netgsa_page\">",
							"\t<div id=\"page_header\">",
							"\t\t<span style = \"font-size : 140%\">"
									+ summaryPageLink + "</span>", "\t</div>",
							"", "\t<table id = \"header_table\">", "\t\t<tr>",
							"\t\t\t<td id = \"header_left\">" + subTitle
									+ "</td>",
							"\t\t\t<td id = \"header_right\">"
									+ expandButtonLink + " " +

									collapseButtonLink + prevPageLink
									+ " " + nextPageLink + " "

									+ otherPageLink + "</td>", "\t\t</tr>",
							"\t</table>", "",
							"\t<div id = \"side_by_side_panel_left\">"
									+ "<div id=\"cy\"></div></div>",
							tableString,
							"",
							"\t<div id = \"zoom_buttons\">",
							"\t\t<input onclick = \"unZoomGraph1 ()\" type='button'  id='small_zoom_button' value=' -'/>",
							"    \t<input onclick = \"resetGraph1()\" type='button'  id='large_zoom_button' value='Reset'/>",
							"    \t<input onclick = \"zoomGraph1()\" type='button'  id='small_zoom_button' value='+'/>",
							"\t</div>",
							"\t<div id = \"side_by_side_panel_right\">"
									+ "<div id=\"cy2\"></div></div>",
							tableString2,
							"",
							"\t<div id = \"zoom_buttons2\">",
							"\t\t<input onclick = \"unZoomGraph2 ()\" type='button'  id='small_zoom_button' value=' -'/>",
							"    \t<input onclick = \"resetGraph2()\" type='button'  id='large_zoom_button' value='Reset'/>",
							"    \t<input onclick = \"zoomGraph2()\" type='button'  id='small_zoom_button' value='+'/>",
							"\t</div>");
		}

		return StringUtils.convertArrayToLines(list);
	}

	/**
	 * Loads the scale bounds from out, applies the cluster filter, then writes every cluster node
	 * followed by every cluster edge as Cytoscape element objects. out must be non-null since its
	 * clusters are read. With useOld true, as declareGraph passes, nodes and edges share one
	 * elements array closed by the final "],".
	 */
	public String writeDataSectionNew(NetGSAOutput out,
			NetGSAOutput filterOutput, Boolean useOld, Integer outputSubset) {

		if (out != null) {

			this.minFoldChange = out.getMinFoldChange();
			this.minMeanChange = out.getMinMeanChange();
			this.maxMeanChange = out.getMaxMeanChange();
			this.maxFoldChange = out.getMaxFoldChange();
			this.overallMinMean = out.getMinMean();
			this.overallMaxMean = out.getMaxMean();
		}

		NetGSACluster cluster = out.getClusters().get(this.clusterTag);
		List<NetGSANode> nodes = out.getClusterNodes(this.clusterTag);
		List<NetGSAEdge> edges = out.getClusterEdges(this.clusterTag);

		StringBuilder sb = new StringBuilder();

		// Filter edges and nodes based on normal data or progressors

		if ("all".equals(this.clusterTag)) {
			// The 'all' tag marks every cluster edge included, without consulting filterOutput.
			for (int i = 0; i < edges.size(); i++) {
				edges.get(i).setIncluded(true);
			}
		} else if (filterOutput == null) {
			// Single view: the cluster's filters are cleared.
			cluster.clearFilters();
		} else {
			// Side-by-side: the cluster is filtered to the edges and nodes that also appear in
			// filterOutput's cluster with the same tag.
			cluster.filterForEdgeMembership(filterOutput
					.getClusterEdges(this.clusterTag));
			cluster.filterForNodeMembership(filterOutput
					.getClusterNodes(this.clusterTag));
		}

		if (useOld) {
			sb.append("elements: [");
			sb.append(System.getProperty("line.separator"));
		} else {
			sb.append("var GlyElements = { ");
			sb.append("nodes: [ ");
			sb.append(System.getProperty("line.separator"));
		}

		// Every node is written even when excluded; exclusion only gives it the white excludedNode
		// class, so both side-by-side graphs hold the same node set.
		for (int i = 0; i < nodes.size(); i++) {
			sb.append(writeDataNode(nodes.get(i), i == (nodes.size() - 1),
					outputSubset));
			sb.append(System.getProperty("line.separator"));
		}
		if (!useOld) {
			sb.append("],");
			sb.append("edges [");
		}
		for (int i = 0; i < edges.size(); i++) {
			sb.append(writeEdgeNode(edges.get(i), i + 1));
			sb.append(System.getProperty("line.separator"));
		}
		sb.append("],"
				+ System.getProperty("line.separator"));
		return sb.toString();
	}

	/**
	 * Returns the node object plus one object per child feature, each ending in a comma, which
	 * JavaScript array literals accept even after the last element. The class encodes inclusion,
	 * significance, sign and a gradient step computed from the node's value.
	 */
	public String writeDataNode(NetGSANode node, Boolean lastNode,
			Integer outputSubset) {

		String end = (lastNode) ? "," : ",";

		String className = "'excludedNode'";
		if (node.getIncluded()) {
			className = node.getSignificant() ? "'significant'" : "'normal'";
		}

		// Determine position on fold change or mean change scale. A value holding the missing-data
		// marker, or one that does not parse, is missing and gets no place on the scale.
		Double parsed = 0d;
		// outputSubset picks the value: fold change in the single view (GROUP_NONE), mean0 for the
		// GROUP_NORMAL graph and mean1 for any other subset.
		String value = outputSubset.equals(NetGSAOutput.OUTPUT_TYPE_GROUP_NONE) ? node
				.getFoldChange() : outputSubset.equals(NetGSAOutput.OUTPUT_TYPE_GROUP_NORMAL) ? node
				.getMean0() : node.getMean1();
		boolean missing = NetGSAOutput.MISSING_DATA.equals(value);
		try {
			if (outputSubset.equals(NetGSAOutput.OUTPUT_TYPE_GROUP_NONE)) {
				// Fold change is divided by the largest absolute bound, so values inside the
				// bounds land between -1 and 1; bounds -2 and 4 give 3 / 4 = 0.75 for a fold
				// change of 3.
				parsed = Double.parseDouble(value)
						/ Math.max(Math.abs(minFoldChange),
								Math.abs(maxFoldChange));
			} else {
				Double mean = Double.parseDouble(value);
				// Means are placed between the overall bounds; mean 5 with bounds 2 and 8 gives (5
				// - 2) / 6 = 0.5. If parsing fails, parsed stays 0.
				parsed = (mean - overallMinMean)
						/ (overallMaxMean - overallMinMean);
			}
		} catch (Exception e) {
			missing = true;
		}

		// Negative values in the single view use the ten-step green scale, and everything else
		// uses the thirteen-step red scale.
		int gradient_size = redWideGradient.size();
		if (!runningSideBySide)
			gradient_size = (parsed < 0) ? greenGradient.size()
					: redWideGradient.size();
		// Larger magnitudes get lower class numbers. Single view, parsed 0.5: 13 * 0.5 = 6.5,
		// class 7, reversed 13 - 7 + 1 = 7. For parsed 1.0, 13 gives 14, capped to 13 and reversed
		// to 1, the first colour. For parsed 0, class 1 reverses to 13. For parsed -0.35, 10 *
		// 0.35 = 3.5, class 4, reversed to 7 on the green scale.
		Double mappedValue = gradient_size * Math.abs(parsed);
		int mappedClass = mappedValue.intValue() + 1;
		if (mappedClass > gradient_size)
			mappedClass = gradient_size;
		mappedClass = gradient_size - mappedClass + 1;

		// The class names built here must match the selectors from grabGradientNodeStyles
		// ('.significantN', '.significantDownN', '.insignificantN', '.insignificantDownN').
		// Excluded nodes keep 'excludedNode', and included nodes with a missing value get the grey
		// 'normal' style instead of a colour on the scale.
		if (missing && !className.equals("'excludedNode'")) {
			className = "'normal'";
		} else if (className.equals("'significant'")) {
			className = (parsed < 0) ? "'significantDown" + mappedClass + "'"
					: "'significant" + mappedClass + "'";
		} else if (className.equals("'normal'")) {
			className = (parsed < 0) ? "'insignificantDown" + mappedClass + "'"
					: "'insignificant" + mappedClass + "'";
		}

		// The chosen name is the node id, so edge ends from writeEdgeNode and keys of
		// featureGroupMap must use the same strings.
		String name = (this.nameMap == null) ? node.getCompoundName() : node
				.getShortName();

		// Every node gets qvalue 0.2, which the style's mapData(qvalue, 1, 0, 70, 30) turns into
		// 70 - 0.8 * 40 = 38 pixels wide and high.
		Double pctLargestNode = 0.2;

		StringBuilder sb = new StringBuilder();

		sb.append("\t{ data: { id: '" + StringUtils.escapeForSingleQuotes(name) + "', my_shape : '"
				+ node.getGroup() + "', qvalue : " + pctLargestNode + " }, "
				+ "classes : " + className + " },");

		// Add metabolite group nodes
		List<String> childNodes = (featureGroupMap == null) ? null
				: featureGroupMap.get(name);
		if (childNodes != null) {
			for (String child : childNodes) {
				sb.append("\t{ data: { id: '" + StringUtils.escapeForSingleQuotes(child)
						+ "', parent : '" + StringUtils.escapeForSingleQuotes(name)
						+ "', my_shape : '" + node.getGroup() + "', qvalue : "
						+ pctLargestNode + " }, " + "classes : " + className
						+ " }," + DNEAConstants.LINE_SEPARATOR);
			}
		}

		return sb.toString();
	}

	/**
	 * An included edge is classed by its edge type: the configured both label, "Both" or "10" give
	 * linkedge (grey), the group 2 label gives highedge (red), and any other type gives lowedge
	 * (blue); excluded edges get the white excludedEdge style at width 1.
	 */
	public String writeEdgeNode(NetGSAEdge edge, int nNodes) {

		String edgeType = "excludedEdge";
		if (edge.getIncluded()) {
			Boolean isBoth = NetGSASettings.getBothLabel().equals(
					edge.getEdgeType())
					|| "Both".equals(edge.getEdgeType())
					|| "10".equals(edge.getEdgeType());
			Boolean isGroup2Only = NetGSASettings.getGroup2Label().equals(
					edge.getEdgeType());
			edgeType = isBoth ? "linkedge" : isGroup2Only ? "highedge"
					: "lowedge";
		}

		// Edge ends are escaped because they are embedded in single-quoted JavaScript strings;
		// with a nameMap, each end is looked up in the map before escaping.
		String nameA = StringUtils.escapeForSingleQuotes((this.nameMap == null)
				? edge.getMetabA() : nameMap.get(edge.getMetabA()));
		String nameB = StringUtils.escapeForSingleQuotes((this.nameMap == null)
				? edge.getMetabB() : nameMap.get(edge.getMetabB()));

		// my_corr ends as .1 in both views, which mapData(my_corr, .1, 1, 4, 20) turns into an
		// edge width of 4 pixels.
		String corr;
		corr = ".1";
		if (this.runningSideBySide) {
			try {
				Double corr0 = Double.parseDouble(edge.getFreq0());
				Double corr1 = Double.parseDouble(edge.getFreq1());
				Double corrDbl = Math.max(corr0, corr1);
				corr = corrDbl.toString();
				corr = ".1";
			} catch (Exception e) {
			}
		}

		// totalEdges++ gives each edge a numeric id that is unique within this writer instance.
		return "\t{ data: { id: '" + totalEdges++ + "', source: '" + nameA
				+ "', target: '" + nameB + "', my_corr: " + corr
				+ "}, classes: '" + edgeType + "'},";
	}

	/**
	 * The base rules come first, and the gradient rules after them set each node's colour. Four
	 * gradient groups follow in this order: significant up, insignificant up, significant down,
	 * insignificant down; their selector names must match the class strings writeDataNode builds.
	 */
	public String writeGraphStyle() {
		List<String> list = null;

		list = Arrays
				.asList("style: [ // the stylesheet for the graph",
						"    { selector: 'node', style: { 'background-color': 'green', 'label': 'data(id)' }},",
						"\t{ selector: '.lowedge', style: { 'width': 'mapData(my_corr, .1, 1, 4, 20)', 'line-color' : 'blue', 'line-style' : 'solid',}},",
						"\t{ selector: '.highedge', style: { 'width': 'mapData(my_corr,  .1, 1, 4, 20)', 'line-color' : 'red', 'line-style' : 'solid',}},",
						"\t{ selector: '.excludedEdge', style: { 'width': 1, 'line-color' : '#ffffff', 'line-style' : 'solid',}},",
						"\t{ selector: '.linkedge', style: { 'width': 'mapData(my_corr, .1, 1, 4, 20)', 'line-color' : '#aaa', 'line-style' : 'solid',}},",
						"\t{ selector: '.normal', style: { 'width': 30, 'height': 30,'line-color' : 'red', 'background-color' : '#aaa',}},",
						"\t{ selector: '.excludedNode', style: { 'width': 35, 'height': 35,'line-color' : '#ffffff', 'background-color' : '#ffffff',}},");

		String sigGreenString = StringUtils
				.convertArrayToLines(grabGradientNodeStyles(true, false));
		String insigGreenString = StringUtils
				.convertArrayToLines(grabGradientNodeStyles(false, false));
		String sigRedString = StringUtils
				.convertArrayToLines(grabGradientNodeStyles(true, true));
		String insigRedString = StringUtils
				.convertArrayToLines(grabGradientNodeStyles(false, true));

		return StringUtils.convertArrayToLines(list)
				+ System.getProperty("line.separator") + sigGreenString
				+ System.getProperty("line.separator") + insigGreenString
				+ System.getProperty("line.separator") + sigRedString
				+ System.getProperty("line.separator") + insigRedString + " ],";
	}

	/**
	 * Emits one rule per gradient colour, numbered from 1, e.g. '.significant1' for the first red
	 * colour through '.significant13'. In the single view the Down sets use the ten green colours;
	 * in the side-by-side view every set uses the thirteen red colours, matching the gradient size
	 * writeDataNode caps its class numbers at. Each group ends with a ':parent' rule for compound
	 * nodes, so that rule appears four times.
	 */
	private List<String> grabGradientNodeStyles(Boolean ifSignificant,
			Boolean ifDown) {
		List<String> referenceGradient = ifDown ? greenGradient
				: redWideGradient;
		String degIDs;
		int i = 1;

		if (runningSideBySide)
			referenceGradient = redWideGradient;

		degIDs = (ifDown) ? "'.insignificantDown" : "'.insignificant";
		if (ifSignificant) {
			degIDs = (ifDown) ? "'.significantDown" : "'.significant";
		}

		// Node size and shape come from each node's qvalue and my_shape data, which writeDataNode
		// fills from the fixed 0.2 and the node's group.
		String diameter = "'mapData(qvalue, 1, 0, 70, 30)'";
		String shape = "'data(my_shape)'";
		List<String> styles = new ArrayList<String>();
		for (String color : referenceGradient) {
			String borderColor = ifSignificant ? "black" : "black";
			String borderWidth = "'1px'";

			styles.add("    { selector: " + degIDs + (i++) + "', "
					+ "style: {'shape' : " + shape + ", 'width': " + diameter
					+ "," + "'height' : " + diameter + ","
					+ "'background-color' : '" + color + "'," + "'border-width' : "
					+ borderWidth + "," + "'border-style' : 'solid', "
					+ "'border-color' : '" + borderColor + "',"
					+ "'line-color': '#ffffff', " + "'font-size' : '10px'," + "}},");
		}

		styles.add("{selector: ':parent', style: { 'color' : 'white', 'background-opacity': 0.1, 'border-color' : 'grey', 'background' : 'black', 'background-color' : 'grey', "
				+ "'padding' : '10px'}},");

		return styles;
	}

	/**
	 * itemName must be the JavaScript variable declared by declareGraph, cy or cy2.
	 */
	private String declareLayout(String itemName, String layoutName) {
		return itemName + ".layout({ name: '" + layoutName + "' });";
	}

	/**
	 * rep 1 names the handle api and any larger rep names it api2, the two names the button
	 * listeners call.
	 */
	private String declareAPI(String itemName, String layoutName, Integer rep) {

		return "var api" + ((rep > 1) ? "2" : "") + " = " + itemName
				+ ".expandCollapse('get')";
	}

	private String declareZoomable(String itemName) {
		return itemName + ".zoomingEnabled(true);";
	}

	/**
	 * Wires the collapseAll and expandAll buttons from layoutDivs: collapse calls collapseAll on
	 * each graph's handle, expand calls expandAll, and each click hides its own button and shows
	 * the other. The side-by-side version drives api and api2 together, so api2 must exist, which
	 * getReportString declares only in that view.
	 */
	private String declareExpandCollapseFunctions(Boolean forSideBySide) {

		String result = "";

		if (forSideBySide) {
			result = "var elements = null; " + ""
					+ "document.getElementById(\"collapseAll\")."
					+ "addEventListener(\"click\", function ()"
					+ " { api2.collapseAll(); api.collapseAll(); "
					+ "document.getElementById(\"collapseAll\").style.display"
					+ " = 'none'; "
					+ "document.getElementById(\"expandAll\").style.display"
					+ " = 'inline'; })" + System.getProperty("line.separator")
					+ " document.getElementById(\"expandAll\")."
					+ "addEventListener(\"click\", function ()"
					+ " {  api.expandAll(); api2.expandAll();"
					+ "document.getElementById(\"collapseAll\").style.display"
					+ " = 'inline'; "
					+ "document.getElementById(\"expandAll\").style.display"
					+ " = 'none'; " + "});";
		} else {
			result = "var elements = null; "
					+ "document.getElementById(\"collapseAll\")."
					+ "addEventListener(\"click\", function () " + "{ api.collapseAll(); "
					+ "document.getElementById(\"collapseAll\").style.display"
					+ " = 'none'; "
					+ "document.getElementById(\"expandAll\").style.display"
					+ " = 'inline'; })" + System.getProperty("line.separator")

					+ " document.getElementById(\"expandAll\")."
					+ "addEventListener(\"click\", function ()"
					+ " {  api.expandAll();"

					+ "document.getElementById(\"collapseAll\").style.display"
					+ " = 'inline'; "
					+ "document.getElementById(\"expandAll\").style.display"
					+ " = 'none'; " + "});";

		}

		return result;
	}

	/**
	 * Wraps the table rows in node_table_div; the rows come from writeTableInternals called with
	 * sigOnly false, which lists every cluster node.
	 */
	private String writeTable(int tableIdx, NetGSAOutput out, Boolean sigOnly) {
		List<String> list = new ArrayList<String>();

		list.add("");
		list.add("\t<div id = \"node_table_div\">");

		list.addAll(this.writeTableInternals(tableIdx, out, false));
		list.add("\t\t<br><br><br><br>");
		list.add("\t</div>");
		list.add("</div>");

		return StringUtils.convertArrayToLines(list);
	}

	/**
	 * Builds the node table: a header row, then one row per node in
	 * NetGSANodeByAbsMeanChangeComparator order, with columns mean0, mean1 and fold change.
	 * sigOnly chooses the cluster's significant nodes instead of all of them.
	 */
	public List<String> writeTableInternals(Integer tableIdx,
			NetGSAOutput out, Boolean sigOnly) {
		List<NetGSANode> sigNodes = null;
		String txt;
		Double parsed;
		String formattedTxt;

		sigNodes = (sigOnly) ? out.getSignificantNodes(this.clusterTag) : out
				.getClusterNodes(this.clusterTag);

		Collections.sort(sigNodes, new NetGSANodeByAbsMeanChangeComparator());

		// An empty node list gets one blank placeholder node, so the table still has a body row.
		if (sigNodes != null && sigNodes.size() == 0)
			sigNodes.add(new NetGSANode());

		List<String> list = new ArrayList<String>();
		list.add("\t\t\t<table id = \"node_table\">");

		list.add("\t\t\t\t<caption id = \"node_table_caption\">"
				+ "NODE DETAIL &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
				+ "</caption>");

		list.add("\t\t\t\t<tr><th style = \"width : 38%\">Compound"
				+ "</th><th style = \"width : 20%\">Mean 1</th>"
				+ "<th  style = \"width : 20%\">"
				+ "Mean 2</th><th style = \"width : 20%\">Fold Change"
				+ "</th></tr>");

		for (int i = 0; i < sigNodes.size(); i++) {
			NetGSANode currNode = sigNodes.get(i);

			StringBuilder sb = new StringBuilder();
			sb.append("\t\t\t\t<tr><td id = \"node_table_compound_col\">"
					+ currNode.getShortName() + "</td>");

			// j = 0 and 1 read mean0 and mean1; for j = 2 the fold change read first is kept.
			for (int j = 0; j < 3; j++) {
				txt = currNode.getFoldChange();
				if (j == 0)
					txt = currNode.getMean0();
				else if (j == 1)
					txt = currNode.getMean1();

				// The missing-data marker becomes "-", which fails to parse and is shown as the
				// padded dash; a value such as 1.5 prints as 1.50000.
				if (NetGSAOutput.MISSING_DATA.equals(txt))
					txt = "-";
				formattedTxt = txt;
				try {
					parsed = Double.parseDouble(txt);
					formattedTxt = String.format("%.5f", parsed);
				} catch (Exception e) {
					formattedTxt = "-          ";
				}

				sb.append("<td>" + formattedTxt + "</td>");
			}
			sb.append("</tr>");

			list.add(sb.toString());
		}

		list.add("\t\t\t</table>");
		return list;
	}

	@Override
	public String getReportFileName() {
		return outFileName;
	}

	/**
	 * No delimiter is given because getReportString builds the whole page itself.
	 */
	@Override
	public Character getDelimiter() {
		return null;
	}

	public Boolean getRunningSideBySide() {
		return this.runningSideBySide;
	}

	/**
	 * Changing this after construction does not recompute otherFileName, and true needs non-null
	 * outputA and outputB because getReportString reads both in that view.
	 */
	public void setRunningSideBySide(Boolean runningSideBySide) {
		this.runningSideBySide = runningSideBySide;
	}



	public String getTitle() {
		return title;
	}

	/**
	 * Call before getReportString, since writePageTop writes this value into the title element.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getLayoutAlg() {
		return layoutAlg;
	}

	/**
	 * Takes effect on the next getReportString, for both graphs.
	 */
	public void setLayoutAlg(String layoutAlg) {
		this.layoutAlg = layoutAlg;
	}

	public String getSummaryFileName() {
		return summaryFileName;
	}

	public void setSummaryFileName(String summaryFileName) {
		this.summaryFileName = summaryFileName;
	}

}
