package edu.umich.wiggie;

import edu.umich.wiggie.util.ThresholdFeatureClustering;
import edu.umich.wld.ListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.stat.correlation.PearsonsCorrelation;

/**
 * Builds feature groupings from Pearson correlation clustering and combines them with groupings
 * read from a file. Clusters are lists of feature column indices into getRawFeatureNames().
 */
public class DNEAFeatureGroupingManager {
    private Map<Integer, Integer> orderedCollapseMap;

    public Map<Integer, Integer> getOrderedCollapseMap() {
        return orderedCollapseMap;
    }


    // Compute correlation matrix for entire data set and run the clustering; no map is built from it
    public Map<Integer, Integer> createOrderedCollapseMap(DNEAAnalysisData analysisData, List<Integer> sampledIndices, Map<String, String> featureGroupMapFromFile) {

        double[][] intensityData = analysisData.getIntensityData();
        PearsonsCorrelation corr = new PearsonsCorrelation(intensityData);
        RealMatrix x = corr.getCorrelationMatrix();
        double[][] correlationsForClustering = x.transpose().getData();

        ThresholdFeatureClustering clustering = new ThresholdFeatureClustering(correlationsForClustering, Double.NaN, sampledIndices);
        try {
            clustering.runClustering(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public Map<Integer, List<List<Integer>>> grabNRemainingToClustersAtNRemainingMap(DNEAAnalysisData analysisData, List<Integer> sampledIndices, Map<String, String> featureGroupMapFromFile) {

        // Clusters sample group 0 and then group 1. The result holds only sampled counts present
        // in both.
        double[][] intensityData = analysisData.getIntensityDataForSampleGroup(0);  // Need to figure out how to handle more than 2 groups!
        PearsonsCorrelation corr = new PearsonsCorrelation(intensityData);
        RealMatrix x = corr.getCorrelationMatrix();
        double[][] correlationsForClustering = x.transpose().getData();

        ThresholdFeatureClustering clustering = new ThresholdFeatureClustering(correlationsForClustering, Double.NaN, sampledIndices);
        try {
            clustering.runClustering(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Grab the clusters by number of remaining features from group 1
        Map<Integer, List<List<Integer>>> grp1Map = clustering.getClustersByNRemainingFeaturesMap();
        List<Integer> originalTargetPts = clustering.getOriginalTargetPts();

        // Stops when group 1 gives no per-count clusters, before group 2 is clustered.
        if (grp1Map == null) {
            return null;
        }

        // Similarly for group 2
        intensityData = analysisData.getIntensityDataForSampleGroup(1); // and again
        PearsonsCorrelation corrGrp2 = new PearsonsCorrelation(intensityData);
        RealMatrix xGrp2 = corrGrp2.getCorrelationMatrix();
        correlationsForClustering = xGrp2.transpose().getData();

        ThresholdFeatureClustering clusteringGrp2 = new ThresholdFeatureClustering(correlationsForClustering, Double.NaN, sampledIndices);
        try {
            clusteringGrp2.runClustering(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<Integer, List<List<Integer>>> grp2Map = clusteringGrp2.getClustersByNRemainingFeaturesMap();
        if (grp2Map == null) {
            return null;
        }

        Map<Integer, List<List<Integer>>> dataDrivenMap = new HashMap<Integer, List<List<Integer>>>();

        // Take intersection of grp1Map and grp 2Map and combine with file based groups
        List<Integer> orderedSampledPts = ListUtils.makeListFromCollection(grp1Map.keySet());
        Collections.sort(orderedSampledPts);
        // Sorts the list returned by the clustering object in place.
        Collections.sort(originalTargetPts);

        List<List<Integer>> currentClusterIntersection = null;

        List<List<Integer>> clustersForFeatureMap = getClustersFromFeatureToGroupMap(featureGroupMapFromFile, analysisData);

        // Target counts are consumed from largest to smallest, matching the walk over sampled
        // counts from largest down.
        int ptIdx = originalTargetPts.size() - 1;
        // Throws if originalTargetPts is empty.
        int currTargetPt = originalTargetPts.get(ptIdx--);

        // Should iterate over target pts and include the first cluster map with fewer than the target pt
        for (int i = orderedSampledPts.size() - 1; i >= 0; i--) {
            int key = orderedSampledPts.get(i);
            // grp2Map has to hold the same keys as grp1Map. A missing key gives null, which makes
            // the intersection throw.
            currentClusterIntersection = makeClusterIntersection(grp1Map.get(key), grp2Map.get(key));
            if (clustersForFeatureMap != null) {
                currentClusterIntersection = makeClusterIntersection(currentClusterIntersection, clustersForFeatureMap);
            }

            int nEffectivePts = currentClusterIntersection.size();
            System.out.println("Target is " + currTargetPt + " and effective # is " + nEffectivePts);
            if (nEffectivePts <= currTargetPt) {
                dataDrivenMap.put(currTargetPt, currentClusterIntersection);
                System.out.println("Adding " + nEffectivePts);
                // Returns as soon as the smallest target is filled.
                if (ptIdx < 0) {
                    return dataDrivenMap;
                } else {
                    currTargetPt = originalTargetPts.get(ptIdx--);
                    System.out.println("Updating target to " + currTargetPt);
                }
            }
        }
        // Should never get here if there are values in the cluster map sets, but just in case...
        return dataDrivenMap;
    }

    // This method calculates groups for threshold tolerance and uses file specified groups on top of this
    public Map<String, String> grabFeatureMapForThresholdAndFileMap(Double tolerance, DNEAAnalysisData analysisData, Map<String, String> featureGroupMapFromFile, Boolean bySampleGroup) {
        Map<String, String> thresholdMap = grabFeatureMapForThreshold(tolerance, analysisData, bySampleGroup);
        return combineFileMapWithClusteredMap(thresholdMap, featureGroupMapFromFile);
    }


    public Map<String, String> grabFeatureMapForTargetAndFileMap(Integer nEffectiveFeatures, DNEAAnalysisData analysisData, Map<String, String> featureGroupMapFromFile, Boolean bySampleGroup) {
        Map<String, String> thresholdMap = grabFeatureMapForTarget(nEffectiveFeatures, analysisData, bySampleGroup);
        return combineFileMapWithClusteredMap(thresholdMap, featureGroupMapFromFile);
    }

    List<List<Integer>> grabClustersForThresholdAndFileMap(Double tolerance, DNEAAnalysisData analysisData, Map<String, String> featureGroupMapFromFile, Boolean bySampleGroup) {
        // Always clusters by sample group; the bySampleGroup argument is not used here.
        List<List<Integer>> clustersForThreshold = grabClustersForThreshold(tolerance, analysisData, true);
        List<List<Integer>> clustersForFeatureMap = getClustersFromFeatureToGroupMap(featureGroupMapFromFile, analysisData);
        return makeClusterIntersection(clustersForThreshold, clustersForFeatureMap);
    }


    public Map<String, String> grabFeatureMapForThreshold(Double tolerance, DNEAAnalysisData analysisData, Boolean bySampleGroup) {
        // Prepares the grouped data with an empty map before clustering, and clears it afterward,
        // so the clusters come from unmerged features.
        analysisData.prepareGroupedIntensityData(new HashMap<String, String>(), null, null);
        List<List<Integer>> clusteredData = grabClustersForThreshold(tolerance, analysisData, bySampleGroup);
        Map<String, String> featureMapFromData = makeNamedFeatureToGroupMapFromCluster(clusteredData, analysisData);
        analysisData.clear(false, true);
        return featureMapFromData;
    }

    public Map<String, String> grabFeatureMapForTarget(Integer nEffectiveFeatures, DNEAAnalysisData analysisData, Boolean bySampleGroup) {
        analysisData.prepareGroupedIntensityData(new HashMap<String, String>(), null, null);
        List<List<Integer>> clusteredData = grabClustersForTarget(nEffectiveFeatures, analysisData, bySampleGroup);
        Map<String, String> featureMapFromData = makeNamedFeatureToGroupMapFromCluster(clusteredData, analysisData);
        analysisData.clear(false, true);
        return featureMapFromData;
    }

    public List<List<Integer>> grabClustersForThreshold(Double tolerance, DNEAAnalysisData analysisData, Boolean bySampleGroup){
        List<List<Integer>> clusteredData = null;
        // Only sample groups 0 and 1 are used.
        if (bySampleGroup) {
            double[][] intensityDataGrp1 = analysisData.getIntensityDataForSampleGroup(0);  // Need to figure out how to handle more than 2 groups!
            double[][] intensityDataGrp2 = analysisData.getIntensityDataForSampleGroup(1);  // and again

            List<List<Integer>> clusters1 = clusterIntensityData(intensityDataGrp1, tolerance, analysisData.getRawFeatureNames().size());
            List<List<Integer>> clusters2 = clusterIntensityData(intensityDataGrp2, tolerance, analysisData.getRawFeatureNames().size());
            clusteredData = makeClusterIntersection(clusters1, clusters2);
        } else {
            double[][] intensityData = analysisData.getIntensityData();
            clusteredData = clusterIntensityData(intensityData, tolerance, analysisData.getRawFeatureNames().size());
        }
        return clusteredData;
    }

    public List<List<Integer>> grabClustersForTarget(Integer nEffectiveFeatures, DNEAAnalysisData analysisData, Boolean bySampleGroup){
        List<List<Integer>> clusteredData = null;
        if (bySampleGroup) {
            double[][] intensityDataGrp1 = analysisData.getIntensityDataForSampleGroup(0);  // Need to figure out how to handle more than 2 groups!
            double[][] intensityDataGrp2 = analysisData.getIntensityDataForSampleGroup(1);  // and again

            List<List<Integer>> clusters1 = clusterIntensityDataForTarget(nEffectiveFeatures, intensityDataGrp1, analysisData);
            List<List<Integer>> clusters2 = clusterIntensityDataForTarget(nEffectiveFeatures, intensityDataGrp2, analysisData);
            clusteredData = makeClusterIntersection(clusters1, clusters2);
        } else {
            double[][] intensityData = analysisData.getIntensityData();
            clusteredData = clusterIntensityDataForTarget(nEffectiveFeatures, intensityData, analysisData);
        }
        return clusteredData;
    }

    /**
     * Turns feature-name-to-group-name entries into index clusters. A name not in
     * getRawFeatureNames() is left out.
     */
    public List<List<Integer>> getClustersFromFeatureToGroupMap(Map<String, String> map, DNEAAnalysisData analysisData) {
        if (map == null) {
            return null;
        }

        // We must translate group names to feature indicies
        Map<String, List<String>> groupsByGroupNameMap = new HashMap<String, List<String>>();
        for (String featureName : map.keySet()) {
            String grp = map.get(featureName);
            if (!groupsByGroupNameMap.containsKey(grp)) {
                groupsByGroupNameMap.put(grp, new ArrayList<String>());
            }
            groupsByGroupNameMap.get(grp).add(featureName);
        }

        // Make map of feature names to indicies
        Map<String, Integer> nameToIndexMap = new HashMap<String, Integer>();
        for (int i = 0; i < analysisData.getRawFeatureNames().size(); i++) {
            nameToIndexMap.put(analysisData.getRawFeatureNames().get(i), i);
        }

        // Finally, make list of list of ints
        List<List<Integer>> clustersFromMap = new ArrayList<List<Integer>>();
        for (String grp : groupsByGroupNameMap.keySet()) {
            List<String> currClusterByName = groupsByGroupNameMap.get(grp);
            List<Integer> currClusterByInteger = new ArrayList<Integer>();
            for (String featureName : currClusterByName) {
                if (nameToIndexMap.containsKey(featureName)) {
                    currClusterByInteger.add(nameToIndexMap.get(featureName));
                }
            }
            clustersFromMap.add(currClusterByInteger);
        }
        return clustersFromMap;
    }

    private List<List<Integer>> clusterIntensityData(double[][] intensities, Double tolerance, int defaultSize) {
        PearsonsCorrelation corr = new PearsonsCorrelation(intensities);
        RealMatrix x = corr.getCorrelationMatrix();
        double[][] correlationsForClustering = x.transpose().getData();
        ThresholdFeatureClustering clustering = new ThresholdFeatureClustering(correlationsForClustering, tolerance);
        try {
            // A tolerance of 0 skips clustering and calls initializeClusters with the feature
            // count. Throws if tolerance is null.
            if (tolerance == 0) {
                clustering.initializeClusters(defaultSize);
            } else {
                clustering.runClustering(false, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On a failure, the clusters present at that point are still returned after the
            // message.
            JOptionPane.showMessageDialog(null, "Error during clustering.");
        }
        return clustering.getClusters();
    }

    private List<List<Integer>> clusterIntensityDataForTarget(Integer nEffectiveFeatures, double[][] intensities, DNEAAnalysisData analysisData) {
        PearsonsCorrelation corr = new PearsonsCorrelation(intensities);
        RealMatrix x = corr.getCorrelationMatrix();
        double[][] correlationsForClustering = x.transpose().getData();

        Integer nFeatures = analysisData.getRawFeatureNames().size();
        List<Integer> sampledIndices = new ArrayList<Integer>();
        // The single sampled value is the number of features to merge away. Example: 100 features
        // and target 80 gives 20.
        sampledIndices.add(nFeatures - nEffectiveFeatures);

        ThresholdFeatureClustering clustering = new ThresholdFeatureClustering(correlationsForClustering, Double.NaN, sampledIndices);
        try {
            // A target equal to the feature count skips clustering and calls initializeClusters.
            if (nFeatures.equals(nEffectiveFeatures)) {
                clustering.initializeClusters(nFeatures);
            } else {
                clustering.runClustering(false, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "Error during clustering.");
        }
        return clustering.getClusters();
    }

    /**
     * Pairs features only when both inputs put them together, and every index from 0 to nF-1 comes
     * out in exactly one cluster. Example: {0,1,2} and {0,1},{2} give {0,1},{2}. clusters1 must
     * cover every feature from 0 to nF-1, or get() returns null and size() throws; a feature that
     * clusters2 leaves out stays on its own.
     */
    private List<List<Integer>> makeClusterIntersection(List<List<Integer>> clusters1, List<List<Integer>> clusters2) {
        Map<Integer, List<Integer>> clusterMap1 = makeIntegerFeatureToGroupMapFromClusters(clusters1);
        Map<Integer, List<Integer>> clusterMap2 = makeIntegerFeatureToGroupMapFromClusters(clusters2);

        Map<Integer, Integer> takenKeys = new HashMap<Integer, Integer>();
        List<List<Integer>> clusterIntersection = new ArrayList<List<Integer>>();

        int nF = clusterMap1.keySet().size();
        System.out.println("Cluster map size " + (clusterMap1.keySet() == null ? 0 : clusterMap1.keySet().size()));
        for (int i = 0; i < nF; i++) {
            Integer key = Integer.valueOf(i);
            if (takenKeys.containsKey(key)) {
                continue; // Already in some cluster we've seen
            }
            takenKeys.put(key, null);
            List<Integer> clusterForKeyGrp1 = clusterMap1.get(key);
            List<Integer> clusterForKeyGrp2 = clusterMap2.get(key);
            List<Integer> newCluster = new ArrayList<Integer>();
            newCluster.add(key);
            // Only features after key within its group 1 cluster are checked, so a pair is seen
            // once, from its lower index.
            for (int j = 0; j < clusterForKeyGrp1.size(); j++) {
                Integer test = clusterForKeyGrp1.get(j);
                if (clusterForKeyGrp2 != null && clusterForKeyGrp2.contains(test)) {
                    newCluster.add(test);
                    takenKeys.put(test, null); // Add this key to those we've taken
                }
            }
            clusterIntersection.add(newCluster);
        }
        return clusterIntersection;
    }

    /**
     * Maps each feature to the higher-numbered members of its own cluster. Example: {3,1,2} gives
     * 1->[2,3], 2->[3], 3->[]. The input cluster lists are sorted in place.
     */
    private Map<Integer, List<Integer>> makeIntegerFeatureToGroupMapFromClusters(List<List<Integer>> clusterList) {
        Map<Integer, List<Integer>> map = new HashMap<Integer, List<Integer>>();
        for (int i = 0; i < clusterList.size(); i++) {
            List<Integer> cluster = clusterList.get(i);
            Collections.sort(cluster);
            for (int j = 0; j < cluster.size(); j++) {
                Integer key = cluster.get(j);
                if (!map.containsKey(key)) {
                    map.put(key, new ArrayList<Integer>());
                }
                for (int k = j + 1; k < cluster.size(); k++) {
                    map.get(key).add(cluster.get(k));
                }
            }
        }
        return map;
    }

    // From cluster map, returns feature group map
    public Map<String, String> makeNamedFeatureToGroupMapFromCluster(List<List<Integer>> clusteredData, DNEAAnalysisData analysisData) {
        Map<String, String> featureMapFromData = new HashMap<String, String>();
        Integer grp = 0;
        for (int i = 0; i < clusteredData.size(); i++) {
            // The counter goes up only for multi-member clusters, so group numbers have no gaps.
            if (clusteredData.get(i).size() > 1) {
                grp++;
            }
            for (int j = 0; j < clusteredData.get(i).size(); j++) {
                String featureName = analysisData.getRawFeatureNames().get(clusteredData.get(i).get(j));
                if (clusteredData.get(i).size() == 1) {
                    featureMapFromData.put(featureName, featureName);
                } else if (clusteredData.get(i).size() > 1) {
                    featureMapFromData.put(featureName, "Group_" + grp.toString());
                }
            }
        }
        return featureMapFromData;
    }

    /**
     * Splits each clustered group by the file groups of its members, then renumbers every
     * "Group..." label as Group_1, Group_2 and so on. If either map is null, the other map is
     * returned as it is.
     */
    public Map<String, String> combineFileMapWithClusteredMap(Map<String, String> groupsFromClusteringMap, Map<String, String> groupsFromFileMap) {
        Map<String, String> combinedMap = new HashMap<String, String>();

        // Kind of hacky -- we may get null from the Map, which is a possibly valid result!
        if (groupsFromFileMap == null) {
            return groupsFromClusteringMap;
        }

        if (groupsFromClusteringMap == null) {
            return groupsFromFileMap;
        }

        // Get groups from Cluster map (unique element in each group)
        Map<String, List<String>> featuresByClusterGroupMap = new HashMap<String, List<String>>();  // grp-num to elem list
        for (String featureName : groupsFromClusteringMap.keySet()) {
            String group = groupsFromClusteringMap.get(featureName);
            if (featuresByClusterGroupMap.get(group) == null) {
                featuresByClusterGroupMap.put(group, new ArrayList<String>());
            }
            featuresByClusterGroupMap.get(group).add(featureName);
        }

        // Now we get features from every cluster group
        for (String clusteredGroup : featuresByClusterGroupMap.keySet()) {
            List<String> featuresInCluster = featuresByClusterGroupMap.get(clusteredGroup);

            // Have features in clustered group.
            // Now check to see if we can get more fine resolution map from file
            Map<String, String> fileToClusterGroupMap = new HashMap<String, String>();
            Map<String, List<String>> fileToClusterGroupMapNodes = new HashMap<String, List<String>>();
            for (String feature : featuresInCluster) {
                // A feature the file does not list gets the null key, so all such features in one
                // cluster share a subgroup.
                String groupFromFile = groupsFromFileMap.get(feature);
                if (fileToClusterGroupMapNodes.get(groupFromFile) == null) {
                    fileToClusterGroupMapNodes.put(groupFromFile, new ArrayList<String>());
                }
                fileToClusterGroupMap.put(groupFromFile, clusteredGroup);
                fileToClusterGroupMapNodes.get(groupFromFile).add(feature);
            }

            // Determine if file split cluster at all
            Integer groupIdx = 1;
            // A subgroup with one member is named after that feature. Larger subgroups get
            // "<cluster>.1", ".2" and so on. When the file does not split the cluster, its name is
            // kept.
            if (fileToClusterGroupMap.keySet().size() > 1) {
                // Create new cluster group names
                for (String groupFromFile : fileToClusterGroupMap.keySet()) {
                    if (fileToClusterGroupMapNodes.get(groupFromFile).size() > 1) {
                        fileToClusterGroupMap.put(groupFromFile, clusteredGroup + "." + groupIdx++);
                    } else {
                        fileToClusterGroupMap.put(groupFromFile, fileToClusterGroupMapNodes.get(groupFromFile).get(0));

                    }
                }
            }

            // Now map group names from file map to new clustering map/names
            for (String feature : featuresInCluster) {
                // Features missing from the clustering map are dropped, since only clustered
                // features are visited.
                String newGroup = fileToClusterGroupMap.get(groupsFromFileMap.get(feature));
                if (newGroup != null) {
                    combinedMap.put(feature, newGroup);
                } else {
                    combinedMap.put(feature, feature);
                }
                System.out.println(feature + " mapped to " + combinedMap.get(feature));
            }
        }

        /* Finally, get all new group names and make sure that we recode them as globally unique groups.
         * e.g. -- it is possible that one set of features came from "Foo" in the file and another set came
         * from "Foo", but that both groups were split along clustering data into groups "Foo.1" and "Foo.2".
         * We will fix this by going back through clusters again, and if we find any clusters we haven't seen,
         * simply re-code them all to be totally unique.
         */
        List<String> rawGroupNames = ListUtils.makeListFromCollection(combinedMap.values());
        Map<String, String> splitToUniqueGroupNameMap = new HashMap<String, String>();
        int uniqueGrpIdx = 1;
        Map<String, String> foundGroups = new HashMap<String, String>();
        // Labels such as "Group_1.2" also start with "Group", so each distinct one gets its own
        // new number. A label taken from a feature name is renamed too if that name starts with
        // "Group".
        for (String groupName : rawGroupNames) {
            if (groupName.startsWith("Group") && !foundGroups.containsKey(groupName)) {
                foundGroups.put(groupName, "");
                splitToUniqueGroupNameMap.put(groupName, "Group_" + uniqueGrpIdx);
                uniqueGrpIdx++;
            }
        }

        for (String feature : combinedMap.keySet()) {
            String grpLabel = combinedMap.get(feature);

            // This can be true if there are no feature groups that were created from clustering that need to be mapped. Can reach this with no groups via threshold.
            if (grpLabel == null) {
                continue;
            }

            String newLabel = splitToUniqueGroupNameMap.get(grpLabel);
            if (newLabel != null) {
                combinedMap.put(feature, newLabel);
            }
        }

        return combinedMap;
    }
}
