/*
 * Draws a fixed 700x320 PNG with a grey border and a centred message on each request, then streams
 * it with headers that forbid caching.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The image TimelineMeasures forwards to when a graph has no data: a PNG of the graph's size
 * that says there is no data for the chosen period.
 */
public class NoMeasuresImage extends HttpServlet {

	/**
	 * Overriding service rather than doGet answers every HTTP method with the same image.
	 */
	public void service(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		BufferedImage image = new BufferedImage(700, 320, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setColor(Color.white);
		g.fillRect(0, 0, 700, 320);
		g.setColor(Color.lightGray);
		// drawRect spans width+1 by height+1 pixels, so 699x319 keeps the border inside the
		// 700x320 image.
		g.drawRect(0, 0, 699, 319);
		g.setColor(Color.darkGray);
		g.setFont(new Font("SansSerif", Font.BOLD, 16));
		String text = "No data available for the selected period";
		// The left edge is half the spare width, e.g. a 330-pixel text starts at x=185; 165 is the
		// baseline, just below the middle row 160.
		g.drawString(text, (700 - g.getFontMetrics().stringWidth(text)) / 2, 165);
		g.dispose();

		// These three headers keep browsers and proxies from storing the image.
		response.setHeader("Cache-Control", "no-store");
		response.setHeader("pragma", "no-cache");
		response.setDateHeader("Expires", -1L);
		response.setContentType("image/png");
		ServletOutputStream outs = response.getOutputStream();
		ImageIO.write(image, "png", outs);
		outs.close();
	}
}
