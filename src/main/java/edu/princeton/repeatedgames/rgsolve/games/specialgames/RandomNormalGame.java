package edu.princeton.repeatedgames.rgsolve.games.specialgames;

import edu.princeton.repeatedgames.rgsolve.games.BimatrixGame;

import java.util.Random;

/**
 * A game whose payoff pairs are drawn i.i.d. per action profile from a bivariate normal
 * distribution with means (mu1, mu2), standard deviations (sigma1, sigma2) and correlation rho.
 * The payoffs are drawn once, in the constructor; the discount is 0.8.*/
public class RandomNormalGame extends BimatrixGame {
	private static final long serialVersionUID = 1L;

	public RandomNormalGame(int m1, int m2, double mu1, double mu2, double sigma1, double sigma2, double rho) {
		super(m1, m2, 0.8);
		Random r = new Random();
		for (int a1 = 0; a1 < m1; a1++) {
			for (int a2 = 0; a2 < m2; a2++) {
				double z1 = r.nextGaussian(), z2 = r.nextGaussian();
				setPayoff(a1, a2, mu1 + sigma1*z1, mu2 + sigma2*(rho*z1 + Math.sqrt(1 - rho*rho)*z2));
			}
		}
		setDescription("A game with payoffs drawn i.i.d. bivariate normal, with means (" + mu1 + ", " + mu2
				+ "), StDevs (" + sigma1 + ", " + sigma2 + ") and correlation " + rho + ".");
	}
}
