package edu.princeton.repeatedgames.rgsolve.games.specialgames;

import edu.princeton.repeatedgames.rgsolve.games.BimatrixGame;

/**
 * The prisoners' dilemma; actions are C (cooperate) and D (defect).
 * <pre>
 *       C      D
 * C   3, 3   0, 5
 * D   5, 0   1, 1
 * </pre>*/
public class PrisonersDilemma extends BimatrixGame {
	private static final long serialVersionUID = 1L;

	public PrisonersDilemma() {
		super(new double[][]{{3,0},{5,1}}, new double[][]{{3,5},{0,1}}, 0.8);
		setDescription("Prisoners' Dilemma. Actions: 1 = cooperate, 2 = defect.");
	}
}
