package edu.princeton.repeatedgames.rgsolve;

import edu.princeton.plot.Point;
import edu.princeton.repeatedgames.rgsolve.polygon.GameExtremePoint;
import edu.princeton.repeatedgames.rgsolve.utilities.BitSetFixed;

import java.io.Serializable;

/**
 * One iteration of a solve: the set W it started from, the threat point used on it and, when
 * actions are kept, what each action profile made of it.
 */
public class RGIter implements Serializable {
	private static final long serialVersionUID = 1L;

	/** Iteration number, 0 for the first set. */
	public int iter;
	/** Vertices of the set at the start of this iteration. */
	public GameExtremePoint[] W;
	/** The threat point that the incentive constraints of this iteration used. */
	public Point punishment;
	/**
	 * Indexed by profile a1*m2+a2: the continuation values where that profile's incentive
	 * constraints meet W (null when there are none).
	 */
	public Point[][] intersections;
	/**
	 * Bit a1*m2+a2 is set when the profile is usable and can be enforced in this iteration: some
	 * continuation in W meets its incentive bounds (or, for Abreu-Sannikov, g(a) meets them).
	 */
	public BitSetFixed usableActions;
	/** Number of profiles whose bit is clear at the end of this iteration. */
	public int numDrop_end;

	public RGIter(int iter, GameExtremePoint[] W, Point punishment) {
		this.iter = iter;
		this.W = W;
		this.punishment = punishment;
	}
}
