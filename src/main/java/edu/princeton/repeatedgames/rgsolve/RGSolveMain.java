package edu.princeton.repeatedgames.rgsolve;

import edu.princeton.repeatedgames.rgsolve.components.RGGui;

/**
 * 
 * Main class for RGSolve. Creates a new GUI.
 *
 */

public final class RGSolveMain {

  private RGSolveMain() {
    // not for instantiation
  }

  public static void main(String[] args) {
    // Arguments are used only when there are exactly three. Each one is true only if it reads
    // "true", ignoring case.
    if (args != null && args.length == 3)
      new RGGui(args[0].toLowerCase().equals("true"), args[1].toLowerCase().equals("true"),
          args[2].toLowerCase().equals("true"), null);
    else
      new RGGui(false, false, false, null);
  }
}
