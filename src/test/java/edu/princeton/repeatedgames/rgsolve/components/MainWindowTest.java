package edu.princeton.repeatedgames.rgsolve.components;

import static org.junit.jupiter.api.Assertions.*;

import edu.princeton.repeatedgames.rgsolve.RGSolveMain;
import edu.princeton.repeatedgames.rgsolve.games.BimatrixGame;
import edu.princeton.repeatedgames.rgsolve.games.Game;
import edu.princeton.repeatedgames.rgsolve.games.specialgames.ArmsRace;
import edu.princeton.repeatedgames.rgsolve.games.specialgames.PrisonersDilemma;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 1 to 4: start, editing the stage game, predefined games, text matrices. */
public class MainWindowTest {

	static RGGui gui;

	@BeforeAll
	static void openWindow() throws Exception {
		// applet mode writes no files into the working folder
		SwingUtilities.invokeAndWait(() -> gui = new RGGui(true, true, false, null));
	}

	@AfterAll
	static void closeWindow() throws Exception {
		SwingUtilities.invokeAndWait(() -> gui.dispose());
	}

	/** Run in a fresh JVM by the start test: starts the program, then reports what was shown. */
	public static class Launch {
		public static void main(String[] args) throws Exception {
			RGSolveMain.main(args);
			boolean splash = false;
			for (int i = 0; i < 160; i++) {
				for (Window w : Window.getWindows()) {
					if (w instanceof RGSolveSplashScreen && w.isShowing()) splash = true;
					if (w instanceof RGGui && w.isShowing()) {
						System.out.println("splash=" + splash + " title=" + ((RGGui) w).getTitle() + " tabs=" + ((RGGui) w).tabs.getTabCount());
						System.exit(0);
					}
				}
				Thread.sleep(50);
			}
			System.exit(1);
		}
	}

	/** Job 1: with no arguments a splash, then the window; with "false true false" no splash; the files of the working folder. */
	@Test
	void start(@TempDir Path dir) throws Exception {
		assertEquals("splash=true title=Repeated Games Solver tabs=4", launch(dir));
		assertEquals("splash=false title=Repeated Games Solver tabs=4", launch(dir, "false", "true", "false"));
		for (String f : new String[] {"Games", "Output", "Solutions", "Settings", "Images"})
			assertTrue(new File(dir.toFile(), f).isDirectory(), f);
		assertTrue(new File(dir.toFile(), "Settings/UserDefaults.params").length() > 0);
		assertArrayEquals(getClass().getResourceAsStream("/resources/BertrandExample1.txt").readAllBytes(),
				Files.readAllBytes(dir.resolve("Games/BertrandExample1.txt")));
		assertTrue(Files.readString(dir.resolve("rgsolveUserGuide.pdf")).startsWith("%PDF"));
	}

	private static String launch(Path dir, String... args) throws Exception {
		String[] cmd = new String[4 + args.length];
		cmd[0] = System.getProperty("java.home") + "/bin/java";
		cmd[1] = "-cp";
		cmd[2] = System.getProperty("java.class.path");
		// the JUnit console launcher adds the tested classes through its own class loader
		if (MainWindowTest.class.getClassLoader() instanceof URLClassLoader)
			for (URL u : ((URLClassLoader) MainWindowTest.class.getClassLoader()).getURLs())
				cmd[2] += File.pathSeparator + new File(u.toURI());
		cmd[3] = Launch.class.getName();
		System.arraycopy(args, 0, cmd, 4, args.length);
		Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectError(ProcessBuilder.Redirect.DISCARD).start();
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		String out = new String(p.getInputStream().readAllBytes()).trim();
		return out.substring(out.lastIndexOf('\n') + 1); // the report is the last line
	}

	/** Job 2: payoff and usable edits in the shown action window reach the game that Solve reads. */
	@Test
	void editsReachTheGame() throws Exception {
		GameComponents_new gc = gui.gameComp;
		onEdt(() -> {
			// the old 3x3 tables get the bounds of the new 30x25 game before they are replaced
			gc.setGame(new BimatrixGame(new double[30][25], new double[30][25], 0.5));
			gc.minAct1.setNumber(11);
			gc.maxAct1.setNumber(25);
			JTable t = gc.payoffScroll.table;
			assertEquals(15, t.getRowCount());
			assertEquals(20, t.getColumnCount()); // player 2 shows actions 1 to 20, as at the start
			assertEquals("3", t.getColumnName(2));

			gc.graphExists = true;
			t.setValueAt("1.23456, -2", 0, 2);
			assertEquals(1.23456, gc.getGame().payoff1(10, 2));
			assertEquals(-2, gc.getGame().payoff2(10, 2));
			assertFalse(gc.graphExists);
			assertEquals("1.23, -2.00", t.getValueAt(0, 2));
			gc.digitBox.setNumber(4);
			assertEquals("1.2346, -2.0000", t.getValueAt(0, 2));
			// a number left as shown keeps the exact payoff
			t.setValueAt("1.2346  5", 0, 2);
			assertEquals(1.23456, gc.getGame().payoff1(10, 2));
			assertEquals(5, gc.getGame().payoff2(10, 2));

			gc.usableScroll.table.setValueAt(false, 1, 0);
			assertFalse(gc.getGame().actionUsable(11, 0));
			assertTrue(gc.getGame().actionUsable(10, 0));
		});

		// a game defined by rules is converted to a bimatrix game after a Yes
		Game rule = new Game(2, 2, 0.5) {
			public double payoff1(int a1, int a2) { return a1 + a2; }
			public double payoff2(int a1, int a2) { return a1 * a2; }
		};
		onEdt(() -> gc.setGame(rule));
		SwingUtilities.invokeLater(() -> gc.payoffScroll.table.setValueAt("9, 8", 1, 1));
		click(awaitDialog("Convert to Bimatrix Game"), "Yes");
		waitFor(() -> gc.getGame() instanceof BimatrixGame);
		assertEquals(9, gc.getGame().payoff1(1, 1));
		assertEquals(8, gc.getGame().payoff2(1, 1));
		assertEquals(1, gc.getGame().payoff1(0, 1));
	}

	/** Job 3: predefined games from the Games menu, with their own or the current discount. */
	@Test
	void predefinedGames() throws Exception {
		onEdt(() -> {
			gui.AS_EXAMPLE_1.doClick();
			Game g = gui.gameComp.getGame();
			assertEquals(0.3, g.delta());
			assertEquals(21, g.payoff1(1, 0));
			assertEquals(-15, g.payoff2(2, 2));

			gui.PRIS_DILEMMA.doClick();
			assertEquals(0.3, gui.gameComp.getGame().delta());
			assertEquals(5, gui.gameComp.getGame().payoff1(1, 0));

			gui.AS_EXAMPLE_2.doClick();
			assertEquals(0.8, gui.gameComp.getGame().delta());
			// q = (1, 2): P = 6 - 3, profit 1*3 - 0.6
			assertEquals(2.4, gui.gameComp.getGame().payoff1(1, 2), 1e-12);
		});

		// arms race with the dialog's defaults on the current 7x7 size: X = 3a/6
		SwingUtilities.invokeLater(() -> gui.ARMS_RACE.doClick());
		click(awaitDialog("Choose Parameters"), "OK");
		waitFor(() -> gui.gameComp.getGame() instanceof ArmsRace);
		Game g = gui.gameComp.getGame();
		assertEquals(0.8, g.delta());
		assertEquals(2 * (3 - 1) - 9, g.payoff1(6, 2), 1e-12);
		assertEquals(2 * (1 - 3) - 1, g.payoff2(6, 2), 1e-12);
	}

	/** Job 4: text matrices; a typo is reported and the window stays open; Cancel changes nothing. */
	@Test
	void textMatrices() throws Exception {
		onEdt(() -> gui.gameComp.setGame(new PrisonersDilemma()));
		menu(gui, gui.TEXT_GAME_WINDOW);
		TextBimatrixGameWindow w = (TextBimatrixGameWindow) awaitDialog("Enter Game Payoffs as Text Matrices");
		onEdt(() -> {
			w.P1Area.setText("1 2\n3 4");
			w.P2Area.setText("5 6\n7 x8");
		});
		click(w, "OK");
		click(awaitDialog("Error"), "OK");
		assertTrue(w.isShowing());
		onEdt(() -> w.P2Area.setText("5 6\n7 8"));
		click(w, "OK");
		waitFor(() -> gui.gameComp.getGame().payoff2(1, 1) == 8);
		Game g = gui.gameComp.getGame();
		assertEquals(3, g.payoff1(1, 0));
		assertEquals(0.8, g.delta());

		menu(gui, gui.TEXT_GAME_WINDOW);
		Dialog w2 = awaitDialog("Enter Game Payoffs as Text Matrices");
		click(w2, "Cancel");
		waitFor(() -> !w2.isShowing());
		Thread.sleep(200);
		assertSame(g, gui.gameComp.getGame());
	}

	interface EdtCode { void run() throws Exception; }

	static void onEdt(EdtCode r) throws Exception {
		Exception[] ex = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try { r.run(); } catch (Exception x) { ex[0] = x; }
		});
		if (ex[0] != null) throw ex[0];
	}

	static void waitFor(BooleanSupplier cond) throws InterruptedException {
		for (int i = 0; i < 200 && !cond.getAsBoolean(); i++) Thread.sleep(50);
		assertTrue(cond.getAsBoolean());
	}

	public static Dialog awaitDialog(String title) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing() && Objects.equals(title, ((Dialog) w).getTitle())) return (Dialog) w;
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog " + title);
	}

	/** Clicks the button labelled text, later on the event thread (the click may open a modal dialog). */
	static void click(Container c, String text) {
		AbstractButton b = find(c, text);
		assertNotNull(b, text);
		SwingUtilities.invokeLater(b::doClick);
	}

	/** The text that the OutputFrame with this title shows, once it is showing. */
	static String outputText(String title) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof OutputFrame && w.isShowing() && title.equals(((OutputFrame) w).getTitle())) {
					JTextArea area = (JTextArea) ((JScrollPane) ((OutputFrame) w).getContentPane().getComponent(0)).getViewport().getView();
					w.dispose();
					return area.getText();
				}
			Thread.sleep(50);
		}
		throw new AssertionError("no output window " + title);
	}

	/** Picks this file in the file dialog that is showing (or about to show) and approves it. */
	static void chooseFile(File f) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing()) {
					List<JFileChooser> found = all((Container) w, JFileChooser.class);
					if (!found.isEmpty()) {
						JFileChooser fc = found.get(0);
						onEdt(() -> { fc.setSelectedFile(f); fc.approveSelection(); });
						return;
					}
				}
			Thread.sleep(50);
		}
		throw new AssertionError("no file dialog");
	}

	/** Runs the menu item's job later on the event thread, as a click does (it may open a modal dialog). */
	static void menu(RGGui gui, JMenuItem item) {
		SwingUtilities.invokeLater(() -> gui.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, "")));
	}

	/** Every component of this type inside c. */
	public static <T> List<T> all(Container c, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component k : c.getComponents()) {
			if (type.isInstance(k)) found.add(type.cast(k));
			if (k instanceof Container) found.addAll(all((Container) k, type));
		}
		return found;
	}

	static AbstractButton find(Container c, String text) {
		for (Component k : c.getComponents()) {
			if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())) return (AbstractButton) k;
			if (k instanceof Container) {
				AbstractButton b = find((Container) k, text);
				if (b != null) return b;
			}
		}
		return null;
	}
}
