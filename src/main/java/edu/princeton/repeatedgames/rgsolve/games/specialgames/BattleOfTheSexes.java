package edu.princeton.repeatedgames.rgsolve.games.specialgames;

import edu.princeton.repeatedgames.rgsolve.games.BimatrixGame;

/**
 * The battle of the sexes; actions are O (opera) and F (football).
 * <pre>
 *       O      F
 * O   2, 1   0, 0
 * F   0, 0   1, 2
 * </pre>*/
public class BattleOfTheSexes extends BimatrixGame {
	private static final long serialVersionUID = 1L;

	public BattleOfTheSexes() {
		super(new double[][]{{2,0},{0,1}}, new double[][]{{1,0},{0,2}}, 0.8);
		setDescription("Battle of the Sexes. Actions: 1 = opera, 2 = football.");
	}
}
