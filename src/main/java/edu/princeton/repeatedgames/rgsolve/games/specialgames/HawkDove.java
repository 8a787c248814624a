package edu.princeton.repeatedgames.rgsolve.games.specialgames;

import edu.princeton.repeatedgames.rgsolve.games.BimatrixGame;

/**
 * The hawk-dove game with prize V = 2 and cost of fighting C = 4; actions are H (hawk) and D (dove).
 * <pre>
 *        H       D
 * H   -1, -1   2, 0
 * D    0, 2    1, 1
 * </pre>*/
public class HawkDove extends BimatrixGame {
	private static final long serialVersionUID = 1L;

	public HawkDove() {
		super(new double[][]{{-1,2},{0,1}}, new double[][]{{-1,0},{2,1}}, 0.8);
		setDescription("Hawk-Dove with prize 2 and cost of fighting 4. Actions: 1 = hawk, 2 = dove.");
	}
}
