package edu.princeton.plot;

/**
 * Finds where a line segment crosses an edge; Plot2D uses it to clip lines to the plot box.
 */
public class RayEdgeIntersection {

	private RayEdgeIntersection() {
	}

	/**
	 * Returns the intersection of the segment p1-p2 with the edge edgeStart-edgeEnd.
	 * @param p1 the start of the segment
	 * @param p2 the end of the segment
	 * @param edgeStart the start of the edge
	 * @param edgeEnd the end of the edge
	 * @param tol the tolerance on the segment parameters: a crossing counts while both lie in
	 * [-tol, 1+tol]
	 * @return the crossing point, or null if the segments do not cross or are parallel
	 * (collinear segments included)
	 */
	public static Point getEdgeIntersection(Point p1, Point p2, Point edgeStart, Point edgeEnd, double tol) {
		double rx = p2.x - p1.x, ry = p2.y - p1.y;
		double sx = edgeEnd.x - edgeStart.x, sy = edgeEnd.y - edgeStart.y;
		double denom = rx * sy - ry * sx;
		if (denom == 0)
			return null;
		double qx = edgeStart.x - p1.x, qy = edgeStart.y - p1.y;
		double t = (qx * sy - qy * sx) / denom;
		double u = (qx * ry - qy * rx) / denom;
		if (t < -tol || t > 1 + tol || u < -tol || u > 1 + tol)
			return null;
		return new Point(p1.x + t * rx, p1.y + t * ry);
	}
}
