/*
 * Plots the feasible payoff set of a two-player stage game, where each action pair (a1, a2)
 * becomes the point (payoff1, payoff2). The constructor reads the action counts m1 and m2 and then
 * calls setHull, which computes the convex hull once and fixes the plot window.
 * paintComponentMainPanel draws that stored hull and, for small games, every pure payoff point,
 * without recomputing anything.
 */
package edu.princeton.repeatedgames.rgsolve.components;

import edu.princeton.plot.Plot2D;
import edu.princeton.plot.Point;
import edu.princeton.repeatedgames.rgsolve.games.Game;
import edu.princeton.repeatedgames.rgsolve.polygon.RobustConvexHull;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class StageGamePayoffGraph extends Plot2D{
	private Point[] payoffHull;
	JComponent wrapper;
	Game gm;
	/**
	 * Point-list size that triggers an intermediate hull in setHull; takeHull is the per-instance
	 * threshold that setHull may raise.
	 */
	static int TAKE_HULL = 50000;
	int takeHull = TAKE_HULL;
	int m1;
	int m2;
	protected static Color lightBlue = new Color(219,241,246, 120);
	protected static Color lightPink = new Color(255, 184, 211, 120);
	public StageGamePayoffGraph(Game gm) {
		this.gm = gm;
		m1 = gm.m1();
		m2 = gm.m2();
		setHull();
		this.wrapper = new GeneralWrapperPanel(this);
		setTitle("Feasible Payoffs");
		setXAxis("Player 1 Payoffs");
		setYAxis("Player 2 Payoffs");
	}
	public void setHull()
	{
		List<Point> hull = new ArrayList<Point>();
		// Hulling whenever the list passes takeHull bounds memory; if the hull is still above the
		// threshold, the threshold grows by half (50000 becomes 75000) so the next point doesn't
		// rehull.
		for(int a1=0; a1<m1; a1++){
			for(int a2=0; a2<m2; a2++){
				hull.add(new Point(gm.payoff1(a1, a2), gm.payoff2(a1, a2)));
				if(hull.size()>takeHull)
					hull = RobustConvexHull.monotoneChainRobust(hull, Point.class);
				if(hull.size()>takeHull)
					takeHull = 3*takeHull/2;
			}
		}
		// The final hull covers points added since the last intermediate one, and the bounds must
		// be recomputed whenever payoffHull changes.
		hull = RobustConvexHull.monotoneChainRobust(hull, Point.class);
		payoffHull = hull.toArray(new Point[hull.size()]);
		setInitialPlotBounds();
	}
	@Override
	public void setInitialPlotBounds() {
		minX = Double.POSITIVE_INFINITY;
		minY = Double.POSITIVE_INFINITY;
		maxX = Double.NEGATIVE_INFINITY;
		maxY = Double.NEGATIVE_INFINITY;
		for(int i=0; i<payoffHull.length; i++)
		{
			minX = Math.min(minX, payoffHull[i].x);
			minY = Math.min(minY, payoffHull[i].y);
			maxX = Math.max(maxX, payoffHull[i].x);
			maxY = Math.max(maxY, payoffHull[i].y);
		}
		// Makes a square window 10% wider than the larger span, with a floor of 0.01 so a single
		// point still gets some area; for x in 0..4 and y in 1..2, gap is 4.4, giving x -0.2..4.2
		// and y -0.7..3.7.
		double gap = Math.max(Math.max(maxX-minX, maxY-minY),.01)*1.1;
		double avgx = (minX+maxX)/2;
		double avgy = (minY+maxY)/2;
		minX = avgx-gap/2;
		maxX = avgx+gap/2;
		minY = avgy-gap/2;
		maxY = avgy+gap/2;
		minX_fin = minX;
		minY_fin = minY;
		maxX_fin = maxX;
		maxY_fin = maxY;
	}
	@Override
	public Plot2D clonePlot() {
		return new StageGamePayoffGraph(gm);
	}

	@Override
	public void paintComponentMainPanel(Graphics g){
		Graphics2D g2d = (Graphics2D) g;
		if(antiAlias){
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		}

		/* determine the drawing range */
		int H = getHeight();
		int W = getWidth();

		int h_adj= H - 2*border;
		int w_adj= W - 2*border;

		//draw hull
		{
			int N = payoffHull.length;
			double[] X_arr = new double[N];
			double[] Y_arr = new double[N];
			for (int i = 0; i < N; i++) {
				X_arr[i] = payoffHull[i].x;
				Y_arr[i] = payoffHull[i].y;
			}
			// The translucent fill is painted first, so the red payoff points and the blue outline
			// drawn later sit on top.
			g.setColor(lightBlue);
			Polygon fill = new Polygon();
			for (int i = 0; i < N; i++)
				fill.addPoint(getXPixel(X_arr[i]), getYPixel(Y_arr[i]));
			// The fill is clipped to the plot area, which a zoomed view's hull crosses.
			Graphics inside = g.create();
			inside.clipRect(border, border, w_adj, h_adj);
			inside.fillPolygon(fill);
			inside.dispose();
		}
		// draw actual payoffs
		if (m1*m2<25000)
		{
			// Flat index i maps to a1 = i / m2 and a2 = i % m2, so with m2 = 3, i = 7 is the pair
			// (2, 1).
			for(int i=0;i<m1*m2;i++)
			{
				double x = gm.payoff1(i/m2, i%m2);
				double y = gm.payoff2(i/m2, i%m2);
				g.setColor(Color.RED);
				drawCircle(g, x, y, 3);
			}
		}
		//Draw outline of hull
		{
			int N = payoffHull.length;
			double[] X_arr = new double[N];
			double[] Y_arr = new double[N];
			for (int i = 0; i < N; i++) {
				X_arr[i] = payoffHull[i].x;
				Y_arr[i] = payoffHull[i].y;
			}
			g.setColor(Color.BLUE);
			drawPolygon(g, X_arr, Y_arr);
			for (int i = 0; i < N; i++) {
				g.setColor(Color.BLUE);
				fillCircle(g, X_arr[i], Y_arr[i], 5);
			}	
			
		}

	} 
	@Override
	public void actionPerformed(ActionEvent e) {

	}
	@Override
	public void adjustmentValueChanged(AdjustmentEvent e) {

	}
	@Override
	public Component getPlotKey() {
		return new JLabel("key");
	}

}
