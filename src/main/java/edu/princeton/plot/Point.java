package edu.princeton.plot;

import java.io.Serializable;

/**
 * A point in the plane. Solutions are saved with it, so it is Serializable and its
 * coordinates keep the names x and y.
 */
public class Point implements Serializable {
	private static final long serialVersionUID = 1L;

	public double x, y;

	public Point(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double x() {
		return x;
	}

	public double y() {
		return y;
	}

	/** Returns a new point with the same coordinates. */
	public Point deepCopy() {
		return new Point(x, y);
	}

	/** Sup (Chebyshev) distance: max(|ax-bx|, |ay-by|). */
	public static double supDistance(Point a, Point b) {
		return Math.max(Math.abs(a.x - b.x), Math.abs(a.y - b.y));
	}

	public double supDistance(Point other) {
		return supDistance(this, other);
	}

	public static double euclidDistance(Point a, Point b) {
		return Math.hypot(a.x - b.x, a.y - b.y);
	}

	/**
	 * The unsigned angle at vertex B between the rays B->A and B->C, in [0, Pi]. It is taken with
	 * atan2, which keeps its precision near Pi (a nearly flat A-B-C).
	 */
	public static double angleRadiansAbs(Point A, Point B, Point C) {
		double ux = A.x - B.x, uy = A.y - B.y, vx = C.x - B.x, vy = C.y - B.y;
		return Math.atan2(Math.abs(ux * vy - uy * vx), ux * vx + uy * vy);
	}
}
