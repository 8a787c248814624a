package edu.princeton.repeatedgames.rgsolve.utilities.gamecompiler;

import edu.princeton.repeatedgames.rgsolve.utilities.BitSetFixed;

import java.io.Serializable;

/**
 * What the user typed for a game entered as Java code, enough to rebuild the game from it
 * alone (.gmcode files and saved solutions). See {@link GameWriter#loadGame(GameCodeData)}.
 */
public class GameCodeData implements Serializable {
	private static final long serialVersionUID = 1L;

	/**The bodies of payoff1(int a1, int a2) and payoff2(int a1, int a2).*/
	public String payoff1Code, payoff2Code;
	public int m1, m2;
	public double delta;
	/**Usable action profiles as in {@link edu.princeton.repeatedgames.rgsolve.games.Game}; null means all are usable.*/
	public BitSetFixed usable;
	public String description;

	public GameCodeData(String payoff1Code, String payoff2Code, int m1, int m2, double delta, BitSetFixed usable, String description) {
		this.payoff1Code = payoff1Code;
		this.payoff2Code = payoff2Code;
		this.m1 = m1;
		this.m2 = m2;
		this.delta = delta;
		this.usable = usable;
		this.description = description;
	}
}
