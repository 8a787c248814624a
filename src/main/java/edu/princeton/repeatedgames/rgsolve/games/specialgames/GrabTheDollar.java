package edu.princeton.repeatedgames.rgsolve.games.specialgames;

import edu.princeton.repeatedgames.rgsolve.games.BimatrixGame;

/**
 * Grab the dollar, an m x m game. Action ai (ai = 0, ..., m-1) is the time at which player i
 * reaches for the prize. The first to reach gets stageDiscount^ai * prize and the other zero; if
 * both reach at the same time t, both get -stageDiscount^t * penalty.*/
public class GrabTheDollar extends BimatrixGame {
	private static final long serialVersionUID = 1L;

	public GrabTheDollar(int m, double delta, double stageDiscount, double prize, double penalty) {
		super(m, m, delta);
		for (int a1 = 0; a1 < m; a1++) {
			for (int a2 = 0; a2 < m; a2++) {
				if (a1 < a2)
					setPayoff(a1, a2, Math.pow(stageDiscount, a1)*prize, 0);
				else if (a1 > a2)
					setPayoff(a1, a2, 0, Math.pow(stageDiscount, a2)*prize);
				else
					setPayoff(a1, a2, -Math.pow(stageDiscount, a1)*penalty, -Math.pow(stageDiscount, a1)*penalty);
			}
		}
		setDescription("Grab the dollar: action k (k = 1, ..., " + m + ") means reaching for the prize " + prize
				+ " at time t = k-1. The first to reach gets " + stageDiscount + "^t * prize and the other zero; reaching at"
				+ " the same time t, both get -" + stageDiscount + "^t * " + penalty + ".");
	}
}
