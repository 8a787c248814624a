package edu.princeton.repeatedgames.rgsolve.polygon;

import java.util.ArrayList;

/**
 * A list of continuation-set vertices that rejects null points through add(E).
 */
public class GameExtremePointList extends ArrayList<GameExtremePoint>
{
	/**Creates array of all contraction extreme points
	 * by taking the extreme points of the generating set
	 * and contracting them towards the given payoff point

	 * @param x_eval player 1's payoff
	 * @param y_eval player 2's payoff
	 * @param discount given discount factor
	 * @return array of contraction extreme points
	 */
	public GameExtremePointList getContractions(final double x_eval, final double y_eval, final double discount)
	{
		final GameExtremePointList list = new GameExtremePointList();
		// Builds new points and leaves this list untouched. getContraction never returns null, so
		// index i here matches index i of the result.
		for(int i = 0; i<size(); i++){ list.add(get(i).getContraction(x_eval, y_eval, discount));}
		return list;
	}
	
	/** Contracts these generating set vertices in place towards the given payoff point
	 * 
	 * @param a player 1's payoff
	 * @param b player 2's payoff
	 * @param discount given discount factor
	 */
	public void doContraction(final double a, final double b, final double discount)
	{
		// Mutates the stored points themselves, so any other list holding the same objects sees
		// the change.
		for(int i = 0; i<size(); i++){get(i).contract(a, b, discount);}
	}
	@Override
	public boolean add(final GameExtremePoint point)
	{
		// A null is dropped and false is returned. The inherited index-based and bulk insertions
		// do not pass through this method.
		if(point != null)
		{
			super.add(point);
			return true;
		}
		return false;
		
	}
}
