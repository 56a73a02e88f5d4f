package edu.umich.wiggie.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Agglomerative clustering of features. Each feature is represented by its row of the correlation
 * matrix, and the distance between two features is the Manhattan distance between their rows.
 * Clustering starts from one cluster per feature; at each step the pair of clusters with the
 * smallest linkage (as the subclass calculates it) is merged, until the subclass reports
 * convergence or a single cluster is left.
 */
public abstract class FeatureClustering {

	/**
	 * Clusters of feature indices. A merged-away cluster keeps its slot as an empty list, so a
	 * cluster's position stays the same for the whole run.
	 */
	protected List<List<Integer>> clusters;

	/**
	 * Pairwise feature distances, upper triangle without the diagonal: the distance between
	 * features i and j (i < j) is distances[i][j-i-1].
	 */
	protected double[][] distances;

	/** Number of non-empty clusters. */
	protected int nClustersRemaining;

	/**
	 * Row count of the correlation matrix given to the constructor.
	 */
	private int nFeatures;

	/**
	 * Computes the distances between all pairs of features.
	 * @param correlations square correlation matrix, one row per feature
	 */
	public FeatureClustering(double[][] correlations) {
		// Row i's length sets how many columns are compared, so every row j > i needs at least
		// that many entries. With 4 features the distance rows have lengths 3, 2, 1, 0.
		nFeatures = correlations.length;
		distances = new double[nFeatures][];
		for (int i = 0; i < nFeatures; i++) {
			distances[i] = new double[nFeatures - i - 1];
			for (int j = i + 1; j < nFeatures; j++) {
				double dist = 0.0;
				for (int k = 0; k < correlations[i].length; k++) {
					dist += Math.abs(correlations[i][k] - correlations[j][k]);
				}
				distances[i][j - i - 1] = dist;
			}
		}
	}

	/**
	 * Tells whether clustering should stop; asked before each merge.
	 */
	protected abstract Boolean isConverged();

	/**
	 * Reports a merge before it is made, when clustering runs with logOrdering.
	 */
	protected abstract void logOrderingStep(List<Integer> clusterToMerge1,
			List<Integer> clusterToMerge2, Integer clusterIdxToMergeInto,
			Integer clusterIdxToRemove);

	/**
	 * Linkage between two clusters; the pair with the smallest linkage is merged next.
	 * @param clusterIdx position of cluster in clusters
	 */
	public abstract Double calculatePairLinkageWith(List<Integer> cluster,
			List<Integer> other, int clusterIdx);

	/**
	 * Merges clusterToMerge2 into clusterToMerge1, empties the cluster at clusterIdxToRemove and
	 * decrements nClustersRemaining.
	 */
	protected abstract void combineClusters(List<Integer> clusterToMerge1,
			List<Integer> clusterToMerge2, Integer clusterIdxToRemove);

	/**
	 * The lookup is symmetric. For example, both (1, 3) and (3, 1) read distances[1][1].
	 */
	public double getDistanceBetween(int feature, int otherFeature) {
		if (feature == otherFeature) {
			return 0.0;
		}
		return feature < otherFeature ? distances[feature][otherFeature - feature - 1]
				: distances[otherFeature][feature - otherFeature - 1];
	}

	/**
	 * Starts over from one cluster per feature and clusters until convergence.
	 * @param logOrdering whether each merge is passed to logOrderingStep
	 */
	public void runClustering(boolean logOrdering) throws Exception {
		runClustering(logOrdering, false);
	}

	/**
	 * Clusters until convergence.
	 * @param logOrdering whether each merge is passed to logOrderingStep
	 * @param useCurrentClusters whether to go on from the clusters already present; if false (or
	 * if there are none), clustering starts over from one cluster per feature
	 */
	public void runClustering(boolean logOrdering, boolean useCurrentClusters) throws Exception {
		if (!useCurrentClusters || clusters == null) {
			initializeClusters(nFeatures);
		}

		// The slot count is fixed for the run. Emptied slots stay in place, so indices into
		// linkages remain valid.
		int nSlots = clusters.size();
		// linkage between the clusters in slots i < j, kept as linkages[i][j-i-1]; after a merge
		// only the linkages of the cluster merged into are recalculated
		double[][] linkages = new double[nSlots][];
		for (int i = 0; i < nSlots; i++) {
			linkages[i] = new double[nSlots - i - 1];
			for (int j = i + 1; j < nSlots; j++) {
				linkages[i][j - i - 1] = linkageOf(i, j);
			}
		}

		while (nClustersRemaining > 1 && !isConverged()) {
			int mergeInto = -1;
			int toRemove = -1;
			double smallest = Double.POSITIVE_INFINITY;
			// Only a strictly smaller linkage replaces the current choice. On ties the first pair
			// found wins: lowest i, then lowest j.
			for (int i = 0; i < nSlots; i++) {
				if (clusters.get(i).isEmpty()) {
					continue;
				}
				for (int j = i + 1; j < nSlots; j++) {
					// a NaN linkage is never chosen
					if (linkages[i][j - i - 1] < smallest && !clusters.get(j).isEmpty()) {
						smallest = linkages[i][j - i - 1];
						mergeInto = i;
						toRemove = j;
					}
				}
			}
			// Reached when every linkage between remaining clusters is NaN.
			if (mergeInto == -1) {
				break; // no pair can be merged
			}

			if (logOrdering) {
				logOrderingStep(clusters.get(mergeInto), clusters.get(toRemove), mergeInto, toRemove);
			}
			// toRemove is always greater than mergeInto, so the lower slot survives.
			// combineClusters must empty slot toRemove, or it would be chosen again with stale
			// linkages.
			combineClusters(clusters.get(mergeInto), clusters.get(toRemove), toRemove);

			// Linkages involving the emptied slot are left as they are; they are never read again
			// because empty slots are skipped.
			for (int k = 0; k < nSlots; k++) {
				if (k != mergeInto && !clusters.get(k).isEmpty()) {
					if (k < mergeInto) {
						linkages[k][mergeInto - k - 1] = linkageOf(k, mergeInto);
					} else {
						linkages[mergeInto][k - mergeInto - 1] = linkageOf(mergeInto, k);
					}
				}
			}
		}
	}

	/**
	 * A null linkage from the subclass becomes NaN, so that pair is never merged.
	 */
	private double linkageOf(int clusterIdx, int otherIdx) {
		Double linkage = calculatePairLinkageWith(clusters.get(clusterIdx), clusters.get(otherIdx),
				clusterIdx);
		return linkage == null ? Double.NaN : linkage;
	}

	/**
	 * Sets up one single-feature cluster per feature, so the clusters are the unclustered features.
	 */
	public void initializeClusters(int nFeatures) {
		// Replaces any earlier clusters; list objects handed out by getClusters before this are no
		// longer updated.
		clusters = new ArrayList<List<Integer>>();
		for (int i = 0; i < nFeatures; i++) {
			List<Integer> cluster = new ArrayList<Integer>();
			cluster.add(i);
			clusters.add(cluster);
		}
		nClustersRemaining = nFeatures;
	}

	/**
	 * Returns the current non-empty clusters (an empty list before any clustering).
	 */
	public List<List<Integer>> getClusters() {
		// The returned lists are the live cluster lists, not copies, so changing them changes the
		// clustering state.
		List<List<Integer>> liveClusters = new ArrayList<List<Integer>>();
		if (clusters != null) {
			for (List<Integer> cluster : clusters) {
				if (!cluster.isEmpty()) {
					liveClusters.add(cluster);
				}
			}
		}
		return liveClusters;
	}
}
