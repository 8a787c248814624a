/*
 * Holds the result of a repeated-game solve as public fields, all set once by the constructor: the
 * starting and final point sets, the punishment point, the best-response tables, the iteration
 * history and run statistics. A nested subclass takes game code instead of a Game and rebuilds the
 * game from that code. getSolutionAsText turns each extreme point of V_star into one table row, in
 * plain-text, LaTeX or delimited form. It reads BR1 and BR2 through each point's action indices,
 * so those arrays must cover every a1 and a2 that appears in V_star.
 */
package edu.princeton.repeatedgames.rgsolve;

import edu.princeton.plot.Point;
import edu.princeton.repeatedgames.rgsolve.games.Game;
import edu.princeton.repeatedgames.rgsolve.polygon.GameExtremePoint;
import edu.princeton.repeatedgames.rgsolve.utilities.gamecompiler.GameCodeData;
import edu.princeton.repeatedgames.rgsolve.utilities.gamecompiler.GameWriter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Acts simply as a struct-like class containing the solution of
 * a repeated game.
 */
public class RGSolution implements Serializable{
  private static final long serialVersionUID = 1L;

  public static final String extension = "rgsoln";
  public AlgoParameters params;
  
  public AlgoParameters.ALGO_TYPE algo_type;

  public Game game;
  
  public Point[] W0;
  
  public GameExtremePoint[] V_star;

  public Point punishment_star;

  public ArrayList<RGIter> iterList;

  /**
   * From the lookups below, BR1 is indexed by player 2's action a2 and BR2 by player 1's action
   * a1; entries are 0-based and the text output adds 1.
   */
  public int[] BR1, BR2;

  public int iters;

  public long time_ms;

  public boolean converged;

  public double error;
  
  /**
   * Stored as a long, but both constructors accept an int and widen it.
   */
  public long genPtsCount;
  
  public boolean keptActions;
  
  public boolean fromInnerApproximation;

  public RGSolution(AlgoParameters.ALGO_TYPE algo_type, Point[] W0, GameExtremePoint[] V_star,
      Point punishment_star, Game game, int[] BR1, int[] BR2, int iters, long time_ms, 
      boolean converged, double error, ArrayList<RGIter> iterList, int genPtsCount, 
      boolean keptActions, boolean fromInnerApproximation, AlgoParameters params) {
    
    this.V_star = V_star;
    this.W0 = W0;
    this.punishment_star = punishment_star;
    this.game = game;
    this.iters = iters;
    this.time_ms = time_ms;
    this.converged = converged;
    this.error = error;
    this.iterList = iterList;
    this.BR1 = BR1;
    this.BR2 = BR2;
    this.algo_type = algo_type;
    this.genPtsCount = genPtsCount;
    this.keptActions = keptActions;
    this.fromInnerApproximation = fromInnerApproximation;
    this.params = params;
  }
  
  /*
   * Solution for a user-defined game: stores the game code so the game
   * can be rebuilt from the solution itself.
   */
  public static class RGSolutionUserRule extends RGSolution implements Serializable {
    
    public GameCodeData gmcode;
    
    private static final long serialVersionUID = 1L;

    /**
     * The parameter order differs from the superclass constructor: no Game is taken, and params
     * comes before fromInnerApproximation.
     */
    public RGSolutionUserRule(AlgoParameters.ALGO_TYPE algo_type, Point[] W0,
        GameExtremePoint[] V_star, Point punishment_star,
        int[] BR1, int[] BR2, int iters, long time_ms, boolean converged,
        double error, ArrayList<RGIter> iterList, int genPtsCount,
        boolean keptActions, AlgoParameters params, boolean fromInnerApproximation, GameCodeData gmcode) {
      
      // Passes null as the game because it can only be built once gmcode is known; the field is
      // set a few lines below.
      super(algo_type, W0, V_star, punishment_star, null, BR1, BR2, iters, time_ms,
          converged, error, iterList, genPtsCount, keptActions, fromInnerApproximation, params);

      this.gmcode = gmcode;
      
      System.out.println("Constructor: "+(gmcode == null));
      // Overwrites the null game passed to super with one rebuilt from gmcode, so a deserialized
      // solution carries a usable game alongside its code.
      this.game = GameWriter.loadGame(gmcode);
    }


  }
  

  /**
   * Text output encoding types.
   */
  public enum TEXT_OUTPUT_TYPE {
    TEXT_FMT, LATEX, COMMA, TAB, SPACE;
  }

  /**
   * 
   * @param type text output encoding type 
   * @param digits number of digits after the decimal point
   * @return the solution's extreme points as a table in the given encoding
   */
  public String getSolutionAsText(TEXT_OUTPUT_TYPE type, int digits) {

    // maximum number of printable digits
    digits = Math.min(16, digits);

    // default digits is 3
    digits = digits >= 0 ? digits : 3;

    // The cap of 16 runs before the negative check, so 20 gives 16 and -1 gives 3; with 3 digits
    // fmt is "%1.3f", whose width of 1 never pads.
    String fmt = "%1." + digits + "f";

    StringBuilder sb = new StringBuilder();

    if (type == TEXT_OUTPUT_TYPE.TEXT_FMT
        || type == TEXT_OUTPUT_TYPE.LATEX) {

      // Only the LaTeX branch uses these column headers; the plain-text branch builds its own
      // header.
      String[] columns = { " ", "$e^k_1$", "$e^k_2$", "$a_1$", "$a_2$", "$w^{k1}$",
          "$w^{k2}$", "$\\alpha^k_1$", "$\\mathrm{BR_1}$", "$\\mathrm{BR_2}$" };
      
      if(type == TEXT_OUTPUT_TYPE.TEXT_FMT) {

        // Numeric columns are 10 characters wider than the decimals, so 3 digits gives "%13.3f";
        // text columns share that width, so headers line up with values.
        int width = 10 + digits;
        String ffmt = "%" + width + "." + digits +"f";
        String sfmt = "%" + width + "s";

        String header =
            String.format("%-7s", "e^k")+" | " +
            	String.format(sfmt, "e^k_1")+
            	String.format(sfmt, "e^k_2") +
            	String.format("%7s", "a1") +
            	String.format("%7s", "a2") +
            	String.format("%7s", "w^k1") +
            	String.format("%7s", "w^k2") +
            	String.format(sfmt, "alpha^k1") +
            	String.format("%7s", "BR1") +
            	String.format("%7s", "BR2") +
            	"\n";
        
        // header.length() counts the trailing newline, so each dashed rule is one character longer
        // than the visible header.
        for(int j=0; j<header.length(); j++)
          sb.append('-');
        sb.append('\n');
        
        sb.append(header);
        
        for(int j=0; j<header.length(); j++)
          sb.append('-');
        sb.append('\n');
        
        for (int i = 0; i < V_star.length; i++) {

          sb.append(String.format("%-7s", ("e" + (i + 1))) + " | ");
          
          sb.append(String.format(ffmt, V_star[i].x));
          sb.append(String.format(ffmt, V_star[i].y));
          sb.append(String.format("%7d", V_star[i].a1+1));
          sb.append(String.format("%7d", V_star[i].a2+1));

          // Three continuation cases: NEITHER prints the point as its own continuation with weight
          // 1, BOTH prints dashes, and any other constraint prints both continuation points and
          // weight1.
          if(V_star[i].continConstraint==GameExtremePoint.CONSTRAINT.NEITHER) {
            sb.append(
                String.format("%7s", ("e" + (i + 1)))+
                String.format("%7s", "-")+
                String.format(ffmt, 1.0));
          }
          else if(V_star[i].continConstraint!=GameExtremePoint.CONSTRAINT.BOTH)
            sb.append(
                String.format("%7s", ("e" + (V_star[i].continIndex1+1)))
                + String.format("%7s", ("e" + (V_star[i].continIndex2+1)))
                + String.format(ffmt, V_star[i].weight1));
          else
            sb.append(
                String.format("%7s", "-")+
                String.format("%7s", "-")
                + String.format(sfmt, "-"));

          // Player 1's best response is looked up at this point's action for player 2, and player
          // 2's at player 1's action.
          sb.append(
              String.format("%7d", BR1[V_star[i].a2]+1)+
              String.format("%7d", BR2[V_star[i].a1]+1));

          sb.append('\n');
        }
      }
      
      else {
        
        // Builds one centred column per header, with a vertical rule after the first (label)
        // column only.
        sb.append("\\begin{center}\n\\begin{tabular}{ ");
        for(int k=0; k<columns.length; k++)
          sb.append(" c "+ (k==0 ? " | " : ""));
        sb.append("} \n");

        for(int i=0; i<columns.length; i++)
          sb.append(columns[i] + (i<columns.length-1 ? " & " : ""));
        sb.append(" \\\\ \\hline \n");

        for (int i = 0; i < V_star.length; i++) {

          // Unlike the other two branches, this one picks the continuation case by testing
          // continIndex1 against -1 first, and checks for NEITHER only after that.
          sb.append("$e^{"+(i + 1)+"}$" + " & "
              + String.format(fmt, V_star[i].x) + " & "
              + String.format(fmt, V_star[i].y) + " & "
              + (V_star[i].a1+1) + " & " + (V_star[i].a2+1)
              + (V_star[i].continIndex1!=-1 ? (" & $e^{"+(V_star[i].continIndex1+1)+"}$ & $e^{"+(V_star[i].continIndex2+1)+"}$ & " +
              		String.format(fmt, V_star[i].weight1)) :
                (V_star[i].continConstraint==GameExtremePoint.CONSTRAINT.NEITHER ? 
                    ("& $e^{"+(i+1)+"}$ & - & "+1) : " & - & - & -"))
              +" & " + (BR1[V_star[i].a2] + 1) + " & " + (BR2[V_star[i].a1] + 1) + " \\\\ \n");
        }

        sb.append("\n\\end{tabular}\n\\end{center}");
      }

    }
    else {
      // TEXT_FMT and LATEX are handled above, so each of the remaining three constants assigns
      // delim before it is used.
      String delim = null;
      
      if(type == TEXT_OUTPUT_TYPE.COMMA)
        delim = ", ";
      if(type == TEXT_OUTPUT_TYPE.TAB)
        delim = "\t";
      if(type == TEXT_OUTPUT_TYPE.SPACE)
        delim = " ";

      sb.append("e^k"+delim+"e^k_1"+delim+"e^k_2" + delim + "a1" +delim+"a2"+delim+"w^k1"+delim+"w^k2"+delim+"alpha_k1"+delim+"BR1"+delim+"BR2"+"\n");

      for (int i = 0; i < V_star.length; i++) {

        // Rows here are labelled by the bare 1-based index, e.g. 2 rather than e2, but the
        // continuation columns use the same 1-based numbering.
        sb.append((i + 1) + delim
            + String.format(fmt, V_star[i].x) + delim
            + String.format(fmt, V_star[i].y) + delim 
            + (V_star[i].a1+1)+delim+(V_star[i].a2+1)+delim);

        if(V_star[i].continConstraint==GameExtremePoint.CONSTRAINT.NEITHER)
          sb.append((i+1)+delim+"-"+delim+"1");
        else if(V_star[i].continConstraint!=GameExtremePoint.CONSTRAINT.BOTH)
          sb.append(
              (V_star[i].continIndex1+1) +delim+(V_star[i].continIndex2+1)+delim+String.format(fmt, V_star[i].weight1));
        else
          sb.append("-"+delim+"-"+delim+"-");

        // A leading delimiter is needed because the continuation block above ends without one.
        sb.append(delim+(BR1[V_star[i].a2]+1)+delim+(BR2[V_star[i].a1]+1));

        sb.append('\n');
      }
    }

    return sb.toString();
  }
}
