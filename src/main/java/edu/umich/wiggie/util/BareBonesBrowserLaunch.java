package edu.umich.wiggie.util;

import java.awt.Desktop;
import java.net.URI;

/**
 * Opens a page in the desktop's web browser.
 */
public class BareBonesBrowserLaunch {

	/**
	 * Opens url in the desktop's browser, or in the one that xdg-open starts; where there is
	 * none, says so on the console.
	 */
	public static void openURL(String url) {
		try {
			if (Desktop.isDesktopSupported()
					&& Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(url));
			} else {
				// Fallback when browsing is unsupported. A failure to run xdg-open, or a malformed
				// url in new URI, ends in the catch.
				new ProcessBuilder("xdg-open", url).inheritIO().start();
			}
		} catch (Exception e) {
			System.out.println("No browser could be started for " + url + ": " + e.getMessage());
		}
	}
}
