package edu.princeton.repeatedgames.rgsolve.components;

import static edu.princeton.repeatedgames.rgsolve.components.MainWindowTest.*;
import static org.junit.jupiter.api.Assertions.*;

import edu.princeton.repeatedgames.rgsolve.games.BimatrixGame;
import edu.princeton.repeatedgames.rgsolve.games.Game;
import edu.princeton.repeatedgames.rgsolve.games.specialgames.PrisonersDilemma;
import edu.princeton.repeatedgames.rgsolve.utilities.BitSetFixed;
import edu.princeton.repeatedgames.rgsolve.utilities.RGSolveIO;
import edu.princeton.repeatedgames.rgsolve.utilities.gamecompiler.GameCodeData;
import edu.princeton.repeatedgames.rgsolve.utilities.gamecompiler.GameWriter;
import edu.princeton.repeatedgames.rgsolve.utilities.gamecompiler.TempGameHolder;

import java.awt.Dialog;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 6, 7 and 12: saving and opening games, Exit, saving and loading solutions. */
class FileJobsTest {

	static RGGui gui;

	@BeforeAll
	static void openWindow() throws Exception {
		SwingUtilities.invokeAndWait(() -> gui = new RGGui(false, true, false, null));
	}

	@AfterAll
	static void closeWindow() throws Exception {
		SwingUtilities.invokeAndWait(() -> gui.dispose());
	}

	/** Job 6: .txt, .mat, .rgm and .nfg files; the shipped example opens; another extension is refused. */
	@Test
	void gameFiles(@TempDir Path dir) throws Exception {
		menu(gui, gui.LOAD_GAME);
		chooseFile(new File("Games/BertrandExample1.txt").getAbsoluteFile());
		waitFor(() -> gui.getTitle().equals("Repeated Games Solver [BertrandExample1.txt]"));
		Game b = gui.gameComp.getGame();
		assertEquals(5, b.m1());
		assertEquals(0.5, b.delta());
		assertEquals(0.73125, b.payoff1(1, 1));
		assertTrue(b.description.startsWith("Bertrand duopoly"));

		BitSetFixed usable = BitSetFixed.getAllTrue(6);
		usable.clear(1); // profile (0, 1)
		usable.clear(5); // profile (1, 2)
		Game g = new BimatrixGame(new double[][] {{1, 2.5, -3}, {4, 5, 1e-7}}, new double[][] {{0, 1, 2}, {3, -4, 5}}, 0.6,
				usable, "first line\nsecond line");

		// a name holding an extension's letters keeps them; saving as .mat keeps the .txt file chosen
		File txt = new File(dir.toFile(), "mytxtgame.txt");
		assertEquals("mytxtgame.txt", save(g, new File(dir.toFile(), "mytxtgame"), ".txt"));
		assertSameGame(g, open(txt));
		assertEquals("mytxtgame.mat", save(g, txt, ".mat"));
		assertTrue(txt.exists());
		assertSameGame(g, open(new File(dir.toFile(), "mytxtgame.mat")));
		assertEquals("mytxtgame.rgm", save(g, txt, ".rgm"));
		assertSameGame(g, open(new File(dir.toFile(), "mytxtgame.rgm")));

		assertEquals("g.nfg", save(g, new File(dir.toFile(), "g"), ".nfg"));
		assertEquals("NFG 1 R \"g\"\n{ \"Player 1\" \"Player 2\" }{ 2 3 }\n\"first line\nsecond line\"\n"
				+ "1.0 0.0 4.0 3.0 2.5 1.0 5.0 -4.0 -3.0 2.0 1.0E-7 5.0 ", Files.readString(dir.resolve("g.nfg")));
		CompletableFuture<Object> refused = later(() -> RGSolveIO.openSavedGame());
		chooseFile(new File(dir.toFile(), "g.nfg"));
		click(awaitDialog("Error"), "OK");
		assertNull(refused.get(10, TimeUnit.SECONDS));
	}

	/** Job 7: Exit asks whether to save first; Cancel keeps the window open. */
	@Test
	void exitCancelStays() throws Exception {
		menu(gui, gui.EXIT);
		Dialog d = awaitDialog("Close rgsolve?");
		click(d, "Cancel");
		waitFor(() -> !d.isShowing());
		assertTrue(gui.isShowing());
	}

	/** Job 12: a solved game's solution is saved and loaded back into the Game and Solution tabs and the top strip. */
	@Test
	void solutionSaveAndLoad(@TempDir Path dir) throws Exception {
		onEdt(() -> gui.rgSoln = null);
		menu(gui, gui.SAVE_SOLN);
		click(awaitDialog(""), "OK"); // no solution in memory

		onEdt(() -> gui.gameComp.setGame(new PrisonersDilemma()));
		solve();
		int iters = gui.rgSoln.iters;
		File f = new File(dir.toFile(), "pd.rgsoln");
		Files.writeString(dir.resolve("pd"), "notes");
		menu(gui, gui.SAVE_SOLN);
		chooseFile(new File(dir.toFile(), "pd"));
		click(awaitDialog(""), "OK"); // "Solution saved!"
		assertTrue(f.exists());
		assertEquals("notes", Files.readString(dir.resolve("pd"))); // the file chosen stays

		onEdt(() -> {
			gui.gameComp.setGame(new BimatrixGame(1, 1, 0.5));
			gui.rgSoln = null;
			gui.solutionPanel.removeAll();
			gui.tabs.setSelectedIndex(0);
		});
		menu(gui, gui.LOAD_SOLN);
		chooseFile(f);
		waitFor(() -> gui.tabs.getSelectedIndex() == 3);
		onEdt(() -> {
			assertEquals(iters, gui.rgSoln.iters);
			assertEquals(1, gui.rgSoln.iterList.size()); // only the last iteration is saved
			assertEquals(5, gui.gameComp.getGame().payoff1(1, 0));
			assertEquals(1, gui.solutionPanel.getComponentCount());
		});
		waitFor(() -> gui.topComp.itersLabel.getText().equals((iters + 1) + ""));

		// a file that is not a solution is reported and leaves the solution in memory
		Object shown = gui.rgSoln;
		menu(gui, gui.LOAD_SOLN);
		chooseFile(new File("Games/BertrandExample1.txt").getAbsoluteFile());
		click(awaitDialog("Error"), "OK");
		Thread.sleep(200);
		assertSame(shown, gui.rgSoln);
	}

	/** Jobs 6 and 12 for a game entered as Java code: its .gmcode file and its solution recompile the code. */
	@Test
	void codeGame(@TempDir Path dir) throws Exception {
		TempGameHolder code = GameWriter.loadGame(new GameCodeData("return a1 + a2;", "return a1 * a2;", 2, 3, 0.5, null, "code"));
		assertEquals("c.gmcode", save(code, new File(dir.toFile(), "c"), ".gmcode"));
		Game g = open(new File(dir.toFile(), "c.gmcode"));
		assertTrue(g instanceof TempGameHolder);
		assertSameGame(code, g);

		onEdt(() -> gui.gameComp.setGame(g));
		solve();
		File f = new File(dir.toFile(), "c.rgsoln");
		menu(gui, gui.SAVE_SOLN);
		chooseFile(f);
		click(awaitDialog(""), "OK");
		onEdt(() -> gui.gameComp.setGame(new PrisonersDilemma()));
		menu(gui, gui.LOAD_SOLN);
		chooseFile(f);
		waitFor(() -> gui.gameComp.getGame() instanceof TempGameHolder);
		assertSameGame(code, gui.gameComp.getGame());
	}

	/** Solves the game of the Game tab with the Solve button and waits for the Solution tab. */
	private static void solve() throws Exception {
		onEdt(() -> gui.tabs.setSelectedIndex(0));
		SwingUtilities.invokeLater(gui.topComp.SOLVE::doClick);
		waitFor(() -> gui.tabs.getSelectedIndex() == 3 && gui.rgSoln != null);
	}

	private static <T> CompletableFuture<T> later(Callable<T> c) {
		CompletableFuture<T> f = new CompletableFuture<>();
		SwingUtilities.invokeLater(() -> {
			try { f.complete(c.call()); } catch (Exception e) { f.completeExceptionally(e); }
		});
		return f;
	}

	/** Saves g through the save dialog and the format dialog (which has no title); returns the name given back. */
	private static String save(Game g, File f, String format) throws Exception {
		CompletableFuture<String> name = later(() -> RGSolveIO.writeGameFile(g, null));
		chooseFile(f);
		click(awaitDialog(null), format);
		return name.get(10, TimeUnit.SECONDS);
	}

	private static Game open(File f) throws Exception {
		CompletableFuture<RGSolveIO.OpenGameReturnObject> ret = later(() -> RGSolveIO.openSavedGame());
		chooseFile(f);
		return ret.get(10, TimeUnit.SECONDS).game;
	}

	private static void assertSameGame(Game g, Game h) {
		assertEquals(g.m1(), h.m1());
		assertEquals(g.m2(), h.m2());
		assertEquals(g.delta(), h.delta());
		assertEquals(g.description, h.description);
		for (int a1 = 0; a1 < g.m1(); a1++)
			for (int a2 = 0; a2 < g.m2(); a2++) {
				assertEquals(g.payoff1(a1, a2), h.payoff1(a1, a2));
				assertEquals(g.payoff2(a1, a2), h.payoff2(a1, a2));
				assertEquals(g.actionUsable(a1, a2), h.actionUsable(a1, a2));
			}
	}
}
