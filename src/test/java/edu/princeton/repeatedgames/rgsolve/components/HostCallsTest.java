package edu.princeton.repeatedgames.rgsolve.components;

import static edu.princeton.repeatedgames.rgsolve.components.MainWindowTest.*;
import static org.junit.jupiter.api.Assertions.*;

import edu.princeton.repeatedgames.rgsolve.AlgoParameters;
import edu.princeton.repeatedgames.rgsolve.RGSolution;
import edu.princeton.repeatedgames.rgsolve.RGSolve;
import edu.princeton.repeatedgames.rgsolve.RGSolveApplet;
import edu.princeton.repeatedgames.rgsolve.RGSolveProgressUpdater;
import edu.princeton.repeatedgames.rgsolve.games.BimatrixGame;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Jobs 20 and 21: the program hosted as an applet, and called from MATLAB. */
class HostCallsTest {

	/** Job 20: init and start in a container, with the applet's menu limits; Pop Out moves the
	 * program to its own frame, and Pop In or closing that frame moves it back. */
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
		assertFalse(g.LOAD_GAME.isEnabled() || g.SAVE_SOLN.isEnabled() || g.RULE_GAME_WINDOW.isEnabled()
				|| g.TEXT_GAME_WINDOW.isEnabled());

		for (Runnable back : new Runnable[] {() -> click(g, "Pop In"),
				() -> g.dispatchEvent(new WindowEvent(g, WindowEvent.WINDOW_CLOSING))}) {
			click(applet, "Pop Out");
			waitFor(() -> g.isShowing() && !SwingUtilities.isDescendingFrom(g.thisContainer, applet));
			onEdt(back::run);
			waitFor(() -> !g.isShowing() && find(applet, "Pop Out") != null);
		}
		onEdt(() -> {
			applet.stop();
			g.dispose();
			page.dispose();
		});
	}

	/** Job 21: MATLAB solves its game without a window and prints V*, then opens the program on it
	 * with the host's menu limits; closing it disposes only the window. */
	@Test
	void calledFromMatlab() throws Exception {
		BimatrixGame game = new BimatrixGame(new double[][] {{4, 0}, {5, 1}}, new double[][] {{4, 5}, {0, 1}}, 0.8);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		RGSolution soln;
		try {
			soln = new RGSolve(game, AlgoParameters.getDefaults(), RGSolveProgressUpdater.statusPrinter)
					.solveGame(null, null);
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("Iteration 1:"), printed.toString());
		assertTrue(printed.toString().contains("Converged"), printed.toString());
		String table = soln.getSolutionAsText(RGSolution.TEXT_OUTPUT_TYPE.TEXT_FMT, 3);
		assertTrue(table.contains("4.000        4.000"), table);
		assertTrue(table.contains("4.750        1.000"), table);

		RGGui[] gui = new RGGui[1];
		onEdt(() -> gui[0] = RGGui.RGGuiFromMatlab(game));
		waitFor(() -> gui[0].isShowing());
		assertSame(game, gui[0].gameComp.getGame());
		assertFalse(gui[0].SAVE_GAME.isEnabled());
		assertFalse(gui[0].RULE_GAME_WINDOW.isEnabled());
		assertTrue(gui[0].TEXT_GAME_WINDOW.isEnabled());
		SwingUtilities.invokeLater(() -> gui[0].dispatchEvent(new WindowEvent(gui[0], WindowEvent.WINDOW_CLOSING)));
		click(awaitDialog("Close rgsolve?"), "No");
		waitFor(() -> !gui[0].isDisplayable());
	}
}
