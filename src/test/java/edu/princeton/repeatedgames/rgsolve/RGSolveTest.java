package edu.princeton.repeatedgames.rgsolve;

import static org.junit.jupiter.api.Assertions.*;

import edu.princeton.plot.Point;
import edu.princeton.repeatedgames.rgsolve.AlgoParameters.ALGO_TYPE;
import edu.princeton.repeatedgames.rgsolve.games.BimatrixGame;
import edu.princeton.repeatedgames.rgsolve.games.Game;
import edu.princeton.repeatedgames.rgsolve.polygon.GameExtremePoint;
import edu.princeton.repeatedgames.rgsolve.polygon.GameExtremePoint.CONSTRAINT;
import edu.princeton.repeatedgames.rgsolve.utilities.BitSetFixed;
import edu.princeton.repeatedgames.rgsolve.utilities.gamecompiler.GameCodeData;
import edu.princeton.repeatedgames.rgsolve.utilities.gamecompiler.GameWriter;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class RGSolveTest {

	/** Prisoners' dilemma: C = action 1, D = action 2; stage Nash (D,D) = (1,1) is also the minmax. */
	static Game pd(double delta) {
		return new BimatrixGame(new double[][] {{3, 0}, {4, 1}}, new double[][] {{3, 4}, {0, 1}}, delta);
	}

	static final double[][] G1 = {{16, 3, 0}, {21, 10, -1}, {9, 5, -5}}, G2 = {{9, 13, 3}, {1, 4, 0}, {0, -4, -15}};

	static AlgoParameters params(ALGO_TYPE algo) {
		AlgoParameters p = AlgoParameters.getDefaults();
		p.algo_type = algo;
		return p;
	}

	static RGSolution solve(Game g, AlgoParameters p) throws Exception {
		return new RGSolve(g, p, null).solveGame(null, null);
	}

	static void assertVertices(double[][] expected, Point[] W) {
		assertEquals(expected.length, W.length);
		for (int i = 0; i < W.length; i++) {
			assertEquals(expected[i][0], W[i].x, 1e-9);
			assertEquals(expected[i][1], W[i].y, 1e-9);
		}
	}

	/** PD, delta = 0.8: V* is the feasible set above the minmax (1,1). */
	static final double[][] PD_VSTAR = {{11 / 3.0, 1}, {3, 3}, {1, 11 / 3.0}, {1, 1}};

	@Test
	void abreuSannikovSolvesThePrisonersDilemma() throws Exception {
		RGSolution s = solve(pd(0.8), params(ALGO_TYPE.AS));
		assertTrue(s.converged);
		assertEquals(ALGO_TYPE.AS, s.algo_type);
		assertVertices(PD_VSTAR, s.V_star);
		assertVertices(new double[][] {{1, 1}}, new Point[] {s.punishment_star});
		assertNotNull(RGSolveMathematica.getMathematicaCommand(s.game, s.V_star, s.BR1, s.BR2));
	}

	@Test
	void apsSolvesThePrisonersDilemma() throws Exception {
		RGSolution s = solve(pd(0.8), params(ALGO_TYPE.APS));
		assertTrue(s.converged);
		assertVertices(PD_VSTAR, s.V_star);
	}

	/** Both operators reach the same V* of the 3x3 game; with delta small only the stage Nash
	 *  payoff survives, and a game without pure equilibrium fails clearly. */
	@Test
	void bothAlgorithmsAgreeAndPatienceMatters() throws Exception {
		Game g = new BimatrixGame(G1, G2, 0.3);
		RGSolution as = solve(g, params(ALGO_TYPE.AS)), aps = solve(g, params(ALGO_TYPE.APS));
		assertTrue(as.converged && aps.converged);
		assertEquals(6, as.V_star.length);
		for (int i = 0; i < as.V_star.length; i++)
			assertEquals(0, as.V_star[i].supDistance(aps.V_star[i]), 1e-9);

		for (ALGO_TYPE t : ALGO_TYPE.values())
			assertVertices(new double[][] {{1, 1}}, solve(pd(0.1), params(t)).V_star);

		Game pennies = new BimatrixGame(new double[][] {{1, -1}, {-1, 1}}, new double[][] {{-1, 1}, {1, -1}}, 0.9);
		Exception e = assertThrows(Exception.class, () -> solve(pennies, params(ALGO_TYPE.AS)));
		assertTrue(e.getMessage().contains("empty"), e.getMessage());
	}

	/** First iteration of the PD (delta 0.8, threat (1,1)) on the feasible set
	 *  (4,0),(3,3),(0,4),(1,1). Profile (D,C) = (4,0): player 2 gains 1 by deviating, so
	 *  w = (1, 1 + 0.25) and its bound meets W at (1,11/3), (43/12,1.25) and the corner (1,1.25).
	 *  AS uses g(a) for (C,C) and (D,D) and the 3 crossings for (C,D) and (D,C): 8 points; APS adds
	 *  the vertices inside each bound and uses crossings for all four: 16 points. */
	@Test
	void incentiveBoundsAndCandidates() throws Exception {
		AlgoParameters p = params(ALGO_TYPE.AS);
		p.maxIters = 1;
		RGSolution as = solve(pd(0.8), p);
		assertEquals(8, as.genPtsCount);
		Point[] ints = as.iterList.get(0).intersections[1 * 2 + 0];
		assertVertices(new double[][] {{1, 11 / 3.0}, {43 / 12.0, 1.25}, {1, 1.25}}, ints);
		CONSTRAINT[] binding = {CONSTRAINT.PLAYER_1, CONSTRAINT.PLAYER_2, CONSTRAINT.BOTH};
		for (int i = 0; i < 3; i++) {
			assertEquals(binding[i], ((GameExtremePoint) ints[i]).continConstraint);
			assertEquals(CONSTRAINT.PLAYER_2, ((GameExtremePoint) ints[i]).stageConstraint);
		}
		// (1,11/3) = 1/3 (3,3) + 2/3 (0,4), on the edge from vertex 1 to vertex 2
		assertEquals(1, ((GameExtremePoint) ints[0]).continIndex1);
		assertEquals(1 / 3.0, ((GameExtremePoint) ints[0]).weight1, 1e-12);

		p.algo_type = ALGO_TYPE.APS;
		assertEquals(16, solve(pd(0.8), p).genPtsCount);
	}

	/** The threat point starts at the pure minmax (or at the minimum payoffs) and then follows the set. */
	@Test
	void threatPoint() throws Exception {
		Game g = new BimatrixGame(G1, G2, 0.3);
		AlgoParameters p = params(ALGO_TYPE.AS);
		p.keepIters = true;
		RGSolution s = solve(g, p);
		assertVertices(new double[][] {{0, 0}}, new Point[] {s.iterList.get(0).punishment});
		for (int k = 1; k < s.iterList.size(); k++) {
			Point pk = s.iterList.get(k).punishment;
			for (Point w : s.iterList.get(k).W)
				assertTrue(w.x >= pk.x && w.y >= pk.y);
			assertTrue(pk.x >= s.iterList.get(k - 1).punishment.x && pk.y >= s.iterList.get(k - 1).punishment.y);
		}
		assertEquals(1.1256823955, s.punishment_star.x, 1e-9);

		p.useMinMax = false;
		assertVertices(new double[][] {{-5, -15}}, new Point[] {solve(g, p).iterList.get(0).punishment});
	}

	/** A run ends on convergence, at the iteration cap, or on Stop after the iteration in progress;
	 *  keep iterating from a converged V* converges at once on the same set. */
	@Test
	void convergenceCapAndStop() throws Exception {
		Game g = new BimatrixGame(G1, G2, 0.3);
		AlgoParameters p = params(ALGO_TYPE.AS);
		RGSolution s = solve(g, p);
		assertTrue(s.error < p.convergeTol);
		RGSolution again = new RGSolve(g, p, null).solveGame(s.V_star, s.punishment_star);
		assertTrue(again.converged);
		assertEquals(0, again.iters);
		assertVertices(toArray(s.V_star), again.V_star);

		p.maxIters = 5;
		ArrayList<String> progress = new ArrayList<String>();
		RGSolution capped = new RGSolve(g, p, updater(progress, Integer.MAX_VALUE)).solveGame(null, null);
		assertFalse(capped.converged);
		assertEquals(4, capped.iters);
		assertEquals("0/5", progress.get(0));
		assertEquals("4/5", progress.get(progress.size() - 1));

		p.maxIters = 50;
		RGSolution stopped = new RGSolve(g, p, updater(new ArrayList<String>(), 3)).solveGame(null, null);
		assertFalse(stopped.converged);
		assertEquals(2, stopped.iters);
		assertTrue(stopped.V_star.length > 0);
	}

	static double[][] toArray(Point[] W) {
		double[][] a = new double[W.length][];
		for (int i = 0; i < W.length; i++)
			a[i] = new double[] {W[i].x, W[i].y};
		return a;
	}

	/** Records "iter/maxIters" and asks to stop at the given call of wasStopped. */
	static RGSolveProgressUpdater updater(final ArrayList<String> progress, final int stopAtCall) {
		return new RGSolveProgressUpdater() {
			int calls;

			public boolean wasStopped() {
				return ++calls >= stopAtCall;
			}

			public void setProgress(int iter, int maxIters) {
				progress.add(iter + "/" + maxIters);
			}

			public void printProgress(String s) {
				assertTrue(s.endsWith("\n"));
			}

			public void clearProgress() {
			}
		};
	}

	@Test
	void keepIterationsAndActions() throws Exception {
		Game g = new BimatrixGame(G1, G2, 0.3);
		AlgoParameters p = params(ALGO_TYPE.APS);
		p.keepIters = true;
		RGSolution all = solve(g, p);
		assertEquals(all.iters + 1, all.iterList.size());
		assertTrue(all.keptActions);
		for (int k = 0; k < all.iterList.size(); k++) {
			RGIter it = all.iterList.get(k);
			assertEquals(k, it.iter);
			assertEquals(9, it.intersections.length);
			assertEquals(9 - it.usableActions.cardinality(), it.numDrop_end);
		}

		p.keepIters = false;
		p.keepActions = false;
		RGSolution last = solve(g, p);
		assertEquals(1, last.iterList.size());
		assertEquals(last.iters, last.iterList.get(0).iter);
		assertFalse(last.keptActions);
		assertNull(last.iterList.get(0).intersections);
	}

	/** Unusable profiles are left out of the feasible set and never supported, but still count as
	 *  best deviations: without (2,1) and (3,2) only the stage Nash payoff (10,4) remains. */
	@Test
	void unusableProfiles() throws Exception {
		BitSetFixed usable = BitSetFixed.getAllTrue(9);
		usable.clear(1 * 3 + 0);
		usable.clear(2 * 3 + 1);
		Game g = new BimatrixGame(G1, G2, 0.3, usable, null);
		for (ALGO_TYPE t : ALGO_TYPE.values()) {
			RGSolution s = solve(g, params(t));
			for (Point w : s.W0)
				assertFalse(w.x == 21 || w.x == 5);
			assertVertices(new double[][] {{10, 4}}, s.V_star);
			assertEquals(1, s.BR1[0]);
			assertFalse(s.iterList.get(0).usableActions.get(3) || s.iterList.get(0).usableActions.get(7));
		}
	}

	@Test
	void codeGameGivesAUserRuleSolution() throws Exception {
		GameCodeData code = new GameCodeData("return a1 == 0 ? (a2 == 0 ? 3 : 0) : (a2 == 0 ? 4 : 1);",
				"return a2 == 0 ? (a1 == 0 ? 3 : 0) : (a1 == 0 ? 4 : 1);", 2, 2, 0.8, null, null);
		RGSolution s = solve(GameWriter.loadGame(code), params(ALGO_TYPE.AS));
		assertEquals(code.payoff1Code, ((RGSolution.RGSolutionUserRule) s).gmcode.payoff1Code);
		assertVertices(PD_VSTAR, s.V_star);
	}
}
