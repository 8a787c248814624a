/*
 * Computes the convex hull of 2D points with Andrew's monotone chain, in one form for lists and
 * one for arrays. Points are sorted by decreasing x, two chains are built on a stack array H, and
 * a hull with near-zero area collapses to two extreme points. When smoothing is on, the turn test
 * is Verified1. It takes the fast determinant when Filter can certify its sign and otherwise the
 * expansion built by getDetRobust from TwoSum, TwoProduct and Split and summed by AccSum_false. A
 * cyclic pass then drops vertices whose neighbours make them nearly straight, nearly coincident or
 * near-zero in area.
 */
package edu.princeton.repeatedgames.rgsolve.polygon;

import edu.princeton.plot.Point;
import edu.princeton.repeatedgames.rgsolve.utilities.BitSetFixed;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RobustConvexHull {
	/**
	 * Orders by decreasing x and breaks ties by increasing y, so (2,0) comes before (1,5) and
	 * (1,0) before (1,3).
	 */
	public static class PointComparator implements Comparator<Point>{
		@Override
		public int compare(Point p1, Point p2) {
			if(p1.x == p2.x){
				return (int)Math.signum(p1.y-p2.y);
			}else{
				return (int)Math.signum(p2.x-p1.x);
			}
		}
	}
	/**
	 * Unit roundoff of a double; u_ is the smallest subnormal and uN the smallest normal value,
	 * and Filter uses them to build its error bounds.
	 */
	public static final double u = Math.pow(2.0, -53.0);
	public static final double u_ = Math.pow(2.0, -1074.0);
	public static final double uN = Double.MIN_NORMAL; // 2^-1022
	public static final double ANG_TOL = 5E-14; // to accommodate errors up to ANG_TOL*pi radians (ANG_TOL=5E-14 yield 1.57E-13 radians)
	public static final double CCW_TOL = 5E-14; // to accommodate errors up to CCW_TOL signed area

	
	static final PointComparator ptComparator = new PointComparator();
	/**
	 * sorts and eliminates duplicates from the input list such that 
	 * it is counterclockwise and contains only the corners
	 * of the convex hull
	 */
	public static <T extends Point> List<T> monotoneChain(List<T> P, Class<T> cls) {
		// Plain determinant with zero tolerances and no smoothing pass.
		return monotoneChainRobust(P, cls, false, 0, 0);
	}
	public static <T extends Point> List<T> monotoneChainRobust(List<T> P, Class<T> cls) {
		return monotoneChainRobust(P, cls, true, CCW_TOL, ANG_TOL);
	}
	public static <T extends Point> List<T> monotoneChainRobust(List<T> P, Class<T> cls,
			boolean smoothHull, double ccwTol, double angleTol) {
		// A list of one point, or of two points that are not near-duplicates, is returned as the
		// same object and unsorted; below this point Collections.sort reorders the caller's list
		// in place.
		if(P.size()<=1){
			return P;
		}else if(P.size()==2){
			if(P.get(0).supDistance(P.get(1))<1E-14){
				// remove duplicate points
				ArrayList<T> list = new ArrayList<T>();
				list.add(P.get(0));
				return list;
			}else{
				return P;
			}
		}
		Collections.sort(P, ptComparator);

		if(P.size()<=2){
			return P;
		}
		/*
		 * Andrew's monotone chain
		 */
		
		final int n = P.size(), k = 0;
		@SuppressWarnings("unchecked")
		Point[] H = (Point[]) Array.newInstance(cls, 2 * n); 
		SignedAreaFunc areaFunc;
		if(smoothHull){
			areaFunc = new SignedAreaFunc(){
			public double getSignedArea(Point A, Point B, Point C) {
				return Verified1(A, B, C);
			}
			};
		}else{
			areaFunc = new SignedAreaFunc(){
			public double getSignedArea(Point A, Point B, Point C) {
				return AppOrient2D(A, B, C);
			}
			};
		}
		int i, t, index = 0;
		// First chain, from the rightmost point to the leftmost. A point is popped while the last
		// two stacked points and P[i] fail to make a strict left turn, so collinear points are
		// dropped; k is 0, so the guard is just index >= 2.
		for (i = 0; i < n; ++i) {
			while (index >= k + 2 && areaFunc.getSignedArea(H[index - 2], H[index - 1], P.get(i)) <= 0) --index;
			H[index++] = P.get(i);
		}
		// Second chain back to the rightmost point. Setting t to the first chain's size plus one
		// means popping can never remove a point of the first chain.
		for (i = n - 2, t = index + 1; i >= 0; --i) {
			while (index >= t && areaFunc.getSignedArea(H[index - 2], H[index - 1], P.get(i)) <= 0) --index;
			H[index++] = P.get(i);
		}
		// The last point pushed is P[0] again, so it is dropped. Example: (1,0),(1,1),(0,0),(0,1)
		// end as H=(1,0),(1,1),(0,1),(0,0),(1,0) with index 5, which trims to four
		// counterclockwise corners.
		index--;
		// trim the array to the vertices of the hull
		H = Arrays.copyOf(H, index);
		
		/*
		  If all or most of the points are collinear or nearly collinear,
		  the area is close to zero; the hull is then reduced to the two
		  extreme points along the longer axis.
		 */
		double area = PolygonMethods.getArea(H);
		// The threshold grows with the vertex count: with CCW_TOL and 4 vertices it is 10*5E-14*4
		// = 2E-12. The strict comparisons keep the first index when coordinates tie.
		if(area<10*ccwTol*H.length){
			int xmin=0, xmax=0, ymin=0, ymax=0;
			for(i=0; i<H.length; i++){
				if(H[i].x < H[xmin].x){
					xmin = i;
				}
				if(H[i].x > H[xmax].x){
					xmax = i;
				}
				if(H[i].y < H[ymin].y){
					ymin = i;
				}
				if(H[i].y > H[ymax].y){
					ymax = i;
				}
			}
			@SuppressWarnings("unchecked")
			Point[] hull = (Point[]) Array.newInstance(cls, 2);
			// delta_x < delta_y ?
			if(H[xmax].x-H[xmin].x<H[ymax].y-H[ymin].y){
				// if the high point is to the right, put it at index 0
				boolean ymax_bigger_x = H[ymax].x>H[ymin].x;
				hull[ymax_bigger_x?0:1] = H[ymax];
				hull[ymax_bigger_x?1:0] = H[ymin];
			}else{
				hull[0] = H[xmax];
				hull[1] = H[xmin];
			}			
			// The cast is unchecked, but the array was created with cls.
			return new ArrayList<T>(Arrays.asList((T[]) hull));
		}
		
		/* further 'smoothing' */
		if(smoothHull){
			// wraps around: searches past the end continue from the start
			BitSetFixed valid = new BitSetFixed(H.length){
		        @Override
		        public int nextSetBit(int fromIndex) {
		            int i = super.nextSetBit(fromIndex);
		            if (i == -1) {
		            	return super.nextSetBit(0);
		            }
		            return i;
		        }
		        @Override
		        public int previousSetBit(int fromIndex) {
		            int i = super.previousSetBit(fromIndex);
		            if (i == -1) {
		            	return super.previousSetBit(length());
		            }
		            return i;
		        }
			};
			valid.set(0, H.length);
			// number of points removed in the current pass
			int removed_pts;
			// the original size
			int originalSize = H.length;
			/*
			 * Points to be removed: no 3 consecutive points
			 * can differ by less than eps in angle or twice the
			 * ccw area (note, the area of a triangle with one edge inclined at angle eps is eps/2)
			 */
			do{
				// Clearing cur leaves lastGoodPt in place, so the next triple checks the same
				// anchor against the following survivors. count caps each pass at valid.length()
				// checks, because the wrap-around would otherwise keep cycling, and a triangle is
				// kept whole, as the wrap-around triples of fewer vertices have no area.
				removed_pts = 0;
				int lastGoodPt = valid.nextSetBit(0);
				int cur = valid.nextSetBit(lastGoodPt+1);
				// bound the number of checks per pass
				int count = 0;
				while(cur < valid.length() && count < valid.length() && valid.cardinality() > 3){
					count++;
					int nextSet = valid.nextSetBit(cur+1);
					// H[lastGoodPt], H[cur], H[nextSet] are consecutive surviving vertices in
					// counterclockwise order, so a left turn gives a positive area.
					boolean isRobust = TripleIsRobust(H[lastGoodPt], H[cur], H[nextSet], ccwTol, angleTol);
					if(isRobust){
						// the current point is kept; move on
						lastGoodPt = cur;
						cur = valid.nextSetBit(lastGoodPt+1);
						continue;
					}else{
						valid.clear(cur);
						cur = valid.nextSetBit(cur+1);
						removed_pts++;
					}
				}
			} while(removed_pts > 0 && originalSize-removed_pts > 2);
			ArrayList<T> hull = new ArrayList<T>();
			// Survivors are copied in index order, which keeps the hull's orientation.
			for(i=0; i<valid.length(); i++){
				if(valid.get(i)){
					hull.add((T) H[i]);
				}
			}
			return hull;
		}
		return new ArrayList<T>(Arrays.asList((T[]) H));
	}
	public static <T extends Point> T[] monotoneChain(T[] P, Class<T> cls) {
		return monotoneChainRobust(P, cls, false, 0, 0);
	}
	public static <T extends Point> T[] monotoneChainRobust(T[] P, Class<T> cls) {
		return monotoneChainRobust(P, cls, true, CCW_TOL, ANG_TOL);
	}
	public static <T extends Point> T[] monotoneChainRobust(T[] P, Class<T> cls,
			boolean smoothHull, double ccwTol, double angleTol) {
		// Unlike the list form, this sorts the caller's array in place before the size checks, so
		// even inputs of one or two points come back sorted.
		Arrays.sort(P, ptComparator);
		if(P.length<=1){
			return P;
		}else if(P.length==2){
			if(P[0].supDistance(P[1])<1E-14){
				// remove duplicate points
				@SuppressWarnings("unchecked")
				T[] extPt = (T[])Array.newInstance(cls, 1);
				extPt[0] = P[0];
				return extPt;
			}else{
				return P;
			}
		}

		/*
		 * Andrew's monotone chain
		 */
		
		final int n = P.length, k = 0;
		@SuppressWarnings("unchecked")
		Point[] H = (Point[]) Array.newInstance(cls, 2*n); 
		SignedAreaFunc areaFunc;
		if(smoothHull){
			areaFunc = new SignedAreaFunc(){
			public double getSignedArea(Point A, Point B, Point C) {
				return Verified1(A, B, C);
			}
			};
		}else{
			areaFunc = new SignedAreaFunc(){
			public double getSignedArea(Point A, Point B, Point C) {
				return AppOrient2D(A, B, C);
			}
			};
		}
		int i, t, index = 0;
		for (i = 0; i < n; ++i) {
			while (index >= k + 2 && areaFunc.getSignedArea(H[index - 2], H[index - 1], P[i]) <= ccwTol) --index;
			H[index++] = P[i];
		}
		for (i = n - 2, t = index + 1; i >= 0; --i) {
			while (index >= t && areaFunc.getSignedArea(H[index - 2], H[index - 1], P[i]) <= ccwTol) --index;
			H[index++] = P[i];
		}
		index--;
		// trim the array to the vertices of the hull
		H = Arrays.copyOf(H, index);
		
		/*
		  If all or most of the points are collinear or nearly collinear,
		  the area is close to zero; the hull is then reduced to the two
		  extreme points along the longer axis.
		 */
		double area = PolygonMethods.getArea(H);
		// This threshold is not scaled by the vertex count, unlike the list form.
		if(area<ccwTol){
			int xmin=0, xmax=0, ymin=0, ymax=0;
			for(i=0; i<H.length; i++){
				if(H[i].x < H[xmin].x){
					xmin = i;
				}
				if(H[i].x > H[xmax].x){
					xmax = i;
				}
				if(H[i].y < H[ymin].y){
					ymin = i;
				}
				if(H[i].y > H[ymax].y){
					ymax = i;
				}
			}
			@SuppressWarnings("unchecked")
			Point[] hull = (Point[]) Array.newInstance(cls, 2);
			// delta_x < delta_y ?
			if(H[xmax].x-H[xmin].x<H[ymax].y-H[ymin].y){
				// if the high point is to the right, put it at index 0
				boolean ymax_bigger_x = H[ymax].x>H[ymin].x;
				hull[ymax_bigger_x?0:1] = H[ymax];
				hull[ymax_bigger_x?1:0] = H[ymin];
			}else{
				hull[0] = H[xmax];
				hull[1] = H[xmin];
			}			
			return (T[])(hull);
		}
		
		/* further 'smoothing' */
		if(smoothHull){
			// wraps around: searches past the end continue from the start
			BitSetFixed valid = new BitSetFixed(H.length){
		        @Override
		        public int nextSetBit(int fromIndex) {
		            int i = super.nextSetBit(fromIndex);
		            if (i == -1) {
		            	return super.nextSetBit(0);
		            }
		            return i;
		        }
		        @Override
		        public int previousSetBit(int fromIndex) {
		            int i = super.previousSetBit(fromIndex);
		            if (i == -1) {
		            	return super.previousSetBit(length());
		            }
		            return i;
		        }
			};
			valid.set(0, H.length);
			// number of points removed in the current pass
			int removed_pts;
			// the original size
			int originalSize = H.length;
			/*
			 * Points to be removed: no 3 consecutive points
			 * can differ by less than eps in angle or twice the
			 * ccw area (note, the area of a triangle with one edge inclined at angle eps is eps/2)
			 */
			do{
				removed_pts = 0;
				int lastGoodPt = valid.nextSetBit(0);
				int cur = valid.nextSetBit(lastGoodPt+1);
				// bound the number of checks per pass
				int count = 0;
				while(cur < valid.length() && count < valid.length() && valid.cardinality() > 3){
					count++;
					int nextSet = valid.nextSetBit(cur+1);
					boolean isRobust = TripleIsRobust(H[lastGoodPt], H[cur], H[nextSet], ccwTol, angleTol);
					if(isRobust){
						// the current point is kept; move on
						lastGoodPt = cur;
						cur = valid.nextSetBit(lastGoodPt+1);
						continue;
					}else{
						valid.clear(cur);
						cur = valid.nextSetBit(cur+1);
						removed_pts++;
					}
				}
			} while(removed_pts > 0 && originalSize-removed_pts > 2);
			
			@SuppressWarnings("unchecked")
			Point[] hull = (Point[]) Array.newInstance(cls, valid.cardinality());
			int count = 0;
			for(int ind=0; ind<valid.length(); ind++){
				if(valid.get(ind)){
					hull[count++] = H[ind];
				}
			}
			return (T[])hull;
		}
		return (T[])H;
	}
	/**
	 * B is rejected when it lies within 1E-15 of A in sup distance, or when the angle at B is
	 * within pi*angleTol of straight (about 1.57E-13 rad by default). It is also rejected when the
	 * verified area is below ccwTol, which rejects right turns too.
	 */
	private static boolean TripleIsRobust(Point A, Point B, Point C, double ccwTol, double angleTol){
		// Shortly-separated points are removed.
		if(Point.supDistance(A,B)<1E-15){
			return false;
		}
		// If the angle from A->B->C is close to flat, remove the central point B.
		if(Math.abs(Math.PI - Point.angleRadiansAbs(A,B,C))<Math.PI*angleTol){
			return false;
		}
		// if the area of the triangle formed by these three points is ~ zero, remove the central point B.
		if(Verified1(A, B, C)<ccwTol){
			return false;
		}
		return true;
	}
	public static double AppOrient2D(Point A, Point B, Point C){
		// Determinant of A-C and B-C, twice the signed area of ABC, positive when
		// counterclockwise; (1,0),(1,1),(0,0) gives 1*1-1*0 = 1.
		return ((A.x - C.x) * (B.y - C.y) - (B.x - C.x) * (A.y - C.y));
	}
	/**
	 * The error bound is proportional to |l|+|r|. Types 2 and 3 add an absolute term for subnormal
	 * or normal underflow, and the default matches type 1.
	 */
	public static double Filter(Point A, Point B, Point C, int filterType){
		double l, r;		
	    l = (A.x - C.x) * (B.y - C.y);
	    r = (B.x - C.x) * (A.y - C.y);
		double d = l-r;
		double err = 0;
	    switch(filterType){
	    case(1):
			err = (3*u + 16*u*u) * (Math.abs(l) + Math.abs(r));
	    	break;
	    case(2):
	    	err = (3*u + 25*u*u) * (Math.abs(l) + Math.abs(r)) + 3*u_;
	    	break;
	    case(3):
	    	err = (3*u + 25*u*u) * (Math.abs(l) + Math.abs(r)) + uN;
	    	break;
	    default:
	    	err = (3*u + 16*u*u) * (Math.abs(l) + Math.abs(r));
	    }
	    // A zero return means the sign could not be certified from d, and an exact d of 0 also
	    // lands here.
	    if(Math.abs(d)>err){
	    	return d;
	    }else{
	    	return 0.0;
	    }
	}
	/**
	 * this is equivalent to a 2D ccw cross-product 
	 * @param A
	 * @param B
	 * @param C
	 * @return the signed cross product; returns 0 if the three points are co-linear
	 */
	public static double Verified1(Point A, Point B, Point C){
		// Any uncertain or zero filtered result is recomputed by getDetRobust, so points that are
		// exactly collinear take the slow path.
		double d = Filter(A,B,C,3);
		if(d!=0.0){
			return d;
		}else{
			return getDetRobust(A,B,C);
		}
	}
	public static double[] TwoSum(double a, double b){
		// Error-free addition under round-to-nearest: x+y equals a+b exactly. For a=1 and b=2^-60
		// it gives x=1, z=0, y=2^-60.
		double x = a+b;
		double z = x-a;
		double y = (a-(x-z))+(b-z);
		return new double[]{x,y};
	}
	public static double[] TwoDiff(double a, double b){
		return TwoSum(a,-b);
	}
	public static double[] TwoProduct(double a, double b){
		// Dekker's product: x is the rounded product and y its rounding error, built from
		// half-width parts whose products are exact.
		double x = a*b;
		double[] aa = Split(a);
		double[] bb = Split(b);
		double y = aa[0]*bb[0] - x + aa[1]*bb[0] + aa[0]*bb[1] + aa[1]*bb[1];
		return new double[]{x,y};
	}
	/**
	 * 2^27+1 splits a 53-bit significand into a high part x and a low remainder y=a-x, each short
	 * enough that products of parts are exact.
	 */
	public static final double FACTOR = Math.pow(2,27)+1;
	private static double[] Split(double a) {
		double c = FACTOR*a;
		double x = c-(c-a);
		double y = a-x;
		return new double[]{x,y};
	}
	static double getDetRobust(Point A, Point B, Point C){
		// Each difference becomes a pair t+e, and (t1+e1)(t2+e2)-(t3+e3)(t4+e4) expands into eight
		// products. Each of those becomes a rounded value and an error term stored in P[1..16];
		// P[0] stays 0 and is skipped by maxAbs and ExtractSum.
		double[] AminC_x = TwoDiff(A.x, C.x); 
		double[] AminC_y = TwoDiff(A.y, C.y);
		double[] BminC_y = TwoDiff(B.y, C.y);
		double[] BminC_x = TwoDiff(B.x, C.x);
		double t1 = AminC_x[0], e1 = AminC_x[1], t2 = BminC_y[0], e2 = BminC_y[1],
				t3 = AminC_y[0], e3 = AminC_y[1], t4 = BminC_x[0], e4 = BminC_x[1];
		
		double[] P = new double[17];
		double[] X = TwoProduct(t1, t2);
			P[1] = X[0];
			P[3] = X[1];
		X = TwoProduct(-t3, t4);
			P[2] = X[0];
			P[4] = X[1];
		X = TwoProduct(t1, e2);
			P[5] = X[0];
			P[9] = X[1];
		X = TwoProduct(t2, e1);
			P[6] = X[0];
			P[10] = X[1];
		X = TwoProduct(-t3, e4);
			P[7] = X[0];
			P[11] = X[1];
		X = TwoProduct(-t4, e3);
			P[8] = X[0];
			P[12] = X[1];
		X = TwoProduct(e1, e2);
			P[13] = X[0];
			P[15] = X[1];
		X = TwoProduct(-e3, e4);
			P[14] = X[0];
			P[16] = X[1];
		return AccSum_false(P);
	}
	public static ExtractSumObject ExtractSum(double[] P, double sigma){
		double tau = 0d;
		double[] Q = new double[P.length];
		for(int i=1; i<P.length; i++){
			// Evaluated as (sigma+P[i])-sigma, this keeps only the part of P[i] at sigma's coarse
			// scale; those high parts are summed into tau, and the remainders are kept in Q.
			Q[i] = sigma + P[i] - sigma;
			tau += Q[i];
			Q[i] = P[i]-Q[i];
		}
		return new ExtractSumObject(tau, Q);
	}
	public static double AccSum_false(double[] P)
	{
	  //Initialization
	  double M1 = Math.log(P.length - 1 + 2)/Math.log(2);
	  // For the 17-slot array, M1 = log2(18) ≈ 4.17. If every term is 0, M2 is -Infinity and
	  // sigma1 is 0, so every high part is 0 and tau is 0.
	  double M2 = Math.log(maxAbs(P))/Math.log(2);
	  double sigma1 = Math.pow(2d, M1+M2);
   
	  ExtractSumObject eso = ExtractSum(P, sigma1);
	  // Only one extraction pass runs, and the remainders in Q are not added to the result.
	  return eso.tau;
	}
	
	/**
	 * Starts at 1, matching the unused slot 0 in getDetRobust.
	 */
	private static double maxAbs(double[] P){
		double max = 0d;
		for(int i=1; i<P.length; i++){
			max = Math.max(Math.abs(P[i]), max);
		}
		return max;
	}

	/**
	 * Result of ExtractSum: tau is the sum of the extracted high parts, and Q holds the remainders
	 * by index.
	 */
	public static class ExtractSumObject{
		public double tau;
		public double[] Q;
		public ExtractSumObject(double tau, double[] Q){
			this.tau = tau;
			this.Q = Q;
		}
	}
	/**
	 * Lets the chain code switch between AppOrient2D and Verified1 without branching inside its
	 * loops.
	 */
	public static interface SignedAreaFunc{
		public double getSignedArea(Point A, Point B, Point C);
	}
}
