package edu.princeton.repeatedgames.rgsolve.utilities;

import com.jmatio.io.MatFileReader;
import com.jmatio.io.MatFileWriter;
import com.jmatio.types.MLArray;
import com.jmatio.types.MLChar;
import com.jmatio.types.MLDouble;

import edu.princeton.repeatedgames.rgsolve.RGIter;
import edu.princeton.repeatedgames.rgsolve.RGSolution;
import edu.princeton.repeatedgames.rgsolve.games.BimatrixGame;
import edu.princeton.repeatedgames.rgsolve.games.Game;
import edu.princeton.repeatedgames.rgsolve.games.StageGameMethods;
import edu.princeton.repeatedgames.rgsolve.utilities.gamecompiler.GameCodeData;
import edu.princeton.repeatedgames.rgsolve.utilities.gamecompiler.GameWriter;
import edu.princeton.repeatedgames.rgsolve.utilities.gamecompiler.TempGameHolder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public class RGSolveIO {

    public final static String FILE_SEPARATOR = System.getProperty("file.separator"); // '/' on Unix systems, e.g.

    public final static String GAMES_FOLDER = "Games";  // where games are stored by default for users
    public final static String SOLN_FOLDER = "Solutions";
    public final static String OUTPUT_FOLDER = "Output";

    public static String[] IO_game_options = new String[]{".rgm", ".txt", ".mat", ".nfg", "Cancel"};
    public static String[] IO_game_options_user_code = new String[]{".gmcode", ".txt", ".mat", ".nfg", "Cancel"};

    /** Writes a game to file.  Dispatches calls to various different ofstream methods
     *  based on the type of the Game passed in, and the file option selected by the user. */
    public static String writeGameFile(Game gm, String file_title) {

        JFileChooser fileChooser = new JFileChooser(GAMES_FOLDER); // default to the Games folder

        if (file_title != null) {
            File f = new File(file_title);
            fileChooser.setSelectedFile(f);
        }

        if (fileChooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
            // user selected a file and clicked "Save", so actually write it

            String[] exts = new String[]{"rgm", "gmcode", "txt", "mat", "nfg"};

            try {

                boolean isUserRule = (gm instanceof TempGameHolder);
                String[] options = isUserRule ? IO_game_options_user_code : IO_game_options;

                int choice = JOptionPane.showOptionDialog(null,
                        "Would you like to save this stage game as\n" +
                            "> a ." + Game.extension + " rgsolve binary file\n" +
                            "> a .txt text file (Bimatrix-games only)\n" +
                            "> a .mat Matlab binary file  (Bimatrix-games only)\n" +
                            "> a .gmcode GameCodeData file  (user-defined-rules only)\n" +
                            "> a .nfg file (for use in Gambit software)",
                        null, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null,
                        options, options[0]);

                if (choice == 4) return null; // cancel
                if (choice == 3) { // an .nfg file

                    System.out.println("NFG");

                    String fileName = fileChooser.getSelectedFile().getName(); // includes extension
                    StringBuilder toSave = new StringBuilder("NFG 1 R \""+fileName+"\"");
                            toSave.append("\n{ \"Player 1\" \"Player 2\" }");
                            toSave.append("{ "+gm.m1()+" "+gm.m2()+" }");
                    //Write game description into NFG file.  Delete all quotation marks in description (as this would break the file)
                    toSave.append("\n\"" + (gm.description == null ? "" : gm.description.replace("\"","")) + "\"\n");
                    for (int m2 = 0; m2 < gm.m2(); m2++) {
                        for (int m1 = 0; m1 < gm.m1(); m1++) {
                            toSave.append(gm.payoff1(m1,m2)+" "+gm.payoff2(m1,m2)+" ");
                        }
                    }
                    try {
                        //Write into the file
                        // modify the file title; need backslashes etc to be right

                        String title = fileChooser.getSelectedFile().getCanonicalPath();
                        // remove any extensions (may not be .rgm, since user can rename files outside the program)
                        title = title.replaceAll("\\.rgm$", "");
                        title = title.replaceAll("\\.nfg$", "");
                        title = title.replaceAll("\\.txt$", "");
                        title = title.replaceAll("\\.mat$", "");

                        try (BufferedWriter out = new BufferedWriter(new FileWriter(title + ".nfg", false))) {
                            out.write(toSave.toString());
                        }

                        // remove any extensions for file title (since user can rename outside the program)
                        for (int i = 0; i < exts.length; ++i) fileName = fileName.replaceAll("\\." + exts[i] + "$", "");
                        return fileName + ".nfg";
                    } catch (IOException exception) {
                        exception.printStackTrace();
                        return null;
                    }
                } else if (choice == 1) { // a .txt file

                    StringBuilder sb = new StringBuilder();
                    sb.append(gm.delta());
                    sb.append("\n" + gm.m1());
                    sb.append("\n" + gm.m2());

                    double[][][] pays = StageGameMethods.getPayoffArray(gm);

                    // write the payoff matrices -- we always use the maximum precision String representation

                    sb.append("\n" + MatrixTextUtilities.getMaxPrecisionMatrixString(pays[0]));
                    sb.append("\n" + MatrixTextUtilities.getMaxPrecisionMatrixString(pays[1]));


                    // now the inputs about usable actions
                    if (gm.usableActionsDefined() && gm.copyUsableActions().nextSetBit(0) != -1) {
                        sb.append("\ntrue");
                        sb.append("\n" + MatrixTextUtilities.bitSetToZeroOne(gm.copyUsableActions(),gm.m2()));
                    } else {
                        sb.append("\nfalse");
                    }

                    if (gm.description != null) sb.append("\n" + gm.description);

                    // modify the file title; need backslashes etc to be right
                    String title = fileChooser.getSelectedFile().getCanonicalPath();
                    // remove any extensions (may not be .rgm, since user can rename files outside the program)
                    title = title.replaceAll("\\.rgm$", "");
                    title = title.replaceAll("\\.txt$", "");
                    title = title.replaceAll("\\.mat$", "");

                    try (BufferedWriter out = new BufferedWriter(new FileWriter(title + ".txt", false))) {
                        out.write(sb.toString());
                    }

                    String fileName = fileChooser.getSelectedFile().getName(); // includes extension
                    // remove any extensions for file title (since user can rename outside the program)
                    for (int i = 0; i < exts.length; ++i) fileName = fileName.replaceAll("\\." + exts[i] + "$", "");
                    return fileName + ".txt";

                } else if (choice == 0) { // a serialized file of a Game or GameCodeData object

                    // modify the file title; need backslashes etc to be right
                    String title = fileChooser.getSelectedFile().getCanonicalPath();
                    // remove any extensions (may not be .rgm, since user can rename files outside the program)
                    title = title.replaceAll("\\.rgm$", "");
                    title = title.replaceAll("\\.txt$", "");

                    FileOutputStream f_out;
                    ObjectOutputStream obj_out;

                    if (isUserRule) {
                        f_out = new FileOutputStream(title.replaceAll("\\.gmcode$", "") + "." + "gmcode");
                        obj_out = new ObjectOutputStream(f_out);
                        try {
                            obj_out.writeObject(((TempGameHolder) gm).getGameCodeData());
                        } finally {
                            obj_out.close();
                        }

                        String fileName = fileChooser.getSelectedFile().getName(); // includes extension
                        // remove any extensions for file title (since user can rename outside the program)
                        for (int i = 0; i < exts.length; ++i) fileName = fileName.replaceAll("\\." + exts[i] + "$", "");
                        return fileName + "." + "gmcode";
                    }

                    else {
                        f_out = new FileOutputStream(title + "." + Game.extension);
                        obj_out = new ObjectOutputStream(f_out);
                        try {
                            obj_out.writeObject(gm);
                        } finally {
                            obj_out.close();
                        }

                        String fileName = fileChooser.getSelectedFile().getName(); // includes extension
                        // remove any extensions for file title (since user can rename outside the program)
                        for (int i = 0; i < exts.length; ++i) fileName = fileName.replaceAll("\\." + exts[i] + "$", "");
                        return fileName + "." + Game.extension;
                    }

                } else if (choice == 2) { // a file for MATLAB use

                    // use the jmatio library for MATLAB binary format
                    ArrayList<MLArray> list = new ArrayList<MLArray>();

                    double[][][] pays = StageGameMethods.getPayoffArray(gm);
                    MLDouble G1_ml = new MLDouble("G1", pays[0]);
                    MLDouble G2_ml = new MLDouble("G2", pays[1]);
                    MLDouble delta_ml = new MLDouble("delta", new double[]{gm.delta()}, 1);

                    MLChar notes_ml;
                    if (gm.description == null || gm.description.isEmpty()) notes_ml = new MLChar("notes", "");
                    else notes_ml = new MLChar("notes", gm.description);

                    if (gm.usableActionsDefined() && gm.copyUsableActions().nextSetBit(0) != -1) {
                        // convert from bit set to double[][] consisting of 1s or 0s
                        double[][] dis = new double[gm.m1()][gm.m2()];
                        for (int action = 0; action < gm.m1() * gm.m2(); ++action) {
                            dis[action / gm.m2()][action % gm.m2()] = (gm.actionUsable(action / gm.m2(), action % gm.m2())) ? 1 : 0;
                        }
                        MLDouble usable_ml = new MLDouble("usableActions", dis);
                        list.add(usable_ml);
                    }

                    list.add(G1_ml);
                    list.add(G2_ml);
                    list.add(delta_ml);
                    list.add(notes_ml);

                    String fileName = fileChooser.getSelectedFile().getName(); // includes extension
                    // remove any extensions for file title (since user can rename outside the program)
                    for (int i = 0; i < exts.length; ++i) fileName = fileName.replaceAll("\\." + exts[i] + "$", "");

                    // now use the MATLAB Java library to write the file
                    try {
                        // modify the file path; need backslashes etc to be right
                        String filePathName = fileChooser.getSelectedFile().getCanonicalPath();
                        for (int i = 0; i < exts.length; ++i)
                            filePathName = filePathName.replaceAll("\\." + exts[i] + "$", "");
                        new MatFileWriter(filePathName + ".mat", list);
                        return fileName + ".mat";
                    } catch (IOException exception) {
                        exception.printStackTrace();
                        return null;
                    }
                } else {
                    // no save option was selected
                    return null;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                JOptionPane.showMessageDialog(fileChooser, "There was an error when writing the game file.", "Error",
                        JOptionPane.ERROR_MESSAGE);
                return null;
            }
        } else {
            // the user selected "Cancel" or closed the JFileChooser
            return null;
        }
    }


    /** File filter that accepts every file; also provides the extension lookup. */
    static public class SpecialFileFilter extends FileFilter {

        private SpecialFileFilter() {}

        //Get the extension of a file.
        public static String getExtension(File f) {
            String ext = null;
            String s = f.getName();
            int i = s.lastIndexOf('.');

            if (i > 0 &&  i < s.length() - 1) {
                ext = s.substring(i+1).toLowerCase();
            }
            return ext;
        }

        @Override
        public boolean accept(File f) {
            return true;
        }

        @Override
        public String getDescription() {
            return null;
        }
    }

    static public class OpenGameReturnObject {
        public Game game;
        public String filePath;
        public String fileTitle;
        public String extension;
        public OpenGameReturnObject(String fileTitle, Game game, String extension, String filePath) {
            this.game = game;
            this.fileTitle = fileTitle;
            this.extension = extension;
            this.filePath = filePath;
        }
    }

    /** Reads a game from a .rgm (serialized), .gmcode (serialized), .txt, or .mat file. Outside of the class,
     * the type of the game read must be checked with instanceof
     * since it could be a BimatrixGame, a TempGameHolder or another Game. To be notified of the
     * file path and extension, use the return object.
     * @return an OpenGameReturnObject (or null if the operation failed/was cancelled) */
    public static OpenGameReturnObject openSavedGame() {

        JFileChooser fc = new JFileChooser(GAMES_FOLDER);

        if (fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
            // user selected a file and clicked "Open"

            try {

                String extension = SpecialFileFilter.getExtension(fc.getSelectedFile());

                // Check to see whether the file is .rgm (binary)
                if (extension.equals(Game.extension)) {

                    Object obj;
                    try (FileInputStream f_in = new FileInputStream(fc.getSelectedFile());
                            ObjectInputStream obj_in = new ObjectInputStream(f_in)) {
                        obj = obj_in.readObject();
                    }

                    if (obj instanceof Game) {
                        Game game = (Game) obj;
                        return new OpenGameReturnObject(fc.getSelectedFile().getName(), game, extension, fc.getSelectedFile().getAbsolutePath());
                    } else {
                        throw new Exception("Could not cast object to game!");
                    }

                }

                else if (extension.equals("gmcode")) {
                    Object obj;
                    try (FileInputStream f_in = new FileInputStream(fc.getSelectedFile());
                            ObjectInputStream obj_in = new ObjectInputStream(f_in)) {
                        obj = obj_in.readObject();
                    }

                    if (obj instanceof GameCodeData) {

                        TempGameHolder t_game = GameWriter.loadGame((GameCodeData) obj);
                        t_game.setGameCodeData((GameCodeData) obj);

                        return new OpenGameReturnObject(fc.getSelectedFile().getName(), t_game, extension, fc.getSelectedFile().getAbsolutePath());
                    }
                    else {
                        throw new Exception("Could not cast object to GameCodeObject!");
                    }

                }

                // Check to see whether the file is .txt (text)
                else if (extension.equals("txt")) {
                    String gameDesc = "";
                    try (BufferedReader bf = new BufferedReader(new FileReader(fc.getSelectedFile()))) {

                        double delta = Double.parseDouble(bf.readLine());
                        int m1 = Integer.parseInt(bf.readLine());
                        int m2 = Integer.parseInt(bf.readLine());
                        double[][] P1 = new double[m1][m2];
                        double[][] P2 = new double[m1][m2];
                        BitSetFixed usable = null;

                        String P1_str = "";
                        String P2_str = "";

                        for (int i = 0; i < m1; ++i) {
                            P1_str += bf.readLine() + "\n"; // read each new line; works in Windows and Unix
                        }

                        for (int i = 0; i < m1; ++i) {
                            P2_str += bf.readLine() + "\n"; // read each new line; works in Windows and Unix
                        }

                        // now do the conversion
                        P1 = MatrixTextUtilities.getMatrixFromString(P1_str,m1,m2);
                        P2 = MatrixTextUtilities.getMatrixFromString(P2_str,m1,m2);

                        // flag indicating whether a usableActions inputs are present in the text file
                        boolean disFlag = Boolean.parseBoolean(bf.readLine());

                        if (disFlag) {
                            String disString = "";
                            for (int i = 0; i < m1; ++i)
                                disString += bf.readLine() + "\n"; // read each new line; works in Windows and Unix
                            // now do the conversion
                            usable = MatrixTextUtilities.zeroOneToBitSet(disString,m1,m2);
                        }

                        // Any game description inputs are present in the text file (optional, but must come at the end if present)
                        String line;
                        try {
                            while ((line = bf.readLine()) != null) {
                                gameDesc += (gameDesc.isEmpty() ? "" : "\n") + line;
                            }
                            if (gameDesc.isEmpty() || gameDesc.length() == 0) gameDesc = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return new OpenGameReturnObject(fc.getSelectedFile().getName(), new BimatrixGame(P1, P2, delta, usable, gameDesc), extension, fc.getSelectedFile().getAbsolutePath());
                    }
                } else if (extension.equals("mat")) {

                    // use the jmatio library for MATLAB binary format
                    MatFileReader mfr = new MatFileReader(fc.getSelectedFile());
                    Map<String, MLArray> data = mfr.getContent();

                    // first process the payoff array information (assumed to exist)
                    double[][] P1 = null;
                    double[][] P2 = null;
                    BitSetFixed usable = null;

                    if (data.containsKey("G1")) {
                        P1 = ((MLDouble) data.get("G1")).getArray();
                    } else return null;
                    if (data.containsKey("G2")) {
                        P2 = ((MLDouble) data.get("G2")).getArray();
                    } else return null;

                    // also, it has a discount factor (assumed to exist)
                    if (data.containsKey("delta")) {
                        double delta = ((MLDouble) data.get("delta")).getArray()[0][0];

                        String desc;
                        if (data.containsKey("notes")) {
                            desc = ((MLChar) data.get("notes")).getString(0);
                        } else desc = null;

                        if (data.containsKey("usableActions")) {

                            // convert from double[][] with 1s or 0s in it to bit set representation
                            double[][] dis01 = ((MLDouble) data.get("usableActions")).getArray();

                            usable = new BitSetFixed(dis01.length * dis01[0].length);

                            for (int i = 0; i < dis01.length; ++i) {
                                for (int j = 0; j < dis01[0].length; ++j) {
                                    usable.set(i * dis01[0].length + j, dis01[i][j] == 1.0);
                                }
                            }
                        } else usable = null;

                        return new OpenGameReturnObject(fc.getSelectedFile().getName(), new BimatrixGame(P1, P2, delta, usable, desc), extension, fc.getSelectedFile().getAbsolutePath());

                    } else return null;

                } else {
                    // did not end in .rgm, .gmcode, .txt or .mat
                    JOptionPane.showMessageDialog(fc, "The chosen file had extension ." + extension + ";" +
                                    "\nrgsolve cannot parse this type of file." +
                                    "\nrgsolve can only read ." + Game.extension + ", .gmcode, .txt and .mat extensions.",
                            "Error", JOptionPane.ERROR_MESSAGE);
                    return null;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                JOptionPane.showMessageDialog(fc, "The chosen file could not be parsed \n" + "into a game.  Make sure the file is in \n" +
                        "the format described in the user guide.", "Error", JOptionPane.ERROR_MESSAGE);
                return null;
            }
        } else {
            // the user selected "Cancel" or closed the JFileChooser
            return null;
        }
    }

    public static RGSolution openSolution() {

        try {

            JFileChooser fc = new JFileChooser(SOLN_FOLDER);

            if (fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) { // the user clicked "Open"


                Object obj;
                try (FileInputStream f_in = new FileInputStream(fc.getSelectedFile());
                        ObjectInputStream obj_in = new ObjectInputStream(f_in)) {
                    obj = obj_in.readObject();
                }

                if (obj instanceof RGSolution) {

                    // load the game for user-defined rules, since it is not saved for user-defined rules
                    if (obj instanceof RGSolution.RGSolutionUserRule) {
                        ((RGSolution.RGSolutionUserRule) obj).game = GameWriter.loadGame(((RGSolution.RGSolutionUserRule) obj).gmcode);
                        System.out.println("In open = " + (((RGSolution.RGSolutionUserRule) obj).gmcode == null));
                    }

                    return (RGSolution) obj; // same object read from file
                }

                else {
                    throw new Exception();
                }

            } else return null; // user cancelled
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "Could not load game solution!",
                    "Error", JOptionPane.ERROR_MESSAGE);
            return null;
        }
    }

    public static boolean saveSolution(RGSolution rgsro) {
        try {

            JFileChooser fileChooser = new JFileChooser(SOLN_FOLDER); // start in the solutions folder

            if (fileChooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
                // user selected a file and clicked "Save", so actually write it

                // modify the file title; need backslashes etc to be right
                String title = fileChooser.getSelectedFile().getCanonicalPath();
                title = title.replaceAll("\\.rgsoln$", "");

                FileOutputStream f_out = new FileOutputStream(title + "." + RGSolution.extension);
                ObjectOutputStream obj_out = new ObjectOutputStream(f_out);

                // save only the last iteration
                ArrayList<RGIter> list = new ArrayList<>();
                list.add(rgsro.iterList.get(rgsro.iterList.size()-1));

                // redirect iter list temporarily
                ArrayList<RGIter> temp = rgsro.iterList;
                rgsro.iterList = list;
                Game game = rgsro.game;
                if (rgsro instanceof RGSolution.RGSolutionUserRule) { // do not lose this field, but make it null
                    rgsro.game = null;
                    System.out.println("Saving = " + (((RGSolution.RGSolutionUserRule) rgsro).gmcode == null));
                }
                try {
                    obj_out.writeObject(rgsro);
                } finally {
                    rgsro.iterList = temp;
                    rgsro.game = game;
                    obj_out.close();
                }

                JOptionPane.showMessageDialog(null, "Solution saved!", "", JOptionPane.INFORMATION_MESSAGE);
                return true;
            } else return false;

        } catch (Exception exc) {
            exc.printStackTrace();
            JOptionPane.showMessageDialog(null, "Could not save game solution!",
                    "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

}
