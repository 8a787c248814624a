package edu.princeton.repeatedgames.rgsolve.games;

import edu.princeton.repeatedgames.rgsolve.utilities.BitSetFixed;

import java.io.Serializable;

/**
 * This is the essential game class for discounted repeated games.  This specifies
 * the stage game payoffs, and the players discount rate.<br><br>
 * 
 * This is a generic abstract class, meaning you can define your payoff function however you want.
 * If you wish to have a particular class with payoffs defined by matrices, see {@link BimatrixGame}.
 * 
 * This is an abstract class with the following abstract methods:<ul>
 * <li>{@link #payoff1(int, int)}
 * <li>{@link #payoff2(int, int)}
 * </ul>
 * 
 * So in essence, if your game is to be based on the payoff matrices, simply overriding these
 * methods. */
public abstract class Game implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final double DEFAULT_DELTA = .80;


	/**File extension for saving game files.*/
	public static final String extension = "rgm";

	/**Description of the game (optional).*/
	public String description;
	
	/**
	 * Every constructor ends up calling setDiscount, so this default is always replaced.
	 */
	private double delta = DEFAULT_DELTA; //default discount
	private int m1, m2;
	private BitSetFixed usableActions; //(Size is m1*m2).
	
	public Game(int m1, int m2, double delta, BitSetFixed usableActions, String description){
		// This must run before setUsableActions, which checks the bitset length against m1*m2.
		setNumActions(m1, m2);
		setDiscount(delta);
		setUsableActions(usableActions);
		setDescription(description);
	}

	protected void setDescription(String description) {
		// An empty string is stored as null, so null is the only "no description" value.
		if(description == null || description.isEmpty())
			this.description = null;
		else
			this.description = description;
	}
	
	public Game(int m1, int m2, double delta) {
		this(m1, m2, delta, null, null); //all actions useable, no description
	}

	public Game(int m1, int m2, double delta, BitSetFixed usableActions){
		this(m1,m2,delta, usableActions, null);
	}

	public Game(int m1, int m2, double delta, String description) {
		this(m1,m2,delta,null,description);
	}

	private void setUsableActions(BitSetFixed usableActions) {
		if(usableActions == null)
			this.usableActions = null;
		else{
			if(usableActions.length() != m1*m2)
				throw new IllegalArgumentException("The usable action vector must be of dimension " + m1*m2 + "!");
			this.usableActions = usableActions;
		}
	}
	
	/**
	 * Sets discount rate for the players.  This should be in (0,1).*/
	public void setDiscount(double delta){
		// Both ends are rejected, so 0 and 1 are not allowed as discounts.
		if(delta <= 0 || delta >= 1)
			throw new IllegalArgumentException("Discount rate must be in (0,1)!");
		this.delta = delta;
	}
	
	private void setNumActions(int m1, int m2){
		if(m1 < 1)
			throw new IllegalArgumentException("Number of player 1 actions must exceed zero!");
		if(m2 < 1)
			throw new IllegalArgumentException("Number of player 2 actions must exceed zero!");
		this.m1=m1; this.m2=m2;
	}
	
	/**
	 * Specifies whether the action profile (a1, a2) is useable.*/
	public boolean actionUsable(int a1, int a2){
		// Profiles are stored row-major, so (a1, a2) maps to bit a1*m2 + a2. For example, with m2
		// = 3, profile (1, 2) is bit 5. A null set means every profile is usable.
		return usableActions != null ? usableActions.get(a1*m2 + a2) : true;
	}

	/**
	 * Retrieve payoff for either player i=0 or 1.*/
	public double payoff(int player, int a1, int a2) {
		// Any player index other than 0 is treated as player 2.
		return player == 0 ? payoff1(a1,a2) : payoff2(a1,a2);
	}
	
	/**
	 * Gets player 1's payoff for action profile (a1, a2).*/
	public abstract double payoff1(int a1, int a2);
	
	/**
	 * Gets player 2's payoff for action profile (a1, a2).*/
	public abstract double payoff2(int a1, int a2);

	/**
	 * Simply returns number of action for either player i=0 or 1.*/
	public int m(int player) {
		// As with payoff, any index other than 0 returns player 2's count.
		return player == 0 ? m1 : m2;
	}

	/**
	 * Returns player 1's number of actions.*/
	public int m1() {
		return m1;
	}
	
	/**
	 * Returns player 2's number of actions.*/
	public int m2() {
		return m2;
	}
	
	/**
	 * Returns the shared discount rate for both players.*/
	public double delta(){
		return delta;
	}
	
	/**
	 * Returns true if a set of usable actions has been specified.*/
	public boolean usableActionsDefined(){
		return usableActions != null ? true : false;
	}

	/**
	 * Returns a copy of the usableAction BitSetFixed.  You're free to modify this as you wish
	 * (note that setting {@link #usableActions} itself to this copy will certainly end poorly).
	 * 
	 * Furthermore, if {@link #usableActions} is null (meaning that all action profiles are 
	 * useable), a BitSetFixed of size m1*m2 full of 1's is returned. */
	public BitSetFixed copyUsableActions(){
		if(usableActions == null)
			return BitSetFixed.getAllTrue(m1*m2);
		// A clone is returned so that edits to the copy do not change which profiles this game
		// allows.
		return (BitSetFixed)usableActions.clone();
	}

	/**
	 * Allows individual action profile availability to be specified.  The
	 * default is to have all action profiles available.*/
	public void setActionUsable(int a1, int a2, boolean isUsable){
		// A null set is first turned into an all-true set, so that changing one profile leaves all
		// the others usable.
		if(usableActions == null)
			usableActions = BitSetFixed.getAllTrue(m1*m2);
		usableActions.set(a1*m2 + a2, isUsable);
	}
}
