package edu.umich.wiggie.util;

import edu.umich.wiggie.DNEAConstants;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * Static helpers for feature group files.
 */
public class FeatureGroupUtils {

	/**
	 * Writes a "Feature,Group" CSV of the map, sorted by feature, to the directory; tells the user
	 * where unless fQuiet.
	 */
	public static void writeGroupInfoToFile(String outputDirectory,
			Map<String, String> featureToGroupMap, String fileName, boolean fQuiet) {
		// Any existing file is overwritten. Values are written unquoted, so a comma inside a
		// feature or group name shifts the columns.
		File outputFile = new File(outputDirectory + DNEAConstants.FILE_SEPARATOR + fileName);
		List<String> features = new ArrayList<String>(featureToGroupMap.keySet());
		Collections.sort(features);
		try (PrintWriter writer = new PrintWriter(outputFile)) {
			writer.println("Feature,Group");
			for (String feature : features) {
				// A null group value is written as the text "null".
				writer.println(feature + "," + featureToGroupMap.get(feature));
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
			if (!fQuiet) {
				JOptionPane.showMessageDialog(null, "Error writing " + outputFile.getPath());
			}
			return;
		}
		if (!fQuiet) {
			JOptionPane.showMessageDialog(null, "Feature groups written to " + outputFile.getPath());
		}
	}
}
