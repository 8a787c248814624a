package edu.princeton.repeatedgames.rgsolve.games.staticmethods;

import edu.princeton.repeatedgames.rgsolve.components.OutputFrame;
import edu.princeton.repeatedgames.rgsolve.games.BimatrixGame;
import edu.princeton.repeatedgames.rgsolve.games.Game;
import edu.princeton.repeatedgames.rgsolve.utilities.BitSetFixed;

import java.util.ArrayList;

import javax.swing.JOptionPane;

/** This class contains methods that solve various static game properties,
 * particularly as they relate to RepeatedGames.
 */
public final class StaticGameMethods
{
	public static enum PLAYER {ROW, COL};
	private StaticGameMethods()
	{
		// this class is not instantiated
	}
	/**
	 * Runs the strict-dominance routine, with output shown, on a sample 3x3 bimatrix game.
	 */
	public static void main(String arg[])
	{
		final double[][] P1 = new double[][] {{5,-3,0},{1,-5,4},{7,12,2}};
		final double[][] P2 = new double[][] {{2,1,0},{-3,4,3},{-3,3.9,0}};
		final BimatrixGame bg = new BimatrixGame(P1,P2,.2346);
		StaticGameMethods.getStrictDomStrats(bg,true);
	}

	/** An index i is a BR if i := argmax_i gm.payoff1(i,intAct).
	 * Likewise, j is a BR if j = argmax_j gm.payoff2(intAct,j).
	 *             
	 *  BR1 is argmax_i payoff1(i,j) (i is player 1); BR2 is argmax_j payoff2(i,j) (j is player 2).
	 * @param gm the Game on which to solve for Best Responses
	 * @param showOutput true if an OutputFrame should be displayed
	 * @return an ArrayList<Integer>[][] array with both players' Best Responses to each action
	 */
	public static ArrayList<Integer>[][] getStaticBestResponses(final Game gm, final boolean showOutput)
	{
		// BR[0] is indexed by player 2's action and holds player 1's best responses; BR[1] is
		// indexed by player 1's action and holds player 2's.
		final ArrayList<Integer>[][] BR = new ArrayList[2][];
		BR[0] = StaticGameMethods.getStaticBestResponses(gm,PLAYER.ROW);
		BR[1] = StaticGameMethods.getStaticBestResponses(gm,PLAYER.COL);
		if(showOutput)
		{
			final StringBuilder sb = new StringBuilder();
			sb.append("/* *********************************** */\n"
					+ "/*    Best-Response Correspondences    */\n"
					+ "/* *********************************** */\n\n"
					+ "Game Dimensions: "+gm.m1()+" x "+gm.m2()+"\n\n");
			final int[] numOppActs = {gm.m2(),gm.m1()};
			for(int i = 0; i<=1; i++)
			{
				sb.append("PLAYER "+(i+1)+":\n\n");
				// (i+1)%2+1 names the opponent, so player 1's header reads "a2 BR1(a2)" and player
				// 2's reads "a1 BR2(a1)".
				sb.append(String.format("%-7s","a"+((i+1)%2+1))+"BR"+(i+1)+"(a"+((i+1)%2+1)+")\n");
				for(int j = 0; j<numOppActs[i]; j++)
				{
					// Indices are stored 0-based and printed 1-based.
					sb.append(String.format("%-7s",(j+1))+"{ ");
					for(int k = 0; k<BR[i][j].size(); k++)
					{
						sb.append(BR[i][j].get(k)+1);
						if(k<BR[i][j].size()-1){sb.append(", ");}
					}
					sb.append(" }\n");
				}
				sb.append("\n\n");
			}
			new OutputFrame("Best Responses",sb.toString());
			return BR;
		}
		return BR;
	}

	/** Best Response function for a given player.
	 * 
	 * @param gm the Game on which to solve for Best Responses
	 * @param play PLAYER.ROW for Player 1; PLAYER.COL corresponds to Player 2
	 * @return for each of the opponent's actions, the list of the player's best responses
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<Integer>[] getStaticBestResponses(final Game gm, final PLAYER play)
	{
		final boolean isPlayer1 = (play == PLAYER.ROW);
		// dimensions of problem from the given player's perspective
		final int numOwnActs = isPlayer1?gm.m1():gm.m2();
		final int numOppActs = isPlayer1?gm.m2():gm.m1();

		// Java cannot create a generic array directly, hence the raw array and the unchecked
		// warning.
		final ArrayList<Integer>[] BR = new ArrayList[numOppActs];
		// for each of opponent's actions, find BR
		for(int aj = 0; aj<numOppActs; aj++)
		{
			BR[aj] = new ArrayList<Integer>();
			// Action 0 seeds the running best, so at least one own action is required.
			BR[aj].add(0);
			// payoff2 always takes (player 1 action, player 2 action), so for player 2 the
			// opponent index comes first.
			double br_payoff = isPlayer1?gm.payoff1(0,aj):gm.payoff2(aj,0);
			for(int ai = 1; ai<numOwnActs; ai++)
			{
				final double temp_payoff = isPlayer1?gm.payoff1(ai,aj):gm.payoff2(aj, ai);
				// A strictly better payoff restarts the list and an exact tie appends to it, so
				// the list holds every maximizer in ascending order. Payoffs that differ only by
				// rounding do not count as ties.
				if(temp_payoff>br_payoff)
				{
					BR[aj].clear();
					BR[aj].add(ai);
					br_payoff = temp_payoff;
				}
				else if(temp_payoff==br_payoff)
				{
					BR[aj].add(ai);
				}
			}
		}
		return BR;
	}

	/** Returns an ArrayList of pure Nash equilibria of gm.
	 *  Each element is an action profile {a1, a2} (0-based indices).
	 * 
	 * @param gm an instance of Game whose PSNE we wish to compute
	 * @param showOutput true if a OutputFrame should be displayed
	 * @return ArrayList<int[]> of PSNE of gm
	 */
	public static ArrayList<int[]> getPSNE(final Game gm, final boolean showOutput)
	{
		@SuppressWarnings("unchecked")
		final ArrayList<Integer>[] BR1 = StaticGameMethods.getStaticBestResponses(gm,PLAYER.ROW);
		@SuppressWarnings("unchecked")
		final ArrayList<Integer>[] BR2 = StaticGameMethods.getStaticBestResponses(gm,PLAYER.COL);

		final ArrayList<int[]> psne = new ArrayList<int[]>();
		for(int a1 = 0; a1<gm.m1(); a1++)
		{
			// A profile is kept only when each action is a best response to the other. Results
			// come ordered by a1, then by a2.
			for(int j2 = 0; j2<BR2[a1].size(); j2++)
			{
				final int a2 = BR2[a1].get(j2);
				if(BR1[a2].contains(a1))
				{
					psne.add(new int[] {a1,a2});
					// This always prints to standard output, whatever showOutput is.
					System.out.println((a1+1)+", "+(a2+1));
				}
			}
		}
		if(showOutput)
		{
			if(psne.size()==0){JOptionPane.showMessageDialog(null, "No Pure Strategy Nash Equilibria!", "", JOptionPane.INFORMATION_MESSAGE);}
			else
			{
				final StringBuilder sb = new StringBuilder();
				sb.append("/* *********************************** */\n"
						+ "/*    Pure Strategy Nash Equilibria    */\n"
						+ "/* *********************************** */\n\n"
						+ "Game Dimensions: "+gm.m1()+" x "+gm.m2()+"\n\n");

				final String header = String.format("%-4s",("#"))+" | "+String.format("%8s", "a1")+String.format("%8s", "a2")+
						String.format("%12s", "g1")+String.format("%12s", "g2")+"\n";
				sb.append(header);
				// header ends in a newline, so the dashes run one character past the visible header.
				for(int k = 0; k<header.length(); k++){sb.append("-");}

				for(int k = 0; k<psne.size(); k++)
				{
					// Stored as 1-based for display and shifted back to 0-based for the payoff
					// lookups.
					final int a1 = psne.get(k)[0]+1;
					final int a2 = psne.get(k)[1]+1;
					sb.append("\n"+
							String.format("%-4s",(k+1+""))+" | "+
							String.format("%8d", a1)+
							String.format("%8d", a2)+
							String.format("%12.3f", gm.payoff1(a1-1,a2-1))+
							String.format("%12.3f",gm.payoff2(a1-1,a2-1)));
				}

				new OutputFrame("Pure Strategy Nash Equilibria",sb.toString());
			}
		}
		return psne;
	}

	/** Computes dominated strategies according to iterated elimination
	 *  of strictly dominated strategies.
	 * 
	 * @param game the Game whose dominated strategies we wish to identify
	 * @param showOutput indicates whether to show output in a frame
	 * @return a array of BitSetFixed with the places of dominated strategies for each player marked with true (i.e. 1)
	 */
	public static BitSetFixed[] getStrictDomStrats(final Game game, final boolean showOutput)
	{
		// number of strategies
		final int m1 = game.m1();
		final int m2 = game.m2();
		final BitSetFixed domStrats1 = new BitSetFixed(m1);
		final BitSetFixed domStrats2 = new BitSetFixed(m2);

		boolean dom;
		long round = 1;

		final StringBuilder sb;
		sb = new StringBuilder();
		sb.append("/* *********************************** */\n"
				+ "/*    Iterated Deletion of Strictly    */\n"
				+ "/*        Dominated Strategies         */\n"
				+ "/* *********************************** */\n\n"
				+ "Game Dimensions: "+m1+" x "+m2);

		int dropped1;
		int dropped2;
		// -- algorithm loops until there are no strategies to remove
		while(true)
		{
			sb.append("\n\nRound "+(round++)+":\n");
			// These counts are taken at the start of the round. The loop stops when a full round
			// adds nothing to either set.
			dropped1 = domStrats1.cardinality();
			dropped2 = domStrats2.cardinality();
			// ---- player 1

			// -- loop through rows
			// searching for dominated strategies
			for(int a1i = 0; a1i<m1; a1i++)
			{
				if(!domStrats1.get(a1i)) //if it hasn't already been eliminated
				{
					// compare against each remaining strategy a1j
					for(int a1j = 0; a1j<m1; a1j++)
					{
						// Only surviving strategies can dominate, and a strategy is compared only
						// on the opponent's surviving strategies. This covers pure strategies
						// only; domination by mixed strategies is not tested.
						if(a1i!=a1j && !domStrats1.get(a1j))
						{
							dom = true;
							// loop through each column in row a1j
							for(int a2 = 0; a2<m2; a2++)
							{
								if(!domStrats2.get(a2))// if player 2 has not already removed this strategy
								{
									// row a1i is not strictly worse than row a1j at column a2
									if(game.payoff1(a1i,a2) >= game.payoff1(a1j,a2))
									{
										dom = false;
										break;
									}
								}
							}
							// if there is a pointwise dominating row for row i, remove it
							if(dom)
							{
								domStrats1.set(a1i);
								if(showOutput){sb.append("\n\tPlayer 1: "+(a1j+1)+" dominates "+(a1i+1));}
								// One dominating strategy is enough, so the search for a1i stops
								// here.
								break;
							}
						}
					}
				}
			}

			// ---- player 2

			// loop through columns
			// searching for dominated strategies
			for(int a2i = 0; a2i<m2; a2i++)
			{
				if(!domStrats2.get(a2i)) //if we haven't already dominated this one
				{
					// compare against each remaining strategy a2j (col)
					for(int a2j = 0; a2j<m2; a2j++)
					{
						if(a2i!=a2j && !domStrats2.get(a2j))
						{
							dom = true;
							// loop through each entry in column a2j
							for(int a1 = 0; a1<m1; a1++)
							{
								if(!domStrats1.get(a1))
								{
									// column a2i is not strictly worse than column a2j at row a1
									if(game.payoff2(a1,a2i)>=game.payoff2(a1,a2j))
									{
										dom = false;
										break;
									}
								}
							}
							// if there is a pointwise dominating column for column a2i, remove it
							if(dom)
							{
								domStrats2.set(a2i);
								if(showOutput){sb.append("\n\tPlayer 2: "+(a2j+1)+" dominates "+(a2i+1));}
								break;
							}
						}
					}
				}
			}

			// check if there are anymore dominated strategies
			if(dropped1==domStrats1.cardinality() && dropped2==domStrats2.cardinality()){break;}
		}
		// all dominated strategies found
		if(showOutput)
		{
			// The loop exits only when the counts are unchanged, so these start-of-round counts
			// equal the final totals.
			if(dropped1 == 0 && dropped2 == 0)
			{
				JOptionPane.showMessageDialog(null, "No strictly dominated strategies!", "", JOptionPane.INFORMATION_MESSAGE);
			}
			else
			{
				// Exactly one survivor per player means the game is dominance-solvable, and
				// nextClearBit(0) finds that survivor.
				if(dropped1==m1-1 && dropped2==m2-1)
				{
					final int a1 = domStrats1.nextClearBit(0) + 1;
					final int a2 = domStrats2.nextClearBit(0) + 1;
					sb.append("\nGame is dominance-solveable, PSNE at ("+a1+", "+a2+")\n");
				}
				sb.append("\nStrictly Dominated Strategies, Player 1:");
				int count = 0;
				for(int a1 = 0; a1<m1; a1++)
				{
					if(domStrats1.get(a1))
					{
						// Twenty indices per line.
						if(count%20 == 0){sb.append("\n\t");}
						sb.append((a1+1)+", ");
						count++;
					}
				}
				sb.append("\n\nStrictly Dominated Strategies, Player 2:");
				count = 0;
				for(int a2 = 0; a2<m2; a2++)
				{
					if(domStrats2.get(a2))
					{
						if(count%20 == 0){sb.append("\n\t");}
						sb.append((a2+1)+", ");
						count++;
					}
				}
				new OutputFrame("Iterated Deletion of Strictly Dominated Strategies",sb.toString());
			}
		}

		return new BitSetFixed[] {domStrats1,domStrats2};
	}
}
