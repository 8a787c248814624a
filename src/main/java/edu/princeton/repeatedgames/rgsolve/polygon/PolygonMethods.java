package edu.princeton.repeatedgames.rgsolve.polygon;

import edu.princeton.plot.Point;

import java.util.ArrayList;

public class PolygonMethods
{
	private PolygonMethods()
	{
		// this class is not instantiated
	}

	/**Any polygon with area < this parameter is considered empty */
	public static double ZERO_AREA = 1E-14;

	/**Returns signed area of polygon with given points of the form (x,y) (shoelace formula).
	 *
	 * @param pts - Points in counterclockwise order give a positive area, clockwise a negative one.
	 * @return area of polygon.  If fewer than 3 points, returns area 0.
	 */
	public static <T extends Point> double getArea(final T[] pts)
	{
		// Fewer than three vertices enclose no area.
		if(pts.length<=2){return 0;}
		double area = 0;
		final int m = pts.length;
		// (i+1)%m wraps the last vertex back to the first. Example: the unit square
		// (0,0),(1,0),(1,1),(0,1) gives the terms 0+1+1+0 = 2, so the area is 1.
		for(int i = 0; i<m; i++){area += pts[i].x*pts[(i+1)%m].y-pts[(i+1)%m].x*pts[i].y;}
		return area/2.0;
	}

	/** Returns signed area of polygon given List of polygon vertices
	 *
	 * @param pts - Points (x,y); counterclockwise order gives a positive area
	 * @return area of polygon.  If fewer than 3 points, returns area 0
	 */
	public static <T extends Point> double getListArea(final ArrayList<T> pts)
	{
		// Same shoelace computation as getArea, on a list.
		if(pts.size()<=2){return 0;}
		double area = 0;
		final int m = pts.size();
		for(int i = 0; i<m; i++){area += pts.get(i).x*pts.get((i+1)%m).y-pts.get((i+1)%m).x*pts.get(i).y;}
		return area/2.0;
	}

	/** W1 and W2 are arrays of hulls representing W_old (W1) and W_new (W2).
	 * This method returns an array whose ith element is the relative difference,
	 * W2_areas[i]/W1_areas[i]-1, in the two areas.  If Area_old[i] < ZERO_AREA, then 0
	 * is returned (by convention the empty region has area 0).
	 *
	 * @param W1 array representing W_old. W1[i][j] returns j'th vertex of i'th hull
	 * @param W2 array representing W_new.  W2[i][j] returns j'th vertex of i'th hull
	 * @return relative_area difference (W2_areas[i]/W1_areas[i]-1)
	 */
	public static double[] getRelativeAreaDifferences(final Point[][] W1, final Point[][] W2)
	{
		// W2 must hold at least W1.length hulls.
		final double[] areas = new double[W1.length];

		for(int i = 0; i<W1.length; i++)
		{
			final double area1 = getArea(W1[i]);
			if(area1<ZERO_AREA){areas[i] = 0;}
			else
			{
				final double area2 = getArea(W2[i]);
				// Example: an old area of 2 and a new area of 1.5 give -0.25, so a negative value
				// means the set shrank.
				areas[i] = area2/area1-1;
			}
		}
		return areas;
	}

	/** The polygon1 and polygon2 parameters are assumed to list corresponding vertices
	 * in the same order.  This method returns the maximum distance between
	 * corresponding vertices of the two polygons.
	 *
	 * @param polygon1 vertices of first set
	 * @param polygon2 vertices of second set
	 * @param useSupDistance use sup distance metric if true, Euclidean distance if false
	 * @return maximum distance of the corresponding vertices; 0 if either polygon is null,
	 *         infinity if the vertex counts differ
	 */
	public static double getPolygonVertexDistance(final Point[] polygon1, final Point[] polygon2, final boolean useSupDistance)
	{
		// A null polygon counts as no change. A vertex-count mismatch returns infinity, so any
		// tolerance test against the result fails.
		if(polygon1 == null || polygon2 == null) return 0;
		else if(polygon1.length != polygon2.length) return Double.POSITIVE_INFINITY;
		else if(useSupDistance)
		{
			double maxDistance = 0;
			// Vertices are paired by index, so both polygons must start at the same vertex and
			// list vertices in the same order. The same shape listed from a different start yields
			// a large distance.
			for(int k=0; k<polygon1.length; k++) { maxDistance = Math.max(maxDistance, Point.supDistance(polygon1[k], polygon2[k])); }
			return maxDistance;
		} else {
			double maxDistance = 0;
			for(int k=0; k<polygon1.length; k++) { maxDistance = Math.max(maxDistance, Point.euclidDistance(polygon1[k], polygon2[k])); }
			return maxDistance;
		}
	}
}
