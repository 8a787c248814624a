package edu.princeton.repeatedgames.rgsolve.components;

import edu.princeton.plot.helpercomponents.NumberTextFields;
import edu.princeton.repeatedgames.rgsolve.games.BimatrixGame;
import edu.princeton.repeatedgames.rgsolve.utilities.MatrixTextUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * Modal window in which the payoff matrices of both players are typed as text: one row per
 * player 1 action, the m2 payoffs of a row separated by whitespace. Missing entries are zero.
 */
@SuppressWarnings("serial")
public class TextBimatrixGameWindow extends JDialog implements ActionListener {

	NumberTextFields.IntegerTextField numAct1, numAct2;
	NumberTextFields.DoubleTextField discount;
	JTextArea P1Area, P2Area;
	JButton OK, CANCEL;

	/**
	 * The game read on OK; stays null on Cancel.
	 */
	BimatrixGame game;

	private TextBimatrixGameWindow(int m1, int m2, double delta) {
		super((Frame) null, "Enter Game Payoffs as Text Matrices", true);

		JPanel sizePanel = new JPanel(new GridLayout(1, 6, 10, 0));
		sizePanel.add(new JLabel("m1", SwingConstants.RIGHT));
		sizePanel.add(numAct1 = NumberTextFields.getIntegerTextField(m1 + ""));
		sizePanel.add(new JLabel("m2", SwingConstants.RIGHT));
		sizePanel.add(numAct2 = NumberTextFields.getIntegerTextField(m2 + ""));
		sizePanel.add(new JLabel("\u03B4", SwingConstants.RIGHT));
		sizePanel.add(discount = NumberTextFields.getDoubleTextField(delta + ""));

		JPanel top = new JPanel(new BorderLayout(0, 7));
		top.add(sizePanel, BorderLayout.NORTH);
		top.add(new JLabel("One row per player 1 action; the payoffs of a row separated by spaces or tabs."), BorderLayout.SOUTH);

		JPanel matrices = new JPanel(new GridLayout(1, 2, 10, 0));
		matrices.add(getMatrixPane(P1Area = new JTextArea(), "Player 1 Payoffs"));
		matrices.add(getMatrixPane(P2Area = new JTextArea(), "Player 2 Payoffs"));

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(OK = new JButton("OK"));
		buttons.add(CANCEL = new JButton("Cancel"));
		OK.addActionListener(this);
		CANCEL.addActionListener(this);

		JPanel content = new JPanel(new BorderLayout(0, 10));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(top, BorderLayout.NORTH);
		content.add(matrices, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(new Dimension(800, 500));
		setLocationRelativeTo(null);
	}

	private static JScrollPane getMatrixPane(JTextArea area, String title) {
		area.setFont(RGGui.optionFont);
		JScrollPane scr = new JScrollPane(area);
		scr.setBorder(BorderFactory.createTitledBorder(title));
		return scr;
	}

	/**
	 * Opens the window, seeded with the given dimensions and discount, and waits until it is
	 * closed.
	 * @return the game typed in, or null if the window was cancelled
	 */
	public static BimatrixGame getTextMatrices(int m1, int m2, double delta) {
		TextBimatrixGameWindow w = new TextBimatrixGameWindow(m1, m2, delta);
		w.setVisible(true);
		return w.game;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == OK) {
			String which = "Player 1 payoffs";
			try {
				int m1 = numAct1.getNumber(), m2 = numAct2.getNumber();
				double[][] P1 = MatrixTextUtilities.getMatrixFromString(P1Area.getText(), m1, m2);
				which = "Player 2 payoffs";
				double[][] P2 = MatrixTextUtilities.getMatrixFromString(P2Area.getText(), m1, m2);
				which = "Game";
				game = new BimatrixGame(P1, P2, discount.getNumber());
			} catch (Exception exc) {
				// the window stays open so the text can be corrected
				JOptionPane.showMessageDialog(this, which + " could not be read:\n" + exc.getMessage(), "Error",
						JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		dispose();
	}
}
