package edu.princeton.repeatedgames.rgsolve.games.specialgames;

/**
 * The second example: the Cournot duopoly of {@link CournotGame} with demand P(Q) = 6 - Q and
 * marginal costs c1 = c2 = 0.6 (the Cournot defaults of the parameter dialog), where each firm
 * chooses a quantity in {0, 1, ..., 6} (7 x 7 actions), with discount 0.8.*/
public class AbreuSannikovExample2 extends CournotGame {
	private static final long serialVersionUID = 1L;

	public AbreuSannikovExample2() {
		super(7, 7, 0.8, 6, 1, .6, .6);
		setDescription("Abreu-Sannikov Example 2: Cournot duopoly with P(Q) = 6 - Q, marginal costs 0.6,\n"
				+ "quantities 0, 1, ..., 6 and discount 0.8.");
	}
}
