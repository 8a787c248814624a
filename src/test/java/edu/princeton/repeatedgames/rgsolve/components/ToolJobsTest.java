package edu.princeton.repeatedgames.rgsolve.components;

import static edu.princeton.repeatedgames.rgsolve.components.MainWindowTest.*;
import static org.junit.jupiter.api.Assertions.*;

import edu.princeton.plot.helpercomponents.NumberTextFields;
import edu.princeton.repeatedgames.rgsolve.AlgoParameters;
import edu.princeton.repeatedgames.rgsolve.games.BimatrixGame;
import edu.princeton.repeatedgames.rgsolve.utilities.BitSetFixed;
import edu.princeton.repeatedgames.rgsolve.utilities.SettingsIO;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 14 to 17: the game as a LaTeX table, the static game tools, the algorithm settings, About. */
class ToolJobsTest {

	static RGGui gui;

	@BeforeAll
	static void openWindow() throws Exception {
		SwingUtilities.invokeAndWait(() -> gui = new RGGui(false, true, false, null));
	}

	@AfterAll
	static void closeWindow() throws Exception {
		SwingUtilities.invokeAndWait(() -> gui.dispose());
	}

	/** Job 14: the table of the shown game, unusable profiles starred, the saved file's name in title and caption. */
	@Test
	void latexTable() throws Exception {
		BitSetFixed usable = BitSetFixed.getAllTrue(4);
		usable.clear(1); // profile (1, 2)
		double[][] g2 = {{1, 0}, {0, 2}};
		onEdt(() -> {
			gui.gameComp.setGame(new BimatrixGame(new double[][] {{2, 0}, {0, 1}}, g2, 0.5, usable, null));
			gui.curFileName = "mybos.rgm"; // as Save Game leaves it
		});
		menu(gui, gui.LATEX_TABLE);
		assertEquals("\\begin{table}[h]\n\\centering\n\\begin{tabular}{c|cc}\n & $a_2^{1}$ & $a_2^{2}$ \\\\\n\\hline\n"
				+ "$a_1^{1}$ & $2.0, 1.0$ & $0.0, 0.0^*$ \\\\\n"
				+ "$a_1^{2}$ & $0.0, 0.0$ & $1.0, 2.0$ \\\\\n"
				+ "\\end{tabular}\n\\caption{mybos.rgm, $\\delta = 0.5$; $^*$: not usable}\n\\end{table}\n",
				outputText("LaTeX Table: mybos.rgm"));

		onEdt(() -> {
			gui.gameComp.setGame(new BimatrixGame(g2, g2, 0.5));
			gui.curFileName = null;
		});
		menu(gui, gui.LATEX_TABLE);
		assertTrue(outputText("LaTeX Table").endsWith("\\caption{Stage game, $\\delta = 0.5$}\n\\end{table}\n"));
	}

	/** Job 15: equilibria, best responses and dominance of Abreu-Sannikov example 1, worked out by hand; a game with two equilibria and no dominance. */
	@Test
	void staticGameTools() throws Exception {
		onEdt(() -> gui.AS_EXAMPLE_1.doClick());
		menu(gui, gui.GET_PSNE);
		assertTrue(outputText("Pure Strategy Nash Equilibria").endsWith("-\n1    |        2       2      10.000       4.000"));
		menu(gui, gui.GET_BR);
		String br = outputText("Best Responses");
		assertTrue(br.contains("a2     BR1(a2)\n1      { 2 }\n2      { 2 }\n3      { 1 }\n"), br);
		assertTrue(br.contains("a1     BR2(a1)\n1      { 2 }\n2      { 2 }\n3      { 1 }\n"), br);
		menu(gui, gui.GET_IESDS);
		String ie = outputText("Iterated Deletion of Strictly Dominated Strategies");
		assertTrue(ie.contains("Round 1:\n\n\tPlayer 1: 2 dominates 3\n\tPlayer 2: 2 dominates 1\n\tPlayer 2: 2 dominates 3\n\n"
				+ "Round 2:\n\n\tPlayer 1: 2 dominates 1\n\nRound 3:\n\nGame is dominance-solveable, PSNE at (2, 2)"), ie);

		onEdt(() -> gui.BATTLE_OF_THE_SEXES.doClick());
		menu(gui, gui.GET_PSNE);
		assertTrue(outputText("Pure Strategy Nash Equilibria").endsWith(
				"-\n1    |        1       1       2.000       1.000\n2    |        2       2       1.000       2.000"));
		menu(gui, gui.GET_IESDS);
		click(awaitMessage("No strictly dominated strategies!"), "OK");
	}

	/** Job 15: fictitious play from chosen start actions and from the uniform start; the chosen start shrinks with the game. */
	@Test
	void fictitiousPlay() throws Exception {
		onEdt(() -> gui.AS_EXAMPLE_1.doClick());
		menu(gui, gui.FICT_PLAY);
		Dialog d = awaitDialog("Fictitious Play");
		List<JSpinner> start = all(d, JSpinner.class);
		JCheckBox uniform = all(d, JCheckBox.class).get(0);
		onEdt(() -> {
			uniform.setSelected(false);
			start.get(0).setValue(3);
			start.get(1).setValue(3);
		});
		click(d, "OK");
		outputText("Fictitious Play");

		// a 2x2 coordination game: both get 2 at (1, 1), 1 at (2, 2), else 0
		double[][] g = {{2, 0}, {0, 1}};
		onEdt(() -> gui.gameComp.setGame(new BimatrixGame(g, g, 0.5)));
		menu(gui, gui.FICT_PLAY);
		Dialog d2 = awaitDialog("Fictitious Play");
		assertEquals(2, start.get(0).getValue());
		assertEquals(2, ((SpinnerNumberModel) start.get(1).getModel()).getMaximum());
		click(d2, "OK");
		// from (2, 2) both keep to action 2
		assertTrue(outputText("Fictitious Play").contains("    [2]  1.000000    1.00e+00 |     [2]  1.000000    1.00e+00"));

		menu(gui, gui.FICT_PLAY);
		Dialog d3 = awaitDialog("Fictitious Play");
		onEdt(uniform::doClick);
		assertFalse(start.get(0).isEnabled());
		click(d3, "OK");
		// from the uniform start both play action 1: (1/2 + n)/(n + 1) after n = 10000 rounds
		assertTrue(outputText("Fictitious Play").contains("    [1]  0.999950    2.00e+00 |     [1]  0.999950    2.00e+00"));

		// a small logit coefficient plays as the best response, though exp(2 / 0.001) alone overflows
		menu(gui, gui.FICT_PLAY);
		Dialog d4 = awaitDialog("Fictitious Play");
		NumberTextFields.DoubleTextField logit = all(d4, NumberTextFields.DoubleTextField.class).get(0);
		onEdt(() -> logit.setText("0.001"));
		click(d4, "OK");
		assertTrue(outputText("Fictitious Play").contains("    [1]  0.999950    2.00e+00 |     [1]  0.999950    2.00e+00"));
		onEdt(() -> logit.setText("0"));
	}

	/**
	 * Job 16: the toggles disable their fields; Save stores the clamped settings, Reset restores every
	 * widget, Load brings the saved settings back, and a missing file is reported.
	 */
	@Test
	void settingsMenu() throws Exception {
		SettingsPanel sp = gui.settingsPanel;
		Path file = Path.of(SettingsIO.USER_DEFAULTS);
		byte[] original = Files.readAllBytes(file);
		AlgoParameters saved = AlgoParameters.getDefaults();
		saved.algo_type = AlgoParameters.ALGO_TYPE.APS;
		saved.maxIters = 1;
		saved.roundDigits = 15;
		saved.keepIters = true;
		saved.keepActions = false;
		saved.smoothHull = false;
		saved.doRounding = false;
		saved.multiThread = true;
		try {
			onEdt(() -> {
				sp.setToDefaults.doClick();
				((JTextField) sp.fieldObjects[0]).setText("0"); // max iterations
				sp.roundDigits.setValue(20);
				// keep iterations, keep actions, smoothing, rounding, multi-thread
				for (int j : new int[] {3, 4, 5, 8, 11}) ((AbstractButton) sp.fieldObjects[j]).doClick();
				sp.APS_but.setSelected(true);
				assertFalse(sp.fieldObjects[6].isEnabled()); // angle tolerance
				assertFalse(sp.roundDigits.isEnabled());
			});
			SwingUtilities.invokeLater(sp.saveCustomParams::doClick);
			click(awaitMessage("Settings succesfully saved."), "OK");

			onEdt(() -> {
				sp.setToDefaults.doClick();
				assertEquals(fields(AlgoParameters.getDefaults()), fields(sp.getParameters()));
				assertTrue(sp.fieldObjects[6].isEnabled());
				assertTrue(sp.roundDigits.isEnabled());

				sp.loadCustomParams.doClick();
				assertEquals(fields(saved), fields(sp.getParameters()));
				assertFalse(sp.fieldObjects[6].isEnabled());
				assertFalse(sp.roundDigits.isEnabled());
			});

			Files.delete(file);
			SwingUtilities.invokeLater(sp.loadCustomParams::doClick);
			click(awaitMessage("Could not load settings!"), "OK");
			onEdt(() -> assertEquals(fields(saved), fields(sp.getParameters())));
		} finally {
			Files.write(file, original);
		}
	}

	/** Job 17: Help > About shows the About window. */
	@Test
	void about() throws Exception {
		menu(gui, gui.ABOUT);
		Dialog d = awaitDialog("About rgsolve for Java");
		click(d, "OK");
		waitFor(() -> !d.isShowing());
	}

	/** Runs the menu item's job later on the event thread (it may open a modal dialog). */
	/** The showing option dialog with this message, once it shows. */
	private static Dialog awaitMessage(String message) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing())
					for (JOptionPane p : all((Container) w, JOptionPane.class))
						if (message.equals(p.getMessage())) return (Dialog) w;
			Thread.sleep(50);
		}
		throw new AssertionError("no message " + message);
	}

	/** Every setting, as text, for comparing two parameter sets. */
	private static String fields(AlgoParameters ap) throws IllegalAccessException {
		StringBuilder sb = new StringBuilder();
		for (Field f : AlgoParameters.class.getFields())
			if (!java.lang.reflect.Modifier.isStatic(f.getModifiers())) sb.append(f.getName()).append('=').append(f.get(ap)).append(' ');
		return sb.toString();
	}
}
