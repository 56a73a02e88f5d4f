/*
 * Turns a set of network result files into linked HTML pages: one page per subnetwork, one
 * comparison page per subnetwork, one page for the whole network and one summary page.
 * createGraphic checks the file names, reads the result file into a map keyed by result name, and
 * then calls createHtmls and createSummaryHtml in that order. readNetworkData fills three shared
 * fields: the combined network and one network for each group. Every call to getPrevKey or
 * getNextKey reads networkData, so readNetworkData must run before them; createHtmls calls it
 * again itself before building any page.
 */
package edu.umich.wiggie.cytonetworks;

import edu.umich.wiggie.cytonetworks.readers.NetGSAEdgeReader;
import edu.umich.wiggie.cytonetworks.readers.NetGSAFeatureMapReader;
import edu.umich.wiggie.cytonetworks.readers.NetGSAGroupingReader;
import edu.umich.wiggie.cytonetworks.readers.NetGSANetResultReader;
import edu.umich.wiggie.cytonetworks.readers.NetGSANodeReader;
import edu.umich.wiggie.cytonetworks.structures.NetGSACluster;
import edu.umich.wiggie.cytonetworks.structures.NetGSAClusterResult;
import edu.umich.wiggie.cytonetworks.structures.NetGSAEdge;
import edu.umich.wiggie.cytonetworks.structures.NetGSAOutput;
import edu.umich.wiggie.cytonetworks.util.METWorksException;
import edu.umich.wiggie.cytonetworks.util.NetGSAClusterResultByPValueComparator;
import edu.umich.wiggie.cytonetworks.util.StringUtils;
import edu.umich.wiggie.cytonetworks.writers.GraphNetworkPageWriter;
import edu.umich.wiggie.cytonetworks.writers.NetResultPageWriter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates HTML network graphics from network data.
 */
public class DNEANetworkGraph {
    
    /**
     * We read this in ourselves
     */
    private NetGSAOutput networkData = null;    
    private NetGSAOutput networkAData = null; //Group 1
    private NetGSAOutput networkBData = null; //Group 2
    /**
     * A blank title is replaced in createGraphic by the two group labels, for example "Control vs.
     * Treated".
     */
    private String analysisTitle = "DNEA Results";
    /**
     * Default layout name handed to every page writer. Subnetwork pages with more than 180 nodes
     * use "cose" instead.
     */
    private String layoutAlg = "cose-bilkent";
    /**
     * Every written page path is built as this directory, then "/", then a file name. It is
     * neither checked nor created here.
     */
    private String htmlOutputDirectory;
    
    public DNEANetworkGraph(String htmlOutputDirectory) {
        this.htmlOutputDirectory = htmlOutputDirectory;
    }
    
    /**
     * Creates a graphic for networks.
     * */
    public void createGraphic( 
            String resultFileName, 
            String nodeFileName,
            String edgeFileName, 
            String groupsFileName, 
            String featureGroupsFileName,
            String inputDataFileName,
            String group1Label,
            String group2Label
            
    ) throws METWorksException {
        
        // Only the names are tested for null or empty here. Whether the files exist is checked
        // later, by readResults and readNetworkData.
        try {                       
            
            if(StringUtils.isEmptyOrNull(nodeFileName)) {
                throw new METWorksException("No nodelist specified");
            }
            if(StringUtils.isEmptyOrNull(edgeFileName)) {
                throw new METWorksException("No edgelist specified");
            }  
            if(StringUtils.isEmptyOrNull(resultFileName)) {
                throw new METWorksException("No result file specified");
            }
                
            // Read in result file and edge file, create results files
            List<NetGSAClusterResult> resultsSummary = readResults(resultFileName, false);
            // The map is keyed by the result name from the file, so a repeated name keeps only the
            // last result. createHtmls looks entries up under "Subnetwork " plus a cluster id, so
            // the names must follow that form.
            Map<String, NetGSAClusterResult> resultMap = new HashMap<String, NetGSAClusterResult>();
            for(NetGSAClusterResult result : resultsSummary) {
                resultMap.put(result.getName(), result);
            }
            // Fills networkData, networkAData and networkBData. A missing node or edge file stops
            // the run here, before any page is written.
            readNetworkData(nodeFileName, edgeFileName, groupsFileName, false);
            
            if("".equals(analysisTitle.trim())) {
                analysisTitle = group1Label+" vs. "+group2Label;
            }
            
            // The result map is passed so that createHtmls can sort it and fill in counts. It is
            // the same objects that createSummaryHtml then writes out.
            createHtmls(
                    nodeFileName, 
                    edgeFileName, 
                    resultFileName, 
                    groupsFileName,
                    analysisTitle,
                    layoutAlg,
                    resultMap,
                    false,
                    group1Label,
                    group2Label,
                    featureGroupsFileName
            );
            
            createSummaryHtml(resultsSummary, analysisTitle, "test");
        } catch(METWorksException e) {
            // These are already handled, just rethrow them
            throw e;
        } catch(Exception e) {
            // Other exceptions are printed and passed on, so callers can tell that some pages
            // were not written.
            System.out.println("Error in NetworkMain "+e.getMessage());
            e.printStackTrace();
            throw new METWorksException(e);
        }
    }
    
    /**
     * Any exception raised while reading gives null. That null is passed on unchanged to every
     * page writer in createHtmls.
     */
    private  Map<String, List<String>> readFeatureGroups(String featureGroupsFileName) {
        
        NetGSAFeatureMapReader featureMapReader = new NetGSAFeatureMapReader();
        Map<String, List<String>> featureGroupMap = null;
        
        File featureGroupsFile  = new File(featureGroupsFileName);
        
        try {
            featureGroupMap = featureMapReader.grabGroupToMembersMap(featureGroupsFile);
        } catch(Exception e) {
            e.printStackTrace(); 
            System.out.println("Error while reading feature groups map");
        }
        return featureGroupMap;
    }
   /**
    * Reads in the result file.
    * */
    private  List<NetGSAClusterResult> readResults(
            String resultFileName, Boolean oldConfiguration) throws METWorksException { 
        
        // Starts with an empty list, which is replaced by the reader's list when reading succeeds.
        File resultFile = new File(resultFileName);
        List<NetGSAClusterResult> results = new ArrayList<NetGSAClusterResult>();        
        
        try {
            // A missing or unreadable result file is printed and passed on to the caller.
            if(!resultFile.exists()) {
                // Thrown inside the try so that the first catch prints the message before passing
                // it on.
                throw new METWorksException("Can't find result file "+resultFileName);
            }                
            
            NetGSANetResultReader resultReader = new NetGSANetResultReader();
            // The flag is handed through unchanged. createGraphic always passes false.
            resultReader.setOldConfiguration(oldConfiguration);
            results = resultReader.readResults(resultFile);
        } catch(METWorksException e) {
            System.out.println(e.getMessage());    
            throw e;
        } catch(Exception e) {            
            System.out.println("Error while reading result file.");
            throw new METWorksException(e);
        } 
        
        return results;
    }
    
    /**
     * Writes a summary result page covering all clusters. 
    * */
    private  void createSummaryHtml(
            List<NetGSAClusterResult> results, String analysisTitle, String dataFileTitle) throws METWorksException {
        
        // Starts empty so that the error message below can still print when the writer fails
        // before the path is known.
        String resultHtml = "";
        
        try {                                            
            NetResultPageWriter resultWriter = new NetResultPageWriter(analysisTitle, dataFileTitle);
            // The writer decides the file name; only the directory is added here.
            resultHtml = htmlOutputDirectory+"/"+resultWriter.getReportFileName();
            
            StringUtils.writeToTextFile(resultWriter.getReportString(results), resultHtml);
            
        } catch(Exception e) {
            System.out.println("Error while writing result file."+resultHtml);
            throw new METWorksException(e);
        }        
    }
         
    /**
     * Builds the subnetwork pages in p-value order, then the comparison pages, then the all page.
     * Each page links to its neighbours through getPrevKey and getNextKey.
     */
    private  void createHtmls(
            String nodeFileName, 
            String edgeFileName, 
            String resultFileName,
            String groupsFileName,
            String analysisTitle,
            String layoutAlg,
            Map<String, NetGSAClusterResult> resultsSummary,
            Boolean oldConfiguration,
            String group1Label,
            String group2Label,
            String featureGroupsFileName
    ) throws METWorksException {
        
        try {                                            
            // Reads the node and edge files again and replaces all three network fields before any
            // key lookup.
            readNetworkData(nodeFileName, edgeFileName, groupsFileName,oldConfiguration);
            
            Map<String, List<String>> featureGroupsMap = readFeatureGroups(featureGroupsFileName);
            List<String>  clusterKeys = new ArrayList<String>();
            
            // HashMap order is unspecified, so the results are copied into a list and sorted. The
            // sorted order fixes both the page order and the prev/next links.
            List<NetGSAClusterResult> resultArray = new ArrayList<NetGSAClusterResult>();
            for(String key : resultsSummary.keySet()){
                resultArray.add(resultsSummary.get(key));
            }
            
            Collections.sort(resultArray, new NetGSAClusterResultByPValueComparator());
            List<NetGSAClusterResult> newResultArray = new ArrayList<NetGSAClusterResult>();
            // Makes one key per sorted result, passing the result name and its index i. Each key
            // is used both to look up the cluster and in the page file name.
            for(int i=0; i< resultArray.size(); i++) {
                // first extract the integer part only                
                clusterKeys.add(StringUtils.extractIntegerPortionAsString(resultArray.get(i).getName(), i));
            }
            for(int i=0; i< clusterKeys.size(); i++) {
                // Results with no matching cluster get no page. They stay in clusterKeys, where
                // getPrevKey and getNextKey pass over them.
                if(networkData.getClusters().get(clusterKeys.get(i)) == null)
                    continue;
                // Clusters with fewer than 4 nodes get no page. getPrevKey and getNextKey use the
                // same threshold, so links only lead to pages written here.
                if(networkData.getClusters().get(clusterKeys.get(i)).getNodes().size() >= 4) {
                    // For key "3" this gives "<dir>/subnetwork_3.html".
                    String currentFile = htmlOutputDirectory+"/"+"subnetwork_"+clusterKeys.get(i)+".html";
                    String nextFile = htmlOutputDirectory+"/"+"subnetwork_"+getNextKey(i, clusterKeys)+".html";
                    String prevFile = htmlOutputDirectory+"/"+"subnetwork_"+getPrevKey(i, clusterKeys)+".html";
                    //Set the appropriate title                    
                    NetGSACluster cluster = networkData.getClusters().get(clusterKeys.get(i));
                    // The lookup key "Subnetwork " + id must match the result names in the result
                    // file; a missing entry makes result null and ends this method through the
                    // outer catch, which passes the failure on.
                    NetGSAClusterResult result = resultsSummary.get("Subnetwork "+cluster.getClusterId());
                    // Counts missing from the result file are filled from the cluster itself.
                    // Signal counts that are missing are shown as "-" instead.
                    if(StringUtils.isEmptyOrNull(result.getnNodes())) {
                        result.setnNodes(cluster.getNodes().size());
                    }
                    if(StringUtils.isEmptyOrNull(result.getnEdges())) {
                        result.setnEdges(cluster.getEdges().size());
                    }
                    if(StringUtils.isEmptyOrNull(result.getnSigNodes())) {
                        result.setnSigNodes("-");
                    }
                    if(StringUtils.isEmptyOrNull(result.getnDiffEdges())) {
                        result.setnDiffEdges("-");
                    }
                    
                    // Kept when the q-value can't be parsed or the result is null.
                    String subTitle = "Test";
                    
                    try {
                        // For example, a pFDR of "0.0123456" is formatted by %.3g as "0.0123".
                        Double qValue = Double.parseDouble(result.getpFDR());
                        
                        subTitle = "Subnetwork "+clusterKeys.get(i)+": (" 
                                        + networkData.getClusterNodes(clusterKeys.get(i)).size() + " Nodes, "
                                        + networkData.getClusterEdges(clusterKeys.get(i)).size() + " Edges, "
                                        + "q = "+String.format("%.3g", qValue)+")";
                    } catch(Exception e) {
                        // keep the default subtitle
                    }
                    
                    // Passing null for both group networks makes this a single-network page. The
                    // comparison loop below passes networkAData and networkBData instead.
                    GraphNetworkPageWriter pageWriter = new GraphNetworkPageWriter(
                            currentFile, prevFile, nextFile, clusterKeys.get(i), networkData, null, null, subTitle, featureGroupsMap);
                    pageWriter.setTitle(analysisTitle);
                    //layout changing for sub-nets larger than 180
                    pageWriter.setLayoutAlg((networkData.getClusterNodes(clusterKeys.get(i)).size() > 180)? "cose": layoutAlg);
                    // The page receives the result file name as given to createGraphic.
                    pageWriter.setSummaryFileName(resultFileName);
                    StringUtils.writeToTextFile(pageWriter.getReportString(), currentFile);
                }                
            } //for
                                 
            //Comparison between groups 
            for(int i=0; i< clusterKeys.size(); i++) {
                if(networkData.getClusters().get(clusterKeys.get(i)) == null)
                         continue;
                if(networkData.getClusters().get(clusterKeys.get(i)).getNodes().size() >= 4) {
                 
                    // File names gain a "_compare" suffix. Their links only join comparison pages
                    // to each other.
                    String currentFile = htmlOutputDirectory+"/"+
                            "subnetwork_"+clusterKeys.get(i)+"_compare.html";
                    String nextFile = htmlOutputDirectory+"/"+
                            "subnetwork_"+getNextKey(i, clusterKeys)+"_compare.html";
                    String prevFile = htmlOutputDirectory+"/"+
                            "subnetwork_"+getPrevKey(i, clusterKeys)+"_compare.html";
                        
                    NetGSACluster cluster = networkData.getClusters().get(clusterKeys.get(i));
                    // Show results for entire network if cluster doesn't exist
                    NetGSAClusterResult result = resultsSummary.get("Subnetwork "+(cluster == null ? "all" : cluster.getClusterId()));                
                
                    // Kept when pFDR is missing or isn't a number.
                    String subTitle = "Subnetwork "+clusterKeys.get(i)+": (Non-progressors vs. progressors)";
                    
                    try {
                        Double qValue = Double.parseDouble(result.getpFDR());
                        
                        subTitle = "Subnetwork "+clusterKeys.get(i)+": (" + group1Label +" vs. " +group2Label+ ", "
                                        +"q = "+String.format("%.3g", qValue)+")";
                    } catch(Exception e) {
                        // keep the default subtitle
                    }

                    // Gets both group networks besides the combined one, so the page can set group
                    // 1 against group 2.
                    GraphNetworkPageWriter comparePageWriter = new GraphNetworkPageWriter(
                            currentFile, prevFile, nextFile, clusterKeys.get(i), networkData, 
                            networkAData, networkBData, subTitle, featureGroupsMap
                    );                
                    comparePageWriter.setTitle(analysisTitle);
                    // Unlike the subnetwork pages, comparison pages use the chosen layout whatever
                    // their size.
                    comparePageWriter.setLayoutAlg(layoutAlg);
                    
                    StringUtils.writeToTextFile(comparePageWriter.getReportString(), currentFile);
                }             
            }
            
                // Written after both loops, under the fixed key "all".
                String currentFile = htmlOutputDirectory+"/"+"subnetwork_"+"all"+".html";
                // Links from the all page start from index 0; with no results at all the page
                // links to itself.
                String nextFile = htmlOutputDirectory+"/"+"subnetwork_"+(clusterKeys.isEmpty() ? "all" : getNextKey(0, clusterKeys))+".html";
                String prevFile = htmlOutputDirectory+"/"+"subnetwork_"+(clusterKeys.isEmpty() ? "all" : getPrevKey(0, clusterKeys))+".html";
                
                String subTitle = "All Subnetworks: ("+group1Label+" vs. "+group2Label+")";

                // The literal "All" is passed as the page subtitle.
                GraphNetworkPageWriter allPageWriter = new GraphNetworkPageWriter(
                        currentFile, prevFile, nextFile, "all", networkData, null, null, "All", featureGroupsMap);
                allPageWriter.setTitle(analysisTitle);
                allPageWriter.setLayoutAlg(layoutAlg);
                StringUtils.writeToTextFile(allPageWriter.getReportString(), currentFile);
                
        } catch(Exception e) {
            // Any failure stops the remaining pages; it is printed and passed on to createGraphic.
            System.out.println(e.getMessage());
            throw new METWorksException(e);
        }        
    }
    
    //Finds the previous sub network with at least four nodes and uses its key
    private String getPrevKey(int i, List<String> clusterKeys) {
        // An empty list would make the modulo below throw ArithmeticException. Callers avoid this:
        // the loops never run on an empty list, and the all page checks for it first.
        int nClusters = clusterKeys.size();
        int j = i-1; 
        // Adding nClusters keeps the index non-negative, because Java's % keeps the sign of its
        // left operand. For j = -1 and 5 keys, (−1 + 5) % 5 = 4.
        int prevIdx = (j+nClusters)%nClusters;
        
        // Walks backwards from i with wrap-around, so for i = 0 with 5 keys the first candidate is
        // index 4. The loop stops on a cluster with at least 4 nodes, or after one full round when
        // there is none; keys with no cluster are passed over.
        while((networkData.getClusters().get(clusterKeys.get(prevIdx)) == null
                || networkData.getClusters().get(clusterKeys.get(prevIdx)).getNodes().size() < 4) && i - j < nClusters) {
            // The loop ends at j = i - nClusters at the latest, where j + nClusters equals i. The
            // index therefore never goes below zero.
            j--;
            prevIdx = (j+nClusters)%nClusters;
        }
        
        // When no key qualifies, this returns a key one full round back, which is the key at i.
        return clusterKeys.get(prevIdx);
    }
    
    //Finds the next sub network with at least four nodes and uses its key
    private String getNextKey(int i, List<String> clusterKeys) {
        int nClusters = clusterKeys.size();
        int j = i+1; 
        // For i = 4 and 5 keys, j = 5 and the index wraps to 0.
        int nextIdx = j % nClusters;
        
        // Walks forwards from i with wrap-around, so for i = 4 with 5 keys the first candidate is
        // index 0. It can return the key at i itself when that is the only cluster with at least 4
        // nodes, and stops after one full round when there is none. Keys with no cluster are
        // passed over.
        while((networkData.getClusters().get(clusterKeys.get(nextIdx)) == null
                || networkData.getClusters().get(clusterKeys.get(nextIdx)).getNodes().size() < 4) && j - i < nClusters) {
            // Stops when j - i reaches nClusters, which is the index i itself again.
            j++;
            nextIdx = j % nClusters;
        }
        
        return clusterKeys.get(nextIdx);        
    }
    
   
    /**
     * Parses the network data.
     * */
    private  void readNetworkData(
            String nodeFileName, String edgeFileName, String groupsFileName, Boolean oldConfiguration) throws METWorksException {
        
        // Both files must exist. The edge file is checked first, so when both are missing only the
        // edge file is reported.
        File nodeFile = new File(nodeFileName);
        File edgeFile = new File(edgeFileName);        
        
        if(!edgeFile.exists()) {
            throw new METWorksException("Can't find edge file "+edgeFileName);
        }
                
        if(!nodeFile.exists()) {
            throw new METWorksException("Can't find node file"+nodeFileName);
        }
        
        NetGSANodeReader nodeReader = new NetGSANodeReader();
        nodeReader.setOldConfiguration(oldConfiguration);
        
        // The combined network is built first from the node file. It is then filled in with every
        // edge that the reader returns for flags false, false.
        networkData = nodeReader.initializeFromNodeFile(nodeFile);    
        
        NetGSAEdgeReader edgeReader = new NetGSAEdgeReader();
        edgeReader.setOldConfiguration(oldConfiguration);
        // The same edge file is read three times with different flag pairs. Flags (true, false)
        // fill the group 1 network and (false, true) fill the group 2 network.
        List<NetGSAEdge> edges = edgeReader.grabData(edgeFile, false, false);
        networkData.updateFromEdgeList(edges);
        
        // The node file is read again for each group, so each network gets its own object from the
        // reader. Each one is then filled only with its own edge list.
        networkAData = nodeReader.initializeFromNodeFile(nodeFile);
        List<NetGSAEdge> edgesA = edgeReader.grabData(edgeFile,true, false);
        networkAData.updateFromEdgeList(edgesA);
        
        networkBData = nodeReader.initializeFromNodeFile(nodeFile);
        List<NetGSAEdge> edgesB = edgeReader.grabData(edgeFile, false, true);
        networkBData.updateFromEdgeList(edgesB);        
        
        System.out.println();
        
        // Stays null when no groups file is named. That null is still passed to all three networks
        // below.
        Map<String,String> groupsMap = null;
        if(!StringUtils.isEmptyOrNull(groupsFileName)) {
            File groupsFile = new File(groupsFileName);
            NetGSAGroupingReader groupReader = new NetGSAGroupingReader();
            groupsMap = groupReader.grabData(groupsFile);
        }
        
        // The same group map is applied to all three networks, so the pages agree on grouping
        // whichever network they show.
        networkData.updateGroupSettings(groupsMap);
        networkAData.updateGroupSettings(groupsMap);
        networkBData.updateGroupSettings(groupsMap);
    }
}
