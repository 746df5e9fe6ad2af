package dorrarel.util;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Image helpers for the cover's medium and thumb files.
 */
public class ImageUtil {

	/**
	 * Writes src scaled by scale in both directions, in the format of dest's extension. The image
	 * is drawn on white without alpha, so a transparent PNG still gives a readable JPEG.
	 */
	public static void resize(File src, File dest, float scale) throws IOException {
		BufferedImage srcImg = ImageIO.read(src);
		if (srcImg == null) {
			throw new IOException("Unreadable image : " + src.getPath());
		}

		int width = Math.max(1, Math.round(srcImg.getWidth() * scale));
		int height = Math.max(1, Math.round(srcImg.getHeight() * scale));

		BufferedImage destImg = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = destImg.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(srcImg, 0, 0, width, height, Color.WHITE, null);
		g.dispose();

		String format = dest.getName().substring(dest.getName().lastIndexOf(".") + 1);
		if (!ImageIO.write(destImg, format, dest)) {
			throw new IOException("No writer for " + format);
		}
	}
}
