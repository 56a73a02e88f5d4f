package edu.umich.wiggie.util;

import edu.umich.wiggie.DNEAConstants;
import edu.umich.wiggie.cytonetworks.util.StringUtils;
import edu.umich.wld.TextFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * Keeps rendered images under a per-uuid cache directory and a CSV log of uuid, source data path
 * and column selection, so a later run on the same data can reuse them.
 */
public class DNEAImageManager {

	String imageCacheDirName;
	String imgDataLocationFileName;
	List<DNEACachedImageInfo> cachedImageInfo;
	List<DNEACachedImageInfo> sharedImageInfo;
	List<Double> clusterTolerances = Arrays.asList(DNEAConstants.CLUSTER_TOLERANCES);

	public DNEAImageManager () {
		// Passing null returns the cache root, not a uuid subdirectory.
		imageCacheDirName = DNEAUtils.ensureDNEAImageCacheDirectoryExists(null);
		imgDataLocationFileName = String.format("%s%scached_image_log.csv", imageCacheDirName, DNEAConstants.FILE_SEPARATOR);
		File logFile = new File(imgDataLocationFileName);	
		if (logFile.exists()) {
			// If the log file cannot be created, cachedImageInfo stays null and later lookups will
			// throw.
			readImageLog(); // Read contents of the cached image file into cachedImageInfo. 
		} else {
			try {
				logFile.createNewFile();
				cachedImageInfo = new ArrayList<DNEACachedImageInfo> ();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}	
	}
	
	
	public void addImageToCache (String uuid, File imageFile, String cols, Double tolerance, Boolean ifLarge) throws IOException {
		String uuidImgDirName = DNEAUtils.ensureDNEAImageCacheDirectoryExists(uuid);
		String imgName = imageFile.getName();
		// The extension keeps its leading dot, so the name is built as getFileNameFor builds it.
		String imgFileType = imgName.substring(imgName.lastIndexOf("."));
		String cachedFileName = String.format("%s%s%s_%s%s%s", 
				uuidImgDirName, DNEAConstants.FILE_SEPARATOR, ifLarge ? "large" : "small", cols, tolerance.toString(), imgFileType);
		File newCachedFile = new File (cachedFileName);
		// Without REPLACE_EXISTING the copy throws if the cached file already exists.
		Files.copy(imageFile.toPath(), newCachedFile.toPath(), StandardCopyOption.COPY_ATTRIBUTES);
	}
	
	
	public List<DNEACachedImageInfo> getInfoOnExistingImages (String dataFileSource, String colSelection, String uuid) {
		// Returns a list of info on previously cached images made from the same original data file (dataFileSource) 
		// with the same column selection. If there is no match, the new data location is logged under uuid. 
		
		// return null if dataFileSource or colSelection is not set
		if (StringUtils.isEmptyOrNull(dataFileSource) || StringUtils.isNullOrEmpty(colSelection)) {
			return null;
		} else {
			sharedImageInfo = new ArrayList<DNEACachedImageInfo> ();
			for (int i = 0; i < cachedImageInfo.size(); i++) {
				DNEACachedImageInfo info = cachedImageInfo.get(i);			
				// Only the path and column selection are compared here; the content check below
				// compares the file with the copy logged under the entry's uuid.
				if (dataFileSource.equals(info.getOriginalPath()) && colSelection.equals(info.getColSelection())) {
					// Only share the images if the file contents match as well.
					File existingFile = new File(getImgDirNameFor(info.getUuid()), new File(info.getOriginalPath()).getName());
					File newFile = new File(dataFileSource);
					try {
						if (FileUtils.contentEquals(existingFile, newFile)) {
							sharedImageInfo.add(info);
						} 
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// Logging happens only on a miss, so each new source and selection pair is recorded
			// once under the uuid given.
			if (sharedImageInfo.size() == 0) {
				logNewDataLocation (uuid, dataFileSource, colSelection);
			}
			return sharedImageInfo;
		}
	}
	
	
	
	// returns an array of names of any existing images that could correspond to this uuid
	public List<String> getExistingFileNamesFor (String uuid, String cols) {
		// Checks every tolerance in both sizes, so the list holds at most twice as many names as
		// there are tolerances.
		List<String> candidateNames = getPossibleFileNamesFor(uuid, cols);
		List<String> existingNames = new ArrayList<String>();
		for (String name : candidateNames) {
			File file = new File (name);
			if (file.exists()) {
				existingNames.add(name);
			}
		}
		return existingNames;
	}
	
	// returns an array of string names with possible file name combos
	private List<String> getPossibleFileNamesFor (String uuid, String cols) {
		List<String> possibleNames = new ArrayList<String> ();
		for (Double tol : clusterTolerances) {
			possibleNames.add(getFileNameFor(uuid, cols, true, tol.toString()));
			possibleNames.add(getFileNameFor(uuid, cols, false, tol.toString()));
		}
		return possibleNames;
	}

	public String getImgDirNameFor (String uuid) {
		return imageCacheDirName + DNEAConstants.FILE_SEPARATOR + uuid;
	}
	
	// full path of the image file, including the cache and uuid directories
	public String getFileNameFor (String uuid, String cols, Boolean large, String tol) {
		// Example: uuid "u1", cols "1-5", large, tol "0.5" gives cacheDir/u1/large_1-50.5.png,
		// since no separator precedes the tolerance.
		return String.format("%s%s%s%s%s_%s%s.png", 
				imageCacheDirName, DNEAConstants.FILE_SEPARATOR, uuid, DNEAConstants.FILE_SEPARATOR, (large) ? "large" : "small", cols, tol.toString());
	}
		
	
	List<DNEACachedImageInfo> readImageLog () {
		// Read the contents of the cached image info log file into 
		// a list called cachedImageInfo. 
		cachedImageInfo = new ArrayList<DNEACachedImageInfo> ();
		File logFile = new File(imgDataLocationFileName);
		TextFile imageLog = new TextFile();
		try {
			imageLog.open(logFile);
		}
		catch (Exception e) {
			return null;
		}
		if (imageLog != null) {
			// The end index is inclusive, hence <=.
			for (int row = 0; row <= imageLog.getEndRowIndex(); row++) {
				// An end column index of at least 2 means the three fields written by logNewDataLocation.
				if (imageLog.getEndColIndex(row) >= 2) {
					// UUID,OriginalDataFilePath,ColumnSelection
					String uuid = imageLog.getString(row, 0);
					String dataFilePath = imageLog.getString(row, 1);
					String colSelection = imageLog.getString(row, 2);
					DNEACachedImageInfo info = new DNEACachedImageInfo();
					info.setUuid(uuid);
					info.setOriginalPath(dataFilePath);
					info.setColSelection(colSelection);
					cachedImageInfo.add(info);
				}
			}
		}
		return cachedImageInfo;
	}
	

	private void logNewDataLocation (String uuid, String inputFileName, String colSelection) {
		String lineToAppend = uuid + "," + inputFileName + "," + colSelection + DNEAConstants.LINE_SEPARATOR;
		Path path = Paths.get(imgDataLocationFileName);
	    try {
			Files.write(path, lineToAppend.getBytes(), StandardOpenOption.APPEND);
			// Also create a copy of the new data file in the uuid directory of the image cache.
			File inputFile = new File(inputFileName);
			String newUUIDImgDirName = DNEAUtils.ensureDNEAImageCacheDirectoryExists(uuid);
			File newUUIDFile = new File(newUUIDImgDirName + DNEAConstants.FILE_SEPARATOR + inputFile.getName());
			Files.copy(inputFile.toPath(), newUUIDFile.toPath(), StandardCopyOption.COPY_ATTRIBUTES);
		} catch (IOException e) {
		}
	}
	
	
}
