package edu.umich.wiggie.cytonetworks.temp;

/**
 * Number helpers.
 */
public class BinnerNumUtils {

	/**
	 * @return whether Double.parseDouble accepts the text
	 */
	public static boolean isParsableAsDouble(String text) {
		if (text == null) {
			return false;
		}
		try {
			// parseDouble also accepts surrounding whitespace, "NaN", "Infinity" and a trailing d
			// or f.
			Double.parseDouble(text);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
