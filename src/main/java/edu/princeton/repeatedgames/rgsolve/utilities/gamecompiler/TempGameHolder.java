package edu.princeton.repeatedgames.rgsolve.utilities.gamecompiler;

import edu.princeton.repeatedgames.rgsolve.games.Game;
import edu.princeton.repeatedgames.rgsolve.utilities.BitSetFixed;

/**
 * The Game that a game entered as Java code is. The payoffs come from the class compiled from
 * the user's code, which is never serialized: only the {@link GameCodeData} is saved.
 */
public class TempGameHolder extends Game {
	private static final long serialVersionUID = 1L;

	private transient Game game;
	private GameCodeData data;

	/**
	 * Wraps the compiled game; the numbers of actions, discount, usable actions and description
	 * are taken from data.*/
	public TempGameHolder(Game game, GameCodeData data) {
		super(data.m1, data.m2, data.delta, data.usable == null ? null : (BitSetFixed) data.usable.clone(), data.description);
		this.game = game;
		this.data = data;
	}

	public double payoff1(int a1, int a2) {
		return game.payoff1(a1, a2);
	}

	public double payoff2(int a1, int a2) {
		return game.payoff2(a1, a2);
	}

	/**
	 * Returns the code of this game with its current discount, usable actions and description,
	 * which the Game tab may have changed since the code was compiled.*/
	public GameCodeData getGameCodeData() {
		return new GameCodeData(data.payoff1Code, data.payoff2Code, m1(), m2(), delta(),
				usableActionsDefined() ? copyUsableActions() : null, description);
	}

	public void setGameCodeData(GameCodeData data) {
		this.data = data;
	}
}
