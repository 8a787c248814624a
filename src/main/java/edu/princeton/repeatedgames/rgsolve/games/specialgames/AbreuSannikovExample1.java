package edu.princeton.repeatedgames.rgsolve.games.specialgames;

import edu.princeton.repeatedgames.rgsolve.games.BimatrixGame;

/**
 * The first worked example of the Abreu-Sannikov algorithm: a 3 x 3 game with discount 0.3.
 * Rows are player 1's actions U, M, D and columns player 2's actions L, C, R.
 * <pre>
 *        L          C          R
 * U   16, 9      3, 13      0, 3
 * M   21, 1     10, 4      -1, 0
 * D    9, 0      5, -4     -5, -15
 * </pre>*/
public class AbreuSannikovExample1 extends BimatrixGame {
	private static final long serialVersionUID = 1L;

	public AbreuSannikovExample1() {
		super(new double[][]{{16,3,0},{21,10,-1},{9,5,-5}},
			  new double[][]{{9,13,3},{1,4,0},{0,-4,-15}}, 0.3);
		setDescription("Abreu-Sannikov Example 1: a 3 x 3 game with discount 0.3.");
	}
}
