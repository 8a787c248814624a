package edu.princeton.plot;

import static edu.princeton.repeatedgames.rgsolve.components.MainWindowTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.image.BufferedImage;

import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import edu.princeton.plot.SimplePlot.MARKER;
import edu.princeton.plot.SimplePlot.STROKE;

import org.junit.jupiter.api.Test;

class SimplePlotTest {

	static Point[] line(double slope, int n) {
		Point[] pts = new Point[n];
		for (int i = 0; i < n; i++)
			pts[i] = new Point(i, slope * i);
		return pts;
	}

	static int countColor(BufferedImage img, Color c) {
		int n = 0;
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
				if (img.getRGB(x, y) == c.getRGB())
					n++;
		return n;
	}

	/** A caller adds series, replaces one's data, deletes another and shows the plot (job 19). */
	@Test
	void callerAddsReplacesDeletesAndShowsSeries() {
		SimplePlot plot = new SimplePlot("t", "x", "y");
		plot.addSeries("a", line(1, 5), MARKER.CIRCLE, STROKE.PLAIN, Color.RED, false);
		plot.addSeries("b", line(-1, 5), MARKER.NONE, STROKE.DASH, Color.BLUE, false);
		plot.addSeries("draft", line(3, 5), MARKER.EX, STROKE.DOT, null, false);
		Point[] replaced = line(0.5, 9);
		assertTrue(plot.setData("b", replaced));
		replaced[0].x = 99; // the plot keeps its own copy
		assertTrue(plot.deleteSeries("draft"));
		assertFalse(plot.deleteSeries("draft"));

		assertEquals(2, plot.series.size());
		assertEquals("a", plot.series.get(0).name);
		SimplePlot.PlotSeries b = plot.series.get(1);
		assertEquals(9, b.data.length);
		assertEquals(0, b.data[0].x);
		assertEquals(STROKE.DASH, b.stroke);
		// The bounds were fitted to the data, the deleted series included.
		assertTrue(plot.minX < 0 && plot.maxX > 4 && plot.minY < -4 && plot.maxY > 12);

		plot.setSize(400, 400);
		BufferedImage img = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
		plot.setAntiAlias(false);
		plot.paint(img.getGraphics());
		assertTrue(countColor(img, Color.RED) > 50);
		assertTrue(countColor(img, Color.BLUE) > 20);
	}

	/** Edit Series (job 19): choosing another series on the Data tab lays out that series' table. */
	@Test
	void editSeriesShowsTheChosenData() throws Exception {
		SimplePlot plot = new SimplePlot("t", "x", "y");
		plot.addSeries("a", line(1, 3), MARKER.CIRCLE, STROKE.PLAIN, Color.RED, false);
		plot.addSeries("b", line(2, 7), MARKER.CIRCLE, STROKE.PLAIN, Color.BLUE, false);
		SwingUtilities.invokeLater(plot.editSeries::doClick);
		Dialog dialog = awaitDialog("Series Options");
		SwingUtilities.invokeAndWait(() -> all(dialog, JTabbedPane.class).get(0).setSelectedIndex(1));
		SwingUtilities.invokeAndWait(() -> {
			for (JComboBox<?> box : all(dialog, JComboBox.class))
				if ("a".equals(box.getItemAt(0).toString())) box.setSelectedIndex(1);
		});
		SwingUtilities.invokeAndWait(() -> {}); // the layout that the change queued
		JTable table = all(dialog, JTable.class).get(0);
		assertEquals(7, table.getRowCount());
		assertTrue(table.getParent().getHeight() > 0);
		dialog.dispose();
	}

	/** Adding under a used name replaces it, and deleting by name removes adjacent duplicates too. */
	@Test
	void seriesNamesAreKeys() {
		SimplePlot plot = new SimplePlot("t", "x", "y");
		plot.addSeries("a", line(1, 3), MARKER.NONE, STROKE.PLAIN, null, false);
		plot.addSeries("a", line(2, 4), MARKER.NONE, STROKE.PLAIN, null, false);
		assertEquals(1, plot.series.size());
		assertEquals(4, plot.series.get(0).data.length);

		plot.addSeries(new SimplePlot.PlotSeries(line(1, 2), "x", MARKER.NONE, STROKE.PLAIN, null, false));
		plot.series.get(1).name = "a"; // as a rename in Edit Series does
		plot.addSeries("c", line(1, 2), MARKER.NONE, STROKE.PLAIN, null, false);
		assertTrue(plot.deleteSeries("a"));
		assertEquals(1, plot.series.size());
		assertEquals("c", plot.series.get(0).name);
	}

	/** An empty plot has a real height, so mapping data to pixels gives no overflow. */
	@Test
	void emptyPlotHasNonZeroBounds() {
		SimplePlot plot = new SimplePlot("t", "x", "y");
		plot.setSize(400, 400);
		assertTrue(plot.maxX > plot.minX && plot.maxY > plot.minY);
		assertEquals(200, plot.getYPixel(0));
		BufferedImage img = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
		plot.paint(img.getGraphics());
	}
}
