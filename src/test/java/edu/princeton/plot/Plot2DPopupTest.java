/*
 * Checks that the solution graph's popup items act when a mouse press reaches them: the test
 * solves the prisoners' dilemma with default parameters, builds its graph, presses the zoom and
 * key items, and reads the graph's x span and the open frames.
 */
package edu.princeton.plot;

import static org.junit.jupiter.api.Assertions.*;

import edu.princeton.repeatedgames.rgsolve.AlgoParameters;
import edu.princeton.repeatedgames.rgsolve.RGSolve;
import edu.princeton.repeatedgames.rgsolve.components.SolutionGraph;
import edu.princeton.repeatedgames.rgsolve.games.specialgames.PrisonersDilemma;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Job 18: the graph popup's items act on the mouse press, as a popup item that a mouse chooses gets no click. */
class Plot2DPopupTest {

	@Test
	void zoomAndKeyOnPress() throws Exception {
		SolutionGraph graph = new SolutionGraph(new RGSolve(new PrisonersDilemma(), AlgoParameters.getDefaults(), null).solveGame(null, null), false);
		graph.setSize(400, 400);
		double width = graph.maxX - graph.minX;
		press(graph, "( + ) Zoom In");
		// Zoom In halves the x span exactly, up to rounding.
		assertEquals(width / 2, graph.maxX - graph.minX, 1e-9);
		press(graph, "( - ) Zoom Out");
		// Zoom Out is only checked to widen the span again, not to restore the starting width.
		assertTrue(graph.maxX - graph.minX > width / 2);

		press(graph, "Show Graph Key");
		Frame key = null;
		for (Frame f : Frame.getFrames())
			if (f.isShowing() && "Key".equals(f.getTitle())) key = f;
		assertNotNull(key);
		key.dispose();
	}

	private static void press(Plot2D plot, String item) throws Exception {
		// Each matching item gets the press on the event thread, and invokeAndWait returns only
		// after it has been handled. If no item has the given text, nothing is pressed and the
		// assertions that follow fail.
		for (Component c : plot.popup.getComponents())
			if (c instanceof JMenuItem && item.equals(((JMenuItem) c).getText()))
				SwingUtilities.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false)));
	}
}
