package com.objectplanet.image;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the PNG encoder of a commercial chart library: writes the image as PNG through
 * javax.imageio.
 */
public class PngEncoder {

	public void encode(Image image, OutputStream out) throws IOException {
		BufferedImage png;
		if (image instanceof BufferedImage) {
			png = (BufferedImage) image;
		} else {
			png = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
			png.getGraphics().drawImage(image, 0, 0, null);
		}
		ImageIO.write(png, "png", out);
	}
}
