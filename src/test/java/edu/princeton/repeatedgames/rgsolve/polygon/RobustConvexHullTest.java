package edu.princeton.repeatedgames.rgsolve.polygon;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import edu.princeton.plot.Point;

import org.junit.jupiter.api.Test;

class RobustConvexHullTest {

	static List<Point> pts(double... xy) {
		List<Point> l = new ArrayList<Point>();
		for (int i = 0; i < xy.length; i += 2)
			l.add(new Point(xy[i], xy[i + 1]));
		return l;
	}

	static void assertCorners(List<Point> hull, double... xy) {
		assertEquals(xy.length / 2, hull.size());
		for (int i = 0; i < hull.size(); i++) {
			assertEquals(xy[2 * i], hull.get(i).x);
			assertEquals(xy[2 * i + 1], hull.get(i).y);
		}
	}

	/** The hull keeps only the corners, counterclockwise from the rightmost lowest point. */
	@Test
	void hullKeepsCornersCounterclockwise() {
		List<Point> p = pts(0, 0, 1, 0, 1, 1, 0, 1, 0.5, 0.5, 0.5, 0, 1, 1);
		assertCorners(RobustConvexHull.monotoneChainRobust(p, Point.class), 1, 0, 1, 1, 0, 1, 0, 0);

		Point[] arr = pts(0, 0, 2, 0, 2, 2, 0, 2, 1, 1).toArray(new Point[0]);
		Point[] hull = RobustConvexHull.monotoneChainRobust(arr, Point.class);
		assertCorners(Arrays.asList(hull), 2, 0, 2, 2, 0, 2, 0, 0);
		assertEquals(4, PolygonMethods.getArea(hull));
	}

	/** Smoothing drops a vertex whose neighbours make it flat within the angle tolerance. */
	@Test
	void smoothingDropsNearlyFlatVertices() {
		List<Point> p = pts(0, 0, 1, 0, 1, 1, 0, 1, 0.5, 1 + 1e-14);
		assertEquals(5, RobustConvexHull.monotoneChain(new ArrayList<Point>(p), Point.class).size());
		assertCorners(RobustConvexHull.monotoneChainRobust(p, Point.class), 1, 0, 1, 1, 0, 1, 0, 0);
		// A bend well above the tolerance stays.
		assertEquals(5, RobustConvexHull.monotoneChainRobust(pts(0, 0, 1, 0, 1, 1, 0, 1, 0.5, 1 + 1e-9), Point.class).size());
		// A long thin triangle, flat at its top within the tolerance, stays whole.
		List<Point> thin = pts(0, 0, 2e6, 0, 1e6, 1e-8);
		assertEquals(3, RobustConvexHull.monotoneChainRobust(thin.toArray(new Point[0]), Point.class).length);
		assertEquals(3, RobustConvexHull.monotoneChainRobust(thin, Point.class).size());
	}

	/** Nearly collinear points collapse to the two extreme points; near-duplicates to one. */
	@Test
	void degenerateInputs() {
		assertCorners(RobustConvexHull.monotoneChainRobust(pts(0, 0, 1, 1, 2, 2, 3, 3 + 1e-15), Point.class), 3, 3 + 1e-15, 0, 0);
		assertCorners(RobustConvexHull.monotoneChainRobust(pts(0, 0, 1, 0, 0.5, 1e-13), Point.class), 1, 0, 0, 0);
		assertCorners(RobustConvexHull.monotoneChainRobust(pts(0, 0, 0, 1e-15), Point.class), 0, 0);
	}
}
