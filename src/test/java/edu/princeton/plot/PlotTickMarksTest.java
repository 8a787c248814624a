/*
 * Checks PlotTickMarks.getTickPositions on ordinary ranges, on ranges narrower than its last
 * argument, and on degenerate or non-finite bounds.
 */
package edu.princeton.plot;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class PlotTickMarksTest {

	/** Ticks are the multiples of a 1, 2 or 5 times 10^k step inside the range. */
	@Test
	void niceStepsInsideTheRange() {
		assertArrayEquals(new double[] { 0, 2, 4, 6, 8, 10 }, PlotTickMarks.getTickPositions(0, 10, 5, 1E-5));
		// With step 2, 0..6 lie inside -0.3..6.6; -2 and 8 fall outside, so four ticks.
		assertArrayEquals(new double[] { 0, 2, 4, 6 }, PlotTickMarks.getTickPositions(-0.3, 6.6, 5, 1E-5));
		assertArrayEquals(new double[] { -1, -0.5, 0, 0.5, 1 }, PlotTickMarks.getTickPositions(-1, 1, 5, 1E-5));
		assertArrayEquals(new double[] { 0.1, 0.2, 0.3, 0.4 }, PlotTickMarks.getTickPositions(0.05, 0.42, 5, 1E-5));
		// Over 1500..4200 the step is 1000, so the first multiple inside is 2000.
		assertArrayEquals(new double[] { 2000, 3000, 4000 }, PlotTickMarks.getTickPositions(1500, 4200, 5, 1E-5));
	}

	/** Below minRange the range is divided evenly; degenerate ranges give one tick or none. */
	@Test
	void narrowAndDegenerateRanges() {
		// The width 4E-6 is below 1E-5, so the range is cut into 4 equal parts, giving 5 ticks
		// with both ends included.
		double[] t = PlotTickMarks.getTickPositions(1, 1 + 4E-6, 4, 1E-5);
		assertEquals(5, t.length);
		assertEquals(1, t[0]);
		assertEquals(1 + 4E-6, t[4]);
		assertEquals(1 + 2E-6, t[2], 1E-15);
		assertArrayEquals(new double[] { 1e-12 }, PlotTickMarks.getTickPositions(1e-12, 1e-12, 5, 1E-5));
		// When min exceeds max, only min is returned.
		assertArrayEquals(new double[] { 3 }, PlotTickMarks.getTickPositions(3, 2, 5, 1E-5));
		assertEquals(0, PlotTickMarks.getTickPositions(Double.NaN, 1, 5, 1E-5).length);
		// An infinite max yields min as the single tick.
		assertArrayEquals(new double[] { 0 }, PlotTickMarks.getTickPositions(0, Double.POSITIVE_INFINITY, 5, 1E-5));
	}
}
