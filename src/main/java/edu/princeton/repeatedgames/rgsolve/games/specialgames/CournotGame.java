package edu.princeton.repeatedgames.rgsolve.games.specialgames;

import edu.princeton.repeatedgames.rgsolve.games.BimatrixGame;

/**
 * A Cournot duopoly with demand P(Q) = A - B * Q and marginal costs c1, c2. Firm i's action ai
 * is the quantity qi = (A/B) * ai/(mi-1) (so from 0 to A/B), and its payoff is
 * qi * (A - B*(q1 + q2)) - ci * qi.*/
public class CournotGame extends BimatrixGame {
	private static final long serialVersionUID = 1L;

	public CournotGame(int m1, int m2, double delta, double A, double B, double c1, double c2) {
		super(m1, m2, delta);
		for (int a1 = 0; a1 < m1; a1++) {
			for (int a2 = 0; a2 < m2; a2++) {
				double q1 = (m1 > 1) ? A/B*a1/(m1-1) : 0;
				double q2 = (m2 > 1) ? A/B*a2/(m2-1) : 0;
				double P = A - B*(q1 + q2);
				setPayoff(a1, a2, q1*P - c1*q1, q2*P - c2*q2);
			}
		}
		setDescription("Cournot duopoly with demand P(Q) = " + A + " - " + B + " * Q and marginal costs c1 = " + c1
				+ ", c2 = " + c2 + ".\nAction ai is the quantity qi = (A/B) * (ai-1)/(mi-1).");
	}
}
