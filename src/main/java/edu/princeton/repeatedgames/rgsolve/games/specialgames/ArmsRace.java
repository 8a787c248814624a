package edu.princeton.repeatedgames.rgsolve.games.specialgames;

import edu.princeton.repeatedgames.rgsolve.games.BimatrixGame;

/**
 * An arms race: action profile (a1, a2) yields military expenditures Xi = max(i) * ai/(mi-1), and
 * the payoff to player i is Ui = threat(i)*(Xi - Xj) - fatigue(i) * Xi^2.*/
public class ArmsRace extends BimatrixGame {
	private static final long serialVersionUID = 1L;

	public ArmsRace(int m1, int m2, double delta, double threat1, double threat2, double fatigue1, double fatigue2,
			double max1, double max2) {
		super(m1, m2, delta);
		for (int a1 = 0; a1 < m1; a1++) {
			for (int a2 = 0; a2 < m2; a2++) {
				double X1 = (m1 > 1) ? max1*a1/(m1-1) : 0;
				double X2 = (m2 > 1) ? max2*a2/(m2-1) : 0;
				setPayoff(a1, a2, threat1*(X1 - X2) - fatigue1*X1*X1, threat2*(X2 - X1) - fatigue2*X2*X2);
			}
		}
		setDescription("Arms race: expenditures Xi = max(i) * (ai-1)/(mi-1) with max = (" + max1 + ", " + max2
				+ "); Ui = threat(i)*(Xi - Xj) - fatigue(i) * Xi^2 with threat = (" + threat1 + ", " + threat2
				+ "), fatigue = (" + fatigue1 + ", " + fatigue2 + ").");
	}
}
