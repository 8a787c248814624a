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
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A class which implements the <code>Plot2D</code> skeleton to provide a simple
 * 2-D plot which can show various types of data
 * 
 * A simple plot stores one or multiple series. The series may be editted from the plot's popup menu.
 * 
 * A series consists of data, name, a plotting marker (e.g. diamond), a type of connecting line (none ... dot), a color, visible?, and closed-loop? Closed-Loop
 * denotes whether or not the plot connects the first and last elements of a series.
 * 
 * Only one marker call be associated with a series. The following marker types are supported: empty circle, filled circle, empty square, filled square, empty
 * diamond, filled diamond, no marker, vertical-bar, horizontal-bar, x-cross marker, +-cross markers, small dot and pixel.
 * 
 * A marker is not drawn if its point does not fit within the current plotting region.
 * 
 * Plot bounds expand to accomodate new series.
 * 
 * If a series is to be added to an existing plot that contains a series of the same name, the old series is deleted.
 * @see Plot2D
 */
public class SimplePlot extends Plot2D {

	/**
	 * The possible data point markers which may be drawn on the curve. "NONE" is used to denote
	 * no marker should be drawn.
	 */
	public static enum MARKER {
		NONE,CIRCLE_FILLED,CIRCLE,SQUARE_FILLED,SQUARE,DIAMOND,DIAMOND_FILLED,EX,CROSS,VERT_BAR,HORZ_BAR,SMALL_DOT,PIXEL;
	};

	/**
	 * The possible line strokes which may be used to connect data points.
	 */
	public static enum STROKE {
		NONE,PLAIN,DASH,DOT;
	};
	/**
	 * These combo boxes are static, so every plot shares them. editSeries detaches the previous
	 * dialog's listener before attaching its own.
	 */
	static final JComboBox  MARKERBOX = new JComboBox(MARKER.values());
	static final JComboBox  STROKEBOX = new JComboBox(STROKE.values());
	boolean hasSetBounds = false;
	ArrayList<PlotSeries> series;
	/**
	 * This is the default palette, picked by the series' index at the time it is added.
	 */
	static Color[] COLORS = new Color[]{new Color(255, 13, 13),
		new Color(63, 72, 204),
		new Color(0, 119, 54),
		new Color(227, 114, 0),
		new Color(97, 60, 134),
		new Color(255, 0, 128),
		new Color(0, 180, 180),
		new Color(162, 0, 113),
		new Color(116, 172, 21),
		new Color(68, 104, 125),
		new Color(138, 92, 55)
	};

	/**
	 * A class which contains all of the data pertaining to a single data series
	 * in a <code>SimplePlot</code> plot: the points to plot, the name of the data, and the style
	 * of the lines and plotting marker.
	 */
	public static class PlotSeries{

		protected MARKER marker;
		protected STROKE stroke;
		protected Color color;
		protected boolean isVisible;
		protected boolean closeLoop;
		protected String name;
		protected Point[] data;

		public PlotSeries(Point[] data, String name,MARKER marker,
				STROKE stroke, Color c, boolean close_loop) {
			// A series always holds at least one point; resizeBounds and the drawing code rely on
			// data[0].
			if(data == null || data.length == 0) throw new IllegalArgumentException("Empty Data Series!");
			// The series owns its own deep copy of the points.
			this.data = copy(data);
			this.name = name;
			this.marker = marker;
			this.stroke = stroke;
			this.color  = c;
			this.isVisible = true;
			this.closeLoop = close_loop;
		}

		/**
		 * Creates a DEEP copy of this PlotSeries
		 */
		public PlotSeries getCopy(){
			// Copies the data again and shares the Color; the copy is visible even if this series
			// is hidden.
			return new PlotSeries(copy(this.data),this.name,this.marker,this.stroke,this.color,this.closeLoop);
		}
	}

	static Stroke PLAIN = new BasicStroke(0.8f,BasicStroke.CAP_SQUARE,BasicStroke.JOIN_MITER,1f, new float[]{1}, 0);
	static Stroke PLAIN_WIDE = new BasicStroke(2.3f,BasicStroke.CAP_SQUARE,BasicStroke.JOIN_MITER,1f, new float[]{1}, 0);
	static Stroke DASH = new BasicStroke(0.8f,BasicStroke.CAP_SQUARE,BasicStroke.JOIN_MITER,1f, new float[]{8,11}, 0);
	static Stroke DOT = new BasicStroke(0.8f,BasicStroke.CAP_SQUARE,BasicStroke.JOIN_MITER,1f, new float[]{3,4}, 0);

	/**
	 * Creates a new SimplePlot with the provided Strings as the respective labels for the plot.
	 * 
	 * @param title The new plot's title.
	 * @param x_axis_name The new plot's x-axis label.
	 * @param y_axis_name The new plot's y-axis label.
	 */
	public SimplePlot(String title, String x_axis_name, String y_axis_name) {
		super();
		this.title = title;
		this.x_axis = x_axis_name;
		this.y_axis = y_axis_name;
		this.series = new ArrayList<PlotSeries>();
		this.setInitialPlotBounds();
		popup.addSeparator();
		popup.add(editSeries = new JMenuItem("Edit Series"));
		editSeries.addActionListener(this);
	}
	JMenuItem editSeries;

	/**
	 * Adds a new data series to the plot with the properties specified. If the
	 * series name (key) is not unique, the old series will be removed.
	 * Additionally, any part of the data series which is out of the currently
	 * defined plotting bounds will not show up on the plot.
	 * @param name the key of the series
	 * @param data a <code>List</code> containing either <code>Point</code> 
	 * or subclasses of <code>Point</code>
	 * @param marker the marker to use to mark data points in this series
	 * @param stroke the stroke used to connect data points (not any markers)
	 * @param color the color used to connect data points and markers
	 * @param close_loop {@code true} iff a line should connect the last and first
	 * point of the data series
	 */
	public void addSeries(String name,List<? extends Point> data,MARKER marker,STROKE stroke,Color color,
			boolean close_loop){
		// An empty list adds nothing and leaves any same-named series in place.
		if(data.size() == 0) return;
		this.addSeries(name,data.toArray(new Point[data.size()]),marker,stroke,color,close_loop);
	}

	/**
	 * Adds a new data point to the plot with the properties specified. If the
	 * series name (key) is not unique, the old series will be removed.
	 * Additionally, any part of the data series which is out of the currently
	 * defined plotting bounds will not show up on the plot.
	 * @param name the key of the series
	 * @param data the point (<code>Point</code> or subclass of <code>Point</code>)
	 * to add to the series
	 * @param marker the marker to use to mark data points in this series
	 * @param stroke the stroke used to connect data points (not any markers)
	 * @param color the color used to connect data points and markers
	 * @param close_loop {@code true} iff a line should connect the last and first
	 * point of the data series
	 */
	public void addSeries(String name,Point data,MARKER marker,STROKE stroke,Color color,
			boolean close_loop){
		if(data == null) return;
		this.addSeries(name,new Point[]{data},marker,stroke,color,close_loop);
	}

	/**
	 * Removes <em>all</em> series from this plot.
	 */
	public void clear(){
		// The component is hidden while the list is swapped, then shown again and repainted.
		this.setVisible(false);
		this.series = new ArrayList<PlotSeries>();
		this.setVisible(true);
		this.repaint();		
	}
	
	/**
	 * Adds a new data series to the plot with the properties specified. If the
	 * series name (key) is not unique, the old series will be removed.
	 * Additionally, any part of the data series which is out of the currently
	 * defined plotting bounds will not show up on the plot.
	 * @param name the key of the series
	 * @param data an array containing either <code>Point</code> 
	 * or subclasses of <code>Point</code>
	 * @param marker the marker to use to mark data points in this series
	 * @param stroke the stroke used to connect data points (not any markers)
	 * @param color the color used to connect data points and markers
	 * @param close_loop {@code true} iff a line should connect the last and first
	 * point of the data series
	 */
	public void addSeries(String name, Point[] data,MARKER marker, STROKE stroke, Color color,
			boolean close_loop) {
		// An empty array is ignored, so PlotSeries never receives empty data and resizeBounds
		// never reads points[0] of an empty array.
		if(data.length == 0) return;
		// Names act as keys: an existing series with this name is removed before the new one is
		// added.
		this.deleteSeries(name);
		if(color == null){
			// With no color given, pick by the series count after any same-named series was
			// removed. Past the palette, colors wrap and are brightened once per full cycle.
			// Example: with 11 colors, j = 23 gives COLORS[1] brightened twice.
			int j = series.size();
			if(j >= COLORS.length) {
				int m = j/COLORS.length;
				color = COLORS[j%COLORS.length];
				for(int l = 0; l < m; l++) color = color.brighter();
			}
			else{
				color = COLORS[j];
			}
		}
		series.add(new PlotSeries(data,name,marker,stroke,color,close_loop));
		this.resizeBounds(data);
		this.repaint();
	}

	/**
	 * Adds multiple new data series to the plot
	 * @param newSeries the series to add
	 */
	public void addSeries(PlotSeries ...newSeries){
		// Each series is added as given, without a copy, and widens the bounds just as the
		// single-series form does.
		for(int i = 0; i < newSeries.length; i++){
			deleteSeries(newSeries[i].name);
			series.add(newSeries[i]);
			resizeBounds(newSeries[i].data);
		}
		this.repaint();
	}

	/**
	 * Removes the series which occurs <code>k</code> series further down than this one
	 * (starting from zero).
	 * @param k the series to remove
	 * @return {@code true} iff the series could be removed (<code>k</code> is less
	 * than the number of series that exist)
	 */
	public boolean deleteSeries(int k){
		if(k < series.size()) {
			series.remove(k);
			this.repaint();
			return true;
		}
		else return false;
	}

	/**
	 * Replaces the previous data for the series which occurs <code>k</code> series 
	 * further down than this one (starting from zero) with <code>data</code>. The other 
	 * properties (i.e. marker, stroke, and name) of the series will be maintained.
	 * @param k the series to modify
	 * @param data the new data
	 * @return {@code true} iff a series could be modified (<code>k</code> is less
	 * than the number of series that exist)
	 */
	public boolean setData(int k,Point[] data){
		if(k < series.size()) {
			// The new data is deep-copied but does not change the plot bounds, so points outside
			// the current bounds get no markers.
			series.get(k).data = copy(data);
			this.repaint();
			return true;
		}
		else return false;
	}

	/**
	 * Replaces the previous data for the series with the name specified with 
	 * <code>data</code>. The other properties (i.e. marker, stroke, and name) of
	 * the series will be maintained.
	 * @param name the series name to modify
	 * @param data the new data
	 * @return {@code true} iff a series could be modified
	 */
	public boolean setData(String name,Point[] data){
		// Every series with this name is updated, and the plot repaints even when none matched.
		boolean found = false;
		for(int k = 0; k < series.size(); k++){
			if(series.get(k).name.equals(name)) {
				series.get(k).data = copy(data);
				found = true;
			}
		}
		this.repaint();
		return found;
	}

	/**
	 * Removes all the series with names which match any of those in the arguments
	 * @param name the series names to delete
	 * @return {@code true} iff a series matching those names was found
	 */
	public boolean deleteSeries(String ...name){
		boolean found  = false;
		for(int i=0; i <name.length; i++){
			for(int k = 0; k < series.size(); k++){
				if(series.get(k).name.equals(name[i])) {
					// k is stepped back after removal so the element that shifted into slot k is
					// also checked; every match is removed, not just the first.
					series.remove(k--);
					found = true;
				}
			}
		}
		if(found) this.repaint();
		return found;
	}

	private void resizeBounds(Point[] points) {
		double minX_ = points[0].x();
		double maxX_ = points[0].x();
		double minY_ = points[0].y();
		double maxY_ = points[0].y();
		for(int i = 1; i < points.length; i++){
			minX_ = Math.min(minX_,points[i].x());
			maxX_ = Math.max(maxX_,points[i].x());
			minY_ = Math.min(minY_,points[i].y());
			maxY_ = Math.max(maxY_,points[i].y());
		}
		
		// Pad each side by 5% of the larger data span, so points on the extremes are not drawn on
		// the border. Example: x in [0,10] and y in [0,2] give gap 0.5 on both axes.
		double gap = 0.05*Math.max(maxX_-minX_, maxY_-minY_);
		minX_ -= gap;
		maxX_ += gap;
		minY_ -= gap;
		maxY_ += gap;
		// The first series replaces the placeholder bounds instead of widening them; later series
		// only ever grow the bounds, so deleting a series never shrinks them.
		if(hasSetBounds){
			minX_ = Math.min(minX, minX_);
			maxX_ = Math.max(maxX, maxX_);
			minY_ = Math.min(minY, minY_);
			maxY_ = Math.max(maxY, maxY_);
		}
		else hasSetBounds=true;

		
		// A tiny margin keeps min below max when every point is identical, for example a single
		// point with gap 0.
		minX_ -= 1e-13;
		maxX_ += 1e-13;
		minY_ -= 1e-13;
		maxY_ += 1e-13;
		this.setPlotBounds(minX_, maxX_, minY_, maxY_, true);
	}
	
	/**
	 * Deep copy, so later changes to the caller's points do not affect the plot.
	 */
	private static Point[] copy(Point[] data){
		Point[] copy = new Point[data.length];
		for(int i = 0;i < data.length; i++) copy[i] = data[i].deepCopy();
		return copy;
	}

	/**
	 * Sets near-zero placeholder bounds, -1e-12..1e-12 in both directions.
	 */
	@Override
	public void setInitialPlotBounds(){
		// The first call to resizeBounds discards these because hasSetBounds is still false.
		minX = -1e-12;
		maxX = 1e-12;
		minY = -1e-12;
		maxY = 1e-12;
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
	public Plot2D clonePlot(){
		// The new plot's bounds come from the copied data, not from this plot's current view.
		SimplePlot sp = new SimplePlot(this.title,this.x_axis,this.y_axis);
		for(int j =0;j<series.size(); j++){
			sp.addSeries(series.get(j).getCopy());
		}
		return sp;
	}

	/**
	 * Draws the connecting lines and markers of every visible series.
	 */
	@Override
	public void paintComponentMainPanel(Graphics g){

		Graphics2D g2d = (Graphics2D) g;
		Polygon p = new Polygon();
		if(series == null || series.isEmpty()) return;
		for(int j = 0; j < series.size(); j++){
			if(!series.get(j).isVisible) continue;
			Point[] data = series.get(j).data;

			g.setColor(series.get(j).color);

			STROKE curStroke = series.get(j).stroke; 
			// A series with fewer than two points enters this branch even with STROKE.NONE. The
			// loop below then draws no segment, and with closeLoop set the closing line joins the
			// point to itself.
			if(curStroke != STROKE.NONE || series.get(j).data.length < 2){
				// NONE reaches this line only for a single-point series; it falls through to DASH,
				// as does any value other than PLAIN or DOT.
				Stroke stroke = curStroke==STROKE.PLAIN ? PLAIN :
					 (curStroke==STROKE.DOT ? DOT : DASH);
				g2d.setStroke(stroke);
				for(int i = 0;i < data.length-1; i++){
					drawLine(g2d,data[i].x(),data[i].y(),data[i+1].x(),data[i+1].y());
				}
				if(series.get(j).closeLoop){
					drawLine(g2d,data[0].x(),data[0].y(),data[data.length-1].x(),data[data.length-1].y());
				}
				// Reset to PLAIN so the marker outlines below are not drawn dashed or dotted.
				g2d.setStroke(PLAIN);
			}
			for(int i = 0;i < data.length; i++){
				// Markers are drawn only for points inside the plot bounds (with a 1e-14
				// tolerance); lines go through drawLine for every pair regardless.
				if(checkBounds(data[i].x(),data[i].y(),1e-14)){
					if(series.get(j).marker == MARKER.CIRCLE_FILLED) g.fillOval(getXPixel(data[i].x())-2, getYPixel(data[i].y())-2, 5,5);
					else if(series.get(j).marker == MARKER.CIRCLE) g.drawOval(getXPixel(data[i].x())-2, getYPixel(data[i].y())-2, 5,5);
					else if(series.get(j).marker == MARKER.SMALL_DOT) g.drawOval(getXPixel(data[i].x())-1, getYPixel(data[i].y())-1, 3,3);
					else if(series.get(j).marker == MARKER.PIXEL) g.drawOval(getXPixel(data[i].x())-1, getYPixel(data[i].y())-1, 2,2);
					else if(series.get(j).marker == MARKER.SQUARE_FILLED) g.fillRect(getXPixel(data[i].x())-2, getYPixel(data[i].y())-2, 5,5);
					else if(series.get(j).marker == MARKER.SQUARE) g.drawRect(getXPixel(data[i].x())-2, getYPixel(data[i].y())-2, 5,5);
					else if(series.get(j).marker == MARKER.DIAMOND_FILLED){
						// One Polygon is reused for every diamond marker, so it must be reset
						// before the four vertices are added.
						p.reset();
						int x_ = getXPixel(data[i].x());
						int y_ = getYPixel(data[i].y());
						p.addPoint(x_-3, y_);
						p.addPoint(x_, y_-3);
						p.addPoint(x_+3, y_);
						p.addPoint(x_, y_+3);
						g.fillPolygon(p);
					}
					else if(series.get(j).marker == MARKER.DIAMOND){
						p.reset();
						int x_ = getXPixel(data[i].x());
						int y_ = getYPixel(data[i].y());
						p.addPoint(x_-3, y_);
						p.addPoint(x_, y_-3);
						p.addPoint(x_+3, y_);
						p.addPoint(x_, y_+3);
						g.drawPolygon(p);
					}
					else if(series.get(j).marker == MARKER.EX){
						g2d.setStroke(PLAIN_WIDE);
						g2d.drawLine(getXPixel(data[i].x())-3,getYPixel(data[i].y())-3, getXPixel(data[i].x())+3, getYPixel(data[i].y())+3);
						g2d.drawLine(getXPixel(data[i].x())+3,getYPixel(data[i].y())-3, getXPixel(data[i].x())-3, getYPixel(data[i].y())+3);
						g2d.setStroke(PLAIN);
					}
					else if(series.get(j).marker == MARKER.CROSS || 
							series.get(j).marker == MARKER.HORZ_BAR ||
							series.get(j).marker == MARKER.VERT_BAR){
						if(series.get(j).marker == MARKER.CROSS || series.get(j).marker == MARKER.HORZ_BAR) {g2d.fillRect(getXPixel(data[i].x())-3, getYPixel(data[i].y())-1,7,2);}
						if(series.get(j).marker == MARKER.CROSS || series.get(j).marker == MARKER.VERT_BAR) {g2d.fillRect(getXPixel(data[i].x())-1, getYPixel(data[i].y())-3,2,7);}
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
		if(e.getSource() == editSeries){
			this.editSeries();
		}
	}

	/**
	 * Allows user to edit any series in this plot
	 */
	private void editSeries() {
		ActionListener[] al = MARKERBOX.getActionListeners();
		// Only the first listener is removed; this assumes at most one was left by an earlier
		// dialog.
		if(al.length > 0) MARKERBOX.removeActionListener(al[0]);
		al = STROKEBOX.getActionListeners();
		if(al.length > 0) STROKEBOX.removeActionListener(al[0]);
		if(series.size() == 0) {
			JOptionPane.showMessageDialog(null, "No series in plot!", "Warning", JOptionPane.WARNING_MESSAGE);
			return;
		}
		final JPanel dataPanel = new JPanel();
		final JPanel dispPanel = new JPanel();
		final JPanel tablePanel = new JPanel(new GridLayout(1,1));
		final JButton copyData = new JButton("Copy Data");
		dataPanel.setLayout(new BorderLayout());
		dataPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		JMenuBar bar;
		dataPanel.add(bar = new JMenuBar(),BorderLayout.NORTH);
		dataPanel.add(tablePanel,BorderLayout.CENTER);
		bar.add(copyData);
		final JCheckBox isVisibleBox = new JCheckBox();
		final JCheckBox isClosedLoop = new JCheckBox();
		final BeveledTextArea nameField = new BeveledTextArea("",new Font("sans",Font.PLAIN,14),Color.BLACK);
		final PreviewPanel previewPanel = new PreviewPanel(){
			
			int curSeries;
			
			@Override
			public void setCurSeries(int curSeries){this.curSeries = curSeries;repaint();}
			@Override
			protected void paintComponent(Graphics g) {
				g.setColor(Color.WHITE);
				g.fillRect(0,0,getWidth(),getHeight());
				// A hidden series shows an empty white preview.
				if(!isVisibleBox.isSelected()) return;
				Graphics2D g2d = (Graphics2D) g;
				if(antiAlias) {
					g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
					g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
				}
				// Reads the live series, so edits made in the dialog show in the preview at once.
				g.setColor(series.get(curSeries).color);
				int x = getWidth()/2;
				int y = getHeight()/2;
				STROKE curStroke = series.get(curSeries).stroke; 
				if(curStroke != STROKE.NONE){
					Stroke stroke = curStroke==STROKE.PLAIN ? PLAIN :
						 (curStroke==STROKE.DOT ? DOT : DASH);
					g2d.setStroke(stroke);
					g2d.drawLine(0, getHeight()/2, getWidth(), getHeight()/2);
					g2d.setStroke(PLAIN);
				}
				
				if(series.get(curSeries).marker == MARKER.CIRCLE) g.drawOval(x-3, y-3, 5,5);
				else if(series.get(curSeries).marker == MARKER.SQUARE) g.drawRect(x-3, y-3, 5,5);
				else if(series.get(curSeries).marker == MARKER.CIRCLE_FILLED) g.fillOval(x-3, y-3, 5,5);
				else if(series.get(curSeries).marker == MARKER.SQUARE_FILLED) g.fillRect(x-3, y-3, 5,5);
				else if(series.get(curSeries).marker == MARKER.DIAMOND_FILLED){
					Polygon p = new Polygon();
					p.addPoint(x-3, y);
					p.addPoint(x, y-3);
					p.addPoint(x+3, y);
					p.addPoint(x, y+3);
					g.fillPolygon(p);
				}
				else if(series.get(curSeries).marker == MARKER.SMALL_DOT) g.drawOval(x-1, y-1, 3,3);
				else if(series.get(curSeries).marker == MARKER.PIXEL) g.drawOval(x-1, y-1, 2,2);
				else if(series.get(curSeries).marker == MARKER.DIAMOND){
					Polygon p = new Polygon();
					p.addPoint(x-3, y);
					p.addPoint(x, y-3);
					p.addPoint(x+3, y);
					p.addPoint(x, y+3);
					g.drawPolygon(p);
				}
				else if(series.get(curSeries).marker == MARKER.EX){
					g2d.setStroke(PLAIN_WIDE);
					g2d.drawLine(x-3, y-3, x+3, y+3);
					g2d.drawLine(x+3, y-3, x-3, y+3);
					g2d.setStroke(PLAIN);
				}
				else if(series.get(curSeries).marker == MARKER.CROSS || 
						series.get(curSeries).marker == MARKER.HORZ_BAR ||
						series.get(curSeries).marker == MARKER.VERT_BAR){
					if(series.get(curSeries).marker == MARKER.CROSS || series.get(curSeries).marker == MARKER.HORZ_BAR) {g2d.fillRect(x-4, y-1,9,3);}
					if(series.get(curSeries).marker == MARKER.CROSS || series.get(curSeries).marker == MARKER.VERT_BAR) {g2d.fillRect(x-1, y-4,3,9);}
				}
				
			}
		};
		JPanel prevPanHolder = new JPanel();
		prevPanHolder.add(previewPanel);
		prevPanHolder.setLayout(new GridLayout(1,1));
		prevPanHolder.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder(3, 3, 3, 3), 
				BorderFactory.createBevelBorder(BevelBorder.LOWERED)));
		// A mutable wrapper, so a renamed series can update its entry in the combo box.
		class StringHolder{public String str; public StringHolder(String str){this.str=str;} public String toString(){return str;}}
		StringHolder[] names = new StringHolder[series.size()];
		for(int i = 0; i < series.size(); i++) names[i] = new StringHolder(series.get(i).name);
		JButton colorButton = new JButton("Choose Color");
		JPanel mainPanel = new JPanel (new BorderLayout());
		mainPanel.setPreferredSize(new Dimension(390,400));
		JTabbedPane tabs = new JTabbedPane();
		mainPanel.add(tabs,BorderLayout.CENTER);
		tabs.add("Display Options",dispPanel);
		tabs.add("Data",dataPanel);
		GridLayout gl= new GridLayout(7,2);
		gl.setVgap(7);
		dispPanel.setLayout(gl);
		dispPanel.add(new JLabel("Preview",SwingConstants.CENTER));
		dispPanel.add(prevPanHolder);
		dispPanel.add(new JLabel("Series Name",SwingConstants.CENTER));
		dispPanel.add(nameField);
		dispPanel.add(new JLabel("Marker Type", SwingConstants.CENTER));
		dispPanel.add(MARKERBOX);
		dispPanel.add(new JLabel("Line Type", SwingConstants.CENTER));
		dispPanel.add(STROKEBOX);
		dispPanel.add(new JLabel("Color",SwingConstants.CENTER));
		dispPanel.add(colorButton);
		dispPanel.add(new JLabel("Is Closed Loop?",SwingConstants.CENTER));
		dispPanel.add(isClosedLoop);
		dispPanel.add(new JLabel("Is Visible?",SwingConstants.CENTER));
		dispPanel.add(isVisibleBox);
		
		JComboBox jcbox = new JComboBox(names);
		jcbox.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder(10, 50, 10, 50),BorderFactory.createTitledBorder("Series")));
		class BooleanHolder{public boolean _boolean = false;}
		final BooleanHolder _isEditing = new BooleanHolder();
		// The flag starts true so setting the combo selections during setup does not write back
		// into a series.
		_isEditing._boolean = true;
		MARKERBOX.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				if(_isEditing._boolean) return;
				int q = jcbox.getSelectedIndex();
				// The marker enum is chosen by combo index, which matches ordinal order because
				// the box is filled from MARKER.values().
				series.get(q).marker = MARKER.values()[MARKERBOX.getSelectedIndex()];
				previewPanel.repaint();
				repaint();
			}});
		
		STROKEBOX.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				if(_isEditing._boolean) return;
				int q = jcbox.getSelectedIndex();
				series.get(q).stroke = STROKE.values()[STROKEBOX.getSelectedIndex()];
				previewPanel.repaint();
				repaint();
			}});
		jcbox.addActionListener(new ActionListener(){
			// The field initializer fills the panel for series 0 once, when the listener is
			// created; later calls return early when the index has not changed.
			int old_q = initialize();
			int initialize(){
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
			
			void setPanel(boolean first){
				int q = jcbox.getSelectedIndex();
				// Skips the rebuild when the same series is chosen again, except on the first
				// call.
				if(!first && q == old_q) return;
				old_q= q;
				previewPanel.setCurSeries(q);
				isVisibleBox.setSelected(series.get(q).isVisible);
				isClosedLoop.setSelected(series.get(q).closeLoop);
				nameField.setText(series.get(q).name);
				// The flag is raised while the combo boxes are set to the selected series, so
				// their listeners do not copy those values onto it.
				_isEditing._boolean = true;
				MARKERBOX.setSelectedIndex(series.get(q).marker.ordinal());
				STROKEBOX.setSelectedIndex(series.get(q).stroke.ordinal());
				_isEditing._boolean = false;
				String[] columns = new String[]{"x","y"};
				String[][] data = new String[series.get(q).data.length][2];
				for(int i = 0; i < series.get(q).data.length; i++){
					data[i][0] = series.get(q).data[i].x()+"";
					data[i][1] = series.get(q).data[i].y()+"";
				}
				JTable table = new JTable(data,columns);
				// Only one table is kept: the old scroll pane is replaced.
				if(tablePanel.getComponentCount() > 0) tablePanel.remove(0);
				tablePanel.add(new JScrollPane(table,
						JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
						JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED),BorderLayout.CENTER);
				tablePanel.revalidate();
				tablePanel.repaint();
				// only the currently shown series should be copied
				for(ActionListener old : copyData.getActionListeners()) copyData.removeActionListener(old);
				copyData.addActionListener(new ActionListener(){

					@Override
					public void actionPerformed(ActionEvent e) {
						StringBuilder sb = new StringBuilder();
						// Copies the string table captured for this series as tab-separated x and
						// y pairs, one pair per line with no trailing newline.
						for(int i = 0; i < data.length; i++){
							sb.append(data[i][0]+"\t"+data[i][1]);
							if(i<data.length-1) sb.append("\n");
						}
						Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
								new StringSelection(sb.toString()), null);

					}});
			}
			});
		nameField.JTA.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
				update();
			}
			public void removeUpdate(DocumentEvent e) {
				update();
			}
			public void insertUpdate(DocumentEvent e) {
				update();
			}

			void update() {
				final String newName = nameField.getText();
				final int q = jcbox.getSelectedIndex();
				// The holder is changed in place so the combo box shows the new name without
				// rebuilding its model.
				names[q].str = newName;
				jcbox.repaint();
				// Renaming changes the key that deleteSeries and setData look up. It happens on
				// every keystroke and does not check other series names, so two series can share
				// a name. Adding a series later would then delete both.
				series.get(q).name = newName;
			}
		});
		colorButton.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				JColorChooser jcc = new JColorChooser();
				jcc.setColor(series.get(jcbox.getSelectedIndex()).color);
				JOptionPane.showMessageDialog(null, jcc, "Series Options", JOptionPane.QUESTION_MESSAGE);
				// The chosen color is applied when the dialog closes, however it was dismissed.
				series.get(jcbox.getSelectedIndex()).color =jcc.getColor();
				previewPanel.repaint();
				repaint();
			}});

		isVisibleBox.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				int q = jcbox.getSelectedIndex();
				series.get(q).isVisible = isVisibleBox.isSelected();
				previewPanel.repaint();
				repaint();
			}});
		isClosedLoop.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				int q = jcbox.getSelectedIndex();
				series.get(q).closeLoop = isClosedLoop.isSelected();
				previewPanel.repaint();
				repaint();
			}});
		mainPanel.add(jcbox, BorderLayout.NORTH);
		JOptionPane.showMessageDialog(null, mainPanel, "Series Options", JOptionPane.QUESTION_MESSAGE);
	}

	abstract class PreviewPanel extends JPanel{
		public abstract void setCurSeries(int curSeries);
	}

	@Override
	public Component getPlotKey() {
		// No legend component is supplied.
		return null;
	}
}
