package edu.umich.wiggie.util;

/**
 * One entry of the cached image log: the uuid the images were cached under, the original data
 * file they were made from and the column selection used.
 */
public class DNEACachedImageInfo {

	/**
	 * All three stay null until set; readImageLog fills them from one CSV row each.
	 */
	private String uuid;
	private String originalPath;
	private String colSelection;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getOriginalPath() {
		return originalPath;
	}

	public void setOriginalPath(String originalPath) {
		this.originalPath = originalPath;
	}

	public String getColSelection() {
		return colSelection;
	}

	public void setColSelection(String colSelection) {
		this.colSelection = colSelection;
	}
}
