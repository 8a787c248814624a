package edu.princeton.repeatedgames.rgsolve.components;

import static edu.princeton.repeatedgames.rgsolve.components.MainWindowTest.*;
import static org.junit.jupiter.api.Assertions.*;

import edu.princeton.plot.Point;
import edu.princeton.plot.helpercomponents.DigitSpinner;
import edu.princeton.repeatedgames.rgsolve.AlgoParameters;
import edu.princeton.repeatedgames.rgsolve.RGSolution;
import edu.princeton.repeatedgames.rgsolve.games.Game;
import edu.princeton.repeatedgames.rgsolve.games.BimatrixGame;
import edu.princeton.repeatedgames.rgsolve.games.specialgames.AbreuSannikovExample1;
import edu.princeton.repeatedgames.rgsolve.utilities.Fraction;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 8 to 11 and 13: solving, keep iterating, the solution window, V* table, equation systems. */
class SolveJobsTest {

	RGGui gui;

	@BeforeEach
	void open() throws Exception {
		// starts on Abreu-Sannikov Example 1
		SwingUtilities.invokeAndWait(() -> gui = new RGGui(false, true, false, null));
	}

	@AfterEach
	void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> gui.dispose());
	}

	/** Job 8: AS and APS from the Solve button reach the Solution tab, the top strip and the log; Stop ends a long run. */
	@Test
	void solveAndStop() throws Exception {
		RGSolution as = solve(params(50, true, true, AlgoParameters.ALGO_TYPE.AS), gui.topComp.SOLVE);
		assertTrue(as.converged);
		assertEquals("45", gui.topComp.itersLabel.getText()); // iterations 0 to 44
		assertEquals("587", gui.topComp.genPtsLabel.getText());
		assertEquals("1.998e-13", gui.topComp.errorLabel.getText());
		assertEquals(45, gui.progText.getText().split("\nIteration ").length);
		assertTrue(gui.progText.getText().contains("Converged after 45 iterations"));
		assertTrue(report(graph()).startsWith("Algorithm:         Abreu-Sannikov"));
		assertTrue(report(graph()).contains("\nTotal Iterations:  45\n"));
		assertTrue(graph().haveIcons);

		// APS reaches the same V*
		RGSolution aps = solve(params(50, false, false, AlgoParameters.ALGO_TYPE.APS), gui.topComp.SOLVE);
		assertTrue(report(graph()).startsWith("Algorithm:         Abreu-Pearce-Stachetti"));
		assertEquals(as.V_star.length, aps.V_star.length);
		for (int i = 0; i < as.V_star.length; i++)
			assertEquals(0, Point.euclidDistance(as.V_star[i], aps.V_star[i]), 1e-9);

		// Example 1 with each action repeated 100 times takes as many iterations, each of them long;
		// Stop ends the run after the current iteration
		Game ex = new AbreuSannikovExample1();
		double[][] G1 = new double[300][300], G2 = new double[300][300];
		for (int a1 = 0; a1 < 300; a1++)
			for (int a2 = 0; a2 < 300; a2++) {
				G1[a1][a2] = ex.payoff1(a1 % 3, a2 % 3);
				G2[a1][a2] = ex.payoff2(a1 % 3, a2 % 3);
			}
		onEdt(() -> gui.gameComp.setGame(new BimatrixGame(G1, G2, ex.delta())));
		AlgoParameters ap = params(100000, false, false, AlgoParameters.ALGO_TYPE.APS);
		onEdt(() -> {
			gui.settingsPanel.setParameters(ap);
			gui.topComp.SOLVE.doClick();
		});
		waitFor(() -> gui.rgSoln == null && gui.progText.getText().contains("Iteration 2:"));
		onEdt(() -> gui.STOP.doClick());
		waitFor(() -> gui.rgSoln != null && gui.tabs.getSelectedIndex() == 3);
		assertFalse(gui.rgSoln.converged);
		assertTrue(gui.progText.getText().contains("\nStopped after "));
	}

	/** Job 8: the solution graph's sliders and playback, with and without the kept iterations and actions. */
	@Test
	void solutionGraphSliders() throws Exception {
		RGSolution s = solve(params(50, true, true, AlgoParameters.ALGO_TYPE.AS), gui.topComp.SOLVE);
		SolutionGraph g = graph();
		int last = s.iterList.size() - 1;
		onEdt(() -> {
			// "supports no extreme points" only for the actions that support none
			g.enableAllActions.doClick();
			int none = 0;
			for (int a = 0; a < 9; a++) {
				g.actionSlider.setValue(a + 1);
				boolean supports = s.iterList.get(last).usableActions.get(a);
				assertEquals(!supports, report(g).contains("Action (" + (a / 3 + 1) + ", " + (a % 3 + 1) + ") supports no extreme points."));
				if (!supports) none++;
			}
			assertTrue(none > 0);
			g.enableAllActions.doClick();

			// the start of an iteration shows its own threat point, the end the next one's
			int k = 0;
			while (threat(s.iterList.get(k).punishment).equals(threat(s.iterList.get(k + 1).punishment))) k++;
			g.iterSlider.setValue(k);
			g.actionSlider.setValue(0);
			assertTrue(report(g).contains(threat(s.iterList.get(k).punishment)));
			g.actionSlider.setValue(g.actionSlider.getMaximum());
			assertTrue(report(g).contains(threat(s.iterList.get(k + 1).punishment)));

			// the step slider goes on from the iteration shown
			g.iterSlider.setValue(20);
			g.fullAlgoSlider.setValue(g.fullAlgoSlider.getValue() + 1);
			assertEquals(21, g.iterSlider.getValue());
			assertEquals(0, g.actionSlider.getValue());

			// the last point of iteration 0's set (8 points); a step into the last iteration narrows the point slider to V*
			g.iterSlider.setValue(0);
			g.extPtSlider.setValue(8);
			assertTrue(report(g).contains("Extreme Point #8 = "));
			g.fullAlgoSlider.setValue(g.fullAlgoSlider.getMaximum());
			assertEquals(s.V_star.length, g.extPtSlider.getMaximum());
			g.extPtSlider.setValue(g.extPtSlider.getMaximum());
			assertTrue(report(g).contains("Extreme Point #6 = [ 7.8631 , 0.0000 ]"));

			// the point table's columns line up
			g.extPtSlider.setValue(0);
			String[] table = report(g).split("Point Generation Information:\n\n")[1].split("\n");
			assertEquals(1 + s.V_star.length, table.length);
			for (String row : table) assertEquals(table[0].length(), row.length(), row);
		});

		// playback: pause holds the step, play goes on, stop frees the sliders
		onEdt(() -> {
			g.showSpeeds.setSelectedItem("100");
			g.showFullAlgo.doClick();
			assertFalse(g.fullAlgoSlider.isEnabled());
		});
		waitFor(() -> g.fullAlgoSlider.getValue() > 2);
		onEdt(() -> g.pauseButton.doClick());
		Thread.sleep(100); // a step already due may still come
		int paused = g.fullAlgoSlider.getValue();
		Thread.sleep(200);
		assertEquals(paused, g.fullAlgoSlider.getValue());
		onEdt(() -> g.pauseButton.doClick());
		waitFor(() -> g.fullAlgoSlider.getValue() > paused + 2);
		onEdt(() -> {
			g.showFullAlgo.doClick();
			assertFalse(g.showingAlgoNow);
			assertTrue(g.fullAlgoSlider.isEnabled() && g.iterSlider.isEnabled() && g.actionSlider.isEnabled());
		});

		// without kept iterations and actions: two steps, labelled with the iteration kept; playback runs to the end
		solve(params(50, false, false, AlgoParameters.ALGO_TYPE.AS), gui.topComp.SOLVE);
		SolutionGraph h = graph();
		onEdt(() -> {
			assertEquals(1, h.fullAlgoSlider.getMaximum());
			h.fullAlgoSlider.setValue(0);
			assertEquals("Iteration 44", h.iterSlidBrd.getTitle());
			String start = report(h);
			assertTrue(start.contains("W at iteration 44:"));
			assertTrue(start.contains("Point Generation Information:"));
			h.showSpeeds.setSelectedItem("100");
			h.showFullAlgo.doClick();
		});
		waitFor(() -> !h.showingAlgoNow);
		assertEquals(1, h.fullAlgoSlider.getValue());
		assertTrue(h.fullAlgoSlider.isEnabled());
	}

	/** Job 9: with no solution a message; otherwise the run goes on from V* and its threat point. */
	@Test
	void keepIterating() throws Exception {
		SwingUtilities.invokeLater(() -> gui.KEEP_SOLVING.doClick());
		assertEquals("No game solution currently in memory.", message(awaitDialog("")));

		AlgoParameters ap = params(30, true, false, AlgoParameters.ALGO_TYPE.AS);
		RGSolution first = solve(ap, gui.topComp.SOLVE);
		assertFalse(first.converged);
		RGSolution more = solve(null, gui.KEEP_SOLVING);
		assertTrue(more.converged);
		Point[] W = more.iterList.get(0).W;
		assertEquals(first.V_star.length, W.length);
		for (int i = 0; i < W.length; i++)
			assertEquals(0, Point.euclidDistance(first.V_star[i], W[i]));
		assertEquals(0, Point.euclidDistance(first.punishment_star, more.iterList.get(0).punishment));
	}

	/** Job 10: a frame with its own graph of the same solution. */
	@Test
	void openSolutionInNewWindow() throws Exception {
		RGSolution s = solve(params(50, false, true, AlgoParameters.ALGO_TYPE.AS), gui.topComp.SOLVE);
		onEdt(() -> gui.POP_OUT_SOLUTION.doClick());
		JFrame f = null;
		for (Window w : Window.getWindows())
			if (w instanceof JFrame && w.isShowing() && "Solution".equals(((JFrame) w).getTitle())) f = (JFrame) w;
		assertNotNull(f);
		SolutionGraph copy = ((SolutionGraph.SolutionWrapperPanel) f.getContentPane().getComponent(0)).graph;
		assertSame(s, copy.retObject);
		assertNotSame(graph(), copy);
		assertTrue(report(copy).contains("V*:"));
		JFrame frame = f;
		onEdt(() -> frame.dispose());
	}

	/** Job 11: the V* table as text with 3 digits, then comma delimited with 2. */
	@Test
	void vStarTable() throws Exception {
		solve(params(50, false, true, AlgoParameters.ALGO_TYPE.AS), gui.topComp.SOLVE);
		SwingUtilities.invokeLater(() -> gui.SHOW_V_STAR.doClick());
		click(awaitDialog("V* Formatting Options"), "OK");
		String text = outputText("V*");
		assertTrue(text.contains("\ne1      |        19.792        2.800      2      1     e1     e2        0.333      2      2\n"), text);

		SwingUtilities.invokeLater(() -> gui.SHOW_V_STAR.doClick());
		Dialog d = awaitDialog("V* Formatting Options");
		onEdt(() -> {
			find(d, "Comma Delimited Text Table").doClick();
			all(d, DigitSpinner.class).get(0).setValue(2);
		});
		click(d, "OK");
		String[] rows = outputText("V*").split("\n");
		assertEquals("e^k, e^k_1, e^k_2, a1, a2, w^k1, w^k2, alpha_k1, BR1, BR2", rows[0]);
		assertEquals("1, 19.79, 2.80, 2, 1, 1, 2, 0.33, 2, 2", rows[1]);
	}

	/** Job 13: a message when not converged; Mathematica, Matlab and LaTeX text when converged; the convergents setting. */
	@Test
	void equationSystem() throws Exception {
		solve(params(10, false, true, AlgoParameters.ALGO_TYPE.AS), gui.topComp.SOLVE);
		SwingUtilities.invokeLater(() -> gui.MATHEMATICA.doClick());
		assertEquals("The algorithm did not converge:\nNo equation system can be generated.", message(awaitDialog("")));

		solve(params(50, false, true, AlgoParameters.ALGO_TYPE.AS), gui.topComp.SOLVE);
		onEdt(() -> gui.MATHEMATICA.doClick());
		String m = outputText("Solution V* Equations");
		assertTrue(m.startsWith("(* RGSOLVE MATHEMATICA COMMAND *)\ns = Solve["), m);
		assertTrue(m.contains("\n      e12 == 7/10 * 1 + 3/10 * (7/3 * 3 + e52),"), m);
		onEdt(() -> gui.MATLAB.doClick());
		assertTrue(outputText("Solution V* Equations").contains("'e1_2 = 7/10 * 1 + 3/10 * (7/3 * 3 + e5_2)',..."));
		onEdt(() -> gui.LATEX_VSTAR_EQNS.doClick());
		assertTrue(outputText("Solution V* Equations").startsWith("\\begin{eqnarray}\n    e^{1}_2 &=& \\frac{7}{10} \\cdot 1"));

		try {
			// a bad value is refused, a good one is kept
			SwingUtilities.invokeLater(() -> gui.SET_MAX_FRAC_CONVERGENTS.doClick());
			Dialog d = awaitDialog("Fraction Convergents");
			onEdt(() -> all(d, JTextField.class).get(0).setText("2"));
			click(d, "OK");
			assertEquals("Could not parse input", message(awaitDialog("Error")));
			assertEquals(15, Fraction.MAX_CONVERGENTS);
			SwingUtilities.invokeLater(() -> gui.SET_MAX_FRAC_CONVERGENTS.doClick());
			Dialog d2 = awaitDialog("Fraction Convergents");
			onEdt(() -> all(d2, JTextField.class).get(0).setText("20"));
			click(d2, "OK");
			waitFor(() -> Fraction.MAX_CONVERGENTS == 20);
		} finally {
			Fraction.MAX_CONVERGENTS = 15;
		}
	}

	private static AlgoParameters params(int maxIters, boolean keepIters, boolean keepActions, AlgoParameters.ALGO_TYPE type) {
		AlgoParameters ap = AlgoParameters.getDefaults();
		ap.maxIters = maxIters;
		ap.keepIters = keepIters;
		ap.keepActions = keepActions;
		ap.algo_type = type;
		return ap;
	}

	/** Sets these settings (unless null), clicks the button or menu item and waits for the new solution's tab. */
	private RGSolution solve(AlgoParameters ap, AbstractButton start) throws Exception {
		RGSolution old = gui.rgSoln;
		onEdt(() -> {
			if (ap != null) gui.settingsPanel.setParameters(ap);
			start.doClick();
		});
		waitFor(() -> gui.rgSoln != null && gui.rgSoln != old && gui.solutionPanel.getComponentCount() > 0
				&& gui.tabs.getSelectedIndex() == 3);
		onEdt(() -> {}); // the top strip is filled later on the event thread
		return gui.rgSoln;
	}

	private SolutionGraph graph() {
		return ((SolutionGraph.SolutionWrapperPanel) gui.solutionPanel.getComponent(0)).graph;
	}

	/** The text report as a paint of the graph leaves it. */
	private static String report(SolutionGraph g) {
		g.paintComponent(new BufferedImage(400, 400, BufferedImage.TYPE_INT_ARGB).createGraphics());
		return g.info.getText();
	}

	private static String threat(Point p) {
		return String.format("Threat point = [ %1.4f , %1.4f ]", p.x, p.y);
	}

	/** The message of the option pane in this dialog; then closes the dialog with its first button. */
	private static String message(Dialog d) throws Exception {
		JOptionPane p = all(d, JOptionPane.class).get(0);
		String text = p.getMessage().toString();
		onEdt(() -> (all(p, AbstractButton.class).get(0)).doClick());
		return text;
	}

}
