import edu.princeton.repeatedgames.rgsolve.AlgoParameters;
import edu.princeton.repeatedgames.rgsolve.RGSolution;
import edu.princeton.repeatedgames.rgsolve.RGSolve;
import edu.princeton.repeatedgames.rgsolve.RGSolveProgressUpdater;
import edu.princeton.repeatedgames.rgsolve.components.RGGui;
import edu.princeton.repeatedgames.rgsolve.games.BimatrixGame;

/**
 * Does MATLAB's part: builds a game from payoff matrices, solves it without a window (progress
 * is printed), then opens the program on the same game with the host's menu limits.
 */
public class MatlabCallExample {
	public static void main(String[] args) throws Exception {
		double[][] G1 = {{4, 0}, {5, 1}};
		double[][] G2 = {{4, 5}, {0, 1}};
		BimatrixGame game = new BimatrixGame(G1, G2, 0.8);

		RGSolution soln = new RGSolve(game, AlgoParameters.getDefaults(),
				RGSolveProgressUpdater.statusPrinter).solveGame(null, null);
		System.out.println("converged: " + soln.converged + ", iterations: " + soln.iters);
		for (int i = 0; i < soln.V_star.length; i++)
			System.out.println("V* vertex " + (i + 1) + ": " + soln.V_star[i].x + ", " + soln.V_star[i].y);

		RGGui.RGGuiFromMatlab(game);
	}
}
