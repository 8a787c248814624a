package edu.princeton.repeatedgames.rgsolve.games.specialgames;

import edu.princeton.repeatedgames.rgsolve.games.BimatrixGame;

/**
 * A Bertrand duopoly with perfect substitutes: market demand is Q = A - B * min(p1, p2), the
 * lowest-price firm captures the entire market (equal prices split it), and marginal costs are c1,
 * c2. Firm i's action ai is the price pi = (A/B) * ai/(mi-1) (so from 0 to A/B), and its payoff is
 * (pi - ci) times its quantity.*/
public class BertrandPerfectSubs extends BimatrixGame {
	private static final long serialVersionUID = 1L;

	public BertrandPerfectSubs(int m1, int m2, double delta, double A, double B, double c1, double c2) {
		super(m1, m2, delta);
		for (int a1 = 0; a1 < m1; a1++) {
			for (int a2 = 0; a2 < m2; a2++) {
				double p1 = (m1 > 1) ? A/B*a1/(m1-1) : 0;
				double p2 = (m2 > 1) ? A/B*a2/(m2-1) : 0;
				double Q = A - B*Math.min(p1, p2);
				double share1 = (p1 < p2) ? 1 : (p1 == p2) ? .5 : 0;
				setPayoff(a1, a2, (p1 - c1)*Q*share1, (p2 - c2)*Q*(1 - share1));
			}
		}
		setDescription("Bertrand duopoly with perfect substitutes: demand Q = " + A + " - " + B + " * min(p1, p2),"
				+ " captured by the lowest-price firm (split on ties); marginal costs c1 = " + c1 + ", c2 = " + c2
				+ ".\nAction ai is the price pi = (A/B) * (ai-1)/(mi-1).");
	}
}
