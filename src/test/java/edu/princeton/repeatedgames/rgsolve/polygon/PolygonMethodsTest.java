package edu.princeton.repeatedgames.rgsolve.polygon;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;

import edu.princeton.plot.Point;

import org.junit.jupiter.api.Test;

class PolygonMethodsTest {

	static Point[] square(double s) {
		return new Point[] { new Point(0, 0), new Point(s, 0), new Point(s, s), new Point(0, s) };
	}

	/** The signed area is positive counterclockwise, negative clockwise, 0 below three points. */
	@Test
	void signedArea() {
		Point[] sq = square(2);
		assertEquals(4, PolygonMethods.getArea(sq));
		Point[] cw = { sq[3], sq[2], sq[1], sq[0] };
		assertEquals(-4, PolygonMethods.getArea(cw));
		assertEquals(-4, PolygonMethods.getListArea(new ArrayList<Point>(Arrays.asList(cw))));
		assertEquals(0, PolygonMethods.getArea(new Point[] { sq[0], sq[1] }));
	}

	/** Relative area change per hull; an old hull of zero area counts as no change. */
	@Test
	void relativeAreaDifferences() {
		Point[][] oldW = { square(2), { new Point(0, 0), new Point(1, 1), new Point(2, 2) } };
		Point[][] newW = { square(1), square(1) };
		assertArrayEquals(new double[] { -0.75, 0 }, PolygonMethods.getRelativeAreaDifferences(oldW, newW));
	}

	/** Largest distance of corresponding vertices, sup or Euclidean; null and mismatched sizes. */
	@Test
	void vertexDistance() {
		Point[] a = square(1);
		Point[] b = { new Point(0, 0), new Point(1, 0), new Point(1.3, 1.4), new Point(0, 1) };
		assertEquals(0.4, PolygonMethods.getPolygonVertexDistance(a, b, true), 1E-15);
		assertEquals(0.5, PolygonMethods.getPolygonVertexDistance(a, b, false), 1E-15);
		assertEquals(0, PolygonMethods.getPolygonVertexDistance(null, b, true));
		assertEquals(Double.POSITIVE_INFINITY, PolygonMethods.getPolygonVertexDistance(a, Arrays.copyOf(b, 3), true));
	}
}
