package edu.umich.wiggie;

import edu.umich.wld.ObjectHandler;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

/**
 * <pre>
 * Class for objects holding information on a single feature grouping and
 * its image file.
 * </pre>
 */
public class DNEAFeatureGrouping implements Serializable {
	// Unique serial version ID for class
	private static final long serialVersionUID = -4757357376159388496L;
	
	/**
	 * This defaults to "" so that imageFileExists() has a path even when the default constructor
	 * is used.
	 */
	private String imageFileName = "";
	private Double tolerance;
	private Integer nFeatures;
	private Integer nEffectiveFeatures;
	private Integer idxForNFeatures;
	private Map<String,String> mapForGrouping;
	
	// Default constructor.
	public DNEAFeatureGrouping() {
	}

	/**
	 * Constructor method.
	 * 
	 * @param fileName
	 *            String for the filename for image
	 * @param tolerance
	 *            Double for the clustering tolerance
	 */
	public DNEAFeatureGrouping(String fileName, Double tolerance) {
		imageFileName = fileName;
		this.tolerance = tolerance;
		// -1 marks the number of effective features as not yet set.
		this.nEffectiveFeatures = -1;
	}

	/**
	 * Constructor method for a feature grouping image file with an index for 
	 * the number of features.
	 * 
	 * @param fileName
	 *            String for the filename for image
	 * @param idxNFeatures
	 *            index for number of features
	 * @param tolerance
	 *            Double for the clustering tolerance
	 */
	public DNEAFeatureGrouping(String fileName, int idxNFeatures,
			Double tolerance) {
		imageFileName = fileName;
		this.tolerance = tolerance;
		// Only this constructor sets the index. It is read back as a save point when the heatmaps
		// are built.
		idxForNFeatures = idxNFeatures;
	}
	
	/**
	 * Getter method for the image file
	 * 
	 * @return a String for the name of the image file where the summary is
	 *         stored
	 */
	public String getImageFileName() {
		return imageFileName;
	}

	/**
	 * Setter method for image file name.
	 * 
	 * @param imageFileName
	 *            a String for the name of the file where the summary is stored
	 */
	public void setImageFileName(String imageFileName) {
		this.imageFileName = imageFileName;
	}

	/**
	 * Getter method for number of effective features
	 * 
	 * @return an Integer for the number of effective features (clusters or
	 *         unclustered features)
	 */
	public Integer getnEffectiveFeatures() {
		return nEffectiveFeatures;
	}

	/**
	 * Setter method for the number of effective features
	 * 
	 * @param nEffectiveFeatures
	 *            an Integer for the number of effective features (clusters or
	 *            unclustered features)
	 */
	public void setnEffectiveFeatures(Integer nEffectiveFeatures) {
		this.nEffectiveFeatures = nEffectiveFeatures;
	}

	/**
	 * Getter method for tolerance
	 * 
	 * @return a Double for the clustering tolerance
	 */
	public Double getTolerance() {
		return tolerance;
	}

	/**
	 * Setter method for tolerance.
	 * 
	 * @param tolerance
	 *            a Double for the clustering tolerance
	 */
	public void setTolerance(Double tolerance) {
		this.tolerance = tolerance;
	}

	/**
	 * Getter for method for number of features (total)
	 * 
	 * @return an Integer for the total number of features grouped and
	 *         unclustered
	 */
	public Integer getnFeatures() {
		return nFeatures;
	}

	/**
	 * Setter method for total number of features.
	 * 
	 * @param nFeatures
	 *            an Integer for the total number of features grouped and
	 *            unclustered
	 */
	public void setnFeatures(Integer nFeatures) {
		this.nFeatures = nFeatures;
	}

	/**
	 * Getter method for index for number of features.
	 * 
	 * @return an Integer for index for number of features
	 */
	public Integer getIdxForNFeatures() {
		return idxForNFeatures;
	}

	/**
	 * Setter method for index for number of features.
	 * 
	 * @param idxForNFeatures
	 *            an Integer for index for number of features
	 */
	public void setIdxForNFeatures(Integer idxForNFeatures) {
		this.idxForNFeatures = idxForNFeatures;
	}

	/**
	 * Getter method for the map linking features to their groups.
	 * 
	 * @return a Map<String, String> linking features to their groups
	 */
	public Map<String, String> getMapForGrouping() {
		return mapForGrouping;
	}

	/**
	 * Setter method for the map linking features to their groups.
	 * 
	 * @param mapForGrouping
	 *            a Map<String, String> linking features to their groups
	 */
	public void setMapForGrouping(Map<String, String> mapForGrouping) {
		this.mapForGrouping = mapForGrouping;
	}

	/**
	 * This method returns whether the image file exists.
	 * 
	 * @return a Boolean on whether or not the image file exists
	 */
	public Boolean imageFileExists() {
		// The name is resolved against the working directory when it is not absolute.
		File file = new File(this.imageFileName);
		return file.exists();
	}

	/**
	 * Returns a toString method, hopefully intelligible for printouts
	 * 
	 * @return a String for the object
	 */
	@Override
	public String toString() {
		// The text comes from ObjectHandler.printObject, so it follows whatever fields it reflects
		// over.
		return ObjectHandler.printObject(this);
	}
}
