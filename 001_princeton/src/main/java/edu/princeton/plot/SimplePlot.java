package edu.princeton.plot;

import edu.princeton.plot.helpercomponents.BeveledTextArea;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A simple 2D plot that supports series data, custom markers, and essential functions.
 * 
 * A simple plot stores one or multiple series. The series may be editted from the plot's popup menu.
 * 
 * A series consists of data, name, a plotting marker (e.g. diamond), a type of connecting line (none ... dot), a color, visible?, and closed-loop? Closed-Loop
 * denotes whether or not the plot connects the first and last elements of a series.
 * 
 * Only one marker call be associated with a series. The following marker types are supported: empty circle, filled circle, empty square, filled square, empty
 * diamond, filled diamond, no marker, vertical-bar, horizontal-bar, x-cross marker, and +-cross markers.
 * 
 * A marker is not drawn if its point does not fit within the current plotting region.
 * 
 * Plot bounds expand to accomodate new series.
 * 
 * If a series is to be added to an existing plot that contains a series of the same name, the old series is deleted.
 * 
 */
public class SimplePlot extends Plot2D {
	/**
	 * A list of the available markers. "NONE" is used to denote no marker should be drawn.
	 */
	public enum MARKER {
		NONE, CIRCLE_FILLED, CIRCLE, SQUARE_FILLED, SQUARE, DIAMOND, DIAMOND_FILLED, EX, CROSS, VERT_BAR, HORZ_BAR
	}

	/**
	 * These are the available stroke types.
	 */
	public enum STROKE {
		NONE, PLAIN, DASH, DOT
	}

	/**
	 * These boxes are static, so all plots and all open dialogs share the same two components and
	 * their listeners.
	 */
	static final JComboBox MARKERBOX = new JComboBox(MARKER.values());
	static final JComboBox STROKEBOX = new JComboBox(STROKE.values());

	JMenuItem editSeries;
	static Stroke PLAIN = new BasicStroke(0.8f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1, new float[] { 1 }, 0);
	static Stroke PLAIN_WIDE = new BasicStroke(2.3f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1, new float[] { 1 }, 0);
	static Stroke DASH = new BasicStroke(0.8f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1, new float[] { 8, 11 }, 0);
	static Stroke DOT = new BasicStroke(0.8f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1, new float[] { 3, 4 }, 0);

	ArrayList<PlotSeries> series;

	/**
	 * This is the default palette, picked by the series' index at the time it is added.
	 */
	static Color[] COLORS = new Color[] { new Color(255, 13, 13), new Color(63, 72, 204), new Color(0, 119, 54), new Color(227, 114, 0), new Color(97, 60, 134), new Color(255, 0, 128), new Color(0, 180, 180), new Color(162, 0, 113),
			new Color(116, 172, 21), new Color(68, 104, 125), new Color(138, 92, 55) };

	/**
	 * Creates a new SimplePlot with the provided Strings as the respective labels for the plot.
	 * 
	 * @param title The new plot's title.
	 * @param x_axis The new plot's x-axis label.
	 * @param y_axis The new plot's y-axis label.
	 */
	public SimplePlot(String title, String x_axis, String y_axis) {
		this.title = title;
		this.x_axis = x_axis;
		this.y_axis = y_axis;
		series = new ArrayList<PlotSeries>();
		setInitialPlotBounds();
		popup.addSeparator();
		popup.add(editSeries = new JMenuItem("Edit Series"));
		editSeries.addActionListener(this);
	}

	/**
	 * Creates a new PlotSeries with the specified properties inside this SimplePlot object. A list of Points (x-coord and y-coord) is required. The marker may
	 * be any one of the available constant MARKER enumerated types in SimplePlot. A STROKE is required, which is an enumerated stroke type accessable through
	 * SimplePlot.
	 * 
	 * The provided Points must be defined in terms of the user-defined units of length in the x-dir and y-dir.
	 * 
	 * Color may be passed null to use default coloring scheme.
	 * 
	 * @param name The name of the new series.
	 * @param data The x and y pt data defined in terms of the user-defined coord. system.
	 * @param type The marker type. Must be a constant MARKER in SimplePlot.
	 * @param stroke The type of stroke that connects the points.
	 * @param color The color of markers and lines associated with this series. Markers and lines will all be determined by this color. May pass null to use
	 *            default coloring scheme.
	 * @param closeLoop Whether or not the first and last points of this series are connected.
	 */
	public void addSeries(String name, List<? extends Point> data, MARKER type, STROKE stroke, Color color, boolean closeLoop) {
		// An empty list adds nothing and leaves the bounds unchanged.
		if (data.size() == 0)
			return;
		// Delegates to the array overload, which copies the points again inside PlotSeries.
		addSeries(name, (Point[]) data.toArray(new Point[data.size()]), type, stroke, color, closeLoop);
	}

	/**
	 * Creates a new PlotSeries holding a single point with the specified properties inside this SimplePlot object.
	 * 
	 * @param name The name of the new series.
	 * @param data The x and y data defined in the user-defined coord. system.
	 * @param type The marker type. Must be a constant MARKER in SimplePlot.
	 */
	public void addSeries(String name, Point data, MARKER type, STROKE stroke, Color color, boolean closeLoop) {
		if (data == null)
			return;
		addSeries(name, new Point[] { data }, type, stroke, color, closeLoop);
	}

	/**
	 * Clears this plot of any and all data, leaving it as an empty plot. (The other properties of this SimplePlot remain the same!)
	 */
	public void clear() {
		series = new ArrayList<PlotSeries>();
		repaint();
	}

	/**
	 * Creates a new PlotSeries with the specified properties inside this SimplePlot object.
	 * 
	 * The provided 1d array of Points must be defined in terms of the user-defined units of length in the x-dir and y-dir.
	 * 
	 * If there exists a series by the same name, it is replaced.
	 * 
	 * Color may be null to use default coloring scheme.
	 * 
	 * @param name The name of the new series.
	 * @param data The x and y pt data defined in terms of the user-defined coord. system.
	 * @param type The marker type. Must be a constant MARKER in SimplePlot.
	 * @param stroke The type of stroke that connects the points.
	 * @param color The color of this series. May pass null to use default coloring scheme.
	 * @param closeLoop Whether or not the first and last points of this series are connected.
	 */
	public void addSeries(String name, Point[] data, MARKER type, STROKE stroke, Color color, boolean closeLoop) {
		// Empty data is ignored here, because the PlotSeries constructor would throw on it.
		if (data.length == 0)
			return;
		// Any series with the same name is removed first, so series.size() below counts only the
		// remaining series when the default color is picked.
		deleteSeries(name);
		if (color == null) {// default paint order
			int j = series.size();// the index of the new series
			if (j >= COLORS.length) {
				// Past the end of the palette the colors wrap and are brightened once per full
				// cycle. With 11 colors, series index 23 gives m = 2 and COLORS[1] brightened
				// twice.
				int m = j / COLORS.length;// amount of times we must start over
											// with colors
				color = COLORS[j % COLORS.length];
				for (int l = 0; l < m; l++)
					color = color.brighter();
			} else
				color = COLORS[j];
		}
		series.add(new PlotSeries(data, name, type, stroke, color, closeLoop));
		resizeBounds(data);
		repaint();
	}

	/**
	 * Adds a new PlotSeries to the current SimplePlot object.
	 * 
	 * The provided 1d array of Points must be defined in terms of the user-defined units of length in the x-dir and y-dir.
	 * 
	 * If there exists a series by the same name, it is replaced.
	 * 
	 * @param newSeries A PlotSeries to be added to this SimplePlot.
	 */
	public void addSeries(PlotSeries... newSeries) {
		for (int i = 0; i < newSeries.length; i++) {
			deleteSeries(newSeries[i].name);// deletes series only if there
											// exists a series with name
											// newSeries[i].name
			series.add(newSeries[i]);
			resizeBounds(newSeries[i].data);
		}
		repaint();
	}

	/**
	 * Deletes the PlotSeries at the given index k from the plot stored. Returns true if successful, false otherwise.
	 * 
	 * @param k The index of the desired series.
	 */
	public boolean deleteSeries(int k) {
		// Only the upper limit is checked; a negative k is passed to the list.
		if (k < series.size()) {
			series.remove(k);
			repaint();
			return true;
		}
		return false;
	}

	/**
	 * Sets the data of the series stored at index k. Returns true if successful, false otherwise.
	 * 
	 * @param k The index of the desired series.
	 */
	public boolean setData(int k, Point[] data) {
		if (k < series.size()) {
			// The points are deep-copied, so later changes to the caller's array do not reach the
			// plot. The bounds are not resized for the new data.
			series.get(k).data = copy(data);
			repaint();
			return true;
		}
		return false;
	}

	/**
	 * Sets the data of the series stored by the String name. Returns true if a series by this name was found, false otherwise.
	 * 
	 * @param name The name of the desired series to be changed.
	 */
	public boolean setData(String name, Point[] data) {
		boolean found = false;
		// Every series with this name is updated, not only the first one. The plot repaints even
		// when none is found.
		for (int k = 0; k < series.size(); k++) {
			if (series.get(k).name.equals(name)) {
				series.get(k).data = copy(data);
				found = true;
			}
		}
		repaint();
		return found;
	}

	/**
	 * Deletes all the PlotSeries that have the same name with the given String. Returns true if this operation was successfuly completed (ie one or more series
	 * were deleted), and false if no series was found.
	 * 
	 * @param name The name of the series to be deleted.
	 */
	public boolean deleteSeries(String... name) {
		boolean found = false;
		for (int i = 0; i < name.length; i++) {
			for (int k = 0; k < series.size(); k++) {
				if (series.get(k).name.equals(name[i])) {
					// k is stepped back after removal so the element that shifted into slot k is
					// also checked; every match is removed, not just the first.
					series.remove(k--);
					found = true;
				}
			}
		}
		if (found)
			repaint();
		return found;
	}

	/* Expands the plot bounds to include the given points plus a 5% margin. */
	private void resizeBounds(Point[] points) {
		// Callers pass at least one point; an empty array would throw on this index.
		double minX_ = points[0].getX();// find min in x-dir
		double maxX_ = points[0].getX();
		double minY_ = points[0].getY();// find min in y-dir
		double maxY_ = points[0].getY();
		for (int i = 1; i < points.length; i++) {
			minX_ = Math.min(minX_, points[i].getX());
			maxX_ = Math.max(maxX_, points[i].getX());
			minY_ = Math.min(minY_, points[i].getY());
			maxY_ = Math.max(maxY_, points[i].getY());
		}
		// The margin is 5% of the larger of the two spans and is used on both axes. Points
		// spanning 0..10 in x and 0..2 in y get a gap of 0.5 on every edge. A single point gives a
		// gap of 0, so the bounds reach exactly to it.
		double gap = 0.05 * Math.max(maxX_ - minX_, maxY_ - minY_);// find gap to
																	// expand in
																	// each edge
		minX_ = Math.min(minX, minX_ - gap);
		maxX_ = Math.max(maxX, maxX_ + gap);
		minY_ = Math.min(minY, minY_ - gap);
		maxY_ = Math.max(maxY, maxY_ + gap);
		setPlotBounds(minX_, maxX_, minY_, maxY_, true);
	}

	private static Point[] copy(Point[] data) {
		Point[] copy = new Point[data.length];
		for (int i = 0; i < data.length; i++)
			copy[i] = data[i].deepCopy();
		return copy;
	}

	/**
	 * Sets the initial plot bounds to -1..1 in both directions.
	 */
	@Override
	public void setInitialPlotBounds() {
		minX = -1;
		maxX = 1;
		minY = -1;
		maxY = 1;
		minX_fin = minX;
		minY_fin = minY;
		maxX_fin = maxX;
		maxY_fin = maxY;
	}

	/**
	 * Unused
	 */
	@Override
	public void adjustmentValueChanged(AdjustmentEvent e) {

	}

	/**
	 * This returns a deep copy of this simple plot. This includes copies of all PlotSeries.
	 */
	@Override
	public Plot2D clonePlot() {
		SimplePlot sp = new SimplePlot(title, x_axis, y_axis);
		for (int j = 0; j < series.size(); j++)
			sp.addSeries(series.get(j).getCopy());
		return sp;
	}

	/**
	 * Draws the connecting lines and markers of every visible series.
	 */
	@Override
	public void paintComponentMainPanel(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		// One Polygon is reused for every diamond marker and reset before each use.
		Polygon p = new Polygon();
		for (int j = 0; j < series.size(); j++) {
			if (series.get(j).isVisible) {
				Point[] data = series.get(j).data;
				g.setColor(series.get(j).color);
				STROKE curStroke = series.get(j).stroke;;
				// A series with fewer than two points enters this branch even when its stroke is
				// NONE; with one point the segment loop is empty and only closeLoop draws
				// anything.
				if (curStroke != STROKE.NONE || series.get(j).data.length < 2) {
					// STROKE.NONE only reaches this branch for a series of fewer than two points,
					// where it falls to DASH; with one point the segment loop draws nothing, so
					// only a closed loop from the point to itself can be drawn.
					Stroke stroke = curStroke == STROKE.PLAIN ? PLAIN : curStroke == STROKE.DOT ? DOT : DASH;
					g2d.setStroke(stroke);
					for (int i = 0; i < data.length - 1; i++)
						drawLine(g2d, data[i].getX(), data[i].getY(), data[i + 1].getX(), data[i + 1].getY());
					if (series.get(j).closeLoop)
						drawLine(g2d, data[0].getX(), data[0].getY(), data[data.length - 1].getX(), data[data.length - 1].getY());
					// The stroke is put back to PLAIN so the markers below are drawn with the thin
					// outline.
					g2d.setStroke(PLAIN);
				}
				for (int i = 0; i < data.length; i++) {
					// Markers are skipped for points outside the current plotting region, but
					// lines are still drawn to them.
					if (checkBounds(data[i].getX(), data[i].getY()))
						if (series.get(j).marker == MARKER.CIRCLE_FILLED)
							g.fillOval(getXPixel(data[i].getX()) - 2, getYPixel(data[i].getY()) - 2, 5, 5);
						else if (series.get(j).marker == MARKER.CIRCLE)
							g.drawOval(getXPixel(data[i].getX()) - 2, getYPixel(data[i].getY()) - 2, 5, 5);
						else if (series.get(j).marker == MARKER.SQUARE_FILLED)
							g.fillRect(getXPixel(data[i].getX()) - 2, getYPixel(data[i].getY()) - 2, 5, 5);
						else if (series.get(j).marker == MARKER.SQUARE)
							g.drawRect(getXPixel(data[i].getX()) - 2, getYPixel(data[i].getY()) - 2, 5, 5);
						else if (series.get(j).marker == MARKER.DIAMOND_FILLED) {
							p.reset();
							int x_ = getXPixel(data[i].getX());
							int y_ = getYPixel(data[i].getY());
							p.addPoint(x_ - 3, y_);
							p.addPoint(x_, y_ - 3);
							p.addPoint(x_ + 3, y_);
							p.addPoint(x_, y_ + 3);
							g.fillPolygon(p);
						} else if (series.get(j).marker == MARKER.DIAMOND) {
							p.reset();
							int x_ = getXPixel(data[i].getX());
							int y_ = getYPixel(data[i].getY());
							p.addPoint(x_ - 3, y_);
							p.addPoint(x_, y_ - 3);
							p.addPoint(x_ + 3, y_);
							p.addPoint(x_, y_ + 3);
							g.drawPolygon(p);
						} else if (series.get(j).marker == MARKER.EX) {
							g2d.setStroke(PLAIN_WIDE);
							g2d.drawLine(getXPixel(data[i].getX()) - 3, getYPixel(data[i].getY()) - 3, getXPixel(data[i].getX()) + 3, getYPixel(data[i].getY()) + 3);
							g2d.drawLine(getXPixel(data[i].getX()) + 3, getYPixel(data[i].getY()) - 3, getXPixel(data[i].getX()) - 3, getYPixel(data[i].getY()) + 3);
							g2d.setStroke(PLAIN);
						} else if (series.get(j).marker == MARKER.CROSS || series.get(j).marker == MARKER.HORZ_BAR || series.get(j).marker == MARKER.VERT_BAR) {
							if (series.get(j).marker == MARKER.CROSS || series.get(j).marker == MARKER.HORZ_BAR)
								g2d.fillRect(getXPixel(data[i].getX()) - 3, getYPixel(data[i].getY()) - 1, 7, 2);
							if (series.get(j).marker == MARKER.CROSS || series.get(j).marker == MARKER.VERT_BAR)
								g2d.fillRect(getXPixel(data[i].getX()) - 1, getYPixel(data[i].getY()) - 3, 2, 7);
						}
				}
			}
		}
	}

	/**
	 * Handles edit events
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == editSeries) {
			editSeries();
		}
	}

	/**
	 * Allows user to edit any series in this plot
	 */
	private void editSeries() {
		// MARKERBOX and STROKEBOX are static and shared, so the listener left by an earlier dialog
		// is removed before a new one is attached. Only the first listener is removed, which
		// relies on each dialog adding exactly one.
		ActionListener[] al = MARKERBOX.getActionListeners();
		if (al.length > 0)
			MARKERBOX.removeActionListener(al[0]);
		al = STROKEBOX.getActionListeners();
		if (al.length > 0)
			STROKEBOX.removeActionListener(al[0]);
		// The listeners below all index series by the combo selection, so an empty plot is
		// rejected before any of them is built.
		if (series.size() == 0) {
			JOptionPane.showMessageDialog(null, "No series in plot!", "Warning", JOptionPane.WARNING_MESSAGE);
			return;
		}

		int curSeries = 0;
		JPanel dataPanel = new JPanel();
		JPanel dispPanel = new JPanel();
		JPanel tablePanel = new JPanel(new GridLayout(1, 1));
		JButton copyData = new JButton("Copy Data");
		dataPanel.setLayout(new BorderLayout());
		dataPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		JMenuBar bar;
		dataPanel.add(bar = new JMenuBar(), BorderLayout.NORTH);
		dataPanel.add(tablePanel, BorderLayout.CENTER);
		bar.add(copyData);

		final JCheckBox isVisibleBox = new JCheckBox();
		final JCheckBox isClosedLoop = new JCheckBox();
		final BeveledTextArea nameField = new BeveledTextArea("", new Font("sans", Font.PLAIN, 14), Color.BLACK);
		final PreviewPanel previewPanel = new PreviewPanel() {
			int curSeries;

			@Override
			public void setCurSeries(int curSeries) {
				this.curSeries = curSeries;
				repaint();
			}

			@Override
			protected void paintComponent(Graphics g) {
				g.setColor(Color.WHITE);
				g.fillRect(0, 0, getWidth(), getHeight());
				// The preview is blank while the series is hidden, matching the main plot, which
				// skips invisible series.
				if (!isVisibleBox.isSelected())
					return;
				Graphics2D g2d = (Graphics2D) g;
				if (antiAlias) {
					g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
					g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
				}
				// The preview reads the live series at this index, so edits from the dialog show
				// here at once.
				g.setColor(series.get(curSeries).color);
				int x = getWidth() / 2, y = getHeight() / 2;

				STROKE curStroke = series.get(curSeries).stroke;;
				if (curStroke != STROKE.NONE) {
					Stroke stroke = curStroke == STROKE.PLAIN ? PLAIN : curStroke == STROKE.DOT ? DOT : DASH;
					g2d.setStroke(stroke);
					g2d.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2);
					g2d.setStroke(PLAIN);
				}
				if (series.get(curSeries).marker == MARKER.CIRCLE)
					g.drawOval(x - 3, y - 3, 5, 5);
				else if (series.get(curSeries).marker == MARKER.SQUARE)
					g.drawRect(x - 3, y - 3, 5, 5);
				else if (series.get(curSeries).marker == MARKER.CIRCLE_FILLED)
					g.fillOval(x - 3, y - 3, 5, 5);
				else if (series.get(curSeries).marker == MARKER.SQUARE_FILLED)
					g.fillRect(x - 3, y - 3, 5, 5);
				else if (series.get(curSeries).marker == MARKER.DIAMOND_FILLED) {
					Polygon p = new Polygon();
					p.addPoint(x - 3, y);
					p.addPoint(x, y - 3);
					p.addPoint(x + 3, y);
					p.addPoint(x, y + 3);
					g.fillPolygon(p);
				} else if (series.get(curSeries).marker == MARKER.DIAMOND) {
					Polygon p = new Polygon();
					p.addPoint(x - 3, y);
					p.addPoint(x, y - 3);
					p.addPoint(x + 3, y);
					p.addPoint(x, y + 3);
					g.drawPolygon(p);
				} else if (series.get(curSeries).marker == MARKER.EX) {
					g2d.setStroke(PLAIN_WIDE);
					g2d.drawLine(x - 3, y - 3, x + 3, y + 3);
					g2d.drawLine(x + 3, y - 3, x - 3, y + 3);
					g2d.setStroke(PLAIN);
				} else if (series.get(curSeries).marker == MARKER.CROSS || series.get(curSeries).marker == MARKER.HORZ_BAR || series.get(curSeries).marker == MARKER.VERT_BAR) {
					if (series.get(curSeries).marker == MARKER.CROSS || series.get(curSeries).marker == MARKER.HORZ_BAR)
						g2d.fillRect(x - 4, y - 1, 9, 3);
					if (series.get(curSeries).marker == MARKER.CROSS || series.get(curSeries).marker == MARKER.VERT_BAR)
						g2d.fillRect(x - 1, y - 4, 3, 9);
				}
			}
		};
		final JPanel prevPanHolder = new JPanel();
		prevPanHolder.add(previewPanel);
		prevPanHolder.setLayout(new GridLayout(1, 1));
		prevPanHolder.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3), BorderFactory.createBevelBorder(1)));

		class StringHolder {
			public String str;

			public StringHolder(String str) {
				this.str = str;
			}

			@Override
			public String toString() {
				return str;
			}
		}
		;

		StringHolder[] names = new StringHolder[series.size()];
		for (int i = 0; i < series.size(); i++)
			names[i] = new StringHolder(series.get(i).name);

		final JButton colorButton = new JButton("Choose Color");
		final JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setPreferredSize(new Dimension(390, 400));

		JTabbedPane tabs = new JTabbedPane();
		mainPanel.add(tabs, BorderLayout.CENTER);
		tabs.add("Display Options", dispPanel);
		tabs.add("Data", dataPanel);

		GridLayout gl = new GridLayout(7, 2);
		gl.setVgap(7);
		dispPanel.setLayout(gl);
		dispPanel.add(new JLabel("Preview", JLabel.CENTER));
		dispPanel.add(prevPanHolder);
		dispPanel.add(new JLabel("Series Name", JLabel.CENTER));
		dispPanel.add(nameField);
		dispPanel.add(new JLabel("Marker Type", JLabel.CENTER));
		dispPanel.add(MARKERBOX);
		dispPanel.add(new JLabel("Line Type", JLabel.CENTER));
		dispPanel.add(STROKEBOX);
		dispPanel.add(new JLabel("Color", JLabel.CENTER));
		dispPanel.add(colorButton);
		dispPanel.add(new JLabel("Is Closed Loop?", JLabel.CENTER));
		dispPanel.add(isClosedLoop);
		dispPanel.add(new JLabel("Is Visible?", JLabel.CENTER));
		dispPanel.add(isVisibleBox);

		final JComboBox jcbox = new JComboBox(names);
		jcbox.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 50, 10, 50), BorderFactory.createTitledBorder("Series")));
		final class BooleanHolder {
			public boolean _boolean = false;
		}
		;
		final BooleanHolder _isEditing = new BooleanHolder();
		// The flag stays set until the first setPanel call has loaded the combo boxes. This keeps
		// setting the selection from being taken as a user edit and written back into the series.
		_isEditing._boolean = true;

		MARKERBOX.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (_isEditing._boolean)
					return;
				int q = jcbox.getSelectedIndex();
				// Marker and stroke are mapped by ordinal, which holds because the boxes were
				// built from MARKER.values() and STROKE.values() in the same order.
				series.get(q).marker = MARKER.values()[MARKERBOX.getSelectedIndex()];
				previewPanel.repaint();
				repaint();
			}
		});
		STROKEBOX.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (_isEditing._boolean)
					return;
				int q = jcbox.getSelectedIndex();
				series.get(q).stroke = STROKE.values()[STROKEBOX.getSelectedIndex()];
				previewPanel.repaint();
				repaint();
			}
		});
		jcbox.addActionListener(new ActionListener() {
			// Field initialization runs while the listener object is being built, so the panel is
			// filled for series 0 before the listener is registered on jcbox.
			int old_q = initialize();

			int initialize() {
				// The combo items are StringHolder objects, not Strings. Selecting by the name
				// string therefore leaves the selection at the default, which is index 0.
				jcbox.setSelectedItem(series.get(0).name);
				setPanel(true);
				return 0;
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				setPanel(false);
			}

			void setPanel(boolean first) {
				int q = jcbox.getSelectedIndex();
				// Selecting the series that is already shown does not rebuild the panel.
				if (!first && q == old_q)
					return;
				old_q = q;
				previewPanel.setCurSeries(q);
				isVisibleBox.setSelected(series.get(q).isVisible);
				isClosedLoop.setSelected(series.get(q).closeLoop);
				nameField.setText(series.get(q).name);
				// The flag is raised around the programmatic selection so the marker and stroke
				// listeners do not write values back into the series while it is loaded.
				_isEditing._boolean = true;
				MARKERBOX.setSelectedIndex(series.get(q).marker.ordinal());
				STROKEBOX.setSelectedIndex(series.get(q).stroke.ordinal());
				_isEditing._boolean = false;
				String[] columns = { "x", "y" };
				String[][] data = new String[series.get(q).data.length][2];
				for (int i = 0; i < series.get(q).data.length; i++) {
					data[i][0] = series.get(q).data[i].getX() + "";
					data[i][1] = series.get(q).data[i].getY() + "";
				}
				JTable table = new JTable(data, columns);
				// tablePanel holds at most one scroll pane, and it is replaced each time the
				// selection changes.
				if (tablePanel.getComponentCount() > 0)
					tablePanel.remove(0);
				tablePanel.add(new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), BorderLayout.CENTER);
				// only the table of the selected series is copied
				for (ActionListener old : copyData.getActionListeners())
					copyData.removeActionListener(old);
				// This listener captures the table text of the current series. Older listeners are
				// removed first so the button copies only the current series.
				copyData.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						StringBuilder sb = new StringBuilder();
						for (int i = 0; i < data.length; i++) {
							// The rows are copied as tab-separated x and y, with a newline between
							// rows and none after the last.
							sb.append(data[i][0] + "\t" + data[i][1]);
							if (i < data.length - 1)
								sb.append("\n");
						}
						Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(sb.toString()), null);
					}
				});
			}

		});
		nameField.JTA.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				update();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				update();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				update();
			}

			void update() {
				String newName = nameField.getText();
				int q = jcbox.getSelectedIndex();
				names[q].str = newName;
				jcbox.repaint();
				// Renaming happens on every keystroke and does not check other series names, so
				// two series can share a name. Adding a series later would then delete both.
				series.get(q).name = newName;
			}
		});
		colorButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JColorChooser jcc = new JColorChooser();
				jcc.setColor(series.get(jcbox.getSelectedIndex()).color);
				JOptionPane.showMessageDialog(null, jcc, "Series Options", JOptionPane.QUESTION_MESSAGE);
				// Whatever color the chooser holds when the dialog closes is applied, since the
				// message dialog has no cancel choice.
				series.get(jcbox.getSelectedIndex()).color = jcc.getColor();
				previewPanel.repaint();
				repaint();
			}
		});
		isVisibleBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int q = jcbox.getSelectedIndex();
				series.get(q).isVisible = isVisibleBox.isSelected();
				previewPanel.repaint();
				repaint();
			}
		});
		isClosedLoop.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int q = jcbox.getSelectedIndex();
				series.get(q).closeLoop = isClosedLoop.isSelected();
				previewPanel.repaint();
				repaint();
			}
		});
		mainPanel.add(jcbox, BorderLayout.NORTH);

		JOptionPane.showMessageDialog(null, mainPanel, "Series Options", JOptionPane.QUESTION_MESSAGE);
	}

	@Override
	public Component getPlotKey() {
		return null;
	}

	/**
	 * A PlotSeries defines the points to plot on a graph, the name of the data, and the style of the lines and plotting marker.
	 * 
	 */
	public static class PlotSeries {
		protected Point[] data;// in the CV
		protected String name;// name of this series
		protected boolean isVisible;// is currently in plot
		protected boolean closeLoop;// should the first and last pts be
									// connected
		protected STROKE stroke;
		protected MARKER marker;
		protected Color color;

		public PlotSeries(Point[] data, String name, MARKER marker, STROKE stroke, Color color, boolean closeLoop) {
			// Every series holds at least one point; resizeBounds and closed-loop drawing read
			// data[0] without checking.
			if (data == null || data.length == 0)
				throw new IllegalArgumentException("Empty Data Series!");
			// The series keeps its own deep copy of the points, so the caller's array can change
			// without affecting the plot.
			this.data = copy(data);
			this.name = name;
			this.marker = marker;
			this.stroke = stroke;
			this.color = color;
			isVisible = true;
			this.closeLoop = closeLoop;
		}

		/**
		 * Creates a DEEP copy of this PlotSeries
		 */
		public PlotSeries getCopy() {
			// copy is applied here and again in the constructor, so the points are copied twice;
			// the Color is shared, not copied.
			return new PlotSeries(copy(this.data), this.name, this.marker, this.stroke, this.color, this.closeLoop);
		}
	}

	abstract class PreviewPanel extends JPanel {
		public abstract void setCurSeries(int curSeries);
	}
}
