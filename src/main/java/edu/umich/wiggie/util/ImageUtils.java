package edu.umich.wiggie.util;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Static helpers for the program's images.
 */
public class ImageUtils {

	/**
	 * An icon from a classpath resource such as "/view_button.png".
	 */
	public static ImageIcon createImageIcon(String resourcePath, String description)
			throws FileNotFoundException {
		// A leading "/" resolves from the classpath root; without it the path is relative to this
		// class's package.
		URL url = ImageUtils.class.getResource(resourcePath);
		if (url == null) {
			throw new FileNotFoundException("Couldn't find image " + resourcePath);
		}
		return new ImageIcon(url, description);
	}

	/**
	 * A dWidth x dHeight image of the given type holding src scaled by fWidth and fHeight.
	 */
	public static BufferedImage scale(BufferedImage src, int imageType, int dWidth, int dHeight,
			double fWidth, double fHeight) {
		// Drawing beyond dWidth x dHeight is clipped. For example, fWidth 0.5 on a 200-pixel-wide
		// src covers 100 pixels.
		BufferedImage scaled = new BufferedImage(dWidth, dHeight, imageType);
		Graphics2D g = scaled.createGraphics();
		g.drawRenderedImage(src, AffineTransform.getScaleInstance(fWidth, fHeight));
		g.dispose();
		return scaled;
	}
}
