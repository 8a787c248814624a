/*
 * Callback that a solver uses to report progress and to poll for a stop request, with two shared
 * ready-made implementations.
 */
package edu.princeton.repeatedgames.rgsolve;

public interface RGSolveProgressUpdater {
	
	/**
	 * Prints each message to standard output, ignores numeric progress and never reports a stop.
	 */
	public static RGSolveProgressUpdater statusPrinter = new RGSolveProgressUpdater() {
		
		public boolean wasStopped() {
			return false;
		}
		
		public void setProgress(int iter, int maxIters) {}
		
		public void printProgress(String progressString) {
			System.out.println(progressString);
		}
		
		public void clearProgress() {}

	};

	/**
	 * Discards all progress and never reports a stop.
	 */
	public static RGSolveProgressUpdater emptyStatusPrinter = new RGSolveProgressUpdater() {
		
		public boolean wasStopped() {
			return false;
		}
		
		public void setProgress(int iter, int maxIters) {}

		public void printProgress(String progressString) {}
		
		public void clearProgress() {}

	};
	
	public boolean wasStopped();
	
	public void setProgress(int iter, int maxIters);

	public void printProgress(String progressString);
	
	public void clearProgress();
	
}
