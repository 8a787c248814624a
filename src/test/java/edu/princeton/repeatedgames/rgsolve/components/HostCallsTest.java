package edu.princeton.repeatedgames.rgsolve.components;

import static edu.princeton.repeatedgames.rgsolve.components.MainWindowTest.*;
import static org.junit.jupiter.api.Assertions.*;

import edu.princeton.repeatedgames.rgsolve.AlgoParameters;
import edu.princeton.repeatedgames.rgsolve.RGSolve;
import edu.princeton.repeatedgames.rgsolve.RGSolveApplet;
import edu.princeton.repeatedgames.rgsolve.RGSolveProgressUpdater;
import edu.princeton.repeatedgames.rgsolve.games.BimatrixGame;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Jobs 20 and 21: the program hosted as an applet, and called from MATLAB. */
class HostCallsTest {

	/** Job 20: init and start in a container; Pop Out moves the program to its own frame, Pop In back. */
	@Test
	void appletPopsOutAndIn() throws Exception {
		RGSolveApplet applet = new RGSolveApplet();
		JFrame page = new JFrame("container");
		onEdt(() -> {
			page.add(applet);
			page.setSize(900, 700);
			applet.init();
			applet.start();
			page.setVisible(true);
		});
		RGGui gui = null;
		for (Window w : Window.getWindows())
			if (w instanceof RGGui && ((RGGui) w).rgsolveapplet == applet) gui = (RGGui) w;
		final RGGui g = gui;
		assertFalse(g.isShowing());
		assertTrue(SwingUtilities.isDescendingFrom(g.thisContainer, applet));

		click(applet, "Pop Out");
		waitFor(() -> g.isShowing() && !SwingUtilities.isDescendingFrom(g.thisContainer, applet));
		click(g, "Pop In");
		waitFor(() -> !g.isShowing() && SwingUtilities.isDescendingFrom(g.thisContainer, applet));
		onEdt(() -> {
			applet.stop();
			g.dispose();
			page.dispose();
		});
	}

	/** Job 21: MATLAB opens the program on its game with its menu limits, and solves without a window. */
	@Test
	void calledFromMatlab() throws Exception {
		BimatrixGame game = new BimatrixGame(new double[][] {{4, 0}, {5, 1}}, new double[][] {{4, 5}, {0, 1}}, 0.8);
		RGGui[] gui = new RGGui[1];
		onEdt(() -> gui[0] = RGGui.RGGuiFromMatlab(game));
		waitFor(() -> gui[0].isShowing());
		assertSame(game, gui[0].gameComp.getGame());
		assertFalse(gui[0].SAVE_GAME.isEnabled());
		assertFalse(gui[0].RULE_GAME_WINDOW.isEnabled());
		assertTrue(gui[0].TEXT_GAME_WINDOW.isEnabled());
		onEdt(() -> gui[0].dispose());

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			assertTrue(new RGSolve(game, AlgoParameters.getDefaults(), RGSolveProgressUpdater.statusPrinter)
					.solveGame(null, null).converged);
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("Iteration 1:"), printed.toString());
		assertTrue(printed.toString().contains("Converged"), printed.toString());
	}
}
