/*
 * Clusters features by complete linkage and keeps maxDist, the largest distance found inside any
 * merged cluster so far. Without a list of feature counts, isConverged stops the run once maxDist
 * exceeds the number of features times the cutoff. With such a list, it instead stops at a falling
 * series of remaining-cluster counts. At each of these counts, updateClusterMapForIter stores a
 * deep copy of the non-empty clusters and maxDist divided by the number of features, and callers
 * read both maps through the getters.
 */
package edu.umich.wiggie.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThresholdFeatureClustering extends FeatureClustering {

	// tracking state vars
	private double maxDist = 0;
	private double convergenceCutoff = 0.1;
	private int nFeatures = 0;
	private Boolean forLimits = false;

	// re-initialize for each iteration
	// KEY - number of clusters remaining, value - clusters / normalized max distance at that point
	private Map<Integer, List<List<Integer>>> clustersByNRemainingFeaturesMap;
	private Map<Integer, Double> effectiveDeltaByNRemainingFeaturesMap;
	private boolean clusterMapInitialized = false;
	// numbers of clusters remaining at which the cluster state is recorded
	private List<Integer> sampledPts;
	private List<Integer> originalTargetPts;

	/**
	 * The next remaining-cluster count at which a snapshot is taken, and its index in sampledPts;
	 * the index walks down toward 0.
	 */
	int nextTargetPt;
	int targetIdxInPts;
	/**
	 * Counts merges whose first cluster held a single feature; only logOrderingStep sets it.
	 */
	int nSingletonsMerged;

	public ThresholdFeatureClustering(double[][] correlations,
			double cutoff) {
		this(correlations, cutoff, null);
	}

	public ThresholdFeatureClustering(double[][] correlations,
			double cutoff, List<Integer> nFeaturesForMaxDistCalc) {
		super(correlations);

		// The cutoff is scaled by the feature count so it can be compared with raw maxDist, e.g.
		// 50 features and a cutoff of 0.1 give 5.0.
		convergenceCutoff = correlations.length * cutoff;

		nFeatures = correlations.length;
		this.forLimits = nFeaturesForMaxDistCalc != null;

		// Set up sampled points
		if (forLimits) {
			sampledPts = new ArrayList<Integer>();
			originalTargetPts = new ArrayList<Integer>();

			// turn n features left into n clusters left
			for (int idx = 0; idx < nFeaturesForMaxDistCalc.size(); idx++) {
				// Counts above nFeatures are dropped, and at least one must remain or reading the
				// last element below fails. Example: 100 features with counts [10, 30] give
				// targets 90 and 70.
				if (nFeaturesForMaxDistCalc.get(idx) <= nFeatures) {
					sampledPts.add(nFeatures
							- nFeaturesForMaxDistCalc.get(idx));
					originalTargetPts.add(nFeatures
							- nFeaturesForMaxDistCalc.get(idx));
				}
			}

			// Extra targets are added every 20 clusters below the last converted one, so 70 adds
			// 50, 30 and 10, and the sorted list becomes [10, 30, 50, 70, 90].
			int lastAddedPt = sampledPts.get(sampledPts.size() - 1) - 20;
			while (lastAddedPt > 0) {
				sampledPts.add(lastAddedPt);
				lastAddedPt -= 20;

			}

			Collections.sort(sampledPts); // ascending; targets are consumed from the end

			System.out.println("Sampled points were" + sampledPts);
			// The run starts at the largest target, because nClustersRemaining only falls.
			targetIdxInPts = sampledPts.size() - 1;
			nextTargetPt = sampledPts.get(targetIdxInPts);

		}

	}

	@Override
	protected Boolean isConverged() {
		if (forLimits) {
			// if num curr clusters is less than or equal to the next target
			// point, record the cluster state
			if (nClustersRemaining <= nextTargetPt) {
				updateClusterMapForIter();
				// After the smallest target is recorded, the flag is reset so the next snapshot
				// starts new maps instead of adding to these.
				if (targetIdxInPts < 1) // no more target pts
				{
					clusterMapInitialized = false;
					return true;
				} else {
					nextTargetPt = sampledPts.get(--targetIdxInPts);
					System.out.println("Next target point is " + nextTargetPt);
				}
			}
			// The run also ends once the count is at or below the smallest target, even if targets
			// between it and nextTargetPt were not recorded, since each call takes at most one
			// snapshot.
			if (nClustersRemaining <= sampledPts.get(0)) {
				return true;
			}
			return false;
		} else {
			if (maxDist > convergenceCutoff) {
				return true;
			}
			return false;
		}
	}

	private void updateClusterMapForIter() {
		// The maps are created at the first snapshot, so the getters return null before any target
		// is reached.
		if (!clusterMapInitialized) {
			clustersByNRemainingFeaturesMap = new HashMap<Integer, List<List<Integer>>>();
			effectiveDeltaByNRemainingFeaturesMap = new HashMap<Integer, Double>();
		}

		// deep copy of clusters, remove empty entries
		int nCopies = 0;
		List<Integer> currentCluster = null;
		List<Integer> currentClusterCopy = null;
		List<List<Integer>> clustersCopy = new ArrayList<List<Integer>>();

		// Each non-empty cluster is copied into a new list, because combineClusters later appends
		// to and clears these lists in place and would change a stored snapshot.
		for (int cluster = 0; cluster < clusters.size(); cluster++) {
			currentCluster = clusters.get(cluster);
			if (currentCluster.size() > 0) { // not empty
				clustersCopy.add(new ArrayList<Integer>());
				currentClusterCopy = clustersCopy.get(nCopies++);
				for (int node = 0; node < currentCluster.size(); node++) {
					currentClusterCopy.add(currentCluster.get(node));
				}
			}
		}

		System.out.println("Clusters for key " + nClustersRemaining + " are "
				+ clustersCopy + " with " + clustersCopy.size() + " nodes");
		clustersByNRemainingFeaturesMap.put(nClustersRemaining, clustersCopy);
		// For example, maxDist 12.0 over 100 features stores 0.12.
		effectiveDeltaByNRemainingFeaturesMap.put(nClustersRemaining, maxDist
				/ (1.0 * nFeatures));
		clusterMapInitialized = true;
	}

	@Override
	protected void logOrderingStep(List<Integer> clusterToMerge1,
			List<Integer> clusterToMerge2, Integer clusterIdxToMergeInto,
			Integer clusterIdxToRemove) {
		if (clusterToMerge1.size() == 1) {
			nSingletonsMerged++;
		}

	}

	@Override
	// Use maximum distance between all pairs of points from the two clusters
	// as the linkage for merging
	public Double calculatePairLinkageWith(List<Integer> cluster,
			List<Integer> other, int clusterIdx) {
		double currComponent = 0;
		double maxComponent = 0;
		for (Integer featureIdx : cluster) {
			for (Integer otherFeatureIdx : other) {
				// distances holds each pair only under its smaller index: row i lists features i+1
				// onward, so features 2 and 5 read distances[2][2].
				currComponent = (featureIdx < otherFeatureIdx ? distances[featureIdx][otherFeatureIdx
						- featureIdx - 1]
						: distances[otherFeatureIdx][featureIdx
								- otherFeatureIdx - 1]);
				if (currComponent > maxComponent) {
					maxComponent = currComponent;
				}
			}
		}
		return maxComponent;
	}

	@Override
	protected void combineClusters(List<Integer> clusterToMerge1,
			List<Integer> clusterToMerge2, Integer clusterIdxToRemove) {
		for (Integer member : clusterToMerge2) {
			clusterToMerge1.add(member);
		}

		// aggregate max previous cluster dist
		double maxClusterDist = 0.0;
		// Every pair in the merged cluster is scanned, not only the pairs across the two clusters,
		// and maxDist only ever rises.
		for (int i = 0; i < clusterToMerge1.size(); i++) {
			for (int j = i + 1; j < clusterToMerge1.size(); j++) {
				int pt1 = clusterToMerge1.get(i);
				int pt2 = clusterToMerge1.get(j);
				double currDist = this
						.getDistanceBetween(pt1, pt2);
				if (currDist > maxClusterDist) {
					maxClusterDist = currDist;
				}
				if (currDist > maxDist) {
					maxDist = currDist;
				}
			}
		}

		// The absorbed cluster stays in the list but is empty, and the snapshot copy skips it.
		clusters.get(clusterIdxToRemove).clear();
		this.nClustersRemaining--;
	}

	/**
	 * Returns the same value as getMaxDistCutoff.
	 */
	public Double getEffectiveDelta() {
		return (maxDist / (1.0 * nFeatures));
	}

	// normalize max distance by number of features and return
	public double getMaxDistCutoff() {
		return (maxDist / (1.0 * nFeatures));
	}

	public List<Integer> getOriginalTargetPts() {
		return originalTargetPts;
	}

	public Map<Integer, Double> getEffectiveDeltaByNRemainingFeaturesMap() {
		return effectiveDeltaByNRemainingFeaturesMap;
	}

	public void setEffectiveDeltaByNRemainingFeaturesMap(
			Map<Integer, Double> effectiveDeltaByNRemainingFeaturesMap) {
		this.effectiveDeltaByNRemainingFeaturesMap = effectiveDeltaByNRemainingFeaturesMap;
	}

	public Map<Integer, List<List<Integer>>> getClustersByNRemainingFeaturesMap() {
		return clustersByNRemainingFeaturesMap;
	}
}
