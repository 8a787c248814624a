/*
 * Provides an abstract Swing panel that maps data coordinates in [minX,maxX]x[minY,maxY] to pixels
 * inside a fixed border, draws a dashed grid and zero axes, and then hands off to the subclass's
 * paintComponentMainPanel to draw the data with the clipped shape helpers. A transparent child
 * panel is painted over that. It covers the border bands, which hides anything drawn past the plot
 * edges, and it draws the frame, tick marks, number labels, title, axis names, a cursor coordinate
 * readout and the drag rectangle. The mouse handlers and popup menu zoom in, zoom out, reset and
 * change the bounds. Zooming out and drag zooming are clamped to the *_fin bounds, which
 * setPlotBounds records when its last argument is true. setPlotBounds also recomputes the tick
 * arrays that painting reads, so bounds must be set (through setInitialPlotBounds) before the
 * first paint.
 */
package edu.princeton.plot;

import edu.princeton.plot.helpercomponents.BeveledTextArea;
import edu.princeton.plot.helpercomponents.NumberTextFields;

import java.awt.BasicStroke;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * This abstract class facilitates drawing data on a two-dimensional coordinate system.
 * Please implement the paintComponentMainPanel(Graphics g), 
 * actionPerformed(ActionEvent e), setInitialPlotBounds(), getPlotKey() methods.
 * The data will be drawn on the panel. The class extends JPanel so that it is compatible
 * with standard Swing components.
 */
@SuppressWarnings("serial")
public abstract class Plot2D extends JPanel implements ActionListener, AdjustmentListener,
MouseListener,MouseMotionListener{
	
	/** The default number of 'hashmarks' on each axis. */
	static int maxHash = 5;
	
	/** If absolute difference between minimum and maximum range values is below this 
	 * threshold than the best 'tolerable' range is computed to create more uniform tickmarks. */
	static double minRange = 1E-5;
	
	/** The smallest width a plot range may have; narrower ranges are widened
	 * to this value within setPlotBounds().
	 */
	static double MIN_GAP = 2E-10;
	
	private static final int BORDER = 67;
	
	/** The JPanel for the "Top Layout." E.g., the axes do not interfere with the drawing
	 * of the data and also the String objects that are passed in to drawing methods
	 * {@link #fillCircle(Graphics, double, double, int)}, and 
	 * others have the propensity to go outside of the bounds of the plot. */
	protected JPanel topPanel;
	
	/** private helper variables to help draw a rectangle on the grid. */
	boolean clicked,doNotDraw;
	/**  fields to represent the final plot bounds specified by the user.  */
	public double minX_fin,maxX_fin,maxY_fin,minY_fin;
	
	/** fields to denote coordinates as of yet not specified within paintComponent. */
	int x1,x2,y1,y2,xCross,yCross,x,y;
	/** Values to determine whether or not to have anti-aliasing. */
	protected boolean antiAlias = true;
	/** Determine whether or not to paint uniform, square hashes. Default is TRUE. */
	protected boolean isUniformAxis = true;
	/** Determine whether or not to paint the grid lines or not. Default is false. */
	protected boolean paintGrid = false;
	/** The DELAY with which the crosshair is painted. */
	protected final int DELAY = 5;
	/** The blue default grid line color. */
	public static Color gridLineColor = new Color(188,190,229);
	/** The font of the axes. */
	static final Font AXIS_FONT = new Font("sansserif",Font.BOLD,14);
	/** The horizontal hash positions of the plot. */
	protected double[] hashX;
	/** The vertical hash positions of the plot. */
	protected double[] hashY;
		
	/** Raised while the mouse is moved or dragged so that the main panel 
	 * is not painted. */
	protected boolean doNotPaintMain = false;
	/**
	 * Disabled menu item at the top of the popup that shows the data coordinates of the
	 * right-click that opened it.
	 */
	JMenuItem coordinateLabel;
	/** The wrapper panel. */
	JComponent generalWrapperPanel;

	// Drop Down Menu Items
	protected JCheckBoxMenuItem aliasing;
	/**
	 * Check box that mirrors isUniformAxis; setUniformBounds keeps it in step and its listener
	 * flips the field.
	 */
	protected JCheckBoxMenuItem uniformBounds;
	/**
	 * Check box that mirrors paintGrid; paintGridLines reads its selection state, not the field,
	 * to decide whether to draw grid lines.
	 */
	protected JCheckBoxMenuItem paintGridItem;
	
	/** Width and height fields.  */
	int w, h;
	
	/** minX, maxX, minY, maxY represent plotting boundaries. */
	public double minX, maxX, minY, maxY;

	/** Border field.  */
	protected static int border = BORDER;
	static int grid_space = 4;
	static double space = 0.1;
	static Color lightGray = new Color(240,240,240);
	/**
	 * Panel background captured at construction and used by paintHashMarks to fill the border
	 * bands.
	 */
	Color BACKGROUND;
	JPopupMenu popup;
	/**
	 * Pixel position of the last right-click, recorded by mouseClicked and used by the zoom-in
	 * item as the zoom centre.
	 */
	public int zoom_get_x, zoom_get_y;
	
	// The plot labels:
	String title;
	/**
	 * Axis labels; a null label is simply not drawn.
	 */
	String x_axis;
	String y_axis;
	
	/**
	 * Constructor. Initializes internal data structures.
	 */
	public Plot2D() {
		
		/** set up the drop down menu */
		setPopUpMenu();
		// setPopUpMenu runs first so the check box items exist before any setter such as
		// setAntiAlias touches them.
		BACKGROUND = getBackground();
		
		// The overlay does not call super.paintComponent, so with opacity off it paints only what
		// paintHashMarks draws and lets the plot beneath show through.
		topPanel = new JPanel(){
			@Override
			protected void paintComponent(java.awt.Graphics g) {
				paintHashMarks(title,x_axis,y_axis,g);
			}
		};
		// Non-opaque with a fully transparent colour so Swing paints the plot underneath first and
		// this panel second.
		topPanel.setOpaque(false);
		topPanel.setBackground(new Color(0,0,0,0));
		// Mouse events arrive from the overlay; because the card layout makes it fill the plot,
		// its event coordinates match the plot's pixel coordinates.
		topPanel.addMouseMotionListener(this);
		topPanel.addMouseListener(this);
		
		// The single card makes topPanel cover the whole plot, so the overlay's border and labels
		// always line up with the data area.
		setLayout(new CardLayout());
		add("top",topPanel);
		
	}
	
	/**
	 * Set the field 'antiAlias' on or off.
	 * @param antiAlias
	 */
	public void setAntiAlias(boolean antiAlias){
		// Updates the menu check box as well, so the menu and the field stay in agreement.
		this.antiAlias = antiAlias;
		aliasing.setSelected(antiAlias); 
	}
	
	/**
	 * Sets the plot's bounds: uniform equal-length tick marks or not.
	 * @param isUniformAxis
	 */
	public void setUniformBounds(boolean isUniformAxis){
		this.isUniformAxis = isUniformAxis;
		uniformBounds.setSelected(isUniformAxis);
	}

	/**
	 * Sets the underlying plot to draw the gridlines or not.
	 * @param paintGrid
	 */
	public void setPaintGrid(boolean paintGrid){
		this.paintGrid = paintGrid;
		paintGridItem.setSelected(paintGrid);
	}

	/**
	 * Returns whether at least one of the points (x1,y1) and (x2,y2) lies within the plot bounds.
	 */
	public boolean checkBounds(double x1, double y1,double x2, double y2){
		// A segment passes if either endpoint is inside; the tolerance of 1E-14 is relative to the
		// plot size, as checkBounds scales it.
		if(!checkBounds(x1,y1,1E-14) && !checkBounds(x2, y2, 1E-14)) return false; 
		return true;
	}
	
	public boolean checkBounds(double x, double y, double tol){
		// The tolerance is scaled by the larger range. For [0,10]x[0,2] and tol 1E-14, points up
		// to 1E-13 outside still count as inside, which absorbs rounding at the edges.
		tol = tol*Math.max(maxX-minX, maxY-minY);
		if(x >= minX-tol && x <= maxX+tol && y >= minY-tol && y <= maxY+tol){ 
			return true;}
		return false;
	}
	
	/**
	 * Draws a closed polygon through the given points.
	 * @param g
	 * @param x
	 * @param y
	 */
	protected void drawPolygon(Graphics g, double[] x, double[] y){
		// Joins each point to the next, then closes with the last-to-first edge. A one-point array
		// draws a single zero-length line, and an empty array fails at x[0].
		for(int i = 0; i < x.length -1;i++)  
			drawLine(g,x[i],y[i],x[i+1],y[i+1]);
		drawLine(g,x[0],y[0],x[x.length-1],y[x.length-1]);
	}

	/**
	 * Method to draw a square at the specified x,y coordinates.
	 */
	protected boolean drawSquare(Graphics g, double x, double y, int width){
		if(checkBounds(x,y,1E-14)){
			// Centres the square on the point using integer division; width 5 gives an offset of
			// 2, so the square spans pixels p-2 to p+3.
			g.drawRect(getXPixel(x)-width/2, getYPixel(y)-width/2, width, width);
			return true;
		}else return false;
	}

	/**
	 * Method to draw an 'x' at the specified x,y coordinates.
	 */
	protected boolean drawEx(Graphics g, double x, double y, int width){
		if(checkBounds(x,y,1E-14)){ 
			int xPix = getXPixel(x);
			int yPix = getYPixel(y);
			// Each arm extends width pixels in both directions, so the mark is 2*width wide, twice
			// the size of the square and circle helpers for the same argument.
			g.drawLine(xPix-width, yPix-width, xPix+width, yPix+width);
			g.drawLine(xPix+width, yPix-width, xPix-width, yPix+width);
			return true;
		}else return false;
	}

	/**
	 * Method to fill a square at the specified x,y coordinates.
	 */
	protected boolean fillSquare(Graphics g, double x, double y, int width){
		if(checkBounds(x,y,1E-14)){
			g.fillRect(getXPixel(x)-width/2, getYPixel(y)-width/2, width, width);
			return true;
		}else return false;
	}

	/**
	 * Method to draw a circle at the specified x,y coordinates.
	 */
	protected boolean drawCircle(Graphics g, double x, double y, int width){
		if(checkBounds(x,y,1E-14)){
			g.drawOval(getXPixel(x)-width/2, getYPixel(y)-width/2, width, width);
			return true;
		}else return false;
	}

	/**
	 * Method to fill a circle at the specified x,y coordinates.
	 */
	protected boolean fillCircle(Graphics g, double x, double y, int width){
		if(checkBounds(x,y,1E-14)){
			g.fillOval(getXPixel(x)-width/2, getYPixel(y)-width/2, width, width);
			return true;
		}else return false;
	}

	/**
	 * Method to draw a line from x1,y1 to x2,y2
	 */
	@SuppressWarnings("unused")
	protected boolean drawLine(Graphics g, double x1, double y1, double x2, double y2){
		/**
		 * Draw directly if both end points lie within the plot bounds
		 */
		if(checkBounds(x1,y1,1E-14) && checkBounds(x2,y2,1E-14)){
			// With both ends inside, no clipping is needed and the segment is drawn as given.
			g.drawLine(getXPixel(x1), getYPixel(y1), getXPixel(x2), getYPixel(y2)); 
			return true;
		}
		/**
		 * Short-cut for when both x arguments are under/over the plot's x-bounds 
		 * OR both y arguments are under/over the plot's y-bounds
		 */
		if(x1 < minX && x2 < minX || x1 > maxX && x2 > maxX || 
				y1 < minY && y2 < minY || y1 > maxY && y2 > maxY) return false;
		/**
		 * Otherwise clip the line against the edges of the plot:
		 */
		Point[] edges = new Point[]{new Point(minX, minY),
				new Point(minX, maxY), new Point(maxX, maxY), new Point(maxX, minY)};
		ArrayList<Point> inters = new ArrayList<Point>();
		Point e1 = new Point(x1, y1), e2 = new Point(x2, y2);
		// An endpoint that is inside the box is already one end of the visible piece; the edge
		// crossings supply the rest.
		if(checkBounds(x1, y1, 1E-14)) inters.add(e1);
		if(checkBounds(x2, y2, 1E-14)) inters.add(e2);
		for(int i = 0; i < 4; i++){
			// Each side is tested for a crossing with the segment; a null result means no crossing
			// on that side.
			Point intersect = RayEdgeIntersection.getEdgeIntersection(new Point(x1, y1), 
					new Point(x2, y2), edges[(i)], edges[(i+1)%4], 1E-13);
			// A crossing at a point already found (an end lying on the edge, or a corner that two
			// sides report) is skipped, so it is not taken as the second end of the visible piece.
			if(intersect != null && (inters.isEmpty() ||
					Point.supDistance(intersect, inters.get(0)) > 1E-13*Math.max(maxX-minX, maxY-minY))){
				inters.add(intersect);
			}
			// Drawing stops as soon as two points are known. With one end inside, that is the
			// inside end plus one edge crossing; with both ends outside, it is two crossings.
			if(inters.size() == 2){
				g.drawLine(getXPixel(inters.get(0).x), getYPixel(inters.get(0).y), getXPixel(inters.get(1).x), getYPixel(inters.get(1).y));
				return true;
			}
		}
		// Fewer than two points means the segment misses the visible box, or only touches it at
		// one point.
		return false;
	}

	/**
	 * Main paintComponent method that calls paintComponentMainPanel(Graphics g).
	 * @see edu.princeton.plot.Plot2D#paintComponentMainPanel(Graphics) 
	 */
	@Override
	public void paintComponent(Graphics g){
		// Raised by the mouse-move and drag handlers so that overlay repaints do not redraw the
		// grid and data.
		if(doNotPaintMain) return;
		/**
		 * paint the grid lines
		 */
		paintGridLines(g);
		/**
		 * paint the plot-specific items
		 */
		paintComponentMainPanel(g);
	}
	
	/**
	 * Sets the bounds of the plot. If the minX / maxX or minY / maxY have the 
	 * wrong ordering &mdash; minX >= maxX &mdash; the bounds are left unchanged
	 * and false is returned.
	 * @param min_x
	 * @param max_X
	 * @param min_y
	 * @param max_y
	 * @param setTotalBounds: whether or not the new boundaries is the final 'zoom out'
	 * bounds.
	 */
	public boolean setPlotBounds(double min_x, double max_X, double min_y, double max_y, boolean setTotalBounds){
		
		/** don't set the bounds DO return false if this is the case */
		if(min_x >= max_X || min_y >= max_y) return false;
		
		// The bounds are stored before widening, so the adjustments below work on the new values.
		minX = min_x; maxX = max_X; minY = min_y; maxY = max_y;
		
		/** set a little bit of a gap (MIN_GAP) in the plot if the plots are overlapping perfectly */
		if(maxX-minX < MIN_GAP){
			double avgX = (minX + maxX)/2;
			minX = avgX-MIN_GAP/2;
			maxX = avgX+MIN_GAP/2;
		}
		if(maxY-minY < MIN_GAP){
			double avgY = (minY + maxY)/2;
			minY = avgY-MIN_GAP/2;
			maxY = avgY+MIN_GAP/2;
		}
		// The shorter axis is stretched about its centre to match the longer one. For [0,4]x[0,2],
		// the gap is 4 and y becomes [-1,3].
		if(isUniformAxis){
			double gap = Math.max(maxY-minY, maxX-minX);
			
			double avgX = (minX + maxX)/2;
			double avgY = (minY + maxY)/2;
			minX = avgX-gap/2;
			maxX = avgX+gap/2;
			minY = avgY-gap/2;
			maxY = avgY+gap/2;
		}
		// The final bounds limit later zoom-out, drag zooms and the double-click reset, so they
		// must be set once, typically by setInitialPlotBounds.
		if(setTotalBounds){
			minX_fin = minX;
			maxX_fin = maxX;
			minY_fin = minY;
			maxY_fin = maxY;
		}
		// The tick arrays are rebuilt from the adjusted bounds, using up to maxHash ticks and the
		// minRange threshold.
		hashX = PlotTickMarks.getTickPositions(minX, maxX, maxHash, minRange);
		hashY = PlotTickMarks.getTickPositions(minY, maxY, maxHash, minRange);
		
		return true;
	}
	
	/**
	 * Sets the bounds of the plot to the initial plot bounds, 
	 * e.g. [0,1]x[0,1] or, say, [-5,5]x[-4,4]; the setting of the initial plot bounds
	 * must occur prior to any drawing component methods but after the construction of a plot,
	 * not necessarily at the moment of.
	 */
	public abstract void setInitialPlotBounds();
	
	/**
	 * Method that helps the user to initialize the drop down menu.
	 */
	private void setPopUpMenu(){
		// The menu is built before the constructor creates the overlay; the listeners added here
		// read plot state only when they fire.
		popup = new JPopupMenu();
		JMenuItem saveGraph = new JMenuItem("Save Graph Image");
		JMenuItem copyGraph = new JMenuItem("Copy Graph Image to System Clipboard");
		JMenuItem newWindow = new JMenuItem("Open Graph in a New Window");
		JMenuItem selectBounds = new JMenuItem("Change Plot Bounds");
		JMenuItem zoomIn = new JMenuItem("( + ) Zoom In");
		JMenuItem zoomOut = new JMenuItem("( - ) Zoom Out");
		JMenuItem showKey = new JMenuItem("Show Graph Key");
		JMenuItem setLabels = new JMenuItem("Set Plot Labels");
		// The check boxes start from the field defaults declared above, because field initialisers
		// run before the constructor body.
		aliasing = new JCheckBoxMenuItem("Anti-Aliasing?",antiAlias);
		uniformBounds = new JCheckBoxMenuItem("Uniform Axes Length?",isUniformAxis);
		paintGridItem = new JCheckBoxMenuItem("Paint Grid Lines",paintGrid);
		// Disabled so the item only displays the coordinate text and cannot be chosen.
		coordinateLabel = new JMenuItem();
		coordinateLabel.setEnabled(false);
		coordinateLabel.setFont(new Font("sans",Font.BOLD,13));
		popup.add(coordinateLabel);
		popup.addSeparator();
		popup.add(zoomIn);
		popup.add(zoomOut);
		popup.addSeparator();
		popup.add(saveGraph);
		popup.add(copyGraph);
		popup.addSeparator();
		popup.add(newWindow);
		popup.addSeparator();
		popup.add(selectBounds);
		popup.add(setLabels);
		popup.add(uniformBounds);
		popup.add(paintGridItem);
		popup.add(aliasing);
		popup.addSeparator();
		popup.add(showKey);
		uniformBounds.setSelected(isUniformAxis);
		// The field is inverted rather than read from the check box. It only matters the next time
		// setPlotBounds runs, so the current view does not change at once.
		uniformBounds.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				isUniformAxis = !isUniformAxis; 
			}
		});
		
		// This item acts on mouse press, not on an action event, as do most items here.
		selectBounds.addMouseListener(new MouseListener(){
			public void mousePressed(MouseEvent e) {
				NumberTextFields.DoubleTextField minX_ = NumberTextFields.getDoubleTextField();
				NumberTextFields.DoubleTextField minY_ = NumberTextFields.getDoubleTextField();
				NumberTextFields.DoubleTextField maxX_ = NumberTextFields.getDoubleTextField();
				NumberTextFields.DoubleTextField maxY_ = NumberTextFields.getDoubleTextField();
				// The dialog starts from the final bounds, not from the current zoomed view.
				minX_.setText(""+minX_fin);
				maxX_.setText(""+maxX_fin);
				minY_.setText(""+minY_fin);
				maxY_.setText(""+maxY_fin);
				GridLayout gl = new GridLayout(4, 2);
				gl.setVgap(5);
				JPanel pan = new JPanel(gl);
				pan.add(new JLabel("Min X", JLabel.CENTER));
				pan.add(minX_);
				pan.add(new JLabel("Max X", JLabel.CENTER));
				pan.add(maxX_);
				pan.add(new JLabel("Min Y", JLabel.CENTER));
				pan.add(minY_);
				pan.add(new JLabel("Max Y", JLabel.CENTER));
				pan.add(maxY_);
				boolean validBounds = false;
				// The same panel is reused, so typed values survive. The dialog reappears until
				// setPlotBounds accepts the numbers or the user cancels.
				do{
					int opt = JOptionPane.showConfirmDialog(null, pan, "Choose plot bounds", JOptionPane.OK_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE);
					if(opt == JOptionPane.OK_OPTION){
						// Accepted values become both the view and the new final bounds.
						validBounds = setPlotBounds(minX_.getNumber(), maxX_.getNumber(), minY_.getNumber(), maxY_.getNumber(),true);
						if(validBounds) repaint(0,0,getWidth(),getHeight());
					}else{
						validBounds=true;
					}
				}while(!validBounds);
			}
			public void mouseClicked(MouseEvent e) {
			}
			public void mouseReleased(MouseEvent e) {}
			public void mouseEntered(MouseEvent e) {}
			public void mouseExited(MouseEvent e) {}
		});
	

		setLabels.addMouseListener(new MouseListener(){
			public void mousePressed(MouseEvent e) {
				// The text areas are prefilled with the current labels; only OK replaces them.
				BeveledTextArea X_AXIS = new BeveledTextArea("X-axis", AXIS_FONT, Color.BLACK);
				BeveledTextArea Y_AXIS = new BeveledTextArea("Y-axis", AXIS_FONT, Color.BLACK);
				BeveledTextArea TITLE = new BeveledTextArea("Title", AXIS_FONT, Color.BLACK);
				X_AXIS.setText(x_axis);
				Y_AXIS.setText(y_axis);
				TITLE.setText(title);
				GridLayout gl = new GridLayout(3, 1);
				gl.setVgap(5);
				JPanel pan = new JPanel(gl);
				pan.add(TITLE);
				pan.add(X_AXIS);
				pan.add(Y_AXIS);
				int opt = JOptionPane.showConfirmDialog(null, pan, "Choose plot labels", JOptionPane.OK_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE);
				if(opt == JOptionPane.OK_OPTION){
					title=TITLE.getText();
					x_axis=X_AXIS.getText();
					y_axis=Y_AXIS.getText();
					repaint();
				}
			}
			public void mouseClicked(MouseEvent e) {}
			public void mouseReleased(MouseEvent e) {}
			public void mouseEntered(MouseEvent e) {}
			public void mouseExited(MouseEvent e) {}
		});
		
		// Only the field changes here. The painters set anti-aliasing hints only when it is true,
		// so turning it off leaves the Graphics defaults.
		aliasing.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				antiAlias = !antiAlias;
				repaint();
			}
		});

		// The check box has already toggled itself; setPaintGrid changes the field and sets the
		// selection to the same value.
		paintGridItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				setPaintGrid(!paintGrid);
				repaint();
			}
		});
		
		newWindow.addMouseListener(new MouseListener(){
			public void mouseClicked(MouseEvent e) {}
			public void mouseEntered(MouseEvent e) {			}
			public void mouseExited(MouseEvent e) {}
			public void mousePressed(MouseEvent e) {
				showNewWindow();
				}
			public void mouseReleased(MouseEvent e) {}
		});

		
		copyGraph.addMouseListener(new MouseListener(){
			public void mouseClicked(MouseEvent e) {}
			public void mouseEntered(MouseEvent e) {}
			public void mouseExited(MouseEvent e) {}
			public void mousePressed(MouseEvent e) {
				copyImage();
		}
			public void mouseReleased(MouseEvent e) {}
		});

		zoomIn.addMouseListener(new MouseListener(){
			public void mouseClicked(MouseEvent e) {}
			public void mouseEntered(MouseEvent e) {}
			public void mouseExited(MouseEvent e) {}
			public void mouseReleased(MouseEvent e) {}

			// Converts the right-click pixel to a fraction of the plot width. With width 400,
			// border 67 and x 200, the fraction is 133/266 = 0.5.
			public void mousePressed(MouseEvent e) {
				
				/** this is the coordinate at which we zoomed */
				double x_press = (zoom_get_x-border)/(double)(getWidth()-(2*border));
				// Pixel y grows downward, so the fraction is flipped to measure upward from minY.
				double y_press = 1-((zoom_get_y-border)/(double)(getHeight()-(2*border)));
				// A quarter of each range on either side of the click halves the view. [0,10]
				// clicked at 5 becomes [2.5,7.5].
				double x_wid = (maxX-minX)/4;
				double y_wid = (maxY-minY)/4;
				x_press = minX+x_press*(maxX-minX);
				y_press = minY+y_press*(maxY-minY);
				minX = x_press-x_wid;
				minY = y_press-y_wid;
				maxX = x_press+x_wid;
				maxY = y_press+y_wid;
				
				// The bounds are changed directly, not through setPlotBounds, so neither the
				// uniform-axis stretch nor the final bounds apply; the ticks are rebuilt by hand.
				hashX = PlotTickMarks.getTickPositions(minX, maxX, maxHash, minRange);
				hashY = PlotTickMarks.getTickPositions(minY, maxY, maxHash, minRange);
				repaint();
			}
		});
		

		saveGraph.addMouseListener(new MouseListener(){
		public void mouseClicked(MouseEvent e) {}
		public void mouseEntered(MouseEvent e) {}
		public void mouseExited(MouseEvent e) {}
		public void mousePressed(MouseEvent e) {
			try{saveImage();
			}catch(IOException io){ io.printStackTrace();}
		}
		public void mouseReleased(MouseEvent e) {}
	});

		zoomOut.addMouseListener(new MouseListener(){
			public void mouseClicked(MouseEvent e) {}
			public void mouseEntered(MouseEvent e) {	
			}
			public void mouseExited(MouseEvent e) {	}
			public void mouseReleased(MouseEvent e) {}
			public void mousePressed(MouseEvent e) {
				
				// Each side moves out by half the smaller range, then is clamped to the final
				// bounds. For [2.5,7.5]x[0,4], wid is 2 and x becomes [0.5,9.5].
				double x_wid = (maxX-minX)/2;
				double y_wid = (maxY-minY)/2;
				double wid = Math.min(x_wid,y_wid);
				
				minX = Math.max(minX_fin,minX-wid);
				minY = Math.max(minY_fin,minY-wid);
				maxX = Math.min(maxX_fin,maxX+wid);
				maxY = Math.min(maxY_fin,maxY+wid);
				hashX = PlotTickMarks.getTickPositions(minX, maxX, maxHash, minRange);
				hashY = PlotTickMarks.getTickPositions(minY, maxY, maxHash, minRange);
				repaint();
				
			}
		});
		
		showKey.addMouseListener(new MouseListener(){
			public void mousePressed(MouseEvent e) {
				showPlotKey();
			}
			public void mouseReleased(MouseEvent e) {}
			public void mouseEntered(MouseEvent e) {}
			public void mouseExited(MouseEvent e) {	}
			public void mouseClicked(MouseEvent e) {}
		});
	
	}

	
	/**
	 * opens a new window 
	 */
	public void showNewWindow(){
			// The clone is shown inside its own wrapper, so the new window keeps it square.
			JFrame newWindow = new JFrame();
			newWindow.setSize(700,700);
			newWindow.add(clonePlot().getWrapper());
	 		newWindow.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			newWindow.setLocationRelativeTo(null);
			newWindow.setVisible(true);
	}	
	
	/**
	 * Clones this plot.
	 */
	public abstract Plot2D clonePlot();

	/**
	 * Main coordinate plot paint method to paint each plot.
	 * @param g is the graphics object.
	 */
	public abstract void paintComponentMainPanel(Graphics g);

	/**
	 * Paints grid lines.
	 * @param g
	 */
	public void paintGridLines(Graphics g){
		// Lazily builds the ticks if no bounds call has done so yet.
		if(hashX == null || hashY == null){
			hashX = PlotTickMarks.getTickPositions(minX, maxX, maxHash, minRange);
			hashY = PlotTickMarks.getTickPositions(minY, maxY, maxHash, minRange);
		}
		Graphics2D g2d = (Graphics2D)g;
		if(antiAlias){
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		}
		int H = getHeight();
		int W = getWidth();
		int h_adj = H-2*border;
		int w_adj = W-2*border;
		g.setColor(Color.white);
		g.fillRect(0,0,W,H);
		Stroke s = g2d.getStroke();
		// A 0.5-pixel dashed stroke, 3 on and 4 off, used for both the grid lines and the zero
		// axes.
		g2d.setStroke(new BasicStroke(0.5f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER,
				3, new float[] {3, 4}, 0));
		if(paintGridItem.isSelected()){
			g2d.setColor(gridLineColor);
			for(int i = 0; i < hashX.length; i++){
				int xLoc = getXPixel(hashX[i]);
				g2d.drawLine(xLoc,H-border,xLoc,border);
			}
			for(int i = 0; i < hashY.length; i++){
				int yLoc = getYPixel(hashY[i]);
				g2d.drawLine(border,yLoc,W-border,yLoc);
			}
		}
		g2d.setColor(antiAlias ? Color.GRAY : Color.LIGHT_GRAY);
		// Vertical line at x = 0. For [-5,5] and w_adj 266, it sits at border+133-1. When 0 is out
		// of range, the line falls in or beyond the border band, which the overlay paints over.
		g2d.drawLine(border+(int)((0-minX)/(maxX-minX)*w_adj)-1,border,border+(int)((0-minX)/(maxX-minX)*w_adj)-1,H-border);
		// Horizontal line at y = 0, measured up from the bottom frame edge.
		g2d.drawLine(border,H-(border+(int)((0-minY)/(maxY-minY)*h_adj)),W-border,H-(border+(int)((0-minY)/(maxY-minY)*h_adj)));
		// Restores the caller's stroke so paintComponentMainPanel draws with the original stroke.
		g2d.setStroke(s);
	}

	/**
	 * Paint a plot with axial labels.
	 * @param title is the plot title.
	 */
	public void paintHashMarks(String title,String x_axis,String y_axis,Graphics g){
		// Runs from the overlay's paintComponent after the plot has painted, so everything here
		// lies on top of the data.
		Graphics2D g2d = (Graphics2D)g;
		int h = getHeight();
		int w = getWidth();
		if(antiAlias){
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		}
		// Fills the four border bands with the panel background, hiding markers and lines drawn
		// past the plot box.
		g.setColor(BACKGROUND);
		g.fillRect(0,0,border,h);
		g.fillRect(w-border,0,border,h);
		g.fillRect(0,0,w,border);
		g.fillRect(0,0,border,h);
		g.fillRect(0,h-border,w,h);
		
		g.setColor(Color.black);
		Font f = g.getFont();
		g.setFont(new Font("sansserif",Font.PLAIN,20));
		if(title != null){
			int offset = g2d.getFontMetrics().stringWidth(title);
			// Centres the title horizontally, with its baseline 31 pixels from the top.
			g.drawString(title,w/2-offset/2,31);
		}
		g.setFont(f);
		
		// plot box, hashmarks 
		g.setColor(Color.black);
		// The plot frame, inset by border on every side.
		g.drawRect(border,border,w-2*border,h-2*border);
		// Each tick is drawn 5 pixels outward on both opposite edges of the frame.
		for(int i = 0; i < hashX.length; i++){
			int xLoc = getXPixel(hashX[i]);
			g.drawLine(xLoc,h-border,xLoc,h-border+5);
			g.drawLine(xLoc,border,xLoc,border-5);
		}
		for(int i = 0; i < hashY.length; i++){
			int yLoc = getYPixel(hashY[i]);
			g.drawLine(border,yLoc,border-5,yLoc);
			g.drawLine(w-border,yLoc,w-border+5,yLoc);
		}
		
		/** drawing selection rectangle and point-tracking coordinates  */
		if(!popup.isVisible()){
			int readoutX = x;
			int readoutY = y;
			// While a drag is in progress, the rectangle runs from the press point to the current
			// drag point. It is drawn only when dragging down and to the right.
			if(clicked){
				
				if(x > x1 && y > y1){
					g.setColor(new Color(0,142,182,30));
					g.fillRect(x1,y1,x-x1,y-y1);
					g.setColor(new Color(0,142,182));
					g.drawRect(x1,y1,x-x1,y-y1);
				}				
			}else{
				// Without a drag, the readout follows the last mouse-move position.
				readoutX = xCross;
				readoutY = yCross;
			}
			g.setFont(new Font("sansserif",Font.PLAIN,11));
			// The inverse of getXPixel. Y is measured down from maxY because pixel rows increase
			// downward.
			String xx = String.format("%4.4f",minX+(maxX-minX)*(readoutX-border)/(getWidth()-2*border));
			String yy = String.format("%4.4f",maxY-(maxY-minY)*(readoutY-border)/(getHeight()-2*border));
			int offset = g.getFontMetrics().stringWidth(xx+", "+yy);
			g.setColor(new Color(255,255,255,200));
			// A translucent white box in the lower-left corner, sized to the text plus 7 pixels,
			// keeps the readout legible.
			g.fillRect(0,h-24,offset+7,14);
			g.setColor(Color.LIGHT_GRAY);
			g.drawRect(0,h-24,offset+7,14);
			g.setColor(Color.BLACK);
			g.drawString(xx+", "+yy,5,h-12);
		}
		
		/**
		 * determine the number formatting based on the relative length of the axes
		 */
		String numfmtX;
		// The format is chosen from the range width: above 10000 is scientific, above 10 is whole
		// numbers, above 1 is one decimal, above .01 is three decimals, and anything smaller is
		// four. A range of 5 labels 2.5 as "2.5".
		if(Math.abs(maxX-minX)>10000) { numfmtX = "%1.0e";
		}else if(Math.abs(maxX-minX)>10000){ numfmtX = "%1.0e";
		}else if(Math.abs(maxX-minX)>10   ){ numfmtX = "%1.0f";
		}else if(Math.abs(maxX-minX)>10   ){ numfmtX = "%1.0f";
		}else if(Math.abs(maxX-minX)>1    ){ numfmtX = "%1.1f";
		}else if(Math.abs(maxX-minX)>1    ){ numfmtX = "%1.1f";
		}else if(Math.abs(maxX-minX)>.01  ){ numfmtX = "%1.3f";
		}else if(Math.abs(maxX-minX)>.01  ){ numfmtX = "%1.3f";
		}else                              { numfmtX = "%1.4f";
		}
		// Same thresholds as for x, applied to the y range.
		String numfmtY;
		if(Math.abs(maxY-minY)>10000) { numfmtY = "%1.0e";
		}else if(Math.abs(maxY-minY)>10000){ numfmtY = "%1.0e";
		}else if(Math.abs(maxY-minY)>10   ){ numfmtY = "%1.0f";
		}else if(Math.abs(maxY-minY)>10   ){ numfmtY = "%1.0f";
		}else if(Math.abs(maxY-minY)>1    ){ numfmtY = "%1.1f";
		}else if(Math.abs(maxY-minY)>1    ){ numfmtY = "%1.1f";
		}else if(Math.abs(maxY-minY)>.01  ){ numfmtY = "%1.3f";
		}else if(Math.abs(maxY-minY)>.01  ){ numfmtY = "%1.3f";
		}else                              { numfmtY = "%1.4f";
		}
		
		/** paint the axial labels with the specified number formatting */
		g.setColor(Color.BLACK);
		// X tick labels are centred under each tick, 20 pixels below the frame.
		g.setFont(new Font("sansserif",Font.PLAIN,11));
		for(int i = 0; i < hashX.length; i++){
			int xLoc = getXPixel(hashX[i]);
			String label = String.format(numfmtX, hashX[i]);
			int offset = g2d.getFontMetrics().stringWidth(label);
			g.drawString(label,xLoc-offset/2,h-border+20);
		}
		g.setFont(AXIS_FONT);
		if(x_axis != null){
			int offset = g2d.getFontMetrics().stringWidth(x_axis);
			g.drawString(x_axis,w/2-offset/2,h-22);
		} 
		// The transform is saved so the rotations below can be undone before and after the y
		// labels.
		AffineTransform orig = g2d.getTransform();
		AffineTransform at = new AffineTransform();
		if(y_axis != null){
			int offset = g2d.getFontMetrics().stringWidth(y_axis);
			// Rotating by -90 degrees makes the text read upward. Adding half the text width to
			// the origin centres the label vertically, 40 pixels left of the frame.
			at.setToTranslation(border-40,getHeight()/2+offset/2);
			at.rotate(Math.toRadians(-90));
			g2d.transform(at);
			g2d.drawString(y_axis,0,0);
		} 
		g2d.setTransform(orig);
		g.setFont(new Font("sansserif",Font.PLAIN,11));
		at = new AffineTransform();
		// New frame with its origin 18 pixels left of the frame at mid-height. After the rotation,
		// positive x points up the screen.
		at.setToTranslation(border-18,h/2);
		at.rotate(Math.toRadians(-90));
		g2d.transform(at);
		double avgY = (maxY+minY)/2.;
		double range = (maxY-minY)/2.;	
		for(int i = 0; i < hashY.length; i++){
			String label = String.format(numfmtY, hashY[i]);
			int offset = g2d.getFontMetrics().stringWidth(label);
			// The signed pixel distance of the tick from mid-height, less half the label width.
			// With h 400, border 67 and y range [0,10], tick 10 gives (5*266/5)/2 = 133, the top
			// edge.
			int yLoc = (int)((hashY[i]-avgY)*(h-2*border)/range)/2-offset/2;
			g.drawString(label,yLoc,0);
		}
		// Restores the untransformed state so later painting is not rotated.
		g2d.setTransform(orig);
	}
	
	/**
	 * Menu Items
	 */
	public abstract void actionPerformed(ActionEvent e); 

	/**
	 * @return the x pixel of the plot window.
	 */
	public int getXPixel(double x){
		// Linear map from [minX,maxX] to [border, width-border], rounded to the nearest pixel. For
		// [0,10] and width 400, x = 5 gives 67+0.5*266 = 200.
		return (int)Math.rint(border+(x-minX)/(maxX-minX)*(getWidth()-2*border));
	}

	/**
	 * @return the y pixel of the plot window.
	 */
	public int getYPixel(double y){
		// Same map for y, subtracted from the height so larger values sit higher on screen.
		return (int)Math.rint(getHeight()-(border+(y-minY)/(maxY-minY)*(getHeight()-2*border)));
	}

	/**
	 * Shows the plot key.
	 */
	public void showPlotKey(){
		// The subclass supplies the key component (a plot without one shows nothing); the frame is
		// sized to it first and then packed to its preferred size.
		Component key = this.getPlotKey();
		if(key == null) return;
		JFrame fr = new JFrame("Key");
		fr.setSize(key.getWidth(), key.getHeight());
		fr.setLocationRelativeTo(null);
		fr.add(key);
		fr.pack();
		fr.show();  
		fr.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}

	/**
	 * Returns the plot key with the legend entries.
	 */
	public abstract Component getPlotKey();

	@Override
	public void mouseEntered(MouseEvent e) {
		doNotDraw = false;
	}

	@Override
	public void mouseExited(MouseEvent e) {
		doNotDraw = true;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Starts a drag rectangle. The start is clamped so it cannot begin in the left or top
		// border band.
		clicked = true;
		x1 = Math.max(e.getX(),border); y1 = Math.max(e.getY(),border); 
		topPanel.repaint();
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// A plain right-click opens the popup and records its position for zoom-in.
		if(e.getModifiers() == InputEvent.BUTTON3_MASK){
			zoom_get_x = e.getX(); zoom_get_y = e.getY();
			// The same pixel-to-data mapping as getXPixel and getYPixel in reverse; the result is
			// shown unrounded in the disabled menu item.
			double x_cur = minX+((zoom_get_x-border)/(double)(getWidth()-border-border))*(maxX-minX);
			double y_cur = minY+((getHeight()-zoom_get_y-border)/(double)(getHeight()-border-border))*(maxY-minY);
			coordinateLabel.setText("x,y = "+x_cur+", "+y_cur);
			popup.show(e.getComponent(), e.getX(), e.getY());
		}
		// A double-click restores the final bounds and their ticks. It goes around setPlotBounds,
		// so the final bounds are reused exactly as stored.
		if(e.getClickCount()==2){
			minX = minX_fin; minY = minY_fin; maxX = maxX_fin; maxY = maxY_fin;
			hashX = PlotTickMarks.getTickPositions(minX, maxX, maxHash, minRange);
			hashY = PlotTickMarks.getTickPositions(minY, maxY, maxHash, minRange);
			repaint();
		}	
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if(clicked){
			// The end point is clamped to the right and bottom frame edges.
			x2 = Math.min(e.getX(), getWidth()-border); y2 = Math.min(e.getY(),getHeight()-border);
			// Only a down-and-right drag zooms. Any other drag, or a plain click, just clears the
			// rectangle state.
			if(x2 <= x1 || y2 <= y1){
				clicked = false;
				y2 = y1 = x2 = x1 = x = y = 0;
				return;
			}
			clicked = false;
			// Converts the rectangle corners to data. The top pixel y1 becomes maxy_ and the
			// bottom pixel y2 becomes miny_, because the y axis is flipped.
			double minx_ = minX+((x1-border)/(double)(getWidth()-border-border))*(maxX-minX);
			double maxx_ = minX+((x2-border)/(double)(getWidth()-border-border))*(maxX-minX);
			double maxy_ = minY+((getHeight()-y1-border)/(double)(getHeight()-border-border))*(maxY-minY);
			double miny_ = minY+((getHeight()-y2-border)/(double)(getHeight()-border-border))*(maxY-minY);
			// The selection is clamped so a drag zoom never leaves the final bounds.
			minx_ = Math.max(minx_, minX_fin);
			maxx_ = Math.min(maxx_, maxX_fin);
			miny_ = Math.max(miny_, minY_fin);
			maxy_ = Math.min(maxy_, maxY_fin);
			// The final bounds are kept. With uniform axes the shorter side is stretched, and if
			// clamping left an empty range, setPlotBounds rejects it and the view stays unchanged.
			setPlotBounds(minx_,maxx_,miny_,maxy_,false);
			// Resets the drag coordinates so the next overlay paint draws no rectangle.
			y2 = y1 = x2 = x1 = x = y = 0;
		}
		topPanel.repaint();
		doNotPaintMain = false;
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		// The cursor position feeds the readout in paintHashMarks.
		xCross = e.getX();
		yCross = e.getY();
		doNotPaintMain = true;
		// Repaints only the 200x30 readout strip at the bottom left, and only when the current
		// millisecond count is a multiple of DELAY (5). The flag keeps the plot's paintComponent
		// from redrawing data during that synchronous paint.
		if(System.currentTimeMillis() % DELAY == 0) topPanel.paintImmediately(0,topPanel.getHeight()-30,Math.min(getWidth(), 200),30);
		doNotPaintMain = false;
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		// The drag end is clamped to the right and bottom frame edges, matching mouseReleased.
		x = Math.min(e.getX(), getWidth() - border);
		y = Math.min(e.getY(), getHeight() - border);
		doNotPaintMain = true;
		
		topPanel.repaint();
		doNotPaintMain = false;
	}
	
	/**
	 * Copies an image of the plot to the system clipboard.
	 */
	public void copyImage(){
		// Paints the whole component, including the overlay child, into an offscreen image the
		// size of the plot.
		BufferedImage bi = (BufferedImage)this.createImage(getWidth(), getHeight());
		Graphics2D gc = bi.createGraphics();
		this.paint(gc);
		ImageTransferable it = new ImageTransferable(bi);
		Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
		// The transferable is also the clipboard owner; its lostOwnership does nothing.
		clip.setContents(it, it);
	}

	/**
	 * An ImageTransferable to copy the image to system memory.
	 */
	static class ImageTransferable implements Transferable, ClipboardOwner {
		Image image;
		ImageTransferable(Image img){
			image = img;
		}
		/** Returns supported flavors. */
		@Override
		public DataFlavor[] getTransferDataFlavors() {
			// Only the standard image flavor is offered.
			return new DataFlavor[] { DataFlavor.imageFlavor };
		}
		/** Returns true flavor is supported. */
		@Override
		public boolean isDataFlavorSupported(DataFlavor flavor) {
			return DataFlavor.imageFlavor.equals(flavor);
		}
		/** Returns Image object. */
		@Override
		public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
			// Returns the image whatever flavor is requested; callers are expected to ask only for
			// the supported one.
			return image;
		}
		@Override
		public void lostOwnership(Clipboard clipboard, Transferable contents) {}
	}

	/**
	 * This file filter determines whether a file has a ".gif", ".jpeg", ".png" or ".bmp" in it.
	 */
	static class ImageFileFilter extends FileFilter{
		private final FileNameExtensionFilter filter = 
				new FileNameExtensionFilter("*.gif,  *.jpeg,  *.png,  *.bmp", "gif", "jpeg", "png","bmp");
		@Override public boolean	accept(File file) {	return filter.accept(file);	}
		/**
		 * The description shown in the file chooser's filter list.
		 */
		@Override public String getDescription() {return "*.gif,  *.jpeg,  *.png,  *.bmp";}
	}
	
	/**
	 * Saves the current image as an image using the user's preferred formatting type.
	 * .PNG, .JPEG, .GIF or .BMP are the only choices.
	 */
	public void saveImage() throws IOException{
		// The chooser opens in the working directory's "Images" subfolder when it exists, and in
		// the working directory otherwise.
		String workingDir = System.getProperty("user.dir");
		File imageFolder = new File(workingDir+System.getProperty("file.separator")+IMAGES_FOLDER);
		JFileChooser	fileChooser;
		/*start in the image folder if it exists*/
		if(imageFolder.exists())
			fileChooser = new JFileChooser(imageFolder.getAbsolutePath());
		else
			fileChooser = new JFileChooser(workingDir);
		fileChooser.addChoosableFileFilter(new ImageFileFilter());
		// The default file name carries the current millisecond count so repeated saves do not
		// collide.
		File f = new File("image"+System.currentTimeMillis());
		fileChooser.setSelectedFile(f);
		if(fileChooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION){
			fileChooser.getSelectedFile().getName();
			Object[] fileTypes = {".PNG",".JPEG",".GIF",".BMP"};
			int n=JOptionPane.showOptionDialog(null,
					"What image format would you like to save this as?",
					"Image format",
					JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE, null, fileTypes,
					fileTypes[0]);
			// Closing the format dialog returns -1, which falls back to PNG.
			if(n < 0 || n > 3) n=0; /*bad result: set to default option*/
			// The chosen extension is appended to the path by the two-argument overload.
			saveImage(fileChooser.getSelectedFile().getCanonicalPath(),fileTypes[n].toString());
		}	
	}

	public static final String IMAGES_FOLDER = "Images";
	
	/**
	 * Saves the plot to an image with the specified extension; if the path or the
	 * extension is missing the user is asked for them.
	 * @param extension e.g., ".PNG", ".BMP" or ".JPEG"
	 */
	public void saveImage(String filepath, String extension) throws IOException{
		// A missing path or extension falls back to the interactive dialogs.
		if(filepath == null || filepath.isEmpty() || extension == null || extension.isEmpty())
			saveImage();
		else{
		try {
			BufferedImage bi = (BufferedImage)createImage(getWidth(), getHeight());
			Graphics2D gc = bi.createGraphics();
			paint(gc);
			// The leading dot is removed to form the ImageIO format name, so ".PNG" becomes "PNG",
			// and the extension is also appended to the file name. ImageIO returns false when it
			// has no writer for the format.
			if(!ImageIO.write(bi, extension.substring(1), new File(filepath+extension)))
				throw new IOException("No image writer for "+extension);
		}
		catch(IOException ie){
			ie.printStackTrace();
			JOptionPane.showMessageDialog(null, "Could not save the image!", "Error", JOptionPane.ERROR_MESSAGE);
		}
		}
	}
	
	/**
	 * @return the wrapper panel that keeps this plot square as it is resized.
	 */
	public JComponent getWrapper(){
		// Created once and reused. Its constructor adds this plot to it, which moves the plot out
		// of any earlier parent.
		if(generalWrapperPanel == null){
			generalWrapperPanel = new GeneralWrapperPanel(this);
		}
		return generalWrapperPanel;
		
	}
	
	/**
	 * This class is responsible for managing the resizing of the Plot2D.
	 * Contains an instance of this plot on which methods are called.
	 * Reside here is ComponentListener methods for hiding, showing, moving and resizing 
	 * requests to this panel.
	 */
	public class GeneralWrapperPanel extends JPanel implements ComponentListener{
		/**
		 * The wrapped plot, which is resized on every component event.
		 */
		Plot2D plot;
		JPanel innerPanel;
		public GeneralWrapperPanel(Plot2D plot){
			setLayout(new FlowLayout());
			this.plot = plot;
			add(plot);
			addComponentListener(this);
		}
		@Override	public void componentResized(ComponentEvent e) {resizePayoffPanel();}
		@Override	public void componentMoved(ComponentEvent e) {resizePayoffPanel();}
		@Override public void componentShown(ComponentEvent e) {resizePayoffPanel();}
		@Override public void componentHidden(ComponentEvent e) {resizePayoffPanel();}
		// Resizes the plot to the largest square that fits in this panel.
		public void resizePayoffPanel(){
			// The side of the largest square that fits, so a 500x300 wrapper gives a 300x300 plot.
			int k = Math.min(getWidth(),getHeight());
			Dimension d = new Dimension(k,k);
			plot.setSize(d);
			plot.setPreferredSize(d);
			// Revalidating lets the FlowLayout place the plot at its new preferred size.
			plot.revalidate();
		}
	}

	/** Sets the title of the plot. */
	public void setTitle(String title) 	{this.title = title;	}
	/** Sets the x-axis of the plot. */
	public void setXAxis(String x_axis) {this.x_axis = x_axis;}
	/** Sets the y-axis of the plot. */
	public void setYAxis(String y_axis) {this.y_axis = y_axis;}
	
}
