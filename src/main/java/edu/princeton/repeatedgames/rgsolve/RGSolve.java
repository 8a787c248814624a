package edu.princeton.repeatedgames.rgsolve;

import edu.princeton.plot.Point;
import edu.princeton.repeatedgames.rgsolve.games.Game;
import edu.princeton.repeatedgames.rgsolve.games.StageGameMethods;
import edu.princeton.repeatedgames.rgsolve.polygon.GameExtremePoint;
import edu.princeton.repeatedgames.rgsolve.polygon.GameExtremePoint.CONSTRAINT;
import edu.princeton.repeatedgames.rgsolve.polygon.PolygonMethods;
import edu.princeton.repeatedgames.rgsolve.polygon.RobustConvexHull;
import edu.princeton.repeatedgames.rgsolve.utilities.BitSetFixed;
import edu.princeton.repeatedgames.rgsolve.utilities.gamecompiler.TempGameHolder;

import java.awt.GraphicsEnvironment;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JOptionPane;

/**
 * Solves a two-player repeated game with perfect monitoring for its set V* of pure-strategy
 * subgame-perfect equilibrium payoffs. Starting from an outer approximation W (the feasible set),
 * it applies the Abreu-Sannikov or the Abreu-Pearce-Stacchetti (APS) operator until two
 * successive sets agree.
 *
 * With threat point p and discount delta, profile a can be enforced by any continuation w in W
 * with w >= w(a) = p + (1-delta)/delta * (gain of the best deviation), and it then generates the
 * payoff (1-delta)*g(a) + delta*w. APS keeps every extreme point of W intersected with
 * {w >= w(a)}; Abreu-Sannikov keeps g(a) itself when g(a) satisfies its own bound, and otherwise
 * only the (at most four) points where the bound's two rays meet W. The next W is the convex hull
 * of all generated points and the next threat point is its lowest payoff to each player.
 */
public class RGSolve
{
	private final Game game;
	private final AlgoParameters params;
	private final RGSolveProgressUpdater updater;
	private final int m1, m2;
	private final double delta;
	/** Static best responses over all actions: BR1[a2] of player 1, BR2[a1] of player 2. */
	private final int[] BR1, BR2;

	public RGSolve(final Game game, final AlgoParameters params, final RGSolveProgressUpdater updater)
	{
		this.game = game;
		this.params = params;
		this.updater = updater == null ? RGSolveProgressUpdater.emptyStatusPrinter : updater;
		m1 = game.m1();
		m2 = game.m2();
		delta = game.delta();
		BR1 = StageGameMethods.getStaticBestResponse(game, 0, false);
		BR2 = StageGameMethods.getStaticBestResponse(game, 1, false);
	}

	/** Iterates the operator until convergence, the iteration cap or a stop request.
	 *
	 * @param W0 the set to start from, or null for the feasible set (the hull of the usable payoffs)
	 * @param punishment the threat point to start from, or null for the pure minmax payoffs
	 *        (minimum payoffs if params.useMinMax is off)
	 * @return the solution; V_star is the last set generated
	 * @throws Exception if the game has no usable profile or the set becomes empty
	 */
	public RGSolution solveGame(final Point[] W0, final Point punishment) throws Exception
	{
		final long start = System.currentTimeMillis();

		final Generated feasible = new Generated();
		for(int a1 = 0; a1<m1; a1++)
			for(int a2 = 0; a2<m2; a2++)
				if(game.actionUsable(a1, a2))
					feasible.add(new GameExtremePoint(game.payoff1(a1, a2), game.payoff2(a1, a2), a1, a2, -1, -1, Double.NaN, null, null));
		if(feasible.points.isEmpty())
			throw new Exception("The game has no usable action profile.");
		final GameExtremePoint[] feasibleSet = hull(feasible.points);

		GameExtremePoint[] W;
		if(W0 == null)
			W = feasibleSet;
		else
		{
			// "Keep iterating" passes the previous V*, whose points keep their generation data.
			W = new GameExtremePoint[W0.length];
			for(int i = 0; i<W0.length; i++)
				W[i] = W0[i] instanceof GameExtremePoint ? (GameExtremePoint)W0[i] : new GameExtremePoint(W0[i].x, W0[i].y);
		}
		Point p = punishment != null ? punishment : (params.useMinMax ? getMinMax() : getThreatPoint(W));

		final ArrayList<RGIter> iterList = new ArrayList<RGIter>();
		// Profiles that cannot be enforced stay so, since W and {w >= w(a)} only shrink.
		BitSetFixed supportable = game.copyUsableActions();
		int maxIters = params.maxIters;
		long genPts = 0;
		double error;
		boolean converged, stopped;
		int k = 0;
		while(true)
		{
			final RGIter it = new RGIter(k, W, p);
			if(params.keepActions)
				it.intersections = new Point[m1*m2][];
			final Generated gen = applyOperator(W, p, supportable, it.intersections);
			if(gen.points.isEmpty())
				throw new Exception("The equilibrium payoff set is empty at iteration "+(k+1)+":\n"
						+"no pure-strategy equilibrium can be supported.");
			final GameExtremePoint[] next = hull(gen.points);
			supportable = gen.supported;
			it.usableActions = supportable;
			it.numDrop_end = m1*m2-supportable.cardinality();
			genPts += gen.count;
			error = PolygonMethods.getPolygonVertexDistance(W, next, false);
			converged = error<params.convergeTol;

			if(!params.keepIters)
				iterList.clear();
			iterList.add(it);
			updater.setProgress(k, maxIters);
			if(params.printProgress)
				updater.printProgress(String.format("Iteration %d: %d extreme points, error = %.3e, %d points generated, %d ms\n",
						k+1, next.length, error, gen.count, System.currentTimeMillis()-start));

			W = next;
			p = getThreatPoint(W);
			stopped = !converged && updater.wasStopped();
			if(converged || stopped)
				break;
			if(k+1>=maxIters)
			{
				if(!askToContinue(k+1, error))
					break;
				maxIters += params.maxIters;
			}
			k++;
		}

		final long time_ms = System.currentTimeMillis()-start;
		if(params.printProgress)
			updater.printProgress((converged ? "Converged" : stopped ? "Stopped" : "Did not converge")
					+" after "+(k+1)+" iterations: error = "+error+", "+W.length+" extreme points, "
					+genPts+" points generated, "+time_ms+" ms\n");

		final int genPtsCount = (int)Math.min(genPts, Integer.MAX_VALUE);
		if(game instanceof TempGameHolder)
			return new RGSolution.RGSolutionUserRule(params.algo_type, feasibleSet, W, p, BR1, BR2, k, time_ms,
					converged, error, iterList, genPtsCount, params.keepActions, params, false,
					((TempGameHolder)game).getGameCodeData());
		return new RGSolution(params.algo_type, feasibleSet, W, p, game, BR1, BR2, k, time_ms,
				converged, error, iterList, genPtsCount, params.keepActions, false, params);
	}

	/** Asks, if the continue option is on and a screen exists, whether to run more iterations. */
	private boolean askToContinue(final int iters, final double error)
	{
		if(!params.continueOption || GraphicsEnvironment.isHeadless())
			return false;
		return JOptionPane.showConfirmDialog(null, "The algorithm did not converge within "+iters
				+" iterations (error = "+error+").\nContinue for another "+params.maxIters+" iterations?",
				"Continue?", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}

	/** Applies the operator to (W, p) for the supportable profiles, split across threads if
	 *  multi-threading is on.
	 *
	 * @param intersections filled by profile index with the incentive bounds' crossings of W, if not null
	 */
	private Generated applyOperator(final GameExtremePoint[] W, final Point p, final BitSetFixed supportable,
			final Point[][] intersections) throws InterruptedException
	{
		final int n = m1*m2;
		final int threads = params.multiThread ? Math.max(1, Math.min(Runtime.getRuntime().availableProcessors(), n)) : 1;
		final Generated[] parts = new Generated[threads];
		final Thread[] workers = new Thread[threads];
		for(int t = 0; t<threads; t++)
		{
			final Generated part = parts[t] = new Generated();
			final int from = (int)((long)t*n/threads), to = (int)((long)(t+1)*n/threads);
			workers[t] = new Thread(new Runnable() {
				public void run() {
					for(int a = supportable.nextSetBit(from); a>=0 && a<to; a = supportable.nextSetBit(a+1))
						generate(a, W, p, part, intersections);
				}
			});
		}
		if(threads == 1)
			workers[0].run();
		else
		{
			for(Thread w : workers)
				w.start();
			for(Thread w : workers)
				w.join();
		}
		for(int t = 1; t<threads; t++)
		{
			parts[0].points.addAll(parts[t].points);
			parts[0].supported.or(parts[t].supported);
			parts[0].count += parts[t].count;
		}
		return parts[0];
	}

	/** Adds the points that profile a = a1*m2+a2 generates from (W, p) and marks it supportable
	 *  if it can be enforced on W.
	 */
	private void generate(final int a, final GameExtremePoint[] W, final Point p, final Generated out,
			final Point[][] intersections)
	{
		final int a1 = a/m2, a2 = a%m2;
		final double tol = params.intersectTol;
		final double g1 = game.payoff1(a1, a2), g2 = game.payoff2(a1, a2);
		// incentive bound: threat point plus the scaled gain of the best deviation
		final double w1 = p.x+(1-delta)/delta*(game.payoff1(BR1[a2], a2)-g1);
		final double w2 = p.y+(1-delta)/delta*(game.payoff2(a1, BR2[a1])-g2);
		final boolean ic1 = g1>=w1-tol, ic2 = g2>=w2-tol;
		final CONSTRAINT stage = ic1 ? (ic2 ? CONSTRAINT.NEITHER : CONSTRAINT.PLAYER_2)
				: (ic2 ? CONSTRAINT.PLAYER_1 : CONSTRAINT.BOTH);

		final ArrayList<GameExtremePoint> bound = getBoundIntersections(W, w1, w2, a1, a2, stage);
		if(intersections != null)
			intersections[a] = bound.toArray(new GameExtremePoint[bound.size()]);

		boolean enforceable = !bound.isEmpty();
		final ArrayList<GameExtremePoint> conts = new ArrayList<GameExtremePoint>();
		for(int i = 0; i<W.length; i++)
			if(W[i].x>=w1-tol && W[i].y>=w2-tol)
			{
				enforceable = true;
				// vertices on a bound's line are among the intersections already
				if(params.algo_type == AlgoParameters.ALGO_TYPE.APS && W[i].x>w1+tol && W[i].y>w2+tol)
					conts.add(new GameExtremePoint(W[i].x, W[i].y, a1, a2, i, i, 1, stage, CONSTRAINT.NEITHER));
			}

		if(params.algo_type == AlgoParameters.ALGO_TYPE.AS && stage == CONSTRAINT.NEITHER)
		{
			// g(a) satisfies its own bound: play a forever
			out.add(round(new GameExtremePoint(g1, g2, a1, a2, -1, -1, Double.NaN, stage, CONSTRAINT.NEITHER)));
			enforceable = true;
		}
		else
		{
			conts.addAll(bound);
			for(GameExtremePoint w : conts)
				out.add(round(w.getContraction(g1, g2, delta)));
		}
		if(enforceable)
			out.supported.set(a);
	}

	/** The points where the rays {x = w1, y >= w2} and {y = w2, x >= w1} of the incentive bound
	 *  meet W: the ends of each ray's segment inside W, with the corner (w1, w2) in place of an end
	 *  outside the other ray. Each is a continuation value with its binding constraint and its edge
	 *  of W.
	 */
	private ArrayList<GameExtremePoint> getBoundIntersections(final GameExtremePoint[] W, final double w1, final double w2,
			final int a1, final int a2, final CONSTRAINT stage)
	{
		final double tol = params.intersectTol;
		final ArrayList<GameExtremePoint> bound = new ArrayList<GameExtremePoint>();
		final GameExtremePoint[] vert = getLineCrossings(W, w1, true, a1, a2, stage);
		final GameExtremePoint[] horiz = getLineCrossings(W, w2, false, a1, a2, stage);
		boolean corner = false;
		if(vert != null && vert[1].y>=w2-tol)
		{
			addNew(bound, vert[1]);
			if(vert[0].y>=w2-tol)
				addNew(bound, vert[0]);
			else
				corner = true;
		}
		if(horiz != null && horiz[1].x>=w1-tol)
		{
			addNew(bound, horiz[1]);
			if(horiz[0].x>=w1-tol)
				addNew(bound, horiz[0]);
			else
				corner = true;
		}
		if(corner)
			addNew(bound, new GameExtremePoint(w1, w2, a1, a2, -1, -1, Double.NaN, stage, CONSTRAINT.BOTH));
		return bound;
	}

	/** The two ends (lowest and highest for x = c, leftmost and rightmost for y = c) of the
	 *  segment in which the line x = c (vertical) or y = c meets the boundary of W, or null if it
	 *  misses W. A crossing within the intersection tolerance of a vertex is that vertex.
	 */
	private GameExtremePoint[] getLineCrossings(final GameExtremePoint[] W, final double c, final boolean vertical,
			final int a1, final int a2, final CONSTRAINT stage)
	{
		final double tol = params.intersectTol;
		final CONSTRAINT binding = vertical ? CONSTRAINT.PLAYER_1 : CONSTRAINT.PLAYER_2;
		GameExtremePoint lo = null, hi = null;
		for(int i = 0; i<W.length; i++)
		{
			final int j = (i+1)%W.length;
			final double ci = vertical ? W[i].x : W[i].y, cj = vertical ? W[j].x : W[j].y;
			final GameExtremePoint cross;
			if(Math.abs(ci-c)<=tol)
				cross = new GameExtremePoint(W[i].x, W[i].y, a1, a2, i, i, 1, stage, binding);
			else if(Math.abs(cj-c)>tol && (ci<c) != (cj<c))
			{
				// w = (1-t)*W[i] + t*W[j]
				final double t = (c-ci)/(cj-ci);
				cross = vertical ? new GameExtremePoint(c, W[i].y+t*(W[j].y-W[i].y), a1, a2, i, j, 1-t, stage, binding)
						: new GameExtremePoint(W[i].x+t*(W[j].x-W[i].x), c, a1, a2, i, j, 1-t, stage, binding);
			}
			else
				continue;
			final double s = vertical ? cross.y : cross.x;
			if(lo == null || s<(vertical ? lo.y : lo.x))
				lo = cross;
			if(hi == null || s>(vertical ? hi.y : hi.x))
				hi = cross;
		}
		return lo == null ? null : new GameExtremePoint[] {lo, hi};
	}

	/** Adds pt unless a point within the intersection tolerance is in the list already. */
	private void addNew(final ArrayList<GameExtremePoint> list, final GameExtremePoint pt)
	{
		for(GameExtremePoint q : list)
			if(q.supDistance(pt)<=params.intersectTol)
				return;
		list.add(pt);
	}

	/** Rounds a generated point to the set number of significant digits, if rounding is on. */
	private GameExtremePoint round(final GameExtremePoint pt)
	{
		if(params.doRounding)
		{
			final MathContext mc = new MathContext(params.roundDigits);
			pt.x = new BigDecimal(pt.x).round(mc).doubleValue();
			pt.y = new BigDecimal(pt.y).round(mc).doubleValue();
		}
		return pt;
	}

	/** Convex hull, counter-clockwise from the rightmost vertex, with the smoothing settings. */
	private GameExtremePoint[] hull(final ArrayList<GameExtremePoint> pts)
	{
		final GameExtremePoint[] H = RobustConvexHull.monotoneChainRobust(pts.toArray(new GameExtremePoint[pts.size()]),
				GameExtremePoint.class, params.smoothHull, params.ccwTol, params.angTol);
		// the chain returns a set of equal points as two copies of one
		if(H.length == 2 && H[0].supDistance(H[1])<1E-14)
			return new GameExtremePoint[] {H[0]};
		return H;
	}

	/** Pure minmax payoffs: the least that each player's best response can be held to. */
	private Point getMinMax()
	{
		double v1 = Double.POSITIVE_INFINITY, v2 = Double.POSITIVE_INFINITY;
		for(int a2 = 0; a2<m2; a2++)
			v1 = Math.min(v1, game.payoff1(BR1[a2], a2));
		for(int a1 = 0; a1<m1; a1++)
			v2 = Math.min(v2, game.payoff2(a1, BR2[a1]));
		return new Point(v1, v2);
	}

	/** The threat point of a set: its lowest payoff to each player. */
	private static Point getThreatPoint(final Point[] W)
	{
		double x = Double.POSITIVE_INFINITY, y = Double.POSITIVE_INFINITY;
		for(Point w : W)
		{
			x = Math.min(x, w.x);
			y = Math.min(y, w.y);
		}
		return new Point(x, y);
	}

	/** Points generated by one operator application (or one part of it), hulled whenever their
	 *  number passes the maximum point list size.
	 */
	private final class Generated
	{
		ArrayList<GameExtremePoint> points = new ArrayList<GameExtremePoint>();
		final BitSetFixed supported = new BitSetFixed(m1*m2);
		long count;
		int takeHull = params.maxGenPts;

		void add(final GameExtremePoint pt)
		{
			points.add(pt);
			count++;
			if(points.size()>takeHull)
			{
				points = new ArrayList<GameExtremePoint>(Arrays.asList(hull(points)));
				if(points.size()>takeHull)
					takeHull = 3*takeHull/2;
			}
		}
	}
}
