package edu.princeton.repeatedgames.rgsolve.polygon;

import edu.princeton.plot.Point;

import java.io.Serializable;

/** This class is designed for use with the continuation set's vertices.
 */
public class GameExtremePoint extends Point implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * Unset fields are marked as follows: weight1 is NaN, indices are -1, and constraints are
	 * null.
	 */
	public double weight1; // convex weight from an action profile to the vertex
	public CONSTRAINT stageConstraint, continConstraint;
	public int a2,a1; // action profile [a1,a2] that created this vertex
	public int continIndex1, continIndex2; // vertex indices in hull1, hull2 (respectively)
	public static enum CONSTRAINT {NEITHER, PLAYER_1, PLAYER_2, BOTH}
	
	/** Creates a new extreme point with no values set with the exceptions of
	 *  fields x and y.
	 * 
	 * @param x x value of point
	 * @param y y value of point
	 */
	public GameExtremePoint(final double x, final double y)
	{
		super(x, y);
		weight1 = Double.NaN;
		a1 = a2 = continIndex1 = continIndex2 = -1;
		stageConstraint = continConstraint = null;
	}
	
	/** Creates a new extreme point with the given values
	 * 
	 * @param x			The payoff vertex value for player 1
	 * @param y			The payoff vertex value for player 2
	 * @param a1		The index of the action that created this vertex for Player 1
	 * @param a2		The index of the action that created this vertex for Player 2
	 * @param i1		The index of the feasible game vertex that created this Continuation Vertex (Player 1)
	 * @param i2		The index of the feasible game vertex that created this Continuation Vertex (Player 2)
	 * @param weight1	The weight player 1's index created
	 * @param stageConstraint
	 * @param continConstraint
	 */
	public GameExtremePoint(final double x, final double y, final int a1, final int a2,
						    final int i1, final int i2, final double weight1, 
						    final CONSTRAINT stageConstraint, final CONSTRAINT continConstraint)
	{
		super(x,y);
		this.continIndex1 = i1;
		this.continIndex2 = i2;
		this.weight1 = weight1;
		this.a1 = a1;
		this.a2 = a2;
		this.stageConstraint = stageConstraint;
		this.continConstraint = continConstraint;
		
	}
	/** Produces a contraction of a vertex towards the given payoff point:
	 *  (1-discount)*(p1,p2) + discount*(x,y)
	 * 
	 * @param p1 player 1's payoff
	 * @param p2 player 2's payoff
	 * @param discount given discount factor
	 * @return the contraction of a vertex
	 */
	public GameExtremePoint getContraction(final double p1, final double p2, final double discount)
	{
		// Returns a new point and copies the bookkeeping fields unchanged. Example: with discount
		// 0.8, vertex (5,5) and payoff (10,0), the result is (0.2*10+0.8*5, 0.2*0+0.8*5) = (6,4).
		return new GameExtremePoint((1.0-discount)*p1+discount*x, (1.0-discount)*p2+discount*y,
							a1, a2, continIndex1, continIndex2, weight1, stageConstraint, continConstraint);
	}
	
	/** Contracts this vertex in place towards the given payoff point:
	 *  (1-discountFactor)*(a,b) + discountFactor*(x,y)
	 * 
	 * @param a player 1's payoff
	 * @param b player 2's payoff
	 * @param discountFactor given discount factor
	 */
	public void contract(final double a, final double b, final double discountFactor)
	{
		// y's formula does not read x, so updating x first does not affect y.
		x = (1.0-discountFactor)*a+discountFactor*x;
		y = (1.0-discountFactor)*b+discountFactor*y;
	}

	/**
	 * Returns a bare Point without the action, index, weight and constraint fields.
	 */
	public Point getPoint(){return new Point(x,y);}
	
}
