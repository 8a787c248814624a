package edu.princeton.plot;

/**
 * Computes the positions of the tick marks ("hashmarks") on a plot axis.
 */
public class PlotTickMarks {

	private PlotTickMarks() {
	}

	/**
	 * Returns the tick positions for the axis range [min,max]. The step is the smallest "nice"
	 * value (1, 2 or 5 times a power of ten) that gives at most about maxTicks steps, and the ticks
	 * are the multiples of that step lying inside [min,max]. A range narrower than minRange gets
	 * maxTicks+1 evenly spaced ticks from min to max instead. A degenerate range (min >= max, or
	 * not finite) gives the single tick {min}, or no tick if min is not finite.
	 * @param min the lower end of the axis
	 * @param max the upper end of the axis
	 * @param maxTicks the number of steps aimed at
	 * @param minRange ranges narrower than this are divided evenly
	 * @return the tick positions in increasing order, never null
	 */
	public static double[] getTickPositions(double min, double max, int maxTicks, double minRange) {
		if (!(min < max) || Double.isInfinite(max - min))
			return Double.isFinite(min) ? new double[] { min } : new double[0];
		int n = Math.max(1, maxTicks);
		double range = max - min;
		if (range < minRange) {
			double[] ticks = new double[n + 1];
			for (int i = 0; i <= n; i++)
				ticks[i] = min + i * range / n;
			ticks[n] = max;
			return ticks;
		}
		double raw = range / n;
		double mag = Math.pow(10, Math.floor(Math.log10(raw)));
		double step = 10 * mag;
		for (double f : new double[] { 1, 2, 5 }) {
			if (f * mag >= raw * (1 - 1e-12)) {
				step = f * mag;
				break;
			}
		}
		double tol = step * 1e-9;
		long first = (long) Math.ceil((min - tol) / step);
		long last = (long) Math.floor((max + tol) / step);
		if (last < first)
			return new double[] { min };
		double[] ticks = new double[(int) (last - first + 1)];
		for (int i = 0; i < ticks.length; i++) {
			// Dividing by the reciprocal keeps decimal steps such as 0.1 exact (3*0.1 -> 0.3).
			double t = step >= 1 ? (first + i) * step : (first + i) / Math.rint(1 / step);
			ticks[i] = Math.min(max, Math.max(min, t));
		}
		return ticks;
	}
}
