package edu.princeton.repeatedgames.rgsolve;

import java.io.Serializable;

/**
 * The settings of one solve. Saved as the user defaults and inside every solution, so the
 * serialVersionUID is fixed.
 */
public class AlgoParameters implements Serializable {
	private static final long serialVersionUID = 1L;

	/** AS: the Abreu-Sannikov algorithm; APS: the Abreu-Pearce-Stacchetti operator. */
	public static enum ALGO_TYPE {AS, APS}

	public ALGO_TYPE algo_type;
	/** Convergence: largest Euclidean distance between corresponding vertices of two iterates. */
	public double convergeTol;
	/** Tolerance of the geometric tests of the incentive constraints against the payoff set. */
	public double intersectTol;
	/** Hull smoothing: angle tolerance, as a fraction of Pi. */
	public double angTol;
	/** Hull smoothing: counter-clockwise (twice the triangle area) tolerance. */
	public double ccwTol;
	public int maxIters;
	/** Generated points held before the hull is taken early. */
	public int maxGenPts;
	/** Significant digits that generated points are rounded to. */
	public int roundDigits;
	public boolean keepIters;
	public boolean smoothHull;
	/** Start from the pure minmax payoffs (true) or from each player's minimum payoff (false). */
	public boolean useMinMax;
	/** Print a progress line for each iteration. */
	public boolean printProgress;
	public boolean doRounding;
	public boolean keepActions;
	public boolean multiThread;
	/** Ask whether to go on when the iteration cap is reached without convergence. */
	public boolean continueOption;

	public AlgoParameters(ALGO_TYPE algo_type, double convergeTol, double intersectTol,
			double angTol, double ccwTol, int maxIters, int maxGenPts, int roundDigits,
			boolean keepIters, boolean smoothHull, boolean useMinMax, boolean printProgress,
			boolean doRounding, boolean keepActions, boolean multiThread, boolean continueOption) {
		this.algo_type = algo_type;
		this.convergeTol = convergeTol;
		this.intersectTol = intersectTol;
		this.angTol = angTol;
		this.ccwTol = ccwTol;
		this.maxIters = maxIters;
		this.maxGenPts = maxGenPts;
		this.roundDigits = roundDigits;
		this.keepIters = keepIters;
		this.smoothHull = smoothHull;
		this.useMinMax = useMinMax;
		this.printProgress = printProgress;
		this.doRounding = doRounding;
		this.keepActions = keepActions;
		this.multiThread = multiThread;
		this.continueOption = continueOption;
	}

	/** The settings panel's starting values. */
	public static AlgoParameters getDefaults() {
		return new AlgoParameters(ALGO_TYPE.AS, 1.0E-12, 1.0E-10, 1.0E-12, 1.0E-12, 50, 40000, 14,
				false, true, true, true, true, true, false, false);
	}
}
