import edu.princeton.repeatedgames.rgsolve.AlgoParameters;
import edu.princeton.repeatedgames.rgsolve.RGSolution;
import edu.princeton.repeatedgames.rgsolve.RGSolve;
import edu.princeton.repeatedgames.rgsolve.RGSolveProgressUpdater;
import edu.princeton.repeatedgames.rgsolve.components.RGGui;
import edu.princeton.repeatedgames.rgsolve.games.BimatrixGame;

/**
 * Does MATLAB's part: builds a game from payoff matrices, solves it without a window (progress
 * is printed), prints V*, then opens the program on the same game with the host's menu limits.
 * Run from the project folder with java -cp target/rgsolve.jar examples/MatlabCallExample.java
 */
public class MatlabCallExample {
	public static void main(String[] args) throws Exception {
		double[][] G1 = {{4, 0}, {5, 1}};
		double[][] G2 = {{4, 5}, {0, 1}};
		BimatrixGame game = new BimatrixGame(G1, G2, 0.8);

		RGSolution soln = new RGSolve(game, AlgoParameters.getDefaults(),
				RGSolveProgressUpdater.statusPrinter).solveGame(null, null);
		System.out.println(soln.getSolutionAsText(RGSolution.TEXT_OUTPUT_TYPE.TEXT_FMT, 3));

		RGGui.RGGuiFromMatlab(game);
	}
}
