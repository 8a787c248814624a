package edu.princeton.repeatedgames.rgsolve.components;

import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * A window that shows a text, such as a solution or a table, in a read-only monospaced text area.
 * The constructor shows the window; closing it disposes only this window.
 */
@SuppressWarnings("serial")
public class OutputFrame extends JFrame {

	/**
	 * Builds and shows the window on the event dispatch thread, since callers may be on another.
	 * @param title the window title
	 * @param text the text shown
	 */
	public OutputFrame(String title, final String text) {
		super(title);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JTextArea area = getOutputTextArea();
				area.setEditable(false);
				area.setFont(new Font("monospaced", Font.PLAIN, 13));
				area.setText(text);
				area.setCaretPosition(0);
				add(new JScrollPane(area));
				setSize(700, 500);
				setLocationRelativeTo(null);
				setVisible(true);
			}
		});
	}

	/** Returns a new text area with the default caret. */
	public static JTextArea getOutputTextArea() {
		return new JTextArea();
	}
}
