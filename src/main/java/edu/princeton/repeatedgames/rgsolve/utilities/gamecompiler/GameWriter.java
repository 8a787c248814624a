package edu.princeton.repeatedgames.rgsolve.utilities.gamecompiler;

import edu.princeton.repeatedgames.rgsolve.games.Game;
import edu.princeton.repeatedgames.rgsolve.utilities.RGSolveIO;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.FileObject;
import javax.tools.ForwardingJavaFileManager;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileManager;
import javax.tools.JavaFileObject;
import javax.tools.JavaFileObject.Kind;
import javax.tools.SimpleJavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

/**
 * A window in which the user enters a game as Java code: the bodies of payoff1(int a1, int a2)
 * and payoff2(int a1, int a2), the numbers of actions, the discount and notes. The code is
 * compiled at run time (a JDK is needed) into a {@link TempGameHolder}.
 */
@SuppressWarnings("serial")
public class GameWriter extends JDialog implements ActionListener {

	/**The code shown when the window next opens: a small working example until the user enters a game.*/
	private static GameCodeData state = new GameCodeData(
			"// Cournot duopoly: a1 and a2 are the quantities.\n" +
			"double price = 6 - a1 - a2;\n" +
			"return a1 * price;",
			"double price = 6 - a1 - a2;\n" +
			"return a2 * price;",
			3, 3, 0.8, null, "Cournot duopoly with quantities 0, 1, 2 and price 6 - a1 - a2.");

	/**Makes the name of each compiled class unique.*/
	private static int count = 0;

	private JTextField m1Field, m2Field, deltaField;
	private JTextArea payoff1Area, payoff2Area, notesArea;
	private JButton ok, cancel;
	/**The game compiled on OK; null on Cancel.*/
	private TempGameHolder game;

	/**
	 * Loads the code and settings of a game into the window, so the user edits the existing
	 * code rather than starting over.*/
	public static void setState(GameCodeData data) {
		state = data;
	}

	/**
	 * Opens the window (modal) and returns the game compiled from the user's code, or null if
	 * the user cancels. Compile errors are shown and the window stays open.*/
	public static RGSolveIO.OpenGameReturnObject getGame() {
		GameWriter w = new GameWriter();
		w.setVisible(true);
		if (w.game == null)
			return null;
		return new RGSolveIO.OpenGameReturnObject("UserGame.gmcode", w.game, "gmcode", null);
	}

	private GameWriter() {
		super((java.awt.Frame) null, "Enter game payoff functions as Java code", true);
		Font code = new Font("monospaced", Font.PLAIN, 14);

		m1Field = new JTextField(state.m1 + "", 4);
		m2Field = new JTextField(state.m2 + "", 4);
		deltaField = new JTextField(state.delta + "", 6);
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel("Actions of player 1 (m1):"));
		top.add(m1Field);
		top.add(new JLabel("   Actions of player 2 (m2):"));
		top.add(m2Field);
		top.add(new JLabel("   Discount \u03b4:"));
		top.add(deltaField);
		top.add(new JLabel("   Actions are numbered 0, ..., m-1."));

		payoff1Area = new JTextArea(state.payoff1Code, 12, 40);
		payoff2Area = new JTextArea(state.payoff2Code, 12, 40);
		notesArea = new JTextArea(state.description == null ? "" : state.description, 4, 80);
		payoff1Area.setFont(code);
		payoff2Area.setFont(code);
		notesArea.setLineWrap(true);
		notesArea.setWrapStyleWord(true);

		JPanel payoffs = new JPanel(new GridLayout(1, 2, 10, 0));
		payoffs.add(codePanel("public double payoff1(int a1, int a2) {", payoff1Area));
		payoffs.add(codePanel("public double payoff2(int a1, int a2) {", payoff2Area));

		JPanel notes = new JPanel(new BorderLayout());
		notes.add(new JLabel("Game notes:"), BorderLayout.NORTH);
		notes.add(new JScrollPane(notesArea), BorderLayout.CENTER);

		JPanel center = new JPanel(new BorderLayout(0, 10));
		center.add(payoffs, BorderLayout.CENTER);
		center.add(notes, BorderLayout.SOUTH);

		ok = new JButton("OK");
		cancel = new JButton("Cancel");
		ok.addActionListener(this);
		cancel.addActionListener(this);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);

		JPanel all = new JPanel(new BorderLayout(0, 10));
		all.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		all.add(top, BorderLayout.NORTH);
		all.add(center, BorderLayout.CENTER);
		all.add(buttons, BorderLayout.SOUTH);
		setContentPane(all);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(null);
	}

	private static JPanel codePanel(String header, JTextArea area) {
		JPanel p = new JPanel(new BorderLayout());
		JLabel head = new JLabel(header), tail = new JLabel("}");
		head.setFont(area.getFont());
		tail.setFont(area.getFont());
		p.add(head, BorderLayout.NORTH);
		p.add(new JScrollPane(area), BorderLayout.CENTER);
		p.add(tail, BorderLayout.SOUTH);
		return p;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == ok) {
			try {
				GameCodeData d = new GameCodeData(payoff1Area.getText(), payoff2Area.getText(),
						Integer.parseInt(m1Field.getText().trim()), Integer.parseInt(m2Field.getText().trim()),
						Double.parseDouble(deltaField.getText().trim()), null, notesArea.getText());
				// The usable actions of the game being edited are kept while its size is unchanged.
				if (state.m1 == d.m1 && state.m2 == d.m2)
					d.usable = state.usable;
				game = loadGame(d);
				state = d;
				dispose();
			} catch (NumberFormatException ex) {
				JOptionPane.showMessageDialog(this, "The numbers of actions must be whole numbers and the discount a number.",
						"Error", JOptionPane.ERROR_MESSAGE);
			} catch (RuntimeException ex) { // compile errors, or an invalid number of actions or discount
				JOptionPane.showMessageDialog(this, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
		} else if (e.getSource() == cancel) {
			dispose();
		}
	}

	/**
	 * Compiles the code in data and returns the game (null if data is null). Throws an
	 * IllegalArgumentException whose message lists the compile errors, with the line numbers
	 * of the code as the user typed it, or an IllegalStateException if there is no compiler.*/
	public static TempGameHolder loadGame(GameCodeData data) {
		if (data == null)
			return null;
		JavaCompiler jc = ToolProvider.getSystemJavaCompiler();
		if (jc == null)
			throw new IllegalStateException("Games entered as Java code need a JDK, but this Java has no compiler.");

		// payoff1's body starts on line 4 of the source, payoff2's two lines after payoff1's ends.
		String name = "UserGame" + (++count);
		String src = "public class " + name + " extends " + Game.class.getName() + " {\n"
				+ "\tpublic " + name + "(int m1, int m2, double delta) { super(m1, m2, delta); }\n"
				+ "\tpublic double payoff1(int a1, int a2) {\n"
				+ data.payoff1Code + "\n"
				+ "\t}\n\tpublic double payoff2(int a1, int a2) {\n"
				+ data.payoff2Code + "\n"
				+ "\t}\n}\n";
		int n1 = data.payoff1Code.split("\n", -1).length, n2 = data.payoff2Code.split("\n", -1).length;
		int start1 = 4, start2 = start1 + n1 + 2;

		DiagnosticCollector<JavaFileObject> diags = new DiagnosticCollector<>();
		Map<String, ByteArrayOutputStream> classes = new HashMap<>();
		try (JavaFileManager fm = new ForwardingJavaFileManager<StandardJavaFileManager>(jc.getStandardFileManager(diags, null, null)) {
			public JavaFileObject getJavaFileForOutput(Location location, String className, Kind kind, FileObject sibling) {
				return new SimpleJavaFileObject(URI.create("mem:///" + className + kind.extension), kind) {
					public OutputStream openOutputStream() {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						classes.put(className, out);
						return out;
					}
				};
			}
		}) {
			JavaFileObject source = new SimpleJavaFileObject(URI.create("string:///" + name + ".java"), Kind.SOURCE) {
				public CharSequence getCharContent(boolean ignoreEncodingErrors) {
					return src;
				}
			};
			// Game's own folder or jar is added for when the program runs in a class loader of its own.
			String classPath = System.getProperty("java.class.path") + File.pathSeparator
					+ new File(Game.class.getProtectionDomain().getCodeSource().getLocation().toURI());

			if (!jc.getTask(null, fm, diags, List.of("-classpath", classPath), null, List.of(source)).call()) {
				StringBuilder msg = new StringBuilder("The game code does not compile:");
				for (Diagnostic<? extends JavaFileObject> d : diags.getDiagnostics()) {
					if (d.getKind() != Diagnostic.Kind.ERROR)
						continue;
					// A line outside both bodies (e.g. a missing brace) is shown as the nearest line of its body.
					boolean first = d.getLineNumber() < start2;
					int line = (int) d.getLineNumber() - (first ? start1 : start2) + 1;
					line = Math.max(1, Math.min(line, first ? n1 : n2));
					msg.append("\npayoff" + (first ? 1 : 2) + ", line " + line + ": " + d.getMessage(null));
				}
				throw new IllegalArgumentException(msg.toString());
			}

			ClassLoader loader = new ClassLoader(Game.class.getClassLoader()) {
				protected Class<?> findClass(String className) throws ClassNotFoundException {
					ByteArrayOutputStream out = classes.get(className);
					if (out == null)
						throw new ClassNotFoundException(className);
					byte[] bytes = out.toByteArray();
					return defineClass(className, bytes, 0, bytes.length);
				}
			};
			Game g = loader.loadClass(name).asSubclass(Game.class)
					.getConstructor(int.class, int.class, double.class).newInstance(data.m1, data.m2, data.delta);
			return new TempGameHolder(g, data);
		} catch (java.lang.reflect.InvocationTargetException e) { // an invalid number of actions or discount
			throw new IllegalArgumentException(e.getCause().getMessage(), e.getCause());
		} catch (IOException | ReflectiveOperationException | URISyntaxException e) {
			throw new IllegalStateException(e);
		}
	}
}
