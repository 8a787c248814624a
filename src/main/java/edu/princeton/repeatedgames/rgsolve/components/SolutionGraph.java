/*
 * Displays a solved two-player repeated game as an interactive payoff-space plot built on Plot2D,
 * fed by the per-iteration sets, threat points and stored intersection points of an RGSolution.
 * Three linked sliders choose an iteration, a position inside it (the start set, one action
 * profile, or the newly generated set) and an optional extreme point of the new set. A fourth
 * slider and a Swing Timer step through the whole run in order. Every slider change updates the
 * shared fields actionSliderValue and iterSliderValue, which paintComponentMainPanel reads to draw
 * the sets and construction lines and to rebuild the text report. The inner wrapper panel lays out
 * the controls, graph and report, and adds menus for display options and for exporting equation
 * commands.
 */
package edu.princeton.repeatedgames.rgsolve.components;

import edu.princeton.plot.Plot2D;
import edu.princeton.plot.Point;
import edu.princeton.plot.helpercomponents.DigitSpinner;
import edu.princeton.repeatedgames.rgsolve.AlgoParameters;
import edu.princeton.repeatedgames.rgsolve.RGIter;
import edu.princeton.repeatedgames.rgsolve.RGSolution;
import edu.princeton.repeatedgames.rgsolve.RGSolveMathematica;
import edu.princeton.repeatedgames.rgsolve.games.Game;
import edu.princeton.repeatedgames.rgsolve.polygon.GameExtremePoint;
import edu.princeton.repeatedgames.rgsolve.polygon.RobustConvexHull;
import edu.princeton.repeatedgames.rgsolve.utilities.Fraction;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.Timer;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultCaret;

/**
 * A specialized RGSolve version of the Plot2D class that displays game information.
 * 
 *
 */
public class SolutionGraph extends Plot2D implements ChangeListener {

	/**
	 * Controls whether the wrapper builds the menu bar; the wrapper also creates the display
	 * check-box items there, and painting reads those items on every pass.
	 */
	boolean addToolbar = true;
	
	/**
	 * Number of action-slider positions each iteration contributes to the whole-run step count;
	 * filled by getFullAlgoSlider and read by updateFullAlgoSlider to turn a step back into an
	 * iteration.
	 */
	ArrayList<Integer> numActSlidValsPerIter;
	/**
	 * Maps an action-slider position to what it shows: 0 maps to START_ITER, the last position to
	 * END_ITER, and positions in between to action indices a1*m2+a2. For example, usable actions
	 * {0, 3} in a 2x2 game give {0:START_ITER, 1:0, 2:3, 3:END_ITER}.
	 */
	HashMap<Integer, Integer> actSliderMap;
	/**
	 * Map over every action profile regardless of support; built once on first use and reused for
	 * all iterations, because its contents do not depend on the iteration.
	 */
	HashMap<Integer, Integer> allActionMap;
	
	/**
	 * Sentinel action values for the start and end of an iteration; they lie below and above every
	 * real action index, so a test such as actionSliderValue < END_ITER means "not at the end".
	 */
	public static final int START_ITER = Integer.MIN_VALUE, END_ITER = Integer.MAX_VALUE;
	private static final Color CONTIN_EXT_PT_COLOR = new Color(0, 255, 0, 80);
	private static final Color EXPECTED_CONTIN_COLOR = new Color(0, 0, 255, 80);

	/**
	 * actionSliderValue holds the decoded actSliderMap entry (an action index or a sentinel), not
	 * the raw slider position; iterSliderValue records the iteration for which actSliderMap was
	 * last rebuilt, so updateFullAlgoSlider can skip rebuilding when the iteration is unchanged.
	 */
	int actionSliderValue, iterSliderValue;
	
	String title;
	
	/**
	 * Decimal places used by every number in the text report; stateChanged keeps it in step with
	 * digitSpinner.
	 */
	int outputDigits = 4;
	
	DigitSpinner digitSpinner;
	
	/**
	 * Set true around programmatic slider changes, so the stateChanged calls they trigger return
	 * without acting; otherwise setting one slider from another slider's handler would re-enter
	 * the handler and reset linked sliders mid-update.
	 */
	boolean doNothingOnChange;
	
	/**
	 * A timer used to step through the full algorithm, if the user desires.
	 */
	Timer timer;

	/**
	 * A slider that controls the displayed iteration.
	 */
	JSlider iterSlider;
	/**
	 * A slider that steps through the action profiles of the displayed
	 * iteration.
	 * 
	 * Generally, the slider's values are as follows:
	 * <ol>
	 * <li>0 corresponds to the equilibrium set at the start of the iteration.
	 * <li>Intermediate values correspond to individual action profiles (only
	 * the supportable ones, unless all actions are enabled).
	 * <li>The last value corresponds to the new equilibrium set
	 * <nobr><math>W</math></nobr> that is generated from all action profiles.
	 * </ol>
	 */
	JSlider actionSlider;
	/**
	 * A slider that allows the user to see how the extreme points of the newly
	 * generated set are constructed.
	 * 
	 * Generally, the slider's values are as follows:
	 * <ol>
	 * <li>0 corresponds to no selected extreme point.
	 * <li>the number <nobr><math>j</math></nobr> corresponds to the
	 * <nobr><math>j^{\mathrm{th}}</math></nobr> extreme point.
	 * </ol>
	 * 
	 * The slider is only enabled when the action slider is set to the end of
	 * an iteration.
	 */
	JSlider extPtSlider;
	/**
	 * One position per displayed step of the whole run, laid out by getFullAlgoSlider;
	 * updateFullAlgoSlider decodes its value back into an iteration and an action position.
	 */
	JSlider fullAlgoSlider;

	TitledBorder iterSlidBrd, actSlidBrd, extPtSlidBrd, fullAlgoSlidBrd;

	JButton showFullAlgo;
	JButton pauseButton;
	
	JButton gotoCont1, gotoCont2;

	JComboBox showSpeeds;
	/**
	 * True while timer-driven playback runs; stateChanged ignores slider events from the user
	 * while it is set.
	 */
	boolean showingAlgoNow;
	int showCounter, showCounterMax;
	
	/**
	 * Display options created by the wrapper's menu. paintComponentMainPanel reads
	 * showFeasibleSet, showVertices, showPunishment and showPrevPts on every paint, and
	 * enableAllActions widens the action slider to every profile.
	 */
	JCheckBoxMenuItem showPrevPts, showVertices, enableAllActions, showPunishment, showKey, showFeasibleSet;
	
	/**
	 * Whether the solution stored per-action data; when false, the action slider has only start
	 * and end positions and each iteration takes two steps in fullAlgoSlider.
	 */
	boolean keptActions;

	/**
	 * Copies of RGSolution fields taken in the constructor. BR1[a2] is player 1's static best
	 * reply to column a2 and BR2[a1] is player 2's reply to row a1, as bestResponseProfit uses
	 * them.
	 */
	Game game;
	double delta;
	int[] BR1, BR2;
	int iters;
	GameExtremePoint[] V_star;
	/**
	 * Vertices of the feasible payoff set, taken from the solution's W0 and drawn as the blue
	 * dashed polygon when Show Feasible Set is checked.
	 */
	Point[] payoffHull;
	AlgoParameters.ALGO_TYPE algo_type;
	ArrayList<RGIter> iterList;
	boolean converged;
	JTextArea info;

	/**
	 * Dashed strokes: 3-unit dashes with 4-unit gaps for constraint lines and the superseded set,
	 * and wider 6-unit gaps for the feasible set, so the two read apart.
	 */
	Stroke dash = new BasicStroke(0.8f, BasicStroke.CAP_SQUARE,
			BasicStroke.JOIN_MITER, 3, new float[] { 3, 4 }, 0.0f);
	Stroke dashFeasible = new BasicStroke(0.8f, BasicStroke.CAP_SQUARE,
			BasicStroke.JOIN_MITER, 3, new float[] { 3, 6 }, 0.0f);
	/**
	 * Colours shared with the plot key so its swatches match the graph; TRANSP_RED uses alpha 200
	 * for the dashed previous set and for generated points.
	 */
	static Color DARK_PURPLE = new Color(85, 22, 128);
	static Color LIGHT_RED = new Color(228, 86, 86);
	static Color TRANSP_RED = new Color(255, 0, 0, 200);

	public SolutionWrapperPanel wrapper;

	/**
	 * Solution being shown; the export menu, the V* information dialog and the text report read it
	 * directly.
	 */
	public RGSolution retObject;
	
	ImageIcon PLAY, STOP, PAUSE;
	/**
	 * Panel that hosts the graph: the menu bar on top, a fixed option column on the left, and on
	 * the right the square graph above either the text report or the plot key. It listens to its
	 * own resizes to keep the graph square, and it handles the export menu.
	 */
	public class SolutionWrapperPanel extends JPanel implements ComponentListener, ActionListener {

		JMenuItem
		MATHEMATICA, 
		MATLAB, 
		LATEX_VSTAR_EQNS, 
		SET_MAX_FRAC_CONVERGENTS,
		SHOW_V_STAR;
		
		public SolutionGraph graph;
		
		public Component key;
		JSplitPane vertSplit, horzSplit;
		JPanel graphPanel;
		JScrollPane scrollText;
		
		/**
		 * Must run after the enclosing graph has created its sliders, buttons, spinner and info
		 * area, because this constructor places them directly. It creates the check-box menu items
		 * and registers the graph as their listener, so the graph's painting depends on it having
		 * run.
		 */
		public SolutionWrapperPanel(SolutionGraph solutionGraph) {
			super();
			setLayout(new BorderLayout());
			if(addToolbar){
				JMenuBar menuBar = new JMenuBar();
				
				JMenu menu = new JMenu("Solution Tools");
				
				menu.add(SHOW_V_STAR = new RGGui.RgsolveMenuItem("Show V* Information", this));
					
				menuBar.add(menu);
				
				JMenu ExactSoln = new JMenu("Analytical Solutions");
				menu.add(ExactSoln);

				ExactSoln.add(MATHEMATICA = new RGGui.RgsolveMenuItem(
						"Mathematica Exact Solution Command", this));
				ExactSoln.add(MATLAB = new RGGui.RgsolveMenuItem(
						"Matlab Exact Solution Command", this));
				ExactSoln.add(LATEX_VSTAR_EQNS = new RGGui.RgsolveMenuItem(
						"Exact Solution LaTeX Equations", this));
				ExactSoln.addSeparator();
				ExactSoln.add(SET_MAX_FRAC_CONVERGENTS = new RGGui.RgsolveMenuItem(
						"Set max number of convergents in rational appxs.", this));
				menu.add(ExactSoln);
				
				JMenu display = new JMenu("Display Options");
				showPrevPts = new JCheckBoxMenuItem("<html>Paint all generated points</html>");
				showPrevPts.setToolTipText("<html>Paint all generated potential extreme points<br>in the current iteration (up thru the current action).</html>");
				showPrevPts.addActionListener(solutionGraph);
				showPrevPts.setSelected(true);
				display.add(showPrevPts);
				
				showFeasibleSet = new JCheckBoxMenuItem("Show Feasible Set");
				showFeasibleSet.setToolTipText("Paint all feasible payoffs, co{ g(a) | a in A }");
				showFeasibleSet.addActionListener(solutionGraph);
				showFeasibleSet.setSelected(true);
				display.add(showFeasibleSet);
				
				enableAllActions = new JCheckBoxMenuItem("Show Unsupportable Actions");
				enableAllActions.addActionListener(solutionGraph);
				enableAllActions.setSelected(false);
				enableAllActions.setToolTipText("<html>If this is selected, the action slider can go to any action.<br>Otherwise, it only visits actions that can be supported in equilibrium.</html>");
				display.add(enableAllActions);
				
				showVertices = new JCheckBoxMenuItem("<html>Paint Vertices</html>");
				showVertices.setToolTipText("Paint circles for the vertices of displayed payoff sets.");
				showVertices.addActionListener(solutionGraph);
				showVertices.setSelected(true);
				display.add(showVertices);
				
				showPunishment = new JCheckBoxMenuItem("<html>Paint Threat Point</html>");
				showPunishment.setToolTipText("Paint the threat point in the current iteration");
				showPunishment.addActionListener(solutionGraph);
				showPunishment.setSelected(true);
				display.add(showPunishment);

				showKey = new JCheckBoxMenuItem("<html>Show Graph Key</html>");
				showKey.addActionListener(solutionGraph);
				showKey.setSelected(false);
				showKey.setToolTipText("<html>Selected: show key for graph<br>Unselected: show data on current iter/action<html>");
				display.add(showKey);
				
				menuBar.add(display);

				add(menuBar, BorderLayout.NORTH);
				
			}
			
			
			// A single-cell grid makes the split panes fill the whole centre area.
			JPanel innerPanel = new JPanel(new GridLayout(1,1)); 
			add(innerPanel, BorderLayout.CENTER);

			setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
			
			graph = solutionGraph;
			key = solutionGraph.getPlotKey();
			key.setPreferredSize(null);

			// FlowLayout keeps the graph at its preferred size, which resizePayoffPanel sets to a
			// square; the listener on this panel reruns that sizing whenever the panel changes.
			graphPanel = new JPanel(new FlowLayout());
			graphPanel.addComponentListener(this);
			graphPanel.add(solutionGraph);
			
			addComponentListener(this);
			
			// Nine rows with 9-pixel gaps hold three sliders, the continuation buttons, the
			// playback controls, the step slider and the digit spinner, leaving two rows empty.
			JPanel optPanel = new JPanel(new GridLayout(9,1));
			((GridLayout)optPanel.getLayout()).setVgap(9);
			optPanel.setBorder(BorderFactory.createEmptyBorder(8,6,8,6));
				optPanel.add(iterSlider);
				optPanel.add(actionSlider);
				optPanel.add(extPtSlider);
				JPanel temp = new JPanel(new GridLayout(1,2));
				((GridLayout)temp.getLayout()).setHgap(20);
				temp.setBorder(BorderFactory.createEmptyBorder(0,8,0,8));
					temp.add(gotoCont1);
					temp.add(gotoCont2);
				optPanel.add(temp);
				temp = new JPanel(new GridLayout(1,3));
				((GridLayout)temp.getLayout()).setHgap(10);
				temp.setBorder(BorderFactory.createEmptyBorder(0,8,0,8));
					temp.add(showFullAlgo);
					temp.add(pauseButton);
					temp.add(showSpeeds);
				optPanel.add(temp);
				optPanel.add(fullAlgoSlider);
				temp = new JPanel(new GridLayout(1,1));
				((GridLayout)temp.getLayout()).setHgap(10);
				temp.setBorder(BorderFactory.createEmptyBorder(0,38,0,38));
					temp.add(digitSpinner);
				optPanel.add(temp);
			// Wrapping the options in a FlowLayout panel keeps them at their 260x560 preferred
			// size instead of stretching them to the split pane's height.
			JPanel optPanel2 = new JPanel(new FlowLayout());
			optPanel2.add(optPanel);
			optPanel.setPreferredSize(new Dimension(260, 560));
			
			scrollText = new JScrollPane(info, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS); 

			// Graph above the text report; switchKeyText swaps the bottom side for the plot key.
			vertSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, graphPanel, scrollText);
			vertSplit.setDividerSize(10);
			// Option column to the left of the graph area; divider size 0 and setEnabled(false)
			// stop the user from dragging it.
			horzSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, optPanel2, vertSplit);
			horzSplit.setDividerSize(0);
			horzSplit.setEnabled(false);
			innerPanel.add(horzSplit);
			
			horzSplit.setBorder(null);
			vertSplit.setBorder(null);
			
			// Initial divider positions in pixels: the graph area gets 430 pixels of height and
			// the option column 250 of width.
			vertSplit.setDividerLocation(430);
			horzSplit.setDividerLocation(250);
		}

		@Override
		public void componentResized(ComponentEvent e) {
			resizePayoffPanel();
		}

		@Override
		public void componentMoved(ComponentEvent e) {		resizePayoffPanel();
		}

		@Override
		public void componentShown(ComponentEvent e) {		resizePayoffPanel();
		}

		@Override
		public void componentHidden(ComponentEvent e) {		resizePayoffPanel();
		}
		/**
		 * Sizes the graph to the largest square that fits the graph panel, so both payoff axes
		 * share one scale; a 500x430 panel gives a 430x430 graph. revalidate makes the FlowLayout
		 * lay it out again at the new preferred size.
		 */
		public void resizePayoffPanel() {
			int k = Math.min(graphPanel.getWidth(), graphPanel.getHeight());
			Dimension d = new Dimension(k,k);
			
			graph.setSize(d);
			graph.setPreferredSize(d);

			graph.revalidate();
		}

		/**
		 * Shows the plot key under the graph when Show Graph Key is checked, otherwise the text
		 * report; the same two components are reused rather than rebuilt.
		 */
		public void switchKeyText() {
			if (showKey.isSelected())
				vertSplit.setBottomComponent(key);
			else
				vertSplit.setBottomComponent(scrollText);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The three export items share one path. Each needs a solution in memory that
			// converged, because the command is built from V* and the best replies; otherwise an
			// information dialog explains why nothing is produced.
			if (e.getSource() == MATHEMATICA || e.getSource() == MATLAB
					|| e.getSource() == LATEX_VSTAR_EQNS) {
				if (retObject == null)
					JOptionPane.showMessageDialog(this,
							"No game solution currently in memory.", "", JOptionPane.INFORMATION_MESSAGE);
				else {
					if (retObject.converged) {
						String command;
						if (e.getSource() == MATHEMATICA)
							command = RGSolveMathematica
									.getMathematicaCommand(retObject.game,
											retObject.V_star, retObject.BR1,
											retObject.BR2);
						else if (e.getSource() == MATLAB)
							command = RGSolveMathematica.getMatlabCommand(
									retObject.game, retObject.V_star,
									retObject.BR1, retObject.BR2);
						else if (e.getSource() == LATEX_VSTAR_EQNS)
							command = RGSolveMathematica.getLatexCommand(
									retObject.game, retObject.V_star,
									retObject.BR1, retObject.BR2);
						else
							command = "";
						// A null command opens no window.
						if (command != null)
							new OutputFrame("Solution V* Equations", command);
					} else {
						JOptionPane.showMessageDialog(this,
										"The algorithm did not converge:\n"
												+ "No equation system can be generated.", "", JOptionPane.INFORMATION_MESSAGE);
					}
				}
			} else if (e.getSource() == SET_MAX_FRAC_CONVERGENTS)
				Fraction.setMaxConvergents();
			else if (e.getSource() == SHOW_V_STAR)
				RGGui.showVStarInformation(retObject, null);
		}
		
	}
	
	boolean haveIcons = false;
	
	/**
	 * Builds the whole view from one solution. Order matters: the sliders, buttons, spinner and
	 * info area are created before SolutionWrapperPanel, which places them, and
	 * setInitialPlotBounds runs last, once the game and V* fields are set.
	 */
	public SolutionGraph(RGSolution retObject, boolean addToolbar) {
		super();
		
		// Icons are loaded from the classpath; if any load throws, haveIcons stays false and the
		// buttons keep text labels.
		ClassLoader cl = getClass().getClassLoader();
		try {
			PLAY = new ImageIcon(cl.getResource("resources/play.png"));
			STOP = new ImageIcon(cl.getResource("resources/stop_playback.png"));
			PAUSE = new ImageIcon(cl.getResource("resources/pause.png"));
			haveIcons = true;
		}catch(Exception e) {
			e.printStackTrace();
		}
		this.addToolbar = true;
		
		
		setXAxis("Player 1 Payoffs");
		setYAxis("Player 2 Payoffs");
		
		// Initialize Parameters of Interest:
		this.retObject = retObject;

		keptActions = retObject.keptActions;
		game = retObject.game;
		BR1 = retObject.BR1;
		BR2 = retObject.BR2;
		delta = game.delta();
		iters = retObject.iters;
		V_star = retObject.V_star;
		algo_type = retObject.algo_type;
		iterList = retObject.iterList;
		converged = retObject.converged;

		// Steps per iteration counting every profile plus start and end; for example, 3 stored
		// iterations of a 2x2 game give 3 * (4 + 2) = 18.
		showCounterMax = iterList.size() * ((game.m1() * game.m2()) + 2);

		payoffHull = retObject.W0;

		gotoCont1 = new JButton("");
		gotoCont1.setEnabled(false);
		gotoCont1.addActionListener(this);
		gotoCont1.setToolTipText("<html>Use this button to jump to the next period.<br>"+
				"These buttons are only activated if we are looking at<br>"+
				"an extreme point of <i>V</i>* that has a continuation<br>"+
				"value that can be decomposed along the boundary<br>"+
				"Points generated from binding constraints for both player<br>"+
				"or playing the g(a) forever cannot be decomposed</html>");
		gotoCont2 = new JButton("");
		gotoCont2.setEnabled(false);
		gotoCont2.addActionListener(this);
		gotoCont2.setToolTipText("<html>Use this button to jump to the next period.<br>"+
				"These buttons are only activated if we are looking at<br>"+
				"an extreme point of <i>V</i>* that has a continuation<br>"+
				"value that can be decomposed along the boundary<br>"+
				"Points generated from binding constraints for both player<br>"+
				"or playing the g(a) forever cannot be decomposed</html>");
		// Initialize other variables:
		this.iterSlider = new JSlider(JSlider.HORIZONTAL, 0,
				iterList.size() - 1, iterList.size() - 1);
		// The iteration slider spans stored iterations 0..size-1 and starts on the last one, so
		// the view opens on the final result; with one stored iteration it is disabled below
		// because there is nowhere to move.
		iterSlider.addChangeListener(this);
		iterSlidBrd = BorderFactory.createTitledBorder("Iteration "+iters);
		iterSlider.setBorder(iterSlidBrd);
		iterSlider.setSnapToTicks(true);
		iterSlider.setMinorTickSpacing(1);
		iterSlider.setToolTipText("Use this slider to change the iteration displayed on the graph");
		if(iterList.size() == 1){
			iterSlider.setEnabled(false);
		}

		// Position 0 selects no point, and position j selects the j-th point of the new set. The
		// range starts at V*'s size because the iteration slider starts on the last iteration;
		// stateChanged resets the range when the iteration changes.
		extPtSlider = new JSlider(JSlider.HORIZONTAL, 0, V_star.length,
				0);
		extPtSlidBrd = BorderFactory.createTitledBorder("Extreme Points");
		extPtSlider.addChangeListener(this);
		extPtSlider.setBorder(extPtSlidBrd);
		extPtSlider.setSnapToTicks(true);
		extPtSlider.setMinorTickSpacing(1);
		extPtSlider.setToolTipText("<html>User this slider to explore how extreme points are generated.<br>"+
				"In order to activate this slider, the Action Slider must be set to<br>"+
				"the <i>end</i> of an iteration (that is, all the way right).<html>");

		// Provisional range covering every profile plus start and end, for example 0..5 for a 2x2
		// game; setActSliderMap narrows it just below to the positions its map actually has.
		actionSlider = new JSlider(JSlider.HORIZONTAL, 0,
				(game.m1() * game.m2()) + 1, (game.m1() * game.m2()) + 1);
		actionSlider.addChangeListener(this);
		actSlidBrd = BorderFactory.createTitledBorder("Actions");
		actionSlider.setToolTipText("<html>Use this slider to explore the supportable actions in this game.<br>"+
									"The slider's beginning and end positions correspond to the equilibrium set at<br>"+
									"the beginning and end of the iteration.<br>"+
									"Locations in between display information on individual actions (if saved).</html>");
		actionSlider.setBorder(actSlidBrd);
		actionSlider.setSnapToTicks(true);
		actionSlider.setMinorTickSpacing(1);
		// The view opens at the end of the last iteration, that is, on the final set.
		actionSliderValue = END_ITER;

		// Runs before the wrapper exists, so enableAllActions is still null here; setActSliderMap
		// checks for that and builds the supported-actions map.
		setActSliderMap(iterSlider.getValue());
		
		showFullAlgo = new JButton("Start");
		if(haveIcons) {
			showFullAlgo.setText("");
			showFullAlgo.setIcon(PLAY);
		}
		showFullAlgo.addActionListener(this);
		showFullAlgo.setToolTipText("<html>Use this to display all algorithm steps.<html>");
		pauseButton = new JButton("Pause");
		if(haveIcons) {
			pauseButton.setText("");
			pauseButton.setIcon(PAUSE);
		}
		pauseButton.addActionListener(this);
		pauseButton.setToolTipText("<html>Use this button to start and stop.<html>");
		pauseButton.setEnabled(false);
		// Playback speeds in frames per second; index 3 selects 2 fps, which is a 500 ms timer
		// delay.
		showSpeeds = new JComboBox<String>(new String[] { ".25", ".5", "1", "2", "4","10","20","50","100" });
		showSpeeds.setSelectedIndex(3);
		showSpeeds.setToolTipText("<html>The number of frames per second that<br>the algorithm displays.</html>");
		showSpeeds.setBorder(BorderFactory.createTitledBorder("Speed"));
		showSpeeds.addActionListener(this);

		// Also fills numActSlidValsPerIter, which updateFullAlgoSlider needs later; the step
		// slider starts at its last step to match the other sliders.
		fullAlgoSlider = getFullAlgoSlider();
		fullAlgoSlider.addChangeListener(this);
		fullAlgoSlidBrd = BorderFactory.createTitledBorder("Algorithm Steps");
		fullAlgoSlider.setBorder(fullAlgoSlidBrd);
		fullAlgoSlider.setToolTipText("<html>Use this to step through the whole algorithm.<html>");
		fullAlgoSlider.setSnapToTicks(true);
		fullAlgoSlider.setMinorTickSpacing(1);
		
		// Text report area; it must exist before the wrapper wraps it in a scroll pane.
		info = OutputFrame.getOutputTextArea();
		info.setEditable(false);
		info.setFont(new Font("monospaced", Font.PLAIN, 13));
		info.setLineWrap(true);
		
		// NEVER_UPDATE stops the caret from following text changes, so rewriting the report on
		// each paint does not scroll it; paintComponentMainPanel places the caret at 0 itself.
		DefaultCaret caret = (DefaultCaret)info.getCaret();
		caret.setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
		// stateChanged handles events from this spinner by copying its digit count into
		// outputDigits and repainting.
		digitSpinner = new DigitSpinner(outputDigits, this);
		digitSpinner.setToolTipText("The number of digits in the text output");
		digitSpinner.setBorder(BorderFactory.createTitledBorder("# digits"));

		wrapper = new SolutionWrapperPanel(this);
		
		// Computed last because it reads the game's payoffs and V*.
		setInitialPlotBounds();
		setMinimumSize(new Dimension(280,280)); 
	}
	// Slider for showing the full algorithm

	private JSlider getFullAlgoSlider() {

		// Counts the steps of the whole run. With kept actions, iteration i contributes a start
		// step, an end step and one step per action not dropped: 2 + m1*m2 - numDrop_end. A 2x2
		// game with two iterations dropping 1 and 3 actions gives 5 + 3 = 8 steps, so the maximum
		// is 7. Without kept actions each iteration has only start and end, so three iterations
		// give a maximum of 5.
		numActSlidValsPerIter = new ArrayList<Integer>();

		int maxVal = 0;
		if (keptActions) {
			for (int i = 0; i < iterList.size(); i++) {
				numActSlidValsPerIter.add(2 + (game.m1() * game.m2())
						- iterList.get(i).numDrop_end);
				maxVal += 2 + (game.m1() * game.m2()) - iterList.get(i).numDrop_end;
			}
			maxVal --;	// slider values start at 0
		} else {
			maxVal = (iterList.size() * 2) -1;
		}
		return new JSlider(JSlider.HORIZONTAL, 0, maxVal, maxVal);
	}

	/**
	 * The step of fullAlgoSlider that shows action-slider position pos of stored iteration iter,
	 * in the layout built by getFullAlgoSlider.
	 */
	private int fullAlgoStep(int iter, int pos) {
		for (int i = 0; i < iter; i++)
			pos += keptActions ? numActSlidValsPerIter.get(i) : 2;
		return pos;
	}

	/**
	 * Rebuilds actSliderMap for the given iteration and sets the action slider's range to match.
	 * With kept actions it lists either every profile (when Show Unsupportable Actions is on) or
	 * only those set in the iteration's usableActions bitset, between the start and end sentinels;
	 * without them only start and end exist. Except in the show-all branch, the slider is then
	 * moved to its last position, the end of the iteration.
	 */
	private void setActSliderMap(int iter) {
		if (keptActions) {
			// enableAllActions is null while the constructor runs, because the wrapper that
			// creates it is built afterwards.
			if(this.enableAllActions!=null && enableAllActions.isSelected()){
				if(allActionMap==null){
					allActionMap = new HashMap<Integer,Integer>();
					int cnt = 0;
					allActionMap.put(cnt++, START_ITER);
					for(int a = 0; a < game.m1() * game.m2(); a++) {
						allActionMap.put(cnt++, a);
					}
					allActionMap.put(cnt, END_ITER);
				}
				actSliderMap = allActionMap;
				actionSlider.setMaximum(game.m1() * game.m2() + 1);
				return;
			}
			// Action index a stands for the one-based profile (a / m2 + 1, a % m2 + 1); only set
			// bits get slider positions, numbered from 1 in increasing action order.
			BitSet usable = iterList.get(iter).usableActions;
			actSliderMap = new HashMap<Integer, Integer>();
			actSliderMap.put(0, START_ITER);

			int actCount = 1;
			
			boolean enableAllSelected = enableAllActions != null ? enableAllActions.isSelected() : false;
			for (int a = 0; a < (game.m1() * game.m2()); a++) {
				if (enableAllSelected || usable.get(a)) {
					actSliderMap.put(actCount++, a);
				}
			}
			// actCount is now one past the last listed action, so the end sentinel takes the final
			// position, and that position is also the slider's maximum.
			actSliderMap.put(actCount, END_ITER);
			actionSlider.setMaximum(actCount);
			actionSlider.setValue(actCount);
			actSlidBrd.setTitle("Action Slider ["+"End"+"]");
		} else {

			// Without per-action data, position 0 is the start set and position 1 is the end set.
			actSliderMap = new HashMap<Integer, Integer>();
			actSliderMap.put(0, START_ITER);
			actSliderMap.put(1, END_ITER);

			actionSlider.setMinimum(0);
			actionSlider.setMaximum(1);
			actionSlider.setValue(1);
			actSlidBrd.setTitle("Action Slider ["+"End"+"]");
		}
	}

	/**
	 * Scrollbar adjustments are ignored; this override replaces the base handler with a no-op.
	 */
	@Override
	public void adjustmentValueChanged(AdjustmentEvent e) {
	}

	/**
	 * Set the boundaries of the payoff plot.
	 */
	@Override
	public void setInitialPlotBounds() {

		// Two passes. The first finds the square around all stage-game payoffs and stores it in
		// the _fin fields. The second reuses minX..maxY for the square around V*, which becomes
		// the initial view.
		minX = Double.POSITIVE_INFINITY;
		minY = Double.POSITIVE_INFINITY;
		maxX = Double.NEGATIVE_INFINITY;
		maxY = Double.NEGATIVE_INFINITY;

		for (int a1 = 0; a1 < game.m1(); a1++) {
			for (int a2 = 0; a2 < game.m2(); a2++) {

				double g1 = game.payoff1(a1, a2), g2 = game.payoff2(a1, a2);

				minX = Math.min(g1, minX);
				minY = Math.min(g2, minY);
				maxX = Math.max(g1, maxX);
				maxY = Math.max(g2, maxY);
			}
		}

		// make smallest square enclosing the payoff point set

		double meanX = (minX + maxX) / 2, meanY = (minY + maxY) / 2;

		// The side is 110% of the larger payoff spread, never below 0.01, centred on the box
		// midpoint. Payoffs spanning x 0..4 and y 1..3 give side 4.4 and half-side 2.2 around (2,
		// 2), so both axes run from -0.2 to 4.2. The floor keeps a game with a single distinct
		// payoff from producing a zero-size view.
		double gap = 1.1 * Math.max(Math.max(maxX - minX, maxY - minY), 0.01);
		gap /= 2.0;

		minX = meanX - gap;
		maxX = meanX + gap;
		minY = meanY - gap;
		maxY = meanY + gap;

		// These full-game bounds are the far ends of the constraint lines drawn in
		// paintComponentMainPanel, so those lines reach the edge of the payoff region even while
		// the view is zoomed to V*.
		this.minX_fin = minX;
		this.minY_fin = minY;
		this.maxX_fin = maxX;
		this.maxY_fin = maxY;

		minX = Double.POSITIVE_INFINITY;
		minY = Double.POSITIVE_INFINITY;
		maxX = Double.NEGATIVE_INFINITY;
		maxY = Double.NEGATIVE_INFINITY;

		for (int i = 0; i < V_star.length; i++) {
			double g1 = V_star[i].x, g2 = V_star[i].y;
			minX = Math.min(g1, minX);
			minY = Math.min(g2, minY);
			maxX = Math.max(g1, maxX);
			maxY = Math.max(g2, maxY);
		}

		// make smallest square enclosing the V* point set

		meanX = (minX + maxX) / 2;
		meanY = (minY + maxY) / 2;

		// Here the floor is 0.02, so a V* that is a single point still gets a view 0.022 wide.
		gap = 1.1 * Math.max(Math.max(maxX - minX, maxY - minY), .02);
		gap /= 2.0;

		minX = meanX - gap;
		maxX = meanX + gap;
		minY = meanY - gap;
		maxY = meanY + gap;

	}

	/**
	 * A clone starts from the same solution with fresh slider positions, because only retObject is
	 * passed on.
	 */
	@Override
	public Plot2D clonePlot() {
		return new SolutionGraph(retObject, addToolbar);
	}
	public Plot2D clonePlot(boolean addToolbar) {
		return new SolutionGraph(retObject, addToolbar);
	}

	@Override
	public void paintComponent(Graphics g) {

		// The title follows the displayed set. At the start or at an action it names W of the
		// selected iteration. At the end it names the next iteration's W, or V* when the last
		// stored iteration of a converged run is shown.
		if (actionSliderValue < END_ITER)
			title = "W at iteration "
					+ iterList.get(iterSlider.getValue()).iter;
		else {
			if ((iterSlider.getValue() == iterList.size() - 1) && converged)
				title = "V*";
			else
				title = "W at iteration "
						+ (iterList.get(iterSlider.getValue()).iter + 1);
		}
		setTitle(title);
		paintGridLines(g);

		
		super.paintComponent(g);

	}
	/**
	 * Draws everything for the current slider state and rebuilds the text report in the same pass,
	 * so graph and text always agree. It picks one of three views from the extreme-point slider
	 * and actionSliderValue: a chosen extreme point with its construction, a whole start or end
	 * set with a table of its points, or one action profile with its incentive bounds and
	 * generated points. The report collects in printout and is written to info at the end.
	 */
	@Override
	public void paintComponentMainPanel(Graphics g) {
		


		String printout = "";
		
		printout += "Algorithm:         " + 
			 (algo_type == AlgoParameters.ALGO_TYPE.APS ? "Abreu-Pearce-Stachetti" : "Abreu-Sannikov");
		
		printout += "\nApproximation:     " + 
					(retObject.fromInnerApproximation ? "inner" : "outer");
		
		printout += "\nTime:              " +retObject.time_ms + " ms";
		
		printout += "\nTotal Iterations:  " + (retObject.iters + 1);
		printout += "\n#V*:               " + retObject.V_star.length;
		
		// The shown iteration number is offset so that the last stored iteration maps to iters +
		// 1; with iters 10 and 3 stored iterations, slider values 0, 1, 2 show 9, 10, 11.
		printout += "\n\nIteration:     " + (( iters - iterList.size() + 2 ) + iterSlider.getValue());
		Graphics2D g2d = (Graphics2D) g;
		if (antiAlias) {
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		}

		int H = getHeight();
		int W = getWidth();

		int h_adj = H - 2 * border;
		int w_adj = W - 2 * border;

		// Feasible-set vertices are copied into coordinate arrays because drawPolygon takes
		// separate x and y arrays.
		int N = payoffHull.length;
		
		double[] X_arr = new double[N];
		double[] Y_arr = new double[N];
		for (int i = 0; i < N; i++) {
			X_arr[i] = payoffHull[i].x;
			Y_arr[i] = payoffHull[i].y;
		}

		Stroke old = g2d.getStroke();
		
		if(showFeasibleSet.isSelected()){
			g.setColor(Color.BLUE);
			g2d.setStroke(dashFeasible);
			
			try{drawPolygon(g, X_arr, Y_arr);}
			catch(Exception e){}
			
			g2d.setStroke(old);
			if(showVertices.isSelected()){
				for (int i = 0; i < N; i++) {
					fillCircle(g, payoffHull[i].x, payoffHull[i].y,5);	
				}
			}
		}
		
		int iterSlidVal = iterSlider.getValue();
		int iter = iterList.get(iterSlider.getValue()).iter;
		int a = actionSliderValue;
		int extPtIndex = extPtSlider.getValue();

		// Choosing the polygon: with an extreme point selected, or at the start or an action, it
		// is the current iteration's W, the set continuations come from. At the end it is the next
		// iteration's W, or V* on the last iteration.
		GameExtremePoint[] extPts ;
		if (extPtIndex > 0) {
			extPts = iterList.get(iterSlidVal).W;
		} else {
			if (a < END_ITER) {
				extPts = iterList.get(iterSlidVal).W;
			} else {
				if (iterSlidVal == iterList.size() - 1) {
					extPts = V_star;
				} else{
					extPts = iterList.get(iterSlidVal + 1).W;
				}
			}
		}

		X_arr = new double[extPts.length];
		Y_arr = new double[extPts.length];

		for (int i = 0; i < extPts.length; i++) {
			X_arr[i] = extPts[i].x;
			Y_arr[i] = extPts[i].y;
		}

		if (actionSliderValue == START_ITER || actionSliderValue == END_ITER) {
				g2d.setColor(new Color(255, 0, 0, 50));
		}

		Stroke oldStroke = g2d.getStroke();
		// A selected extreme point draws the old set dashed and translucent, so the new set, drawn
		// solid later, stands out.
		if (extPtIndex > 0) {

			g2d.setStroke(dash);
			g2d.setColor(TRANSP_RED);
		} else {
			g2d.setColor(Color.RED);
		}

		

		try {
			drawPolygon(g2d, X_arr, Y_arr);
		} catch (Exception e) {
		}
		
		
		if(showVertices.isSelected() && extPtIndex==0){
			for (int i = 0; i < extPts.length; i++) {
				fillCircle(g, extPts[i].x, extPts[i].y,5);	
			}
		}
		
		if (extPtIndex > 0) {
			g2d.setStroke(oldStroke);
		}

		// Slider positions are one-based; from here on extPtIndex indexes arrays directly.
		if (extPtIndex > 0) {
			extPtIndex--;

			Point punishment;
			
			
			
			// The current iteration's threat point anchors the incentive bounds w1, w2 of the
			// selected point.
			punishment = iterList.get(iterSlider.getValue()).punishment;
				
			
			g.setColor(Color.BLACK);
			
			if(showPunishment.isSelected()){
				fillSquare(g, punishment.x, punishment.y, 7);
			}
			
			GameExtremePoint[] W_ = extPts;

			// B_of_W is the generated set that contains the selected point, and W_ is the set its
			// continuations were taken from; continIndex1 and continIndex2 index into W_.
			GameExtremePoint[] B_of_W;
			if (iterSlidVal == iterList.size() - 1)
				B_of_W = V_star;
			else
				B_of_W = iterList.get(iterSlidVal + 1).W;

			GameExtremePoint curExtPt = B_of_W[extPtIndex];

			int a1 = curExtPt.a1;
			int a2 = curExtPt.a2;

			double g1 = game.payoff1(a1, a2);
			double g2 = game.payoff2(a1, a2);
			// Minimum continuation for each player: the one-shot gain from deviating, scaled by (1
			// - delta)/delta, plus the threat-point payoff. With delta 0.5 the scale is 1, so a
			// gain of 2 and a threat payoff of 1 give 3; with delta 0.8 the scale is 0.25, and the
			// same gain adds only 0.5.
			double w1 = ((1 - delta) / delta) * bestResponseProfit(a1, a2, 1)
					+ punishment.x;
			double w2 = ((1 - delta) / delta) * bestResponseProfit(a1, a2, 2)
					+ punishment.y;
			
			
			printout += "\n\nExtreme Point #" + (extPtIndex + 1) + 
						" = [ " + 
							String.format("%1."+outputDigits+"f",  curExtPt.x ) + " , " + 
							String.format("%1."+outputDigits+"f",  curExtPt.y ) + " ]";
			printout +=	"\n\nThis point is generated by action (" + (a1+1) + ", " + (a2+1) + ")," +   
						"\nwhich has payoff   [ " + 
			 				String.format("%1."+outputDigits+"f",  g1 ) + " , " + 
			 				String.format("%1."+outputDigits+"f",  g2 ) + " ].";
			printout +=	"\n\nStatic Best Responses are (" + (BR1[a2]+1) + ", " + (BR2[a1]+1) + ")," +   
						"\nwhich have payoffs [ " + 
			 				String.format("%1."+outputDigits+"f",  game.payoff1(BR1[a2], a2) ) + " , " + 
			 				String.format("%1."+outputDigits+"f",  game.payoff2(a1, BR2[a1]) ) + " ].";
			printout +=	"\n\nContinuation incentive constraints bind for " + curExtPt.continConstraint + "." + 
						"\nContinuations must be at least [ " + 
							String.format("%1."+outputDigits+"f",  w1 ) + " , " + 
							String.format("%1."+outputDigits+"f",  w2 ) + " ].";
			
			
			
			// Under the AS algorithm, a point with no binding stage constraint is g(a) itself.
			// Otherwise, if both continuation indices are set, the point's continuation mixes two
			// vertices of W_; if neither case holds, it uses the corner (w1, w2).
			if(algo_type     == AlgoParameters.ALGO_TYPE.AS && 
			   curExtPt.stageConstraint == GameExtremePoint.CONSTRAINT.NEITHER){
				printout +=	"\n\nThis point is generated by g(a) "+
							"(This action can be played forever).";
			}
			else if(curExtPt.continIndex1 >= 0 && curExtPt.continIndex2 >= 0){
				// Expected continuation = weight1 * first + (1 - weight1) * second; with weight1
				// 0.25, vertices (0, 0) and (4, 8) give (3, 6).
				Point Econt = new Point(
						curExtPt.weight1*W_[curExtPt.continIndex1].x+(1-curExtPt.weight1)*W_[curExtPt.continIndex2].x,
						curExtPt.weight1*W_[curExtPt.continIndex1].y+(1-curExtPt.weight1)*W_[curExtPt.continIndex2].y
						);
				printout +=	"\n\nThis point is generated by randomizing continuations between extreme points #" + (curExtPt.continIndex1+1) + " and #"+ (curExtPt.continIndex2+1)+
						"\n\t[ " + 
			 				String.format("%1."+outputDigits+"f", W_[curExtPt.continIndex1].x ) + " , " + 
			 				String.format("%1."+outputDigits+"f", W_[curExtPt.continIndex1].y ) + " ]"+
			 				"\t"+String.format("%15."+outputDigits+"f", 1  * curExtPt.weight1 * 100 ) + "%" +
			 			"\n\t[ " + 
			 				String.format("%1."+outputDigits+"f", W_[curExtPt.continIndex2].x ) + " , " + 
			 				String.format("%1."+outputDigits+"f", W_[curExtPt.continIndex2].y ) + " ]"+
			 				"\t"+String.format("%15."+outputDigits+"f", 1  * (1-curExtPt.weight1) * 100 ) + "%"+
			 				"\nwhich gives a continuation of [ " +
			 				String.format("%1."+outputDigits+"f", Econt.x ) + " , " + 
			 				String.format("%1."+outputDigits+"f", Econt.y ) + " ]";
			}
			else
				printout +=	"\n\nThis point is generated by giving the minimum I.C. continuations, [ " + 
									String.format("%1."+outputDigits+"f",  w1 ) + " , " + 
									String.format("%1."+outputDigits+"f",  w2 ) + " ].";
			
			old = g2d.getStroke();

			g2d.setColor(Color.RED);
			
			X_arr = new double[B_of_W.length];
			Y_arr = new double[B_of_W.length];
			for (int i = 0; i < B_of_W.length; i++) {
				X_arr[i] = B_of_W[i].x;
				Y_arr[i] = B_of_W[i].y;
			}

			try {
				drawPolygon(g, X_arr, Y_arr);
			} catch (Exception e) {
			}

			
			
			if(showVertices.isSelected()){
				for (int i = 0; i < B_of_W.length; i++) {
					fillCircle(g, B_of_W[i].x, B_of_W[i].y,5);	
				}
			}
			g.setColor(Color.RED);
			fillSquare(g, curExtPt.x, curExtPt.y, 5);
			g.setColor(Color.BLACK);
			drawSquare(g, curExtPt.x, curExtPt.y, 5);
			
			old = g2d.getStroke();
			g2d.setStroke(dash);
			
			g2d.setColor(DARK_PURPLE);
			
			// Dashed purple lines run from (w1, w2) up and to the right out to the full-game
			// bounds, marking the region of incentive-compatible continuations.
			drawLine(g, w1, w2, w1, maxY_fin);
			drawLine(g, w1, w2, maxX_fin, w2);

			g.setColor(Color.magenta);
			// Inverts x = (1 - delta) * g + delta * c to recover the continuation this point
			// implies; with delta 0.5, g1 4 and x 3, c1 = (3 - 2) / 0.5 = 2. The magenta line
			// joins g(a) to that continuation.
			double cont1 = (curExtPt.x - (1 - delta) * g1) / delta;
			double cont2 = (curExtPt.y - (1 - delta) * g2) / delta;

			drawLine(g, g1, g2, cont1, cont2);

			g2d.setStroke(old);
			g.setColor(Color.GREEN);
			fillCircle(g, g1, g2, 5);

			g.setColor(Color.BLACK);
			drawCircle(g, g1, g2, 5);

			// Both vertices the continuation mixes are ringed in translucent green, and their
			// weighted mean is marked with a translucent blue square.
			if ((curExtPt.continIndex1 >= 0) && (curExtPt.continIndex2 >= 0)) {
				
				GameExtremePoint cont[] = new GameExtremePoint[2];
				cont[0] = extPts[curExtPt.continIndex1];
				cont[1] = extPts[curExtPt.continIndex2];
				for(int j=0;j<2;j++){
					g.setColor(CONTIN_EXT_PT_COLOR);
					fillCircle(g, cont[j].x, cont[j].y, 9);
					g.setColor(Color.BLACK);
					drawCircle(g, cont[j].x, cont[j].y, 9);
				}
				
				Point Econt = new Point(
						curExtPt.weight1*cont[0].x+(1-curExtPt.weight1)*cont[1].x,
						curExtPt.weight1*cont[0].y+(1-curExtPt.weight1)*cont[1].y
						);
				
				g.setColor(EXPECTED_CONTIN_COLOR);
				fillSquare(g,Econt.x,Econt.y, 7);
				g.setColor(Color.BLACK);
				drawSquare(g,Econt.x,Econt.y, 7);
			}
			else {
				// the constraints don't hit any points, so a portion of the
				// intersection
				// between the constraint point and the point set is being
				// painted as a solid point
				// also, handle the special case where this point set is reduced
				// to a single point
				
				
				if (curExtPt.x < w1 - 1e-14 || curExtPt.y < w2 - 1e-14) {
					
					// When the point lies below either bound by more than the 1e-14 rounding
					// tolerance, the blue square marks the corner (w1, w2); otherwise a larger
					// square is drawn around g(a).
					g.setColor(EXPECTED_CONTIN_COLOR);
					fillSquare(g,w1, w2, 7);
					g.setColor(Color.BLACK);
					drawSquare(g,w1, w2, 7);
				} else {
					
					g.setColor(EXPECTED_CONTIN_COLOR);
					fillSquare(g,g1, g2, 11);
					g.setColor(Color.BLACK);
					drawSquare(g,g1, g2, 11);
				}
			}
			
			
			// Neighbours wrap around the vertex list, so with 5 vertices index 0 has neighbours 4
			// and 1.
			Point left = B_of_W[(extPtIndex - 1 + B_of_W.length)
					% B_of_W.length];
			Point right = B_of_W[(extPtIndex + 1) % B_of_W.length];
			
			
			printout += "\n\nDIAGNOSTIC INFORMATION on vertex #" + (extPtIndex+1) +" and its neighbors:";
			// Reports the orientation of the neighbour-vertex-neighbour triple and the angle at
			// the vertex, both as radians minus pi and in degrees (radians / pi * 180).
			printout += "\nSigned Area \t= " + RobustConvexHull.AppOrient2D(left, curExtPt, right);
			printout += "\nPi-Angle    \t= " + (Point.angleRadiansAbs(left, curExtPt, right)-Math.PI);
			printout += "\nAngle\u00B0   \t= " + String.format("%1.3f",(Point.angleRadiansAbs(left, curExtPt, right)/Math.PI)*180);
			
			

		} else {

			// With no extreme point selected, the start or end of an iteration shows the whole
			// set, and any other value shows a single action profile.
			if (a == START_ITER || a == END_ITER) {
				if (a == END_ITER) {
					// At the end, the set the iteration started from is drawn dashed behind the
					// new set, showing how far the set moved.
					Point[] W_old = iterList.get(iterSlidVal).W;
					Stroke solid = g2d.getStroke();
					g2d.setStroke(dash);

					g2d.setColor(TRANSP_RED);

					X_arr = new double[W_old.length];
					Y_arr = new double[W_old.length];
					for (int i = 0; i < W_old.length; i++) {
						X_arr[i] = W_old[i].x;
						Y_arr[i] = W_old[i].y;
					}

					try {
						drawPolygon(g, X_arr, Y_arr);
					} catch (Exception e) {
					}

					g2d.setStroke(solid);
				}
				
				// Otherwise the threat point comes from the next iteration, with Math.min capping
				// the index at the last stored iteration so the final iteration stays in range.
				Point punishment;
				if(actionSliderValue == START_ITER)
					punishment = iterList.get(iterSlider.getValue()).punishment;
				else
					punishment = iterList.get( Math.min(iterSlider.getValue()+1, iterList.size()-1)).punishment;
				
				
				printout += "\n\nThreat point = [ "+
						String.format("%1."+outputDigits+"f", punishment.x ) + " , " +
						String.format("%1."+outputDigits+"f", punishment.y ) + " ]"; 

				int longest = 0;
				for (int j = 0; j < extPts.length; j++) {
					longest = Math.max(longest, Math.max(Integer.toString((int)extPts[j].x)
							.length(), Integer.toString((int)extPts[j].y)
							.length()));
				}
				// Column width is at least 5 characters for the integer part plus the decimals and
				// the point, so with 4 digits the format is %10.4f or wider.
				longest = Math.max(longest, 5) + outputDigits+1;


				printout += "\n\n" + title + ":";
				
				String fmt = "%" + longest + "."+outputDigits+"f";
				for (int j = 0; j < extPts.length; j++) {
				    printout += "\n" +
				    					String.format(fmt, extPts[j].x) + "\t" +
				    					String.format(fmt, extPts[j].y);
				}
				
				// The generation table is skipped only at the start of iteration 0, because
				// START_ITER is negative and END_ITER is positive.
				if (iterList.get(iterSlider.getValue()).iter > 0 || actionSliderValue > 0) {
					printout +=  "\n\nPoint Generation Information:\n\n";
					
					printout += 	String.format("%6s", "Pt #") + 
										String.format("%" + (longest*2+6) + "s", "Point") +
										String.format("%13s", "Action") +
										String.format("%26s", "Binding Constraint") ;
					
					for (int j = 0; j < extPts.length; j++) {
						printout += "\n" + String.format("%6d", (j+1)) + 
											String.format("%" + (longest*2+6) + "s", "[ " + 
											String.format("%1."+outputDigits+"f", extPts[j].x) + " , " +
											String.format("%1."+outputDigits+"f", extPts[j].y) +" ]") +
											String.format("%13s","("+(extPts[j].a1+1)+","+(extPts[j].a2+1)+")" ) +
											String.format("%26s",extPts[j].continConstraint);
					}
				}
			} else {

				// Decodes the action index: with m2 = 3, a = 5 gives a1 = 1 and a2 = 2, shown as
				// (2, 3).
				int a1 = a / game.m2();
				int a2 = a % game.m2();

				Point punishment = iterList.get(iterSlider.getValue()).punishment;
				
				g.setColor(Color.BLACK);
				
				if(showPunishment.isSelected()){
					fillSquare(g, punishment.x, punishment.y, 7);
				}
				
				printout += "\n\nDiscount factor = " +
							String.format("%1."+outputDigits+"f", delta);
				printout += "\nThreat point = [ "+
							String.format("%1."+outputDigits+"f", punishment.x ) + " , " +
							String.format("%1."+outputDigits+"f", punishment.y ) + " ]"; 
				
				// With Paint all generated points on, every action up to the current one, capped
				// at the last real action, redraws its generated points as small translucent red
				// squares.
				if (showPrevPts.isSelected()) {
					for (int a_ = 0; a_ <= Math.min(a, game.m1() * game.m2() - 1); a_++) {
						g.setColor(TRANSP_RED);
						
						
						int a1_ = a_ / game.m2();
						int a2_ = a_ % game.m2();

						double g1 = game.payoff1(a1_, a2_);
						double g2 = game.payoff2(a1_, a2_);
						double w1 = ((1 - delta) / delta)
								* bestResponseProfit(a1_, a2_, 1) + punishment.x;
						double w2 = ((1 - delta) / delta)
								* bestResponseProfit(a1_, a2_, 2) + punishment.y;

						// A profile needs continuations when the algorithm is APS or g(a) falls
						// below either incentive bound; otherwise, under AS, g(a) enforces itself
						// and is drawn directly.
						if (algo_type == AlgoParameters.ALGO_TYPE.APS
								|| g1 < w1 || g2 < w2) {
							// Each stored intersection w is mapped to the payoff (1 - delta) *
							// g(a) + delta * w it generates; with delta 0.5, g (4, 2) and w (2, 2)
							// that is (3, 2).
							Point[] intersects = iterList.get(iterSlidVal).intersections[a1_
									* game.m2() + a2_];
							if (intersects != null) {
								for (int i = 0; i < intersects.length; i++) {
									double x = (1 - delta) * g1 + delta
											* intersects[i].x;
									double y = (1 - delta) * g2 + delta
											* intersects[i].y;
									fillSquare(g,x, y, 3);
								}
							}
							// APS also uses every vertex of the set that meets both bounds as a
							// continuation.
							if (algo_type == AlgoParameters.ALGO_TYPE.APS) {
								for (int i = 0; i < extPts.length; i++) {
									if (extPts[i].x >= w1 && extPts[i].y >= w2) {
										double x = (1 - delta) * g1 + delta
												* extPts[i].x;
										double y = (1 - delta) * g2 + delta
												* extPts[i].y;
										fillSquare(g,x, y, 3);
									}
								}
							}
						} else {
							fillSquare(g,g1, g2, 3);
						}
					}
				}

				// The single-profile detail is drawn only when a real action is selected.
				if (actionSliderValue != END_ITER) {
					double g1 = game.payoff1(a1, a2);
					double g2 = game.payoff2(a1, a2);
					double w1 = ((1 - delta) / delta)
							* bestResponseProfit(a1, a2, 1) + punishment.x;
					double w2 = ((1 - delta) / delta)
							* bestResponseProfit(a1, a2, 2) + punishment.y;
					
					old = g2d.getStroke();
					g2d.setStroke(dash);
					g2d.setColor(DARK_PURPLE);
					
					drawLine(g, w1, w2, maxX_fin, w2);
					drawLine(g, w1, w2, w1, maxY_fin);
					
					g2d.setStroke(old);
					
					printout +=  "\n\ng("+(a1+1)+", "+(a2+1) +")  = [ "+ 
					 				String.format("%1."+outputDigits+"f",  g1 ) + " , " +
					 				String.format("%1."+outputDigits+"f",  g2 ) + " ]";
					printout +=  "\n\nMinimum I.C. Continuations = [ "+ 
											String.format("%1."+outputDigits+"f",  w1 ) + " , " +
											String.format("%1."+outputDigits+"f",  w2 ) + " ]"+
										 "\n";
					printout +=  "\nPotential extreme points generated" +
										"\nby this action profile:" + 
										"\n";
					if(!iterList.get(iterSlider.getValue()).usableActions.get(a1*game.m2()+a2)){
						printout += "\nAction (" + (a1+1) + ", " + (a2+1) + ") supports no extreme points.";
					}
					
					
					// Gathers the candidate continuations (the stored intersections, plus the
					// qualifying vertices under APS) and draws a dashed magenta line from g(a) to
					// each. It then marks each continuation yellow and its generated payoff red,
					// listing both in two columns.
					if (algo_type == AlgoParameters.ALGO_TYPE.APS
							|| g1 < w1 || g2 < w2) {
						RGIter curIter = iterList.get(iterSlider.getValue());

						Point[] intersects = curIter.intersections[a];
						if (intersects != null) {
							
							
							ArrayList<Point> continuationList = new ArrayList<Point>();

							for (int i = 0; i < intersects.length; i++) {
								continuationList.add(intersects[i]);
							}

							if (algo_type == AlgoParameters.ALGO_TYPE.APS) {
								for (int i = 0; i < extPts.length; i++) {
									if (extPts[i].x >= w1 && extPts[i].y >= w2) {
										continuationList.add(extPts[i]);
									}
								}
							}


							Stroke regular;

							for (int i = 0; i < continuationList.size(); i++) {
								double x = continuationList.get(i).x;
								double y = continuationList.get(i).y;

								g2d.setColor(Color.magenta);
								regular = g2d.getStroke();
								g2d.setStroke(dash);
								drawLine(g2d, g1, g2, x, y);
								g2d.setStroke(regular);
							}
							
							// Column width 2 * digits + 17 fits one bracketed pair; with 4 digits
							// each column is 25 characters wide.
							int strWdt = 2*digitSpinner.getDigits()+17;
							
							printout += "\n"+ String.format("%"+strWdt+"s", "Continuation") +
												String.format("%"+strWdt+"s", "Generated"); 
							printout += "\n"+ String.format("%"+strWdt+"s", "Value") +
											String.format("%"+strWdt+"s", "Payoff");
							for (int i = 0; i < continuationList.size(); i++) {

								double x = continuationList.get(i).x;
								double y = continuationList.get(i).y;

								
								g.setColor(Color.YELLOW);
								
								fillCircle(g, x, y, 5);
								
								g.setColor(Color.BLACK);
								drawCircle(g, x, y, 5);

								printout += "\n" + String.format("%"+strWdt+"s", "[ "
															+ String.format("%1."+outputDigits+"f",x) + " , " 
															+ String.format("%1."+outputDigits+"f",y)+ " ]");

								// Same generation rule, x = (1 - delta) * g1 + delta * x, applied
								// after the continuation itself has been printed.
								x = (1 - delta) * g1 + delta * x;
								y = (1 - delta) * g2 + delta * y;

								
								g.setColor(Color.RED);
								fillSquare(g,x, y, 5);
								g.setColor(Color.BLACK);	
								drawSquare(g,x, y, 5);

								printout += String.format("%"+strWdt+"s", "[ "
															+ String.format("%1."+outputDigits+"f", x) + " , " 
															+ String.format("%1."+outputDigits+"f", y) + " ]");
							}
						}
						g.setColor(Color.GREEN);
						fillCircle(g,game.payoff1(a1, a2), game.payoff2(a1, a2),5);
						g.setColor(Color.BLACK);
						drawCircle(g,game.payoff1(a1, a2), game.payoff2(a1, a2),5);
					} else {
						// Under AS, when g(a) meets both bounds it is its own continuation, so the
						// profile yields the single point g(a).
						printout +=  "\ng(a) is an I.C. continuation and can" +
										"\nbe played forever in equilibrium.";
						g1 = game.payoff1(a1, a2);
						g2 = game.payoff2(a1, a2);
						
						g.setColor(Color.RED);
						fillSquare(g, g1, g2, 5);
						g.setColor(Color.BLACK);
						drawSquare(g, g1, g2, 5);
					}

					
				}
			}
		}

	
		info.setText(printout);
		
		// Puts the caret at the top after replacing the text, so the report reads from its
		// beginning.
		info.setCaretPosition(0);
	}

	/**
	 * Handles buttons, menu check boxes, the speed box and timer ticks. The continuation buttons,
	 * the key toggle and the display check boxes return early; every other path ends by re-reading
	 * the action and iteration sliders into actionSliderValue and iterSliderValue.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		if (e.getSource() == gotoCont1) {
			// The extreme-point slider is one-based and continIndex1 is zero-based, hence the -1
			// and +1. The buttons are enabled only on the last iteration of a converged run, where
			// the slider indexes V_star.
			int extPt = V_star[extPtSlider.getValue()-1].continIndex1;
			extPtSlider.setValue(extPt+1);
			return;
		}
		else if (e.getSource() == gotoCont2) {
			int extPt = V_star[extPtSlider.getValue()-1].continIndex2;
			extPtSlider.setValue(extPt+1);
			return;
		}
		else if(e.getSource() == showKey) {
			wrapper.switchKeyText();
			return;
		}
		else if (e.getSource() == enableAllActions){
			// Rebuilding the map changes the action slider's positions; this path continues to the
			// end of the method, so actionSliderValue is re-read from the new map.
			setActSliderMap(iterSlider.getValue());
		}
		
		if(e.getSource()==showPrevPts || e.getSource()  == showVertices || e.getSource() == showPunishment
		   || e.getSource()  == showFeasibleSet){

			repaint();
			return;
		}
		
		// Start/stop toggle: starting launches the timer and enables pause, and stopping restores
		// the sliders. The flag flips afterwards, so showCompleteAlgorithm runs while
		// showingAlgoNow is still false.
		if(e.getSource() == showFullAlgo){
			if(!showingAlgoNow){
				if(haveIcons) {
					showFullAlgo.setText("");
					showFullAlgo.setIcon(STOP);
				}
				else
					showFullAlgo.setText("Stop");
				showCompleteAlgorithm();
				pauseButton.setEnabled(true);
			}else{
				
				if(haveIcons) {
					showFullAlgo.setText("");
					showFullAlgo.setIcon(PLAY);
				}
				else
					showFullAlgo.setText("Start");
				stopCompleteAlgorithm();
				pauseButton.setEnabled(false);
			}
			showingAlgoNow = !showingAlgoNow;

			showCounter = 0;
		}else if (e.getSource() == timer) {
			if (fullAlgoSlider.getValue() < fullAlgoSlider.getMaximum()) {
				fullAlgoSlider.setValue(fullAlgoSlider.getValue() + 1);
				updateFullAlgoSlider();
			} else {
				stopCompleteAlgorithm();
				if(haveIcons)
					showFullAlgo.setIcon(PLAY);
				else
					showFullAlgo.setText("Start");
				showingAlgoNow = false;
			}
		}else if (e.getSource() == showSpeeds) {
			if (timer != null){
				// The delay in ms is 1000 / frames per second: "4" gives 250 ms and ".25" gives
				// 4000 ms.
				timer.setDelay( (int) (1000.0/Double.parseDouble((String)showSpeeds.getSelectedItem())) );
			}
		}else if(e.getSource()==pauseButton){
			
			if(timer != null){
				// Pause sets the delay to Integer.MAX_VALUE instead of stopping the timer, so the
				// delay itself acts as the paused flag; resuming restarts the timer and restores
				// the delay from the speed box.
				if(timer.getDelay()!=Integer.MAX_VALUE){
					timer.setDelay(Integer.MAX_VALUE);
					if(haveIcons)
						pauseButton.setIcon(PLAY);
					else
						pauseButton.setText("Play");
				}else{
					timer.restart();
					timer.setDelay( (int) (1000.0/Double.parseDouble((String)showSpeeds.getSelectedItem())) );
					if(haveIcons)
						pauseButton.setIcon(PAUSE);
					else
						pauseButton.setText("Pause");
				}
			}
		}

		
		// Keeps the decoded action and the iteration in step with the sliders after any of the
		// changes above.
		actionSliderValue = actSliderMap.get(actionSlider.getValue());
		iterSliderValue = iterSlider.getValue();
	}

	/**
	 * Coordinates the sliders. The digit spinner is always handled; all other events are ignored
	 * during playback or while doNothingOnChange marks a programmatic change, and slider drags act
	 * only once released. Each branch sets the linked sliders under doNothingOnChange and then
	 * repaints.
	 */
	@Override
	public void stateChanged(ChangeEvent e) {

		if(e.getSource() == digitSpinner) {
			outputDigits = digitSpinner.getDigits();
			repaint();
			return;
		}
		
		if(!showingAlgoNow && !doNothingOnChange){
			if (e.getSource() == extPtSlider) {
				if (extPtSlider.getValueIsAdjusting())
					return;
				int extPt = extPtSlider.getValue();
				if (extPt == 0) {
					extPtSlidBrd.setTitle("Extreme Points");
				} else {
					extPtSlidBrd.setTitle("Extreme Point #" + extPt);
				}
				// The continuation buttons apply only when the chosen point belongs to V*, that
				// is, on the last iteration of a converged run.
				if(extPt>0 && iterSlider.getValue()==iterList.size()-1 && 
				   retObject.converged){
					enableContButtons(V_star[extPt-1]);
				}else{
					disableContButtons();
				}
				doNothingOnChange = true;
				
				// Moves the action slider to its end, so the selected point is shown against the
				// newly generated set; the value passed is one past the maximum, and the slider
				// clamps it.
				actionSlider.setValue(actSliderMap.size());
					
				doNothingOnChange = false;
				repaint();
			} else if (e.getSource() == fullAlgoSlider) {
				if (fullAlgoSlider.getValueIsAdjusting())
					return;
				disableContButtons();
				updateFullAlgoSlider();

			} else if (e.getSource() == iterSlider ) {
				
				if (iterSlider.getValueIsAdjusting())
					return;
				disableContButtons();
				doNothingOnChange = true;

				// Clearing the point first keeps its index from pointing past the new iteration's
				// set before the maximum changes below.
				extPtSlider.setValue(0);

				iterSlidBrd.setTitle("Iteration " + iterList.get(iterSlider.getValue()).iter);

				setActSliderMap(iterSlider.getValue());

				int iter = iterSlider.getValue();
				fullAlgoSlider.setValue(fullAlgoStep(iter, actionSlider.getValue()));

				// The point slider's range is the size of the set this iteration generates: the
				// next iteration's W, or V* for the last iteration.
				if (iter < iterList.size() - 1) {
					extPtSlider
							.setMaximum(iterList.get(iterSlider.getValue() + 1).W.length);
				} else
					extPtSlider.setMaximum(V_star.length);
				extPtSlider.setValue(0);
				extPtSlidBrd.setTitle("Extreme Points");

				doNothingOnChange = false;
				repaint();
			} else if (e.getSource() == actionSlider) {

				// Any move of the action slider clears the selected point; points can be chosen
				// only at the end of an iteration, which is also the only position that re-enables
				// the point slider. The point slider's own handler is held off, as it would move
				// this slider back to the end.
				doNothingOnChange = true;
				if (extPtSlider != null)
					extPtSlider.setValue(0);
				doNothingOnChange = false;

				if (actionSlider.getValueIsAdjusting())
					return;
				disableContButtons();
				extPtSlider.setEnabled(false);
				int m = actionSlider.getValue();

				// Position 0 is the start and the map's last key is the end; any other position
				// titles the slider with its one-based action profile.
				if (m == 0 ) {
					actSlidBrd.setTitle("Action Slider ["+"Start"+"]");
				} else if (m == actSliderMap.size() - 1) {
					actSlidBrd.setTitle("Action Slider ["+"End"+"]");
					extPtSlider.setEnabled(true);
				} else {
					int a = actSliderMap.get(m);
					doNothingOnChange = true;
					actSlidBrd.setTitle("Action (" + ((a / game.m2()) + 1) + ", "
							+ ((a % game.m2()) + 1) + ")");
					doNothingOnChange = false;
				}

				doNothingOnChange = true;

				extPtSlider.setValue(0);
				extPtSlidBrd.setTitle("Extreme Points");
				if(fullAlgoSlider!=null)
					fullAlgoSlider.setValue(fullAlgoStep(iterSlider.getValue(), m));
				
				doNothingOnChange = false;

				repaint();
			}

			actionSliderValue = actSliderMap.get(actionSlider.getValue());
			iterSliderValue = iterSlider.getValue();
		}
	}

	/**
	 * Decodes the step slider into an iteration and an action-slider position and applies both.
	 * With kept actions it subtracts each iteration's step count until the remainder fits: counts
	 * [5, 3] with step 6 leave 7 - 5 = 2 in iteration 1, which is position 1, while step 4 gives
	 * 5, fits iteration 0 exactly, and becomes position 4, its end. Without kept actions each
	 * iteration has two steps, so step 5 is iteration 2 at its end.
	 */
	private void updateFullAlgoSlider() {
		doNothingOnChange = true;

		extPtSlider.setValue(0);
		extPtSlider.setEnabled(false);
		int iter, action, val, act;

		if (keptActions) {
			iter = 0;
			// Shifted to one-based so the > 0 test keeps an exact fit in the current iteration;
			// val-- turns it back into a zero-based position afterwards.
			val = fullAlgoSlider.getValue() + 1;
			while ((val - numActSlidValsPerIter.get(iter)) > 0) {
				val -= numActSlidValsPerIter.get(iter);
				iter++;
			}

			val--;

			iterSlider.setValue(iter);
			iterSlidBrd.setTitle("Iteration " + iterList.get(iter).iter);
			// The map is rebuilt only when the iteration changed or the show-all filter was on;
			// the filter is switched off before the rebuild.
			if (iter != iterSliderValue || enableAllActions.isSelected()){
				enableAllActions.setSelected(false);
				setActSliderMap(iter);
				iterSliderValue = iter;
			}
			// A position missing from the map falls back to the end of the iteration.
			try {
				action = actSliderMap.get(val);
			} catch (Exception e) {
				e.printStackTrace();
				action = END_ITER;
			}
			if (action == START_ITER) {
				actSlidBrd.setTitle("Action Slider ["+"Start"+"]");
			} else if (action == END_ITER) {
				actSlidBrd.setTitle("Action Slider ["+"End"+"]");
				// The point slider is re-enabled at an iteration's end only when playback is not
				// running.
				if (timer == null || !timer.isRunning())
					extPtSlider.setEnabled(true);
			} else
				actSlidBrd.setTitle("Action ("
						+ ((action / game.m2()) + 1) + ", "
						+ ((action % game.m2()) + 1) + ")");

			actionSlider.setValue(val);
		} else {
			act = fullAlgoSlider.getValue() % 2;
			iter = fullAlgoSlider.getValue() / 2;
			if (act == 0) {
				actSlidBrd.setTitle("Action Slider ["+"Start"+"]");
			} else if (act == 1) {
				actSlidBrd.setTitle("Action Slider ["+"End"+"]");
				if (timer == null || !timer.isRunning())
					extPtSlider.setEnabled(true);
			}
			iterSlider.setValue(iter);
			iterSlidBrd.setTitle("Iteration " + iterList.get(iter).iter);
			
			if (iter != iterSliderValue || enableAllActions.isSelected()){
				enableAllActions.setSelected(false);
				setActSliderMap(iter);
				iterSliderValue = iter;
			}
			actionSlider.setValue(act);
			actionSliderValue = actSliderMap.get(act);
		}
		// The point slider's range is the size of the set this iteration generates.
		extPtSlider.setMaximum(iter < iterList.size() - 1 ? iterList.get(iter + 1).W.length : V_star.length);
		doNothingOnChange = false;
		repaint();
	}

	/**
	 * Starts playback from step 0: locks every slider, then creates a repeating timer whose ticks
	 * reach actionPerformed. It is called while showingAlgoNow is still false, so when
	 * fullAlgoSlider.setValue(0) changes the value, the event passes through stateChanged and step
	 * 0 is shown at once.
	 */
	public void showCompleteAlgorithm() {

		iterSlider.setEnabled(false);
		actionSlider.setEnabled(false);
		extPtSlider.setValue(0);
		extPtSlider.setEnabled(false);
		fullAlgoSlider.setEnabled(false);
		fullAlgoSlider.setValue(0);

		timer = new Timer((int) (1000.0 / Double
				.parseDouble((String) showSpeeds.getSelectedItem())), this);

		timer.setRepeats(true);
		timer.start();

		actionSliderValue = START_ITER;
		iterSliderValue = 0;
		repaint();
	}

	/**
	 * Stops playback and unlocks the sliders. It needs a timer and clears it afterwards, and
	 * updateFullAlgoSlider tests that field before re-enabling the point slider. The iteration
	 * slider stays disabled with one stored iteration, as in the constructor, and the point
	 * slider's range is reset for the iteration reached.
	 */
	public void stopCompleteAlgorithm() {
		timer.stop();

		if (iterList.size() > 1) {
			iterSlider.setEnabled(true);
		}

		actionSlider.setEnabled(true);
		fullAlgoSlider.setEnabled(true);
		extPtSlider.setEnabled(true);

		if (iterSlider.getValue() < iterList.size() - 1) {
			extPtSlider.setMaximum(iterList.get(iterSlider.getValue() + 1).W.length);
		} else
			extPtSlider.setMaximum(V_star.length);
		timer = null;
	}

	/**
	 * A single left click selects the nearest extreme point of the newly generated set. Double
	 * clicks, other buttons and clicks during playback go to Plot2D's handler, and clicks at the
	 * start or an action of iteration 0 are ignored.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {

		if (e.getClickCount() == 2
				|| e.getButton() != MouseEvent.BUTTON1
			|| (timer != null && timer.isRunning())) {

			super.mouseClicked(e);
			return;
		}

		int action, iterVal;

		action = actionSliderValue;
		iterVal = iterSlider.getValue();
		if (action < END_ITER && iterVal == 0) {
			return;
		}

		// The candidates are the set shown at the iteration's end: the next iteration's W, or V*
		// on the last iteration.
		GameExtremePoint[] pts;
		if (iterSlider.getValue() == iterList.size() - 1)
			pts = V_star;
		else
			pts = iterList.get(iterVal + 1).W;

		int x = e.getX();
		int y = e.getY();

		int H = getHeight();
		int W = getWidth();

		int h_adj = H - 2 * border;
		int w_adj = W - 2 * border;

		// Pixel to payoff: x is measured from the left border over the inner width, and y is
		// flipped because screen y grows downward. With H = W = 400 and border 20 the inner size
		// is 360, so pixel x 200 maps to the middle of minX..maxX and pixel y 20 maps to maxY.
		double x_val = (((double) x - border) / w_adj)
				* (maxX - minX) + minX;
		double y_val = (-((double) y - H + border) / h_adj)
				* (maxY - minY) + minY;

		

		Point clickedPt = new Point(x_val, y_val);

		double distance;
		int closestExtremePoint = 0;
		distance = Double.POSITIVE_INFINITY;
		for (int i = 0; i < pts.length; i++) {
			
			if (Point.euclidDistance(pts[i], clickedPt) < distance) {
				distance = Point.euclidDistance(pts[i], clickedPt);
				closestExtremePoint = i;
				
			}
		}
		
		
		// A point is selected only within a third of the smaller view span; for a view 4.4 wide
		// that is 1.452 payoff units.
		if (distance < .33 * Math.min(maxX - minX, maxY - minY)){
			// if we found an extreme point that is close
			extPtSlider.setValue(closestExtremePoint + 1);
		}
		
	}

	public SolutionGraph getCopy(boolean addToolbar){
		return new SolutionGraph(retObject, addToolbar);
	}

	/**
	 * Builds the legend as a 5x4 grid of ten label and swatch pairs. Each swatch repeats the
	 * colour, shape and size the main panel uses for that item, so changes to the drawing there
	 * need the same change here.
	 */
	@Override
	public Component getPlotKey() {
		JPanel key = new JPanel();
		key.setLayout(new GridLayout(5,4));
		
		key.add(new JLabel("g(a)",JLabel.CENTER));
		key.add(new JPanel(){
			@Override
			public void paintComponent(Graphics g) {
				((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);
				g.setColor(Color.green);
				g.fillOval(this.getWidth()/2-2, this.getHeight()/2-2,5,5);
				g.setColor(Color.BLACK);
				g.drawOval(this.getWidth()/2-2, this.getHeight()/2-2,5,5);
			}
		});
		key.add(new JLabel("<html><center>Intersection of I.C.<br>" +
				"constraint and<br>" +
				"payoff set</html>",JLabel.CENTER));
		key.add(new JPanel(){
			@Override
			public void paintComponent(Graphics g) {
				((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);
				g.setColor(Color.yellow);
				g.fillOval(this.getWidth()/2-2, this.getHeight()/2-2,5,5);
				g.setColor(Color.BLACK);
				g.drawOval(this.getWidth()/2-2, this.getHeight()/2-2,5,5);
			}
		});
		key.add(new JLabel("Threat Point",JLabel.CENTER));
		key.add(new JPanel(){
			@Override
			public void paintComponent(Graphics g) {
				((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);
				g.setColor(Color.BLACK);
				g.fillRect(this.getWidth()/2-3, this.getHeight()/2-3,7,7);
			}
		});
		key.add(new JLabel("<html><center>Generated Payoff<br>" +
				"Point</html>",JLabel.CENTER));
		
		key.add(new JPanel(){
			@Override
			public void paintComponent(Graphics g) {
				((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);
				g.setColor(Color.red);
				g.fillRect(this.getWidth()/2-2, this.getHeight()/2-2,5,5);
				g.setColor(Color.BLACK);
				g.drawRect(this.getWidth()/2-2, this.getHeight()/2-2,5,5);
			}
		});
		key.add(new JLabel("<html><center>Initial Feasible Set</html>",JLabel.CENTER));
		key.add(new JPanel(){
			@Override
			public void paintComponent(Graphics g) {
				int l = 	this.getWidth()/4;
				((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);
				g.setColor(Color.blue);
				g.drawLine(l, this.getHeight()/2, this.getWidth()-l, this.getHeight()/2);
				g.fillOval(this.getWidth()/2-2, this.getHeight()/2-2,5,5);
			}
		});
		key.add(new JLabel("<html><center>W at iteration n,<br>or V*</html>",JLabel.CENTER));
		key.add(new JPanel(){
			@Override
			public void paintComponent(Graphics g) {
				int l = 	this.getWidth()/4;
				((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);
				g.setColor(Color.red);
				g.drawLine(l, this.getHeight()/2, this.getWidth()-l, this.getHeight()/2);
				g.fillOval(this.getWidth()/2-2, this.getHeight()/2-2,5,5);
			}
		});
		key.add(new JLabel("<html><center>I.C. Continuation<br>" +
				"Constraints</html>",JLabel.CENTER));
		key.add(new JPanel(){
			@Override
			public void paintComponent(Graphics g) {
				Graphics2D g2d = (Graphics2D) g;
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);
			    // Uses the graph's own dash stroke to draw an L shape like the incentive-bound
			    // lines.
			    g2d.setStroke(dash);
			    g2d.setColor(DARK_PURPLE);
			    g2d.drawLine(this.getWidth()/3, 0, this.getWidth()/3, this.getHeight()*2/3);
			    g2d.drawLine(this.getWidth()/3, this.getHeight()*2/3, this.getWidth()*2/3, this.getHeight()*2/3);
			}
		});
		key.add(new JLabel("<html><center>An extreme point that<br>" +
				"is used in randomized<br>" +
				"continuations</html>",JLabel.CENTER));
		key.add(new JPanel(){
			@Override
			public void paintComponent(Graphics g) {
				Graphics2D g2d = (Graphics2D) g;
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);
			    
				
				g.setColor(CONTIN_EXT_PT_COLOR);
					g.fillOval(this.getWidth()/2-4, this.getHeight()/2-4,9,9);
			
				g.setColor(Color.BLACK);
				g.drawOval(this.getWidth()/2-4, this.getHeight()/2-4,9,9);
			}
		});
		key.add(new JLabel("<html><center>A continuation value<br>" +
				"used in constructing<br>" +
				"an extreme point</html>",JLabel.CENTER));
		key.add(new JPanel(){
			@Override
			public void paintComponent(Graphics g) {
				Graphics2D g2d = (Graphics2D) g;
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);
			    
				g.setColor(EXPECTED_CONTIN_COLOR);
				g.fillRect(this.getWidth()/2-3, this.getHeight()/2-3,7,7);
				g.setColor(Color.BLACK);
				g.drawRect(this.getWidth()/2-3, this.getHeight()/2-3,7,7);
			}
		});
		key.setPreferredSize(new Dimension(500,440));
		key.setBackground(Color.WHITE);
		
		return key;
	}

	/**
	 * One-shot gain a player gets by switching to its static best reply while the other player
	 * keeps its action: the payoff at the best reply minus the payoff at (a1, a2). It is zero or
	 * positive when BR1 and BR2 hold true best replies, and it drives the incentive bounds w1 and
	 * w2. Any player other than 1 or 2 throws IllegalArgumentException.
	 */
	public double bestResponseProfit(int a1, int a2, int player) {
		if (player == 1) {
			return game.payoff1(BR1[a2], a2) - game.payoff1(a1, a2);
		} else if (player == 2) {
			return game.payoff2(a1, BR2[a1]) - game.payoff2(a1, a2);
		} else {
			throw new IllegalArgumentException("player must be in 1 or 2!");
		}
	}
	
	/**
	 * Opens a frame holding a new graph's wrapper panel; closing it disposes only that frame.
	 */
	public static JFrame showSolutionPanel(RGSolution rgsro) {
		JFrame frame = new JFrame("Solution");
		frame.add((new SolutionGraph(rgsro, true)).wrapper);
		frame.setSize(800, 600);
		frame.setMinimumSize(new Dimension(500,400));
		frame.setLocationRelativeTo(null);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.show();
		return frame;
	}

	/**
	 * Also clears the labels, so disabled buttons show no stale vertex number.
	 */
	public void disableContButtons(){
		gotoCont1.setEnabled(false);
		gotoCont2.setEnabled(false);
		gotoCont1.setText("");
		gotoCont2.setText("");
	}
	
	/**
	 * A continIndex1 of -1 marks a point with no two-vertex continuation, and that point gets
	 * disabled buttons; otherwise each button is labelled with the one-based vertex it jumps to.
	 */
	public void enableContButtons(GameExtremePoint extPt){
		if( extPt.continIndex1 == -1){
			disableContButtons();
		}
		else{
			gotoCont1.setEnabled(true);
			gotoCont2.setEnabled(true);
			
			gotoCont1.setText("<html><center>Go to<br>vertex #"+(extPt.continIndex1+1)+"</html>");
			gotoCont2.setText("<html><center>Go to<br>vertex #"+(extPt.continIndex2+1)+"</html>");
		}
	}
	
}
