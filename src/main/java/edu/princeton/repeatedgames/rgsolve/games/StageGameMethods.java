package edu.princeton.repeatedgames.rgsolve.games;

import edu.princeton.repeatedgames.rgsolve.components.OutputFrame;
import edu.princeton.repeatedgames.rgsolve.games.staticmethods.StaticGameMethods;
import edu.princeton.repeatedgames.rgsolve.utilities.BitSetFixed;

import java.util.ArrayList;

/** Static methods on a stage game that the solver, the file writers and the game tab share. */
public final class StageGameMethods
{
	private StageGameMethods()
	{
		// this class is not instantiated
	}

	/** Pure best responses of one player, the lowest index on ties.
	 *
	 * @param game the stage game
	 * @param player 0: BR1[a2], player 1's best response to each of player 2's actions;
	 *               1: BR2[a1], player 2's best response to each of player 1's actions
	 * @param showOutput true if the best responses should also be shown in an OutputFrame
	 */
	public static int[] getStaticBestResponse(final Game game, final int player, final boolean showOutput)
	{
		final ArrayList<Integer>[] BR = StaticGameMethods.getStaticBestResponses(game, showOutput)[player == 0 ? 0 : 1];
		final int[] br = new int[BR.length];
		for(int a = 0; a<br.length; a++)
			br[a] = BR[a].get(0);
		return br;
	}

	/** Payoffs as an array [player][a1][a2]. */
	public static double[][][] getPayoffArray(final Game gm)
	{
		final double[][][] pays = new double[2][gm.m1()][gm.m2()];
		for(int a1 = 0; a1<gm.m1(); a1++)
			for(int a2 = 0; a2<gm.m2(); a2++)
			{
				pays[0][a1][a2] = gm.payoff1(a1, a2);
				pays[1][a1][a2] = gm.payoff2(a1, a2);
			}
		return pays;
	}

	/** Shows the game as a LaTeX tabular: rows are player 1's actions, columns player 2's,
	 *  cells "g1, g2"; unusable profiles are marked with a star.
	 *
	 * @param fileName the game's file name, used in the title and caption (may be null)
	 * @param game the game to show
	 */
	public static void showLatexTable(final String fileName, final Game game)
	{
		final StringBuilder sb = new StringBuilder();
		sb.append("\\begin{table}[h]\n\\centering\n\\begin{tabular}{c|");
		for(int a2 = 0; a2<game.m2(); a2++)
			sb.append("c");
		sb.append("}\n");
		for(int a2 = 0; a2<game.m2(); a2++)
			sb.append(" & $a_2^{"+(a2+1)+"}$");
		sb.append(" \\\\\n\\hline\n");
		for(int a1 = 0; a1<game.m1(); a1++)
		{
			sb.append("$a_1^{"+(a1+1)+"}$");
			for(int a2 = 0; a2<game.m2(); a2++)
				sb.append(" & $"+game.payoff1(a1, a2)+", "+game.payoff2(a1, a2)+(game.actionUsable(a1, a2) ? "" : "^*")+"$");
			sb.append(" \\\\\n");
		}
		sb.append("\\end{tabular}\n\\caption{"+(fileName == null ? "Stage game" : fileName.replace("_", "\\_"))
				+", $\\delta = "+game.delta()+"$"+(game.usableActionsDefined() ? "; $^*$: not usable" : "")+"}\n\\end{table}\n");
		new OutputFrame("LaTeX Table"+(fileName == null ? "" : ": "+fileName), sb.toString());
	}

	/** A bimatrix game of m1 x m2 actions with the payoffs and usable profiles that overlap the
	 *  given game; new profiles pay zero and are usable.
	 */
	public static BimatrixGame toBimatrixGame(final Game game, final int m1, final int m2)
	{
		final double[][] G1 = new double[m1][m2], G2 = new double[m1][m2];
		BitSetFixed usable = null;
		if(game.usableActionsDefined())
			usable = BitSetFixed.getAllTrue(m1*m2);
		for(int a1 = 0; a1<Math.min(m1, game.m1()); a1++)
			for(int a2 = 0; a2<Math.min(m2, game.m2()); a2++)
			{
				G1[a1][a2] = game.payoff1(a1, a2);
				G2[a1][a2] = game.payoff2(a1, a2);
				if(usable != null)
					usable.set(a1*m2+a2, game.actionUsable(a1, a2));
			}
		return new BimatrixGame(G1, G2, game.delta(), usable, game.description);
	}
}
