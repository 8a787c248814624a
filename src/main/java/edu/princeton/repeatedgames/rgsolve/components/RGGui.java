/*
 * Builds the main solver window and routes every menu, button and window event to game loading,
 * saving, static analysis or solving. The constructor sets the look and feel and writes the
 * starting files to disk. It then builds the four tabs (game, settings, run log, solution) under a
 * top status component, and only after that builds the menu bar, because the menu bar reads the
 * settings panel. actionPerformed compares each event source with the stored menu items and either
 * handles it directly or hands off to getSpecialGame, solve or showVStarInformation. solve runs
 * RGSolve on a new thread with this frame as its progress updater, so setProgress, printProgress
 * and the volatile wasStopped flag are shared between that thread and the event thread. The last
 * solution is kept in rgSoln, and the open file name in curFileName, for the save, export and V*
 * tools.
 */
package edu.princeton.repeatedgames.rgsolve.components;

import de.muntjak.tinylookandfeel.Theme;
import de.muntjak.tinylookandfeel.TinyLookAndFeel;

import edu.princeton.plot.Point;
import edu.princeton.plot.helpercomponents.DigitSpinner;
import edu.princeton.repeatedgames.rgsolve.AlgoParameters;
import edu.princeton.repeatedgames.rgsolve.RGSolution;
import edu.princeton.repeatedgames.rgsolve.RGSolution.TEXT_OUTPUT_TYPE;
import edu.princeton.repeatedgames.rgsolve.RGSolve;
import edu.princeton.repeatedgames.rgsolve.RGSolveApplet;
import edu.princeton.repeatedgames.rgsolve.RGSolveMathematica;
import edu.princeton.repeatedgames.rgsolve.RGSolveProgressUpdater;
import edu.princeton.repeatedgames.rgsolve.games.Game;
import edu.princeton.repeatedgames.rgsolve.games.GameFactory;
import edu.princeton.repeatedgames.rgsolve.games.StageGameMethods;
import edu.princeton.repeatedgames.rgsolve.games.specialgames.AbreuSannikovExample1;
import edu.princeton.repeatedgames.rgsolve.games.specialgames.AbreuSannikovExample2;
import edu.princeton.repeatedgames.rgsolve.games.specialgames.BattleOfTheSexes;
import edu.princeton.repeatedgames.rgsolve.games.specialgames.HawkDove;
import edu.princeton.repeatedgames.rgsolve.games.specialgames.PrisonersDilemma;
import edu.princeton.repeatedgames.rgsolve.games.staticmethods.FictitiousPlay;
import edu.princeton.repeatedgames.rgsolve.games.staticmethods.StaticGameMethods;
import edu.princeton.repeatedgames.rgsolve.utilities.Fraction;
import edu.princeton.repeatedgames.rgsolve.utilities.RGSolveIO;
import edu.princeton.repeatedgames.rgsolve.utilities.RGSolveIO.OpenGameReturnObject;
import edu.princeton.repeatedgames.rgsolve.utilities.SettingsIO;
import edu.princeton.repeatedgames.rgsolve.utilities.gamecompiler.GameWriter;
import edu.princeton.repeatedgames.rgsolve.utilities.gamecompiler.TempGameHolder;

import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.CodeSource;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.plaf.ColorUIResource;

/**
 * Main controller for the GUI version of rgsolve. Lays out all the main components and processes all GUI requests.
 *
 */
public final class RGGui extends JFrame implements ActionListener, RGSolveProgressUpdater, WindowListener, Serializable {
	
	/**
	 * Serialization version tag required because the class implements Serializable.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * If this is not a stand-alone app, store a local reference to the applet
	 */
	public RGSolveApplet rgsolveapplet;
		
	/**
	 * Reference to the top JMenuBar
	 */
	public JMenuBar thisMenu;
	
	/**
	 * Reference to the entire window's content pane
	 */
	public Container thisContainer;	
	
	/**
	 * Reference to the original Game object in the case where the GUI was called from Matlab
	 */
	Game paramGame;
	
	/**
	 * Button which pops a standalone applet out to a new window/JFrame, if the Java code is
	 * being run from an applet
	 */
	JButton openAppletInFrame;
	
	/**
	 * Indicates whether the applet is currently popped out to a new frame
	 */
	boolean appletIsPoppedOut = false;
	
	/**
	 * Standard GUI menu items
	 */
	public JMenuItem HELP,ABOUT,WEBSITE;
	/**
	 * Each menu item below is created in get_J_Menu_Bar, and actionPerformed identifies it by
	 * reference equality on the event source, so these fields must hold the very objects added to
	 * the menus.
	 */
	public JMenuItem SAVE_GAME,SAVE_AS_GAME,LOAD_GAME;
	public JMenuItem NEW_WINDOW, TEXT_GAME_WINDOW, RULE_GAME_WINDOW;
	/**
	 * Each predefined-game item maps to a fixed integer code that actionPerformed passes to
	 * getSpecialGame.
	 */
	public JMenuItem COURNOT_DUOPOLY,BERTRAND_DUOPOLY,RAND_NORM,RAND_UNIFORM,PRIS_DILEMMA,HAWK_DOVE,SMOOTH_BERTRAND,GRAB_THE_DOLLAR,BATTLE_OF_THE_SEXES,ARMS_RACE,AS_EXAMPLE_1,AS_EXAMPLE_2;
	/**
	 * KEEP_SOLVING, MATHEMATICA, MATLAB and LATEX_VSTAR_EQNS all need rgSoln to be non-null;
	 * POP_OUT_SOLUTION and SHOW_V_STAR instead check whether the solution tab holds a component.
	 */
	public JMenuItem POP_OUT_SOLUTION,KEEP_SOLVING,MATHEMATICA,MATLAB,LATEX_VSTAR_EQNS;
	
	public JMenuItem SET_MAX_FRAC_CONVERGENTS;
	public JMenuItem SAVE_SOLN,LOAD_SOLN;
	public JMenuItem EXIT,LATEX_TABLE,SHOW_V_STAR,GET_PSNE,GET_BR,GET_IESDS,SINGLE_LH,ALL_LH,FICT_PLAY;
	
	/**
	 * Split pane in the GUI containing the main process operations and components
	 */
	JSplitPane mainVertSplit;
	
	/**
	 * The file name and file extension of the currently open file
	 */
	String curFileName = null,curFileExt = null;
	
	/**
	 * The reference to a solved game  
	 */
	public RGSolution rgSoln = null;

	/**
	 * Global constants
	 */
	static final String frameTitle = "Repeated Games Solver";
	/**
	 * Resource name of the bundled guide; writeHelpFile copies it out of "resources/" into the
	 * working directory under this same name.
	 */
	public static final String help_file = "rgsolveUserGuide.pdf";
	public static final String rgsolve_web = "http://www.solver-docs.example/dynamic-games-algorithm/";
	/**
	 * Shared monospaced font so that columns of numbers line up.
	 */
	public static final Font optionFont = new Font("monospaced",Font.PLAIN,14); // used by the text boxes for V* etc
	/**
	 * Set once in the constructor; it decides whether files and folders are written to disk, which
	 * menu items are disabled and how triggerExit behaves.
	 */
	boolean isApplet;
	
	/**
	 * Top-level (one window, four tabs) components
	 */
	
	// Container holding algorithm settings
	SettingsPanel settingsPanel;

	// Container holding information on |Wt| and time elapsed
	TopComponent topComp;
		
	// Container holding information game matrices for player 1 and player 2
	GameComponents_new gameComp;
	
	// Tabs that go in the window
	JTabbedPane tabs;
	
	// Progress Panel components
	JProgressBar progressBar;
	/**
	 * ProgressPanel, STOP and progSplitPane are built by getProgressPanel and shown only while a
	 * solve runs, as the top component of mainVertSplit.
	 */
	JPanel ProgressPanel;
	JButton STOP;
	JSplitPane progSplitPane;
	/**
	 * Full scale of the progress bar; setProgress maps the iteration ratio onto 0..progBarMax, so
	 * 100 of 400 steps is a quarter of the bar.
	 */
	public static final int progBarMax = 400;
	
	// Define when a "big game" happens (product of the two players' action counts)
	public static final int BIG_GAME_DIMENSION = 750000;
	
	// name of the Bertrand example game file
	private static final String BERTRAND_EXAMPLE = "BertrandExample1.txt";
	
	/**
	 * Set to true by the STOP button on the event thread and reset at the start of each solve. It
	 * is volatile so that the solver thread, which receives this frame, sees the change when it
	 * reads wasStopped().
	 */
	public volatile boolean wasStopped = false; // keeps track of whether the progress was stopped
	
	// Sets up the top panel that includes the progress bar and etc. It lays out the JSplitPanes.
	JPanel topProgPanel;
	
	// Panel holding the solution graph
	JPanel solutionPanel;
	
	// progress output
	public JTextArea progText;
	/**
	 * The run log lives in the third tab (index 2); solve switches to that tab before iterating.
	 */
	JScrollPane progTextScroll;
	
	/**
	 * When true, the tinylookandfeel theme is skipped, file-only menu items are disabled and
	 * exiting disposes the window instead of ending the JVM.
	 */
	boolean calledFromMatlab;
	/**
	 * A named reference to this frame, used inside the anonymous Runnable in solve where "this"
	 * would mean the Runnable.
	 */
	RGGui gui_reference;
	
	/**
	 * Entry point for an embedded caller. It passes no applet, suppresses the splash, and sets
	 * calledFromMatlab, so the window is shown at once with the given game.
	 */
	public static RGGui RGGuiFromMatlab(Game paramGame) {
		return new RGGui(null,paramGame,false,true,true);
	}
	
	/**
	 * Launches the GUI through the applet
	 */
	public RGGui(RGSolveApplet rgsolveapplet,Game paramGame,boolean isApplet,boolean suppressSplash,boolean calledFromMatlab) {
		// Delegates to the main constructor, whose parameter order differs: isApplet,
		// suppressSplash, calledFromMatlab, then the game. The applet reference is stored only
		// after the whole frame is built, so nothing in the main constructor may rely on
		// rgsolveapplet.
		this(isApplet,suppressSplash,calledFromMatlab,paramGame);
		this.rgsolveapplet = rgsolveapplet;
		// Repeats the assignment already made by the main constructor.
		this.paramGame = paramGame;
	}
	
	/**
	 * Main constructor
	 */
	public RGGui(boolean isApplet,boolean suppressSplash,boolean calledFromMatlab,Game paramGame) {
		// The title is reset to this constant when a predefined game is loaded, and gains a
		// bracketed file name when a game is opened or saved.
		super(frameTitle);
		this.isApplet = isApplet;
		this.calledFromMatlab = calledFromMatlab;
		this.paramGame = paramGame;
		
        // Two nested try blocks keep a failed theme load from skipping the look-and-feel call, and
        // a failed look-and-feel call from stopping construction; both failures only print a stack
        // trace.
        try {
        	/*
        	 * Set the look-and-feel of the window using current.theme. Overrides
        	 * certain de.muntjak.tinylookandfeel.Theme elements
        	 */
        	try {
        		// Load our theme file
            	ClassLoader cl = this.getClass().getClassLoader();
        		// The theme and the TinyLookAndFeel are both skipped for calledFromMatlab, so the
        		// host's existing look and feel stays in place.
        		if (! calledFromMatlab)
        			Theme.loadTheme(cl.getResource("resources/DefaultTheme.theme"));
    		} catch (Exception e) {
    			e.printStackTrace(); // will output why tinylookandfeel failed to load
    		}

			if (! calledFromMatlab)
				UIManager.setLookAndFeel(new TinyLookAndFeel());
			// The tooltip colour is set even for calledFromMatlab, because this line is outside
			// both checks.
			UIManager.put("ToolTip.background",new ColorUIResource(255, 247, 200));

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// Create folders and necessary files
		if (! isApplet) {
			// Create the directories (if they don't exist)
			String[] FOLDERS = {"Games","Output","Solutions","Settings","Images"};
			// Creates each working folder in the current directory if it is missing. mkdir creates
			// a single level only, relative to wherever the JVM was started.
			for (int i = 0; i < FOLDERS.length; i++) {
				File gamesFolder = new File(FOLDERS[i]);
				if (! gamesFolder.exists() || ! gamesFolder.isDirectory()) gamesFolder.mkdir();
			}
			
			// Create the default user settings file (if it doesn't exist)
			File userSettings = new File(SettingsIO.USER_DEFAULTS);
			// Default settings are written only when no user-defaults file exists, so an existing
			// file is never overwritten at startup.
			if (! userSettings.exists())
				SettingsIO.saveSettings(AlgoParameters.getDefaults(),true);
			
			// write a Bertrand example file to the Games directory
			writeBertrandExample();
			
			// Write the "Help" file
			writeHelpFile();
			
			// With a splash, the frame is not shown by this constructor: show() at the end runs
			// only when suppressSplash is true, and the frame is handed to RGSolveSplashScreen
			// instead.
			if (! suppressSplash) new RGSolveSplashScreen(this);
		}
		
		/*
		 * Construct the main panel
		 */
		
		gui_reference = this;
		// A vertical split with a disabled, zero-width divider acts as a fixed two-row layout. The
		// top row is swapped between topComp, the progress panel and the "waiting" label.
		mainVertSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		mainVertSplit.setEnabled(false);
		mainVertSplit.setDividerSize(0);
        mainVertSplit.setBorder(null);
        
        // Construct our tabbed panes
        tabs = new JTabbedPane();
		tabs.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        // Tab order is fixed at Game 0, Algorithm Settings 1, Algorithm Run Log 2 and Solution 3,
        // and every setSelectedIndex call in this class relies on these indices. Without a game
        // parameter, the game tab starts with AbreuSannikovExample1.
        tabs.addTab("Game",null,gameComp = new GameComponents_new((paramGame != null)?paramGame:new AbreuSannikovExample1()),
        		"<html>This tab contains all information about the game, including discount rates, payoffs, etc.");
        tabs.addTab("Algorithm Settings",null,settingsPanel = new SettingsPanel(isApplet),
        		"This tab contains the settings for the algorithm as well as some numerical parameters.");
        // The log tab wraps progText in a scroll pane so that printProgress can keep appending and
        // scroll the caret to the end.
        tabs.addTab("Algorithm Run Log",null,progTextScroll = new JScrollPane(progText = new JTextArea()),
        		"This tab contains a log of the progression of the solver with information on each iteration.");
        // The solution panel uses a 1x1 grid so that the single SolutionGraph wrapper it holds
        // fills the tab; the pop-out action reads that wrapper back as component 0.
        tabs.addTab("Solution",null,solutionPanel = new JPanel(new GridLayout(1,1)),
        		"<html>This tab contains the graphical components necessary to<br>explore the properties of a solved game.</html>");
        progText.setFont(new Font("monospaced",Font.PLAIN,13));
        progText.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6),BorderFactory.createBevelBorder(BevelBorder.RAISED)));
        // Read-only because the log is written only through printProgress and clearProgress.
        progText.setEditable(false);
        
		// Construct top component
		mainVertSplit.setTopComponent(topComp=new TopComponent(this));
		
        mainVertSplit.setBottomComponent(tabs);
		
        // getProgressPanel must run before any solve, because solve swaps topProgPanel into the
        // split and sets progressBar; the constructor builds it here, ahead of the menu bar.
        add(mainVertSplit);
        
		// construct the progress panel
		getProgressPanel();
		
		// main menu bar
		setJMenuBar(get_J_Menu_Bar());
		
		// General frame attributes
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		// Applets skip the minimum size here; popping out applies the same 760x690 minimum in
		// actionPerformed.
		if (! isApplet) setMinimumSize(new Dimension(760, 690));
		if (! suppressSplash) setExtendedState(MAXIMIZED_BOTH); // make the window maximized
		setLocationRelativeTo(null); // center the window
		// Close requests are routed to windowClosing and then triggerExit, because the default
		// close operation was set to do nothing.
		addWindowListener(this);
		thisContainer = getContentPane();
		thisMenu = getJMenuBar();
		
		// without a splash screen, show the window right away
		if (suppressSplash)	show();
		
	}
	
	/**
	 * Standalone launch: not an applet, splash suppressed, not embedded, and the default game.
	 * Command-line arguments are not read.
	 */
	public static void main(String[] args) {
		new RGGui(false,true,false,null);
	}
		
	/**
	 * Main menu bar for rgsolve
	 */
	private JMenuBar get_J_Menu_Bar() {
    	// Icons are loaded from "resources/" through the class loader, so each image must be
    	// packaged with the classes.
    	ClassLoader cl = this.getClass().getClassLoader();
		
    	JMenuBar mb = new JMenuBar();
    	
    	// File menu
    	JMenu file = new JMenu("File");
		// RgsolveMenuItem registers this frame as the listener, so selecting the item reaches
		// actionPerformed.
		file.add(NEW_WINDOW = new RgsolveMenuItem("New Window", this, new ImageIcon(cl.getResource("resources/new.png"))));
		NEW_WINDOW.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK));
		file.addSeparator(); 
		
		file.add(SAVE_GAME = new RgsolveMenuItem("Save Game", this, new ImageIcon(cl.getResource("resources/save.png"))));
		SAVE_GAME.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
		
		file.add(LOAD_GAME = new RgsolveMenuItem("Open Game", this, new ImageIcon(cl.getResource("resources/open.png"))));
		LOAD_GAME.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
		file.addSeparator();
		
		file.add(EXIT = new RgsolveMenuItem("Exit", this, new ImageIcon(cl.getResource("resources/exit.png"))));
		// Exit is bound to Ctrl+W and goes through triggerExit, the same path as closing the
		// window.
		EXIT.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, ActionEvent.CTRL_MASK));
		
		mb.add(file);
		
		// new game menu
		JMenu gamesMenu = new JMenu("Games");
		 
		JMenu preDefinedGames = new JMenu("Predefined games");
		preDefinedGames.add(AS_EXAMPLE_1 = new RgsolveMenuItem("Abreu-Sannikov Example 1", this));
		preDefinedGames.add(AS_EXAMPLE_2 = new RgsolveMenuItem("Abreu-Sannikov Example 2", this));
		preDefinedGames.addSeparator();
		preDefinedGames.add(COURNOT_DUOPOLY = new RgsolveMenuItem("Cournot Duopoly", this));
		preDefinedGames.add(BERTRAND_DUOPOLY = new RgsolveMenuItem("Bertrand Duopoly [Perfect Subs.]", this));
		preDefinedGames.add(SMOOTH_BERTRAND = new RgsolveMenuItem("Bertrand Duopoly [Imperfect Subs.]", this));
		preDefinedGames.addSeparator();
		preDefinedGames.add(PRIS_DILEMMA = new RgsolveMenuItem("Prisoners' Dilemma",this));
		preDefinedGames.add(HAWK_DOVE = new RgsolveMenuItem("Hawk-Dove",this));
		preDefinedGames.add(GRAB_THE_DOLLAR = new RgsolveMenuItem("Grab the Dollar",this));
		preDefinedGames.add(ARMS_RACE = new RgsolveMenuItem("Arms Race",this));
		preDefinedGames.add(BATTLE_OF_THE_SEXES = new RgsolveMenuItem("Battle of the Sexes",this));
		preDefinedGames.addSeparator();
		preDefinedGames.add(RAND_NORM = new RgsolveMenuItem("Random Normal Game", this));
		preDefinedGames.add(RAND_UNIFORM = new RgsolveMenuItem("Random Uniform Game", this));
		// Every predefined game goes through getSpecialGame, which reads the current sizes and
		// discount from the game tab.
		gamesMenu.add(preDefinedGames);
		
		gamesMenu.addSeparator();
		gamesMenu.add(TEXT_GAME_WINDOW = new RgsolveMenuItem("Enter game payoffs as text matrices", this, new ImageIcon(cl.getResource("resources/text.png"))));
		gamesMenu.add(RULE_GAME_WINDOW = new RgsolveMenuItem("Enter game payoff functions as Java code", this, new ImageIcon(cl.getResource("resources/java.png"))));
		mb.add(gamesMenu);
		
		// solved game menu
		JMenu toolsMenu = new JMenu("Tools");
		// Resumes from rgSoln by passing its V_star and punishment_star to solve as the starting
		// set and punishment.
		toolsMenu.add(KEEP_SOLVING = new RgsolveMenuItem("Keep iterating, from the current solution",this));
		toolsMenu.addSeparator();
		
		toolsMenu.add(POP_OUT_SOLUTION = new RgsolveMenuItem("Open solution in new window",this));
		toolsMenu.add(SHOW_V_STAR = new RgsolveMenuItem("Show V* Information",this));
		toolsMenu.addSeparator();
		
		toolsMenu.add(SAVE_SOLN = new RgsolveMenuItem("Save the current game solution",this));
		toolsMenu.add(LOAD_SOLN = new RgsolveMenuItem("Load the solution to a solved game",this));
		toolsMenu.addSeparator();

		JMenu ExactSoln = new JMenu("Analytical Solution Equation System");
		toolsMenu.add(ExactSoln);
		ExactSoln.add(MATHEMATICA = new RgsolveMenuItem("Mathematica Exact Solution Command",this));
		ExactSoln.add(MATLAB = new RgsolveMenuItem("Matlab Exact Solution Command",this));
		ExactSoln.add(LATEX_VSTAR_EQNS = new RgsolveMenuItem("Exact Solution LaTeX Equations",this));
		ExactSoln.addSeparator();
		// Calls the static Fraction.setMaxConvergents, which affects every later rational
		// approximation in the exported equations.
		ExactSoln.add(SET_MAX_FRAC_CONVERGENTS = new RgsolveMenuItem("Set max number of convergents in rational appxs.", this));
		toolsMenu.addSeparator();
		
		toolsMenu.add(LATEX_TABLE = new RgsolveMenuItem("Game as LaTeX table",this));
		toolsMenu.addSeparator();
		
		// static tools
		JMenu staticGameTools;
		toolsMenu.add(staticGameTools = new JMenu("Static Game Tools"));	
		staticGameTools.add(GET_PSNE = new RgsolveMenuItem("Show Static Pure Strategy Nash Equilibria",this));
		staticGameTools.add(GET_BR = new RgsolveMenuItem("Show Static Best Response Correspondences",this));
		staticGameTools.add(GET_IESDS = new RgsolveMenuItem("<html>Show Static Iterated Elimination<br>of Strictly Dominant Strategies</html>",this));
		staticGameTools.add(FICT_PLAY = new RgsolveMenuItem("Fictitious Play",this));
		
		// add the tools menu
		mb.add(toolsMenu);
		
		// add the settings menu from the settings panel
		mb.add(settingsPanel.settingsMenu);
		
		// Help & About panel
		JMenu helpAboutMenu = new JMenu("Help");
		// Help and Website are plain JMenuItems with their own anonymous listeners, so they never
		// pass through actionPerformed.
		helpAboutMenu.add(HELP = new JMenuItem("Help [.pdf]"));
		HELP.setIcon(new ImageIcon(cl.getResource("resources/help.png")));
		HELP.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, ActionEvent.CTRL_MASK));
		HELP.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				try {
					if (calledFromMatlab) {
						JOptionPane.showMessageDialog(null, "Cannot open help file within Matlab", "Error", JOptionPane.ERROR_MESSAGE);
					}
					else {
						Desktop desktop = Desktop.getDesktop();
						File help = new File(RGGui.help_file);
						// Recopies the guide if it was deleted since startup. writeHelpFile
						// returns null on failure, and desktop.open then throws, which the catch
						// reports as a load error.
						if (! help.exists()) help = writeHelpFile();
						desktop.open(help);
					}
				} catch (Exception e) {
					JOptionPane.showMessageDialog(null, "Could not load help file.", "Error", JOptionPane.ERROR_MESSAGE);
					e.printStackTrace();
				}
			}
		});
		
		helpAboutMenu.add(WEBSITE = new JMenuItem("rgsolve for Java website"));
		WEBSITE.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				try {
					// A malformed URL is reported in a dialog. Any browse failure inside
					// openWebpage only prints a stack trace.
					openWebpage(new URL(RGGui.rgsolve_web));
				} catch (MalformedURLException exception) {
					JOptionPane.showMessageDialog(null, "Could not load web browser.", "Error", JOptionPane.ERROR_MESSAGE);
					exception.printStackTrace();
				}
			}
		});
		
		helpAboutMenu.addSeparator();
		
		helpAboutMenu.add(ABOUT = new RgsolveMenuItem("About rgsolve for Java",this));
		ABOUT.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK));
		mb.add(helpAboutMenu);	
	
		// applet button 
		if (isApplet || calledFromMatlab) {
			if (isApplet) {
				mb.add(openAppletInFrame = new JButton("Pop Out"));
				openAppletInFrame.setToolTipText("Use this open the applet in a new window frame");
				openAppletInFrame.addActionListener(this);
			}
			
			// turn off menu items that should not be accessible when run as an applet
			HELP.setEnabled(false);
			SAVE_GAME.setEnabled(false);
			LOAD_GAME.setEnabled(false);
			// Save and load of custom parameters live on the settings panel, so they are disabled
			// through its fields.
			settingsPanel.saveCustomParams.setEnabled(false);
			settingsPanel.loadCustomParams.setEnabled(false);
			SAVE_SOLN.setEnabled(false);
			LOAD_SOLN.setEnabled(false);
			EXIT.setEnabled(false);
			
			// turn off anything that uses the GameWriter
			RULE_GAME_WINDOW.setEnabled(false);
			
			// turn stuff off if was not called from Matlab
			if (isApplet) {
				// An applet additionally loses New Window, text-matrix entry and Website, which
				// stay enabled for the embedded case.
				NEW_WINDOW.setEnabled(false);
				TEXT_GAME_WINDOW.setEnabled(false);
				WEBSITE.setEnabled(false);
			}
		}
		
		return mb;
	}
	
	/**
	 * A custom JMenuItem. Sets its ActionListener to be a whatever object is passed to its constructor.
	 */
	public static class RgsolveMenuItem extends JMenuItem {
		/**
		 * Both constructors attach the given listener immediately; the second also sets the icon.
		 */
		public RgsolveMenuItem(String title,ActionListener list) {
			super(title);
			addActionListener(list);
		}
		
		public RgsolveMenuItem(String title,ActionListener list,ImageIcon img) {
			super(title,img);
			addActionListener(list);
		}
	}
	
	/**
	 * Opens a new browser window and sends the user to the URL specified by uri
	 */
	public static void openWebpage(URI uri) {
	    // Does nothing when the desktop or its BROWSE action is unsupported, and failures in
	    // browse only print a stack trace, so the caller gets no signal either way.
	    Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
	    if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
	        try {
	            desktop.browse(uri);
	        }
	        catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	}

	/**
	 * Opens a new browser window and sends the user to the URL specified by url
	 */
	public static void openWebpage(URL url) {
	    try {
	        // Converts to a URI for Desktop.browse; a URL that is not a valid URI only prints a
	        // stack trace.
	        openWebpage(url.toURI());
	    }
	    catch (URISyntaxException e) {
	        e.printStackTrace();
	    }
	}
	
	/**
	 * Loads a special game specified by gameType
	 */
	public void getSpecialGame(int gameType) {
		// Sizes and discount come from the game currently in the Game tab. The sized generators
		// use m1 and m2, Grab the Dollar uses only m1, and the fixed two-by-two style games ignore
		// them.
		int m1 = gameComp.getM1(), m2 = gameComp.getM2();
		double disc = gameComp.getDelta();
		
		// changeDisc true means the new game keeps its own discount; false means the discount
		// currently shown is copied onto it. For example, with delta 0.9 showing, Hawk-Dove is
		// loaded with 0.9.
		Game sg = null; boolean changeDisc = false;
		
		try {
		// Codes follow the calls in actionPerformed, not the menu order: 0 Cournot, 1 uniform, 2
		// normal, 3 Prisoners' Dilemma, 4 and 8 the two Abreu-Sannikov examples, 5 and 7 the two
		// Bertrand games, 6 Hawk-Dove, 9 Grab the Dollar, 10 Battle of the Sexes and 11 Arms Race.
		switch (gameType) {
			case 0: // Cournot Duopoly
				sg = GameFactory.getCournotGame(m1,m2,disc);
				changeDisc = true;
				break;
			case 1: // random uniform
				sg = GameFactory.getUniformGame(m1,m2);
				break;
			case 2: // random normal
				sg = GameFactory.getNormalGame(m1,m2);
				break;
			case 3: // Prisoners' Dilemma
				sg = new PrisonersDilemma();
				break;
			case 4: // Abreu Sannikov Example 1
				sg = new AbreuSannikovExample1();
				changeDisc = true;
				break;
			case 5: // Bertrand Duopoly
				sg = GameFactory.getBertrandPerfectSubs(m1,m2);
				break;
			case 6: // Hawk-Dove
				sg = new HawkDove();
				break;
			case 7: // Smooth Bertrand
				sg = GameFactory.getBertrandImperfectSubs(m1,m2);
				break;
			case 8: // Abreu Sannikov Example 2
				sg = new AbreuSannikovExample2();
				changeDisc = true;
				break;
			case 9: // Grab the Dollar
				sg = GameFactory.getGrabTheDollar(m1);
				break;
			case 10: // Battle of the Sexes
				sg = new BattleOfTheSexes();
				break;
			case 11: // Arms Race
				sg = GameFactory.getArmsRace(m1,m2);
				break;
		}
		} catch (IllegalArgumentException exc) { // bad parameters are refused with a message
			// Parameters rejected by a factory leave the current game untouched and stay on the
			// current tab, because this returns before setGame.
			JOptionPane.showMessageDialog(this, exc.getMessage(), "Invalid parameters", JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// A code outside 0..11 leaves sg null, so the game is not replaced, but the Game tab is
		// still selected below.
		if (sg != null) {
			if (! changeDisc) sg.setDiscount(disc);
			gameComp.setGame(sg);
			// Drops any bracketed file name from the title, because the loaded game is no longer
			// tied to a file; curFileName itself is left as it was.
			setTitle(RGGui.frameTitle);
		}
		tabs.setSelectedIndex(0);
	}
	
	/**
	 * Always needed for actions set by the GUI itself (top buttons, top menus, etc) Compares the event to all
	 * objects in the GUI and executes the appropriate action.
	 */
	public void actionPerformed(ActionEvent e) {	
		// Sources are tested in order and only the first match runs, so each branch must compare
		// against a distinct component.
		if (e.getSource() == EXIT) { 
			triggerExit();
		}
		else if (e.getSource() == SET_MAX_FRAC_CONVERGENTS) {
			Fraction.setMaxConvergents();
		}
		else if (e.getSource() == FICT_PLAY) { // implement fictitious play algorithm
			// Fictitious play and the static-game tools below run on a fresh thread so that the
			// event thread stays responsive while they work on gameComp.currentGame.
			new Thread(new Runnable(){
				public void run() {
					FictitiousPlay.doFictitiousPlay(gameComp.currentGame);
				}
			}).start();
		}
		else if (e.getSource() == GET_IESDS) { // equilibrium test
			new Thread(new Runnable(){
				public void run() {
					StaticGameMethods.getStrictDomStrats(gameComp.currentGame,true);
				}
			}).start();
		}
		else if (e.getSource() == GET_BR) { // equilibrium test
			new Thread(new Runnable(){
				public void run() {
					StaticGameMethods.getStaticBestResponses(gameComp.currentGame,true);
				}
			}).start();
		}
		else if (e.getSource() == NEW_WINDOW) { // open a new window 
			try {
				// Relaunches the program in a separate JVM from the location of the code that
				// loaded this class. This works only when that location is a runnable jar, and the
				// new process inherits this process's working directory.
				CodeSource codeSource = RGGui.class.getProtectionDomain().getCodeSource();
			    File jarFile;
				// Relaunches the jar in a new JVM by its full path, in the same working directory.
				// Failures only print a stack trace.
				jarFile = new File(codeSource.getLocation().toURI().getPath());
			    String jarPath = jarFile.getAbsolutePath();
				// The three extra arguments are passed as strings, the last carrying this window's
				// calledFromMatlab value; main does not read its arguments.
				Runtime.getRuntime().exec(new String[] {
					"java", "-jar", jarPath, "false", "true", Boolean.toString(calledFromMatlab)
				});
			} catch (IOException exception) {
				exception.printStackTrace();
			} catch (URISyntaxException exception) {
				exception.printStackTrace();
			}
		}
		else if (e.getSource() == GET_PSNE) { // equilibrium test
			new Thread(new Runnable(){
				public void run() {
					StaticGameMethods.getPSNE(gameComp.currentGame,true);
				}
			}).start();
		}
		else if (e.getSource() == LATEX_TABLE) {
			// curFileName may be null for a game that was never opened or saved.
			StageGameMethods.showLatexTable(curFileName, gameComp.currentGame);
		}
		else if (e.getSource() == RAND_UNIFORM) { 
			getSpecialGame(1);
		} 
		else if (e.getSource() == RAND_NORM) { 
			getSpecialGame(2);
		}
		else if (e.getSource() == COURNOT_DUOPOLY) { 
			getSpecialGame(0); 
		} 
		else if (e.getSource() == BERTRAND_DUOPOLY) { 
			getSpecialGame(5);
		} 
		else if (e.getSource() == AS_EXAMPLE_1) {
			getSpecialGame(4);
		} 
		else if (e.getSource() == AS_EXAMPLE_2) {
			getSpecialGame(8);
		} 
		else if (e.getSource() == PRIS_DILEMMA) {
			getSpecialGame(3);
		} 
		else if (e.getSource() == HAWK_DOVE) {
			getSpecialGame(6);
		} 
		else if (e.getSource() == SMOOTH_BERTRAND) {
			getSpecialGame(7);
		} 
		else if (e.getSource() == GRAB_THE_DOLLAR) {
			getSpecialGame(9);
		} 
		else if (e.getSource() == ARMS_RACE) {
			getSpecialGame(11);
		} 
		else if (e.getSource() == BATTLE_OF_THE_SEXES) {
			getSpecialGame(10);
		} 
		else if (e.getSource() == ABOUT) {
			new AboutRGSolve();		
		}
		else if (e.getSource() == LOAD_GAME) {
			OpenGameReturnObject openedGame = RGSolveIO.openSavedGame();
			
			// A null result is treated as a cancelled or failed open, and nothing changes.
			if (openedGame == null) return;
			
			// load the game
			gameComp.setGame(openedGame.game);
			tabs.setSelectedIndex(0);
			setTitle(RGGui.frameTitle + " [" + openedGame.fileTitle + "]");
			
			// File name and extension are kept so that a later Save reuses the same name through
			// RGSolveIO.writeGameFile.
			curFileName = openedGame.fileTitle;
			curFileExt = openedGame.extension;
		}
		else if (e.getSource() == TEXT_GAME_WINDOW) {
			
			// The text entry dialog starts from the current sizes and discount; a null result
			// means no game was accepted.
			Game gm = TextBimatrixGameWindow.getTextMatrices(gameComp.getM1(),gameComp.getM2(),gameComp.getDelta());
			
			if (gm != null) {
				gameComp.setGame(gm);
				tabs.setSelectedIndex(0);
			}
		}
		else if (e.getSource() == RULE_GAME_WINDOW) { // open the rule game window
			// If the current game came from compiled Java code, its source data is loaded back
			// into the editor so that it can be changed rather than retyped.
			if (gameComp.currentGame instanceof TempGameHolder) {
				GameWriter.setState(((TempGameHolder) gameComp.currentGame).getGameCodeData());
			}
			OpenGameReturnObject ret = GameWriter.getGame();

			if (null != ret) {
				gameComp.setGame(ret.game);
				tabs.setSelectedIndex(0);
				setTitle(RGGui.frameTitle + " [" + ret.fileTitle + "]");
				// Only the file name is updated here; curFileExt keeps whatever value it had
				// before.
				curFileName = ret.fileTitle;
			}
		}
		else if (e.getSource() == SAVE_GAME) { // save the game to a file
			// Passes the current name as the default; a null return means the save did not happen,
			// and the title and name stay unchanged.
			String savedFileName = RGSolveIO.writeGameFile(gameComp.getGame(),curFileName);
			
			if (savedFileName != null) {
				setTitle(RGGui.frameTitle + " [" + savedFileName + "]");
				curFileName = savedFileName;
				// The stored extension includes the dot, e.g. "game.txt" gives ".txt".
				curFileExt = savedFileName.substring(savedFileName.lastIndexOf('.'));
			}
		}
		else if (e.getSource() == topComp.SOLVE) { // solve the game!
			// A null start set and punishment ask the solver to begin from its own initial values.
			solve(null,null);
		}
		else if (e.getSource() == KEEP_SOLVING) { // solve the game keeping the result
			if (rgSoln == null) JOptionPane.showMessageDialog(this,"No game solution currently in memory.","",JOptionPane.INFORMATION_MESSAGE);
			else  solve(rgSoln.V_star,rgSoln.punishment_star);
		}
		else if (e.getSource() == STOP) { // stop the solver
			// Only raises the flag; the solver ends at its own pace. The label stays up until the
			// solve thread puts topComp back after solveGame returns.
			wasStopped = true;
			JLabel lab = new JLabel("Waiting for iteration to complete...",SwingConstants.CENTER);
			lab.setPreferredSize(new Dimension(500,120));
			mainVertSplit.setTopComponent(lab);
		}
		else if (e.getSource() == SHOW_V_STAR) { // Show V*
			// An empty solution tab means nothing has been solved or loaded since the last clear,
			// which solve does at its start.
			if (solutionPanel.getComponentCount() == 0) {
				JOptionPane.showMessageDialog(this,"There is no solution currently shown.","",JOptionPane.INFORMATION_MESSAGE);
			}
			else showVStarInformation(rgSoln, curFileName);
		}
		else if (e.getSource() == POP_OUT_SOLUTION) { // Generate solution graph frame
			if (solutionPanel.getComponentCount() == 0) {
				JOptionPane.showMessageDialog(this,"There is no solution currently shown.","",JOptionPane.INFORMATION_MESSAGE);
			}
			else {
				JFrame popOutFrame = new JFrame("Solution");
				// The single child of solutionPanel is the SolutionWrapperPanel added by solve or
				// LOAD_SOLN; a copy of its graph is shown, so the tab keeps its own graph.
				popOutFrame.add(((SolutionGraph.SolutionWrapperPanel) solutionPanel.getComponent(0)).graph.getCopy(true).wrapper);
				popOutFrame.setSize(800,600);
				popOutFrame.setMinimumSize(new Dimension(500,400));
				popOutFrame.setLocationRelativeTo(null);
				popOutFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				popOutFrame.show();
			}
		}
		else if (e.getSource() == MATHEMATICA || e.getSource() == MATLAB || e.getSource() == LATEX_VSTAR_EQNS) { // Show the V* equation system
			// Equation systems need a converged solution; a missing or unconverged rgSoln gets a
			// message instead.
			if (rgSoln == null) JOptionPane.showMessageDialog(this,"No game solution currently in memory.","",JOptionPane.INFORMATION_MESSAGE);
			else if (rgSoln.converged == false) JOptionPane.showMessageDialog(this,"The algorithm did not converge:\n" 
						+ "No equation system can be generated.","",JOptionPane.INFORMATION_MESSAGE);
			else {
				String command;
				
				if (e.getSource() == MATHEMATICA) {
					command = RGSolveMathematica.getMathematicaCommand(rgSoln.game, rgSoln.V_star, rgSoln.BR1, rgSoln.BR2);
				} 
				else if (e.getSource() == MATLAB) {
					command = RGSolveMathematica.getMatlabCommand(rgSoln.game, rgSoln.V_star, rgSoln.BR1, rgSoln.BR2);
				}  
				else if (e.getSource() == LATEX_VSTAR_EQNS) {
					command = RGSolveMathematica.getLatexCommand(rgSoln.game, rgSoln.V_star, rgSoln.BR1, rgSoln.BR2);
				} 
				else {
					command = "";
				}
				
				// A null command from the generator is skipped without a message.
				if (command != null) {
					new OutputFrame("Solution V* Equations", command);
				}
			}
		}
		else if (e.getSource() == SAVE_SOLN) {
			if (rgSoln == null) JOptionPane.showMessageDialog(this,"No game solution currently in memory.","",JOptionPane.INFORMATION_MESSAGE);
			else RGSolveIO.saveSolution(rgSoln);
		}
		else if (e.getSource() == LOAD_SOLN) { // open a solved game
			RGSolution rgSoln2 = RGSolveIO.openSolution();
			if (rgSoln2 != null) { // was successful in opening
				// The old graph is removed only after a solution file was read, so a cancelled
				// load leaves the screen as it was.
				solutionPanel.removeAll();
				rgSoln = rgSoln2;
				gameComp.setGame(rgSoln.game);
				// Loading a solution restores its game, its algorithm settings and the summary
				// labels, so the screen matches how that solution was produced.
				settingsPanel.setParameters(rgSoln.params);
				topComp.updateLabels(rgSoln.time_ms,rgSoln.iters,rgSoln.error,rgSoln.genPtsCount);
				solutionPanel.add((new SolutionGraph(rgSoln, false)).wrapper);
				tabs.setSelectedIndex(3);
			}
		}
		else if (e.getSource() == openAppletInFrame) {
			// Toggles between the applet page and a separate frame. Pop In hides the frame and
			// gives its content back to the applet; Pop Out puts back the saved menu bar and
			// content pane, shows the frame maximized and leaves a placeholder label in the
			// applet.
			if (appletIsPoppedOut) {
				setVisible(false);
				rgsolveapplet.setContent(this);
				openAppletInFrame.setText("Pop Out");
			}
			else {
				setJMenuBar(thisMenu);
				setContentPane(thisContainer);
				setExtendedState(JFrame.MAXIMIZED_BOTH);
				setLocationRelativeTo(null);
				setMinimumSize(new Dimension(760, 690));
				rgsolveapplet.getContentPane().removeAll();
				rgsolveapplet.getContentPane().add(new JLabel("rgsolve"));
				rgsolveapplet.revalidate();
				setVisible(true);
				openAppletInFrame.setText("Pop In");
			}
			// The flag is flipped after either branch, so its value always tells which branch the
			// next click will take.
			appletIsPoppedOut = ! appletIsPoppedOut;
		}
	}

	/**
	 * All work happens on a new thread so that the event thread can process the STOP button while
	 * the solver runs. W0 and punishment are passed straight to RGSolve.solveGame and are null for
	 * a fresh solve.
	 */
	private void solve(final Point[] W0,final Point punishment) {
		try {
		new Thread(new Runnable() {
			public void run() {
				// Cleared first so that a STOP from an earlier run does not end this one at once.
				gui_reference.wasStopped = false;
				solutionPanel.removeAll(); // remove the previous solution's jscrollpane
				mainVertSplit.setTopComponent(topProgPanel); // initial progress panel
				progressBar.setValue(0);
			
				// switch to the log tab
				tabs.setSelectedIndex(2);
								
				topComp.nullLabels();
				
				// try to convert the matrix display into a game matrix, check error
				Game game = null;
				// Building the game from the matrix display may throw or return null; both cases
				// show the error, restore topComp and return to the Game tab.
				try {
					game = gameComp.getGame();
					if (game == null) throw new Exception();
				} catch (Exception exc) {
					JOptionPane.showMessageDialog(null,"Could not construct stage game:\n" + exc.getMessage(),"",JOptionPane.ERROR_MESSAGE);
					exc.printStackTrace();
					mainVertSplit.setTopComponent(topComp); // change back
					tabs.setSelectedIndex(0);
					return;
				}
				
				Game sg = gameComp.getGame();
				AlgoParameters params = settingsPanel.getParameters();
				
				// Big games ask before keeping per-iteration or per-action data. With 1000 actions
				// each, 1000*1000 = 1,000,000 exceeds 750,000 and triggers the prompts, while
				// 800*900 = 720,000 does not. Any answer other than Yes turns that option off for
				// this run only.
				if (sg.m1()*sg.m2() > BIG_GAME_DIMENSION) {
					if (params.keepIters) {
						int opt = JOptionPane.showConfirmDialog(null,"You are solving a big game.\n" + 
								"Are you sure that you want to keep the data on all iterations?", "Big Game",
								JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
						if (opt != JOptionPane.YES_OPTION) params.keepIters = false;
					}
					if (params.keepActions) {
						int opt = JOptionPane.showConfirmDialog(null,"You are solving a big game.\n" + 
								"Are you sure that you want to keep the data on all supportable actions / I.C.-intersections?", "Big Game",
								JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
						if (opt != JOptionPane.YES_OPTION) params.keepActions = false;
					}
				}

				// Resets the bar and empties the log before the solver starts writing to them
				// through this frame.
				clearProgress(); // clear the progress bar
				RGSolve rgs = new RGSolve(sg,params,gui_reference);
				
				// Cleared before solving so that a failed run leaves no older solution for the
				// tools that read rgSoln.
				rgSoln = null;
				try {
					rgSoln = rgs.solveGame(W0,punishment);
				} catch (Exception e) {
					JOptionPane.showMessageDialog(null,e.getMessage() + "\n" + e.getCause(),"Error",JOptionPane.ERROR_MESSAGE);
					e.printStackTrace();
				}	
				
				// A null result, from an exception or from solveGame returning nothing, restores
				// the status row and the Game tab without adding a graph.
				if (rgSoln == null) {
					mainVertSplit.setTopComponent(topComp); // change back
					tabs.setSelectedIndex(0);
					return; // return if != complete
				}
				
				// On success, the status labels are updated, the progress row is replaced by
				// topComp and the new graph is shown in the Solution tab.
				topComp.updateLabels(rgSoln.time_ms,rgSoln.iters,rgSoln.error,rgSoln.genPtsCount);
				mainVertSplit.setTopComponent(topComp); // change back
				solutionPanel.add((new SolutionGraph(rgSoln, false)).wrapper);
				tabs.setSelectedIndex(3);
			}
		}).start();
		} catch (Exception exc) { // catch any exceptions to the algorithm and print out an error
			// This catch covers only the creation and start of the thread; exceptions inside run
			// are handled there.
			exc.printStackTrace();
			JOptionPane.showMessageDialog(this,"Error","Warning",JOptionPane.WARNING_MESSAGE);
			mainVertSplit.setTopComponent(topComp); // change back
		}
	}
	
	private void triggerExit() {
		// In an applet, Exit and window close do not end anything; they dock the frame back into
		// the applet page and flip appletIsPoppedOut, as Pop In does.
		if (isApplet) {
			setVisible(false);
			rgsolveapplet.setContent(this);
			openAppletInFrame.setText("Pop Out");
			appletIsPoppedOut = ! appletIsPoppedOut;
		}
		else {
			// Yes saves through writeGameFile before exiting, No exits without saving, and Cancel
			// returns. Closing the dialog gives CLOSED_OPTION, which matches neither check, so the
			// program goes on to exit without saving.
			int option = JOptionPane.showConfirmDialog(this, "Do you want to save the current game\nbefore exiting rgsolve?", "Close rgsolve?", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		
			if (option == JOptionPane.CANCEL_OPTION) return;
		
			if (option == JOptionPane.YES_OPTION) {
				RGSolveIO.writeGameFile(gameComp.getGame(),curFileName);
			}
			
			// The embedded case disposes only this window so that the host JVM keeps running;
			// standalone ends the process.
			if (calledFromMatlab) {
				dispose();
			}
			else {
				System.exit(0);
			}
		}
	}
	
	// sets up the progress panel
	private void getProgressPanel() {
		// The divider of progSplitPane is fixed at this width, so the bar column stays 300 pixels
		// and the Stop button sits to its right.
		int progBarWidth = 300;
		progressBar = new JProgressBar();
		progressBar.setMaximum(progBarMax);
		progressBar.setMinimum(0);
		progressBar.setStringPainted(true);
		progressBar.setValue(0);
		progressBar.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(15,15,15,15),BorderFactory.createBevelBorder(BevelBorder.LOWERED)));
		progressBar.setPreferredSize(new Dimension(progBarWidth,51));
		progressBar.setSize(new Dimension(progBarWidth,51));
		ProgressPanel = new JPanel();
		ProgressPanel.setLayout(new GridLayout());
		ProgressPanel.add(progressBar);
		ProgressPanel.setPreferredSize(new Dimension(progBarWidth,51));
		
		// start the stop button
		STOP = new JButton("Stop");
		// STOP reports to actionPerformed, which raises wasStopped and shows the waiting label.
		STOP.setIcon(new ImageIcon(this.getClass().getClassLoader().getResource("resources/stop.png")));
		STOP.addActionListener(this);
		JPanel stopPanel = new JPanel();
		stopPanel.add(STOP);
		stopPanel.setBorder(BorderFactory.createEmptyBorder(15, 0, 15, 0));
		progressBar.setPreferredSize(new Dimension(120,51));
		
		progSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, ProgressPanel, stopPanel);
		progSplitPane.setDividerLocation(progBarWidth);
		progSplitPane.setEnabled(false);
		progSplitPane.setDividerSize(0);
		progSplitPane.setBorder(null);
		
		// This panel is what solve places in the top row of mainVertSplit while iterating.
		topProgPanel = new JPanel();
		topProgPanel.add(progSplitPane);
		topProgPanel.setBorder(null);
	}

	/**
	 * Lets the solver poll for a stop request made from the Stop button.
	 */
	public boolean wasStopped() {
		return wasStopped;
	}

	public void setProgress(int iter,int maxIter) {
		// The bar value is the fraction of iterations times progBarMax; the text shows the integer
		// percent right-aligned in 8 characters and a one-based iteration count in 17. For iter 49
		// of 200, the value is 98, the text is "24%", and the count reads "Iter = 50/200".
		progressBar.setValue((int) (progBarMax*((double) iter)/maxIter));
		progressBar.setString(String.format("%8s", (int) (100.0*iter/maxIter) + "%")
				+ String.format("%17s", "Iter = " + (iter+1) + "/" + maxIter));		
	}
	
	public void printProgress(String progressString) {
		progText.append(progressString);
		// Moves the caret to the end of the document so that the scroll pane follows the newest
		// line.
		progText.setCaretPosition(progText.getDocument().getLength());
	}
	
	public void clearProgress() {		
		progressBar.setValue(0);
		progressBar.setString("0% [Iteration 0]");
		// Setting null text empties the log area.
		progText.setText(null);
	}
	
	/**
	 * The only close handler that acts; the other window events are required by WindowListener and
	 * do nothing.
	 */
	public void windowClosing(WindowEvent e) {
		triggerExit();
	}

	public void windowOpened(WindowEvent e) {
	}

	public void windowClosed(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowActivated(WindowEvent e) {
	}

	public void windowDeactivated(WindowEvent e) {
	}
	
	/**
	 * Copies the bundled guide out of the class path only when no file of that name exists yet, so
	 * a present file is reused as is.
	 */
	private File writeHelpFile() {
		try {
			File help = new File(help_file);
			if (help.exists()) return help;
			try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/" + help_file);
					FileOutputStream out = new FileOutputStream(help)) {
				// Copies in 1 KB chunks until read returns -1; try-with-resources closes both
				// streams even when the copy fails.
				byte[] buffer = new byte[1024];
				int read;
				while((read = in.read(buffer)) != -1)
					out.write(buffer, 0, read);
			}
			return help;
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including a missing resource stream, deletes whatever was written and
			// returns null, so no partial file is left to pass the exists check above.
			new File(help_file).delete(); // a partial copy would pass for the file next time
			return null;
		}
	}
	
	/**
	 * Same copy-once pattern as writeHelpFile, targeting the Games folder that the constructor
	 * creates before calling this.
	 */
	private File writeBertrandExample() {
		try {
			File bertrandExample1 = new File("Games" + RGSolveIO.FILE_SEPARATOR + BERTRAND_EXAMPLE);
			if (bertrandExample1.exists()) return bertrandExample1;
			
			try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/" + BERTRAND_EXAMPLE);
					FileOutputStream out = new FileOutputStream(bertrandExample1)) {
				byte[] buffer = new byte[1024];
				int read;
				while((read = in.read(buffer)) != -1)
					out.write(buffer, 0, read);
			}
			return bertrandExample1;
		} catch (Exception e) {
			e.printStackTrace();
			new File("Games" + RGSolveIO.FILE_SEPARATOR + BERTRAND_EXAMPLE).delete();
			return null;
		}
	}
	
	/**
	 * Shows a modal dialog of format choices and a digit count, then reads the selections after
	 * the dialog closes and opens the V* table in an OutputFrame.
	 */
	static void showVStarInformation(RGSolution rgSoln, String curFileName)  {
		JRadioButton outputLatex = new JRadioButton("LaTeX Formatted Table");
		JRadioButton textFormat = new JRadioButton("Text Formatted Table");
		JRadioButton commaDelimited = new JRadioButton("Comma Delimited Text Table");
		JRadioButton tabDelimited = new JRadioButton("Tab Delimited Text Table (MS Excel)");
		JRadioButton spaceDelimited = new JRadioButton("Space Delimited Text Table");
		
		DigitSpinner outputDigits = new DigitSpinner(3,null);
		
		// Text format is preselected, and the ButtonGroup keeps the choice to one.
		textFormat.setSelected(true);
		
		ButtonGroup bg = new ButtonGroup();
		JRadioButton[] temp = new JRadioButton[] {textFormat,outputLatex,commaDelimited,tabDelimited,spaceDelimited};
		// Entries line up by index with the buttons in temp, so the selected button at position j
		// picks types[j]; both arrays must stay in the same order.
		TEXT_OUTPUT_TYPE[] types = new TEXT_OUTPUT_TYPE[] {
				TEXT_OUTPUT_TYPE.TEXT_FMT, TEXT_OUTPUT_TYPE.LATEX, TEXT_OUTPUT_TYPE.COMMA, TEXT_OUTPUT_TYPE.TAB, TEXT_OUTPUT_TYPE.SPACE
		};
		// One extra grid row holds the digit spinner panel below the five format buttons.
		GridLayout gl = new GridLayout(temp.length+1,1);
		JPanel butPanel = new JPanel(gl);
		gl.setVgap(5);
		butPanel.setPreferredSize(new Dimension(230,180));
		for (int j = 0; j < temp.length; j++) {
			bg.add(temp[j]);
			butPanel.add(temp[j]);
		}

		JPanel digitPanel = new JPanel(new GridLayout(1,2));
		digitPanel.add(outputDigits);
		digitPanel.add(new JLabel("Output Digits",SwingConstants.CENTER));
		
		butPanel.add(digitPanel);
		
		
		// The dialog only collects input; its return value is ignored, and the selections are read
		// afterwards.
		JOptionPane.showMessageDialog(null,butPanel,"V* Formatting Options",JOptionPane.QUESTION_MESSAGE);
	
		int digits = outputDigits.getDigits();
		TEXT_OUTPUT_TYPE type = null;
		for (int j = 0; j < temp.length; j++) {
			if (temp[j].isSelected()) {
				type = types[j];
				break;
			}
		}

		// The window title is prefixed with the current file name when there is one, e.g.
		// "game.txt V*", and is just "V*" otherwise.
		new OutputFrame(((curFileName != null)? curFileName + " " : "") + "V*", rgSoln.getSolutionAsText(type,digits));
	}
	
	
}
