/*
 * Holds the result of a NetGSA analysis as clusters keyed by id, edges that leave their cluster,
 * and per-cluster results, and answers queries across all clusters. Clusters are added first;
 * updateFromEdgeList then sorts edges into the cluster holding both ends or into extraEdges. The
 * min and max accessors fold each cluster's own extremes and return an infinity when there are no
 * clusters. The shortcut name map starts null, so initializeNameMap or setNameMap must run before
 * addNodeShortcut or shortcutNameFor.
 */
package edu.umich.wiggie.cytonetworks.structures;

import edu.umich.wiggie.cytonetworks.util.METWorksException;
import edu.umich.wld.ObjectHandler;
import edu.umich.wiggie.cytonetworks.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetGSAOutput implements Serializable {

	/**
	 * Keyed by cluster id; addCluster and renumberClustersInOrder keep each key equal to the
	 * cluster's own id.
	 */
	private Map<String, NetGSACluster>	clusters;
	/**
	 * Edges whose first metabolite lies in a cluster but whose second is not in that same cluster;
	 * getAllEdges includes them only when onlyConnected is false.
	 */
	private List<NetGSAEdge>			extraEdges;
	private List<NetGSAClusterResult>	clusterResults;

	/**
	 * Null until initializeNameMap or setNameMap runs; addNodeShortcut and shortcutNameFor throw
	 * NullPointerException before then.
	 */
	private Map<String, String>			nameMap			= null;

	private String						analysisTitle	= "";

	public static final Integer	OUTPUT_TYPE_GROUP_NORMAL      = 0;
	public static final Integer	OUTPUT_TYPE_GROUP_PROGRESSOR  = 2;
	public static final Integer	OUTPUT_TYPE_GROUP_NONE        = -1;

	public static final String	MISSING_DATA                  = "999.0";

	public NetGSAOutput() {
		super();
		setClusters(new HashMap<String, NetGSACluster>());
		extraEdges = new ArrayList<NetGSAEdge>();
		clusterResults = new ArrayList<NetGSAClusterResult>();
	}

	/**
	 * The values are all null, so the map acts as a set of node names; a name found in several
	 * clusters appears once.
	 */
	Map<String, String> pullNodeNames() {
		Map<String, String> map = new HashMap<String, String>();
		for (NetGSACluster cluster : getClusters().values()) {
			for (String key : cluster.getNodeNameMap().keySet()) {
				map.put(key, null);
			}
		}
		return map;
	}

	public void addNodeShortcut(String longName, String shortName) {
		nameMap.put(longName, shortName);
	}

	/**
	 * Maps each node's short name to itself, so a lookup returns the name unchanged until
	 * addNodeShortcut overrides it; any earlier map and its shortcuts are replaced.
	 */
	public Map<String, String> initializeNameMap() {
		nameMap = new HashMap<String, String>();
		for (NetGSACluster cluster : getClusters().values()) {
			for (NetGSANode node : cluster.getNodes()) {
				nameMap.put(node.getShortName(), node.getShortName());
			}
		}
		return nameMap;
	}

	/**
	 * Unknown names, and names mapped to null, give "" rather than null.
	 */
	public String shortcutNameFor(String name) {
		return (nameMap.get(name) == null ? "" : nameMap.get(name));
	}

	/**
	 * New ids follow HashMap iteration order, not the old ids, so three clusters become "0", "1"
	 * and "2" in whatever order keySet yields them.
	 */
	public void renumberClustersInOrder() {
		Map<String, NetGSACluster> newClusters = new HashMap<String, NetGSACluster>();

		Integer i = 0;
		for (String key : getClusters().keySet()) {
			NetGSACluster cluster = getClusters().get(key);
			cluster.setClusterId(i.toString());
			newClusters.put(i.toString(), cluster);
			i++;
		}
		// Empties the old map object, so a reference obtained earlier from getClusters ends up
		// empty rather than stale.
		getClusters().clear();
		setClusters(newClusters);
	}

	public double getMaxFoldChange() {
		// With no clusters this stays negative infinity; the other max methods behave the same,
		// and the min methods return positive infinity.
		double max = Double.NEGATIVE_INFINITY;
		for (String key : getClusters().keySet()) {
			NetGSACluster cluster = getClusters().get(key);
			max = Math.max(max, cluster.getMaxFoldChange());
		}
		return max;
	}

	public double getMaxMeanChange() {
		double max = Double.NEGATIVE_INFINITY;
		for (String key : getClusters().keySet()) {
			NetGSACluster cluster = getClusters().get(key);
			max = Math.max(max, cluster.getMaxMeanChange());
		}
		return max;
	}

	public double getMaxMean1() {
		double max = Double.NEGATIVE_INFINITY;
		for (String key : getClusters().keySet()) {
			NetGSACluster cluster = getClusters().get(key);
			max = Math.max(max, cluster.getMaxMean1());
		}
		return max;
	}

	public double getMaxMean0() {
		double max = Double.NEGATIVE_INFINITY;
		for (String key : getClusters().keySet()) {
			NetGSACluster cluster = getClusters().get(key);
			max = Math.max(max, cluster.getMaxMean0());
		}
		return max;
	}

	public double getMinFoldChange() {
		double min = Double.POSITIVE_INFINITY;
		for (String key : getClusters().keySet()) {
			NetGSACluster cluster = getClusters().get(key);
			min = Math.min(min, cluster.getMinFoldChange());
		}
		return min;
	}

	public double getMinMeanChange() {
		double min = Double.POSITIVE_INFINITY;
		for (String key : getClusters().keySet()) {
			NetGSACluster cluster = getClusters().get(key);
			min = Math.min(min, cluster.getMinMeanChange());
		}
		return min;
	}

	public double getMinMean0() {
		double min = Double.POSITIVE_INFINITY;
		for (String key : getClusters().keySet()) {
			NetGSACluster cluster = getClusters().get(key);
			min = Math.min(min, cluster.getMinMean0());
		}
		return min;
	}

	public double getMinMean1() {
		double min = Double.POSITIVE_INFINITY;
		for (String key : getClusters().keySet()) {
			NetGSACluster cluster = getClusters().get(key);
			min = Math.min(min, cluster.getMinMean1());
		}
		return min;
	}

	/**
	 * Takes the lower of both group minima; for example, a mean1 minimum of 2.0 and a mean0
	 * minimum of 1.5 give 1.5.
	 */
	public double getMinMean() {
		return Math.min(getMinMean1(), getMinMean0());
	}

	public double getMaxMean() {
		return Math.max(getMaxMean1(), getMaxMean0());
	}

	/**
	 * With no clusters this is negative infinity minus positive infinity, which is negative
	 * infinity.
	 */
	public double getFoldChangeRange() {
		return (getMaxFoldChange() - getMinFoldChange());
	}

	public double getMeanChangeRange() {
		return (getMaxMeanChange() - getMinMeanChange());
	}

	/**
	 * Keys are first metabolites and lists hold the second metabolites in edge order; repeated
	 * edges give repeated entries, and extraEdges are not included.
	 */
	public Map<String, List<String>> pullEdgeNameMap() {
		Map<String, List<String>> map = new HashMap<String, List<String>>();
		for (NetGSACluster cluster : getClusters().values()) {
			for (NetGSAEdge edge : cluster.getEdges()) {
				String key = edge.getMetabA();
				String value = edge.getMetabB();
				if (!map.containsKey(key)) {
					map.put(key, new ArrayList<String>());
				}
				map.get(key).add(value);
			}
		}
		return map;
	}

	public void addCluster(String id, NetGSACluster cluster) {
		cluster.setClusterId(id);
		getClusters().put(id, cluster);
	}

	@Override
	public String toString() {
		return ObjectHandler.printObject(this);
	}

	/**
	 * An id that is not a key throws NullPointerException.
	 */
	public List<NetGSANode> getSignificantNodes(String id) {
		return getClusters().get(id).getSignificantNodes();
	}

	public void updateFromEdgeList(List<NetGSAEdge> edges) throws METWorksException {
		if (edges == null) {
			return;
		}

		// Edges whose first metabolite is in no cluster are skipped entirely.
		for (NetGSAEdge edge : edges) {
			String met1 = edge.getMetabA();
			String met2 = edge.getMetabB();
			for (NetGSACluster cluster : getClusters().values()) {
				Map<String, NetGSANode> nodeNameMap = cluster.getNodeNameMap();
				if (nodeNameMap.get(met1) != null) {
					if (nodeNameMap.get(met2) != null) {
						edge.setClusterId(cluster.getClusterId());
						cluster.addEdge(edge);
					} else {
						extraEdges.add(edge);
					}
					// Stops at the first cluster, in map iteration order, that holds met1, so each
					// edge is placed at most once.
					break;
				}
			}
		}
	}

	/**
	 * A node's short name takes precedence over its compound name, and each node counts at most
	 * once. Any exception ends the loop and returns the count so far, leaving the groups already
	 * set in place.
	 */
	public int updateGroupSettings(Map<String, String> updates) {
		int nUpdates = 0;
		if (updates == null) {
			return 0;
		}

		try {
			List<NetGSANode> nodes = getAllNodes();
			for (NetGSANode node : nodes) {
				if (!StringUtils.isEmptyOrNull(node.getShortName()) && updates.get(node.getShortName()) != null) {
					node.setGroup(updates.get(node.getShortName()));
					nUpdates++;
				} else if (!StringUtils.isEmptyOrNull(node.getCompoundName())
						&& updates.get(node.getCompoundName()) != null) {
					node.setGroup(updates.get(node.getCompoundName()));
					nUpdates++;
				}
			}
		} catch (Exception ex) {
			return nUpdates;
		}
		return nUpdates;
	}

	public List<NetGSANode> getClusterNodes(String id) {
		// "all" returns nodes from clusters of at least four nodes only; any other id must be a
		// key or a NullPointerException follows.
		if ("all".equals(id)) {
			return getAllConnectedNodes();
		}
		return getClusters().get(id).getNodes();
	}

	public List<NetGSAEdge> getClusterEdges(String id) {
		if ("all".equals(id)) {
			// getAllEdges(true) gives every cluster's edges without extraEdges; unlike the nodes,
			// these are not filtered by cluster size.
			return getAllEdges(true);
		}
		return getClusters().get(id).getEdges();
	}

	public List<NetGSANode> getAllNodes() {
		List<NetGSANode> nodes = new ArrayList<NetGSANode>();
		for (String key : getClusters().keySet()) {
			nodes.addAll(getClusters().get(key).getNodes());
		}
		return nodes;
	}

	public List<NetGSANode> getAllConnectedNodes() {
		List<NetGSANode> nodes = new ArrayList<NetGSANode>();
		for (String key : getClusters().keySet()) {
			// A three-node cluster, for example, is left out.
			if (getClusters().get(key).getNodes().size() >= 4) {
				nodes.addAll(getClusters().get(key).getNodes());
			}
		}
		return nodes;
	}

	public int countNodes() {
		return getAllNodes().size();
	}

	public List<NetGSAEdge> getAllEdges(Boolean onlyConnected) {
		List<NetGSAEdge> edges = new ArrayList<NetGSAEdge>();
		for (String key : getClusters().keySet()) {
			edges.addAll(getClusters().get(key).getEdges());
		}
		// A null argument throws NullPointerException on unboxing.
		if (!onlyConnected) {
			edges.addAll(getExtraEdges());
		}
		return edges;
	}

	// Getters and setters
	public Map<String, NetGSACluster> getClusters() {
		return clusters;
	}

	public void setClusters(Map<String, NetGSACluster> clusters) {
		this.clusters = clusters;
	}

	public List<NetGSAEdge> getExtraEdges() {
		return extraEdges;
	}

	public void setExtraEdges(List<NetGSAEdge> extraEdges) {
		this.extraEdges = extraEdges;
	}

	/**
	 * Null or empty results both give false.
	 */
	public Boolean haveClusterResults() {
		if (clusterResults != null && clusterResults.size() > 0) {
			return true;
		}
		return false;
	}

	public List<NetGSAClusterResult> getClusterResults() {
		return clusterResults;
	}

	/**
	 * Copies into a fresh list, so later changes to the caller's list do not affect this object; a
	 * null argument leaves an empty list.
	 */
	public void setClusterResults(List<NetGSAClusterResult> clusterResults) {
		this.clusterResults = new ArrayList<NetGSAClusterResult>();
		if (clusterResults != null) {
			for (NetGSAClusterResult result : clusterResults) {
				this.clusterResults.add(result);
			}
		}
	}

	public Map<String, String> getNameMap() {
		return nameMap;
	}

	public void setNameMap(Map<String, String> nameMap) {
		this.nameMap = nameMap;
	}

	public String getAnalysisTitle() {
		return analysisTitle;
	}

	public void setAnalysisTitle(String analysisTitle) {
		this.analysisTitle = analysisTitle;
	}

}
