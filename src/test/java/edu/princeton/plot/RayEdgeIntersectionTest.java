package edu.princeton.plot;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class RayEdgeIntersectionTest {

	static Point cross(double x1, double y1, double x2, double y2) {
		return RayEdgeIntersection.getEdgeIntersection(new Point(x1, y1), new Point(x2, y2),
				new Point(0, 0), new Point(0, 10), 1E-13);
	}

	/** The segment, not the ray, is intersected; parallel and collinear segments give null. */
	@Test
	void segmentMeetsEdge() {
		Point p = cross(-2, 1, 2, 5);
		assertEquals(0, p.x, 1E-15);
		assertEquals(3, p.y, 1E-15);
		assertNotNull(cross(0, 10, 5, 12)); // touching the edge's end counts
		assertNull(cross(-3, 1, -1, 2)); // the ray would cross, the segment stops short
		assertNull(cross(-1, 11, 1, 13)); // crosses the line beyond the edge
		assertNull(cross(1, 0, 1, 10)); // parallel
		assertNull(cross(0, 2, 0, 5)); // collinear
	}

	/** Plot2D.drawLine draws only the part inside the bounds, also from an end on an edge. */
	@Test
	void drawLineClipsToTheBox() {
		assertEquals(267, clippedPixels(1, 5, 20, 5)); // x = 1..10 inside
		assertEquals(297, clippedPixels(0, 5, 20, 5)); // starts on the left edge
		assertEquals(297, clippedPixels(-5, 15, 15, -5)); // through two corners
		assertEquals(0, clippedPixels(-5, 12, 15, 11)); // misses the box
	}

	static int clippedPixels(double x1, double y1, double x2, double y2) {
		SimplePlot plot = new SimplePlot("t", "x", "y");
		plot.setSize(430, 430);
		assertTrue(plot.setPlotBounds(0, 10, 0, 10, true));
		BufferedImage img = new BufferedImage(430, 430, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(Color.RED);
		plot.drawLine(g, x1, y1, x2, y2);
		int n = 0;
		for (int x = 0; x < 430; x++)
			for (int y = 0; y < 430; y++)
				if (img.getRGB(x, y) == Color.RED.getRGB())
					n++;
		return n;
	}
}
