package edu.umich.wiggie;

import edu.umich.wiggie.writers.DNEAAnalysisDataWriter;
import edu.umich.wld.ListUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingWorker;

/**
 * <pre>
 * A class for feature grouping image collections used by other Wiggie classes. 
 * 
 * This class writes heatmap data for each feature grouping to a client-side 
 * temp directory, requests the heatmaps (via DNEAAnalysis.doHeatmapPanel), 
 * and then shows the feature groupings popup.
 * </pre>
 */
public abstract class DNEAFeatureGroupingCollection {
	private JPanel progressPanel;
	private JPanel groupPanel;
	private ArrayList<DNEAFeatureGrouping> featureGroupingsInfoList = null;


	/**
	 * Constructor method
	 */
	public DNEAFeatureGroupingCollection(JPanel progBarPanel, JPanel groupPanel,
			ArrayList<DNEAFeatureGrouping> groupingList) {
		progressPanel = progBarPanel;
		this.groupPanel = groupPanel;
		this.featureGroupingsInfoList = groupingList;
	}

	/**
	 * Creates heatmap images in a worker thread.
	 * 
	 * @param analysisData
	 *            the DNEAAnalysisData object with the data to group
	 * @param currAnalysis
	 *            the DNEAAnalysis object currently in use
	 * @param session
	 *            the current DNEASession
	 * @param groupingList
	 *            a List<DNEAFeatureGrouping> of groupings to create images for
	 * @param cutoffSlider
	 *            slider for the clustering tolerance
	 * @param directory
	 *            a String for the directory for the output of the new image
	 *            files
	 * @param featureGroupMap
	 *            if not null, the current saved feature group map for old or
	 *            reloaded session settings
	 */
	public void createImagesInWorkerThread(DNEAAnalysisData analysisData,
			DNEAAnalysis currAnalysis, DNEASession session,
			List<DNEAFeatureGrouping> groupingList, JSlider cutoffSlider,
			String directory, Map<String, String> featureGroupMap) {
		// The data writing and the server heatmap request run off the event thread. The panel
		// switching happens in done(), back on that thread.
		SwingWorker<Boolean, Void> worker = new SwingWorker<Boolean, Void>() {
			@Override
			public Boolean doInBackground() {
				// Label lists passed to writeToFileBySampleGroup().
				List<String> processingSampleLabels = new ArrayList<String>();
				List<String> processingFeatureLabels = new ArrayList<String>();
				// Indices for number of features of each grouping
				List<Integer> savePts = new ArrayList<Integer>();
				// A null groupingList yields no save points. A grouping whose index was never set
				// adds a null entry.
				if (groupingList != null) {
					for (DNEAFeatureGrouping grouping : groupingList) {
						savePts.add(grouping.getIdxForNFeatures());
					}
				}

				List<Map<String, String>> featureMapList = new ArrayList<Map<String, String>>();
		    	// Each request gets its own temp subdirectory, named after its request id.
		    	String clientTempDirectory = DNEAConstants.TEMP_DIRECTORY + 
		    		currAnalysis.getServerProcessInfo().getRequestId() +
					DNEAConstants.FILE_SEPARATOR;
				// Confirm or create temporary directory for data that will be 
				// written.
				File file = new File(clientTempDirectory);
				// mkdirs() returns false when the directory already exists, so its result is
				// ignored.
				file.mkdirs();				
				analysisData.setSampleGroup1Name(session.getCurrentSettings().getSampleGroup1Label());
				analysisData.setSampleGroup2Name(session.getCurrentSettings().getSampleGroup2Label());
				analysisData.prepareGroupedIntensityData(
					new HashMap<String, String>(), null, null);
				DNEAFeatureGroupingManager fgManager = 
					new DNEAFeatureGroupingManager();
				Map<Integer, List<List<Integer>>> nRemainingFeaturesToClustersMap = 
					fgManager.grabNRemainingToClustersAtNRemainingMap(analysisData, 
					savePts, featureGroupMap);
				List<Integer> keysForClusterGroups = ListUtils.makeListFromCollection(
					nRemainingFeaturesToClustersMap.keySet());
				Collections.sort(keysForClusterGroups);
				// Largest key first.
				List<Integer> orderedKeysForClusterGroups = 
					ListUtils.reverseEntries(keysForClusterGroups);
				System.out.println("Ordered keys for graphs were "+
					orderedKeysForClusterGroups);

				// Pad the keys with the first key so there is one per grouping.
				while (orderedKeysForClusterGroups.size() 
					< featureGroupingsInfoList.size()) orderedKeysForClusterGroups.add(
						orderedKeysForClusterGroups.get(0));
				
				// Write the data for each grouping, one file per sample group.
				DNEAAnalysisDataWriter adWriter = 
					new DNEAAnalysisDataWriter();
				analysisData.setSampleGroup1Name(session.getCurrentSettings().getSampleGroup1Label());
				analysisData.setSampleGroup2Name(session.getCurrentSettings().getSampleGroup2Label());
				List<List<Integer>> currCluster = null;
				List<List<Integer>> prevCluster = null;
				for (int dataIndex = 0; dataIndex < featureGroupingsInfoList.size(); 
					dataIndex++) {
					// Iteration runs over featureGroupingsInfoList, not groupingList. The two
					// lists may differ in length.
					currCluster = 
						nRemainingFeaturesToClustersMap.get(orderedKeysForClusterGroups.get(dataIndex));
					// currCluster may be null; the last valid cluster is used 
					// in that case.
					if (currCluster != null) prevCluster = currCluster;
					else currCluster = prevCluster;
					Map<String, String> mapForGrouping = 
						fgManager.makeNamedFeatureToGroupMapFromCluster(currCluster, analysisData);
					featureMapList.add(mapForGrouping);
					// using the map to make the new dataset.
					analysisData.prepareGroupedIntensityData(mapForGrouping, null, null);
					
					// Filename for temporary file for group
					String fileName;
					for (int iSampleGroup = 1; iSampleGroup <= 2; iSampleGroup++) {
						// Each grouping writes two files. Grouping 0 writes indices 0 and 1, and
						// grouping 1 writes indices 2 and 3. The server is expected to read files
						// by these indices.
						int fileIndex = 2 * dataIndex + iSampleGroup - 1;
						fileName = clientTempDirectory + 
							DNEAConstants.HEATMAP_FILE_BASE + fileIndex + ".csv";
						adWriter.writeToFileBySampleGroup(fileName, processingSampleLabels,
							processingFeatureLabels, analysisData, iSampleGroup);
					}
				}
				return createHeatmaps(currAnalysis);
			}

			/**
			 * Restores the panels and shows the feature groupings popup once 
			 * the heatmaps are created.
			 */
			@Override
			public void done() {
				boolean success = false;
				try {
					// This unboxing throws a NullPointerException if doInBackground returned null.
					success = get();
					if (!success) {
						System.out
								.println("Error creating heatmaps on server");
						JOptionPane.showMessageDialog(null,
								"Error creating heatmaps on server      ");
						progressPanel.setVisible(false);
						groupPanel.setVisible(true);
						return;
					}
				} catch (InterruptedException e) {
				} catch (ExecutionException ee) {
					String why = null;
					Throwable cause = ee.getCause();
					if (cause != null) {
						why = cause.getMessage();
					} else {
						why = ee.getMessage();
					}
					System.err
							.println("Error creating heatmaps on server: "
									+ why);
					progressPanel.setVisible(false);
					groupPanel.setVisible(true);
					return;
				}

				System.out.println("Finished creating heatmaps on server");
				progressPanel.setVisible(false);
				groupPanel.setVisible(true);
				// Grab current cutoff tolerance
				Double toleranceFromSlider = 
					((double) cutoffSlider.getValue()) * DNEAConstants.DEFAULT_MAX_CLUSTER_CONVERGENCE_CUTOFF;
				toleranceFromSlider /= (double) DNEAConstants.THRESHOLD_SLIDER_INTERNAL_MAX;
				// Now, show new grouping
				new DNEAFeatureGroupingsPopup(null, groupingList, true, 
					ifSessionIsUnlocked(), directory, toleranceFromSlider, 
					currAnalysis, analysisData);
			}
		};
		worker.execute();
	}

	private boolean createHeatmaps(DNEAAnalysis currentAnalysis) {
		return currentAnalysis.doHeatmapPanel();
	}

	/**
	 * Returns number of images missing for this feature grouping info list
	 * 
	 * @param infoList
	 *            List<DNEAFeatureGrouping> of feature groupings
	 * @return number of groupings whose image file does not exist
	 */
	private int nImagesMissing(List<DNEAFeatureGrouping> infoList) {
		int nToCreate = 0;
		for (DNEAFeatureGrouping info : infoList) {
			if (!info.imageFileExists())
				nToCreate++;
		}
		return nToCreate;
	}

	public abstract Boolean ifSessionIsUnlocked();
}
