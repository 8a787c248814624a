package edu.princeton.repeatedgames.rgsolve.games;

import edu.princeton.repeatedgames.rgsolve.utilities.BitSetFixed;

import java.io.Serializable;

/**
 * This class specifies the bare minimum requirements for an m-n bimatrix game.  
 * If you want a different payoff structure, I recommend overriding {@link Game} directly.
 * 
 * However, if you wish to have a different payoff structure entirely to be defined 
 * by payoff matrices, feel free to extend this class. */
public class BimatrixGame extends Game implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Rows are indexed by player 1's action and columns by player 2's, matching payoff1(a1, a2)
	 * and payoff2(a1, a2).
	 */
	private double[][] G1,G2;

	/**
	 * Creates an m1 x m2 game with all payoffs initialized to zero and discount factor delta.*/
	public BimatrixGame(int m1, int m2, double delta) {
		super(m1, m2, delta);
		G1 = new double[m1][m2];
		G2 = new double[m1][m2];
	}
	
	/**
	 * Creates an m1 x m2 bimatrix with given payoffs and discount rate delta.*/
	public BimatrixGame(double[][] G1, double[][] G2, double delta) {
		this(G1, G2, delta, null, null);
	}
	
	/**
	 * Creates an m1 x m2 bimatrix game with given payoffs, restricted set of usable
	 * actions, and stringy description.*/
	public BimatrixGame(double[][] G1, double[][] G2, double delta, BitSetFixed usableActions, String description) {
		super(G1.length, G1[0].length, delta, usableActions, description);
		if(G1==null || G2==null)
			throw new IllegalArgumentException("Payoff matrices must be non-null!");
		if(G1.length != G2.length || G1[0].length != G2[0].length)
			throw new IllegalArgumentException("Payoff matrices must have same dimension!");
		// The arrays are kept by reference, so later edits to the caller's matrices change this
		// game, and setPayoff writes into them.
		this.G1 = G1; this.G2 = G2;
	}

	public double payoff1(int a1, int a2) {
		return G1[a1][a2];
	}

	public double payoff2(int a1, int a2) {
		return G2[a1][a2];
	}

	public void setPayoff(int a1, int a2, double g1, double g2) {
		// Bounds come from m1() and m2() as set in Game, not from the arrays themselves.
		if(a1 < 0 || a1 >= m1() || a2 < 0 || a2 >= m2())
			throw new IllegalArgumentException("indices out of range!");
		G1[a1][a2] = g1; G2[a1][a2] = g2;
	}
}
