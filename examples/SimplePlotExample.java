import java.awt.Color;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import edu.princeton.plot.Point;
import edu.princeton.plot.SimplePlot;
import edu.princeton.plot.SimplePlot.MARKER;
import edu.princeton.plot.SimplePlot.STROKE;

/**
 * Plots two series through SimplePlot: it adds three series, replaces the data of one and deletes
 * another, then shows the plot in a window. Right-click the plot for its menu (zoom, bounds,
 * labels, saving, Edit Series). Run from the project folder with
 * java -cp target/rgsolve.jar examples/SimplePlotExample.java
 */
public class SimplePlotExample {

	static Point[] curve(double a, double b, int n) {
		Point[] pts = new Point[n];
		for (int i = 0; i < n; i++) {
			double t = 2 * Math.PI * i / (n - 1);
			pts[i] = new Point(t, a * Math.sin(b * t));
		}
		return pts;
	}

	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				SimplePlot plot = new SimplePlot("Two series", "t", "value");
				plot.addSeries("sine", curve(1, 1, 40), MARKER.CIRCLE, STROKE.PLAIN, null, false);
				plot.addSeries("wave", curve(0.5, 1, 40), MARKER.NONE, STROKE.DASH, Color.BLUE, false);
				plot.addSeries("draft", curve(2, 3, 40), MARKER.EX, STROKE.DOT, null, false);
				// Replace the data of "wave" (its style stays) and delete the draft series.
				plot.setData("wave", curve(0.5, 2, 80));
				plot.deleteSeries("draft");

				JFrame frame = new JFrame("SimplePlot example");
				frame.add(plot.getWrapper());
				frame.setSize(700, 700);
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.setLocationRelativeTo(null);
				frame.setVisible(true);
			}
		});
	}
}
