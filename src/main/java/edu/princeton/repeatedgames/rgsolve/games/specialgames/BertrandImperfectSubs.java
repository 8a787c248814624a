package edu.princeton.repeatedgames.rgsolve.games.specialgames;

import edu.princeton.repeatedgames.rgsolve.games.BimatrixGame;

/**
 * A Bertrand duopoly with goods that are imperfect substitutes. Firm i has demand
 * q_i = max(A - B*p_i + (A + p_j)/B, 0) and marginal cost ci. Firm i's action ai is the price
 * pi = (A/B) * ai/(mi-1) (so from 0 to A/B), and its payoff is (pi - ci) * qi.*/
public class BertrandImperfectSubs extends BimatrixGame {
	private static final long serialVersionUID = 1L;

	public BertrandImperfectSubs(int m1, int m2, double delta, double A, double B, double c1, double c2) {
		super(m1, m2, delta);
		for (int a1 = 0; a1 < m1; a1++) {
			for (int a2 = 0; a2 < m2; a2++) {
				double p1 = (m1 > 1) ? A/B*a1/(m1-1) : 0;
				double p2 = (m2 > 1) ? A/B*a2/(m2-1) : 0;
				double q1 = Math.max(A - B*p1 + (A + p2)/B, 0);
				double q2 = Math.max(A - B*p2 + (A + p1)/B, 0);
				setPayoff(a1, a2, (p1 - c1)*q1, (p2 - c2)*q2);
			}
		}
		setDescription("Bertrand duopoly with imperfect substitutes: demand q_i = max(" + A + " - " + B + "*p_i + ("
				+ A + " + p_j)/" + B + ", 0); marginal costs c1 = " + c1 + ", c2 = " + c2
				+ ".\nAction ai is the price pi = (A/B) * (ai-1)/(mi-1).");
	}
}
