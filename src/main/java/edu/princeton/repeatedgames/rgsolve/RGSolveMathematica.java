/*
 * Builds the text of an equation system whose unknowns are the two payoff coordinates of each
 * extreme point in V_star, plus a mixing weight wherever a continuation blends two extreme points.
 * The text is meant for Mathematica, MATLAB or a LaTeX document. The public entry points differ
 * only in the target format and in whether best-response arrays are passed, and all of them
 * delegate to getEquationSystem. That method first writes every equation and variable in one
 * shared notation with names like e^{i}_1, then rewrites that notation for the target while it
 * assembles the result. A null result means some extreme point's continuation constraint matched
 * none of the handled cases.
 */
package edu.princeton.repeatedgames.rgsolve;

import edu.princeton.repeatedgames.rgsolve.games.Game;
import edu.princeton.repeatedgames.rgsolve.games.StageGameMethods;
import edu.princeton.repeatedgames.rgsolve.polygon.GameExtremePoint;
import edu.princeton.repeatedgames.rgsolve.utilities.Fraction;

import java.util.ArrayList;

import javax.swing.JOptionPane;

public class RGSolveMathematica {
	/**
	 * Picks the output dialect; it steers both the notation of the stored strings and the final
	 * assembly branch.
	 */
	private enum SOFTWARE {MATLAB, MATHEMATICA, LATEX}
	
	private RGSolveMathematica() {
		
	}
	
	public static String getMathematicaCommand(Game game, GameExtremePoint[] V_star, int[] BR1, int[] BR2) {
		return getEquationSystem(game, V_star, BR1, BR2, SOFTWARE.MATHEMATICA);
	}
	
	public static String getMatlabCommand(Game game, GameExtremePoint[] V_star, int[] BR1, int[] BR2) {
		return getEquationSystem(game, V_star, BR1, BR2, SOFTWARE.MATLAB);
	}

	/**
	 * Passing null best responses makes getEquationSystem compute the game's static best responses
	 * itself.
	 */
	public static String getMathematicaCommand(Game game, GameExtremePoint[] V_star) {
		return getEquationSystem(game, V_star, null, null, SOFTWARE.MATHEMATICA);
	}
		
	public static String getMatlabCommand(Game game, GameExtremePoint[] V_star) {
		return getEquationSystem(game, V_star, null, null, SOFTWARE.MATLAB);
	}
	
	public static String getLatexCommand(Game game, GameExtremePoint[] V_star) {
		return getEquationSystem(game, V_star, null, null, SOFTWARE.LATEX);
	}
	
	public static String getLatexCommand(Game game, GameExtremePoint[] V_star, int[] BR1, int[] BR2) {
		return getEquationSystem(game, V_star, BR1, BR2, SOFTWARE.LATEX);
	}
		
	private static String getEquationSystem(Game game, GameExtremePoint[] V_star, int[] BR1, int[] BR2, SOFTWARE software) {

		double delta = game.delta();

		int M = V_star.length;
		int lowestPay1 = 0, lowestPay2 = 0;

		// The discount factor and its two derived coefficients are rendered once and reused in
		// every equation; if delta converts to 9/10, they are 9/10, 1/10 and 1/9.
		Fraction disc_fr = Fraction.getFraction(delta);
		String DELTA_, ONE_MIN_DELTA_, ONE_MIN_DELTA_OVER_DELTA_;
		if (software == SOFTWARE.LATEX) {
			DELTA_ = disc_fr.getLatexString();
			ONE_MIN_DELTA_ = Fraction.ONE.subtract(disc_fr).getLatexString();
			ONE_MIN_DELTA_OVER_DELTA_ = Fraction.ONE.subtract(disc_fr).over(disc_fr).getLatexString();
		} else {
			DELTA_ = disc_fr.toString();
			ONE_MIN_DELTA_ = Fraction.ONE.subtract(disc_fr).toString();
			ONE_MIN_DELTA_OVER_DELTA_ = Fraction.ONE.subtract(disc_fr).over(disc_fr).toString();
		}

		// Finds the extreme point with the smallest player-1 (x) payoff and the one with the
		// smallest player-2 (y) payoff. The strict < keeps the first index on ties.
		for (int i=0; i<M; i++) {
			if (V_star[i].x < V_star[lowestPay1].x) {
				lowestPay1 = i;
			}
			if (V_star[i].y < V_star[lowestPay2].y) {
				lowestPay2 = i;
			}
		}

		boolean isLaTeX = software == SOFTWARE.LATEX;
		// BR1 maps each player-2 action to a player-1 action, and BR2 maps the other way, which is
		// how the payoff lookups below index them.
		if (BR1 == null) {
			BR1 = StageGameMethods.getStaticBestResponse(game, 0, false);
		}
		if (BR2 == null) {
			BR2 = StageGameMethods.getStaticBestResponse(game, 1, false);
		}

		// Only the cells used later are filled: each extreme point's action pair and every
		// best-response cell. All other entries stay null, so any new lookup must target a cell
		// filled here.
		Fraction[][] P1_fr = new Fraction[game.m1()][game.m2()], P2_fr = new Fraction[game.m1()][game.m2()];
		for (int i=0; i<M; i++) {
			P1_fr[V_star[i].a1][V_star[i].a2] = Fraction.getFraction(game.payoff1(V_star[i].a1, V_star[i].a2));
			P2_fr[V_star[i].a1][V_star[i].a2] = Fraction.getFraction(game.payoff2(V_star[i].a1, V_star[i].a2));
		}
		for (int a1=0; a1<game.m1(); a1++) {
			P1_fr[a1][BR2[a1]] = Fraction.getFraction(game.payoff1(a1, BR2[a1]));
			P2_fr[a1][BR2[a1]] = Fraction.getFraction(game.payoff2(a1, BR2[a1]));
		}
		for (int a2=0; a2<game.m2(); a2++) {
			P1_fr[BR1[a2]][a2] = Fraction.getFraction(game.payoff1(BR1[a2], a2));
			P2_fr[BR1[a2]][a2] = Fraction.getFraction(game.payoff2(BR1[a2], a2));
		}

		ArrayList<String> equations = new ArrayList<String>();
		ArrayList<String> variables = new ArrayList<String>();
		// Every extreme point adds two unknowns, and the check below decides whether it also adds
		// an alpha.
		for (int i=0; i<M; i++) {

			if (software == SOFTWARE.LATEX) {
				variables.add("e^{" + (i+1) + "}_{1}");
				variables.add("e^{" + (i+1) + "}_{2}");
			} else {
				variables.add("e" + (i+1) + "_1");
				variables.add("e" + (i+1) + "_2");
			}

			// a mixing weight is only needed when the continuation lies between two distinct extreme points
			if (V_star[i].continIndex1 == -1 || V_star[i].continIndex1 == V_star[i].continIndex2 || V_star[i].weight1 == 1) {
				continue;
			}
			if (software == SOFTWARE.LATEX)
				variables.add("\\alpha_{" + (i+1) + "}");
			else
				variables.add("alpha_" + (i+1));
		}

		for (int i=0; i<M; i++) {
			int a1 = V_star[i].a1, a2= V_star[i].a2;

			// With no stage constraint, a point just equals its stage payoff. Only this case
			// writes &=& directly for LaTeX; the other cases use == and rely on the final rewrite.
			if (V_star[i].stageConstraint == GameExtremePoint.CONSTRAINT.NEITHER) {
				if (isLaTeX) {
					equations.add("e^{" + (i+1) + "}_{1} &=& " + P1_fr[a1][a2].getLatexString());
					equations.add("e^{" + (i+1) + "}_{2} &=& " + P2_fr[a1][a2].getLatexString());
				} else {
					equations.add("e" + (i+1) + "_1 == " + P1_fr[a1][a2]);
					equations.add("e" + (i+1) + "_2 == " + P2_fr[a1][a2]);
				}
				continue;
			} else {

				// Continuation value at which player 1's gain from switching to BR1[a2] is exactly
				// offset: (1-delta)/delta times that gain, plus the lowest player-1 extreme
				// payoff. For example, with a coefficient of 1/9, a deviation payoff of 5 and a
				// stage payoff of 3, it reads as 1/9 times 2 plus e^{k}_1, where k is
				// lowestPay1+1.
				String w1_str = ONE_MIN_DELTA_OVER_DELTA_ + " * " + fracFormat(P1_fr[BR1[a2]][a2].subtract(P1_fr[a1][a2]), isLaTeX) + " + e^{" + (lowestPay1+1) + "}_1";
				// Same construction for player 2, using the deviation to BR2[a1] and the extreme
				// point with the lowest y.
				String w2_str = ONE_MIN_DELTA_OVER_DELTA_ + " * " + fracFormat(P2_fr[a1][BR2[a1]].subtract(P2_fr[a1][a2]), isLaTeX) + " + e^{" + (lowestPay2+1) + "}_2";

				// When both constraints bind, each coordinate is (1-delta) times the stage payoff
				// plus delta times its binding continuation value.
				if (V_star[i].continConstraint == GameExtremePoint.CONSTRAINT.BOTH) {

					equations.add("e^{" + (i+1) + "}_1 == " + ONE_MIN_DELTA_ + " * " + fracFormat(P1_fr[a1][a2], isLaTeX) +
							" + " + DELTA_ + " * (" + w1_str + ")");
					equations.add("e^{" + (i+1) + "}_2 == " + ONE_MIN_DELTA_ + " * " + fracFormat(P2_fr[a1][a2], isLaTeX) +
							" + " + DELTA_ + " * (" + w2_str + ")");


				} else if (V_star[i].continConstraint == GameExtremePoint.CONSTRAINT.PLAYER_1) {

					// Player 1's coordinate is pinned by w1_str. Player 2's coordinate comes from
					// the continuation: either a mix of two extreme points, whose player-1
					// coordinate must also equal w1_str, or extreme point continIndex1 alone.
					equations.add("e^{" + (i+1) + "}_1 == " + ONE_MIN_DELTA_ + " * " + fracFormat(P1_fr[a1][a2], isLaTeX) +
							" + " + DELTA_ + " * (" + w1_str + ")");

					if (V_star[i].continIndex1 != V_star[i].continIndex2 && V_star[i].weight1 != 1) {
						equations.add("e^{" + (i+1) + "}_2 == " + ONE_MIN_DELTA_ + " * " + fracFormat(P2_fr[a1][a2], isLaTeX) +
								" + " + DELTA_ + " * (" +
								"alpha_{" + (i+1) + "} * e^{" + (V_star[i].continIndex1+1) + "}_2" + 
								" + (1-alpha_{" + (i+1) + "}) * e^{" + (V_star[i].continIndex2+1) + "}_2" + ")");

						equations.add("alpha_{" + (i+1) + "} * e^{" + (V_star[i].continIndex1+1) + "}_1" + 
								" + (1-alpha_{" + (i+1) + "}) * e^{" + (V_star[i].continIndex2+1) + "}_1" + " == " + w1_str);

						// Only the MATLAB system receives explicit bounds that keep alpha between
						// 0 and 1.
						if (software == SOFTWARE.MATLAB) {
							equations.add("alpha_{" + (i+1) + "} <= 1");
							equations.add("alpha_{" + (i+1) + "} >= 0");
						}

					} else {
						// With a single continuation point (the same index twice, or weight1 equal
						// to 1), no alpha appears, consistent with the variable loop.
						equations.add("e^{" + (i+1) + "}_2 == " + ONE_MIN_DELTA_ + " * " + fracFormat(P2_fr[a1][a2], isLaTeX) +
								" + " + DELTA_ + " * e^{" + (V_star[i].continIndex1+1) + "}_2");
					}	
				} else if (V_star[i].continConstraint == GameExtremePoint.CONSTRAINT.PLAYER_2) {

					// Mirror of the player-1 case, with the roles of the two coordinates swapped.
					equations.add("e^{" + (i+1) + "}_2 == " + ONE_MIN_DELTA_ + " * " + fracFormat(P2_fr[a1][a2], isLaTeX) +
							" + " + DELTA_ + " * (" + w2_str + ")");

					if (V_star[i].continIndex1 != V_star[i].continIndex2 && V_star[i].weight1 != 1) {
						equations.add("e^{" + (i+1) + "}_{1} == " + ONE_MIN_DELTA_ + " * " + fracFormat(P1_fr[a1][a2], isLaTeX) +
								" + " + DELTA_ + " * (" +
								"alpha_{" + (i+1) + "} * e^{" + (V_star[i].continIndex1+1) + "}_{1}" +
								" + (1-alpha_{" + (i+1) + "}) * e^{" + (V_star[i].continIndex2+1) + "}_{1}" + ")");

						equations.add("alpha_{" + (i+1) + "}" +
								" * e^{" + (V_star[i].continIndex1+1) + "}_{2}" +
								" + (1-alpha_{" + (i+1) + "}) * e^{" + (V_star[i].continIndex2+1) + "}_{2}" +
								" == " + w2_str);

						if (software == SOFTWARE.MATLAB) {
							equations.add("alpha_{" + (i+1) + "} <= 1");
							equations.add("alpha_{" + (i+1) + "} >= 0");
						}

					} else {
						equations.add("e^{" + (i+1) + "}_1 == " + ONE_MIN_DELTA_ + " * " + fracFormat(P1_fr[a1][a2], isLaTeX) +
								" + " + DELTA_ + " * e^{" + (V_star[i].continIndex1+1) + "}_1");
					}	
				} else {
					// Any other continuation constraint shows a warning naming the point, and the
					// method returns null instead of a command.
					JOptionPane.showMessageDialog(null, "Could not generate the command.\n" +
							"Construction broke on extreme point #" + (i+1), "", JOptionPane.WARNING_MESSAGE);
					return null;
				}
			}
		}

		if (software == SOFTWARE.MATHEMATICA) {

			String command = "(* RGSOLVE MATHEMATICA COMMAND *)\ns = Solve[\n   {";
			for (int j=0; j<equations.size(); j++) {
				// Mathematica names drop every _, ^, { and }, so both e^{3}_1 and e3_1 become e31,
				// and alpha_{3} becomes alpha3.
				command += "\n      " + equations.get(j).replace("_", "").replace("^", "").replace("_", "").replace("{", "").replace("}", "");
				if (j < equations.size()-1) {
					command += ", ";
				}
			}

			command += "\n   },      \n   {";
			for (int j=0; j<variables.size(); j++) {
				// The variable list is wrapped at eight names per line.
				if (j%8 == 0) {
					command += "\n      ";
				}
				command +=  variables.get(j).replace("_", "").replace("^", "").replace("_", "").replace("{", "").replace("}", "");
				if (j < variables.size()-1) {
					command += ", ";
				}
			}
			command += "\n   }\n]";

			return command;

		} else if (software == SOFTWARE.MATLAB) {
			String matlabCommand = "% -------------------------- %\n"
					+ "%   RGSOLVE MATLAB COMMAND   %\n% -------------------------- %\n\nsyms";

			for (int j=0; j<variables.size(); j++) {
				// MATLAB keeps the underscore, so e^{3}_1 becomes e3_1 and alpha_{3} becomes
				// alpha_3, which match the plain names stored in variables.
				matlabCommand += " " + variables.get(j).replace("^", "").replace("{", "").replace("}", "");
			}

			matlabCommand += ";\n\nsoln = solve(...";
			for (int j=0; j<equations.size(); j++) {
				// Each equation is passed as a quoted string with == turned into =. The trailing
				// ,... continues the argument list on to the 'Real', true option.
				matlabCommand += "\n   " + "'" + equations.get(j).replace("==", "=").replace("^", "").replace("{", "").replace("}", "") + "'";
				matlabCommand += ",...";
			}
			matlabCommand += "\n\t" + "'Real', true...";
			matlabCommand += "\n);";

			matlabCommand += "\n\nVstar = [...";
			// Vstar collects the solved coordinates into an M-by-2 matrix, in V_star order.
			for (int j=0; j<M; j++) {
				matlabCommand += "\n   " + "soln.e" + (j+1) + "_1\tsoln.e" + (j+1) + "_2" + ";...";
			}
			matlabCommand += "\n];";

			// ALPHA has one slot per extreme point. Only points that have a mixing weight are
			// filled; the rest stay NaN. The slot number comes from the variable's digits, so
			// alpha_3 fills row 3.
			matlabCommand += "\n\nALPHA = sym(NaN(" + V_star.length + ", 1));\n";
			for (int j=0; j<variables.size(); j++) {
				if (variables.get(j).charAt(0) == 'a') {
					String tempAlphaVar = variables.get(j).replace("^", "").replace("{", "").replace("}", "");
					matlabCommand += "\n" + tempAlphaVar + " = " + "soln." + tempAlphaVar + ";\t" + "ALPHA(" +
							Integer.parseInt(variables.get(j).replaceAll("[\\D]", "")) + ",1) = " + "soln." + tempAlphaVar + ";";
				}
			}


			return matlabCommand;
		} else {
			String LaTeXCode = "\\begin{eqnarray}";
			for (int j=0; j<equations.size(); j++) {
				String eqn = equations.get(j);
				LaTeXCode += "\n    " + eqn;
				if (j < equations.size() - 1) {
					LaTeXCode += " \\\\";
				}
			}
			LaTeXCode += "\n\\end{eqnarray}";
			// The global rewrites turn ==, alpha, * and parentheses into LaTeX across the whole
			// assembled block, after the equations are joined with row breaks.
			LaTeXCode = LaTeXCode.replace("==", "&=&").replace("alpha", "\\alpha").replace("*", "\\cdot")
					.replace("(", "\\left(").replace(")", "\\right)");

			return LaTeXCode;
		}
	}

	/**
	 * Renders a fraction as LaTeX or as plain text, to match the target format.
	 */
	private static String fracFormat(Fraction frac, boolean isLaTeX) {
		if (isLaTeX) {
			return frac.getLatexString();
		}
		return frac.toString();
	}

}
