/*
 * Edits the stage game of a repeated game through a horizontal split: a fixed-width option panel
 * on the left and four tabs on the right (payoff bimatrix, usable action pairs, free-text notes,
 * payoff graph). The option fields and spinners feed two listeners: stateChanged keeps the visible
 * window of actions between 5 and 20 wide and pushes it to both table scroll panes, and focusLost
 * rebuilds the game when the action counts change and validates the discount. setGame swaps in a
 * new game, resets every control and rebuilds the tables. Shared state is the current game plus
 * the cached counts m1 and m2, which must track it.
 */
package edu.princeton.repeatedgames.rgsolve.components;

import edu.princeton.plot.helpercomponents.BeveledTextArea;
import edu.princeton.plot.helpercomponents.NumberTextFields;
import edu.princeton.repeatedgames.rgsolve.games.BimatrixGame;
import edu.princeton.repeatedgames.rgsolve.games.Game;
import edu.princeton.repeatedgames.rgsolve.games.StageGameMethods;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class GameComponents_new extends JSplitPane implements FocusListener, ChangeListener {
	/**
	 * Panel height and width in pixels, and the largest and smallest number of actions per player
	 * that the visible window may span.
	 */
	static final int controlPanelLength = 400, controlPanelWidth = 240, maxActsVisible = 20, minActsVisible = 5;

	public static final Border emptyBorder = BorderFactory.createEmptyBorder(7, 7, 7, 7);

	/**
	 * Whether the graph tab holds a graph built on the user's first visit; setGame sets it back to
	 * false so the graph is rebuilt for the new game.
	 */
	public boolean graphExists = false;
	/**
	 * Changed from digitBox in stateChanged; its starting value is also the spinner's initial
	 * value.
	 */
	public int displayDigits = 2;
	public Game currentGame;

	public NumberTextFields.IntegerTextField numAct1, numAct2;
	public NumberTextFields.DoubleTextField discount;

	public NumSpinner digitBox, minAct1, maxAct1, minAct2, maxAct2;

	/**
	 * Cached action counts of currentGame, used as spinner maxima and compared in focusLost to
	 * detect a change.
	 */
	int m1, m2;
	JTabbedPane gameTabs;

	GameScrollPane payoffScroll, usableScroll;
	JScrollPane descScr;

	BeveledTextArea gameDescArea;
	JPanel payoffPanel, usablePanel, graphPanel;
	/**
	 * Re-entry guard: setValue calls inside stateChanged fire change events of their own, and
	 * those nested calls return at once.
	 */
	boolean stateChanging;

	public GameComponents_new(final Game game) {
		super(JSplitPane.HORIZONTAL_SPLIT);

		setBorder(null);
		// Disabled with a zero-width divider so the split can't be dragged; the resize listener
		// below puts the divider back at controlPanelWidth.
		setEnabled(false);
		setDividerSize(0);
		setDividerLocation(controlPanelWidth);

		this.currentGame = game;
		m1 = game.m1();
		m2 = game.m2();
		// Must run before setScrollPanes, which reads the min/max spinners created in
		// getControlPanel.
		setLeftComponent(getControlPanel());
		gameTabs = new JTabbedPane();
		gameTabs.setBorder(emptyBorder);
		setScrollPanes();
		graphPanel = new JPanel(new GridLayout(1, 1));
		// graphExists is still false here, so the first visit to the graph tab clears this graph
		// and builds a new one.
		graphPanel.add(new StageGamePayoffGraph(game).wrapper);
		gameTabs.addTab("Stage Payoffs", null, payoffPanel, "Bimatrix of Game Payoffs");
		gameTabs.addTab("Usable Actions", null, usablePanel,
				"<html>An action pair a=(a1,a2) that is marked true is \"usable\","
						+ "<br>and can be played in equilibrium."
						+ "<br>(Unusable actions are still used in best deviation calculations.)"
						+ "</html>");
		gameTabs.addTab("Game Notes", null, descScr, "<html>Any notes or description associated"
				+ "<br>" + "with the current game.</html>");
		gameTabs.addTab("Stage Payoff Graph", null, graphPanel, "<html>A graph of the hull of feasible stage payoffs."
				+ "</html>");
		setRightComponent(gameTabs);

		addComponentListener(new ComponentListener() {
			public void componentHidden(final ComponentEvent e) {
			}

			public void componentMoved(final ComponentEvent e) {
			}

			public void componentResized(final ComponentEvent e) {
				GameComponents_new.this.setDividerLocation(controlPanelWidth);
			}

			public void componentShown(final ComponentEvent e) {
			}
		});

		gameTabs.addChangeListener(new ChangeListener() {
			public void stateChanged(final ChangeEvent e) {
				// Graph the stage game payoffs
				if (gameTabs.getSelectedIndex() == 3) {
					if (!graphExists) {
						graphPanel.removeAll();
						int c = JOptionPane.OK_OPTION;
						// c stays OK_OPTION for small games. Cancel, or closing the prompt, leaves
						// graphExists false, so the prompt appears again on the next visit.
						if (m1 * m2 > 1e6) {
							c = JOptionPane.showConfirmDialog(null, "This is a large game (" + (m1 * m2)
									+ " many actions)", "Big Game", JOptionPane.OK_CANCEL_OPTION);
						}
						if (c == JOptionPane.OK_OPTION) {
							graphPanel.add(new StageGamePayoffGraph(currentGame).wrapper);
							graphExists = true;
						}
					}
				}
			}
		});

	}

	private void setScrollPanes() {
		if (payoffPanel == null) {
			payoffPanel = new JPanel(new GridLayout(1, 1));
		}
		// New scroll panes are built on every call from the current spinner window, while the
		// panels holding them are created once and reused.
		payoffScroll = new GameScrollPane(currentGame, minAct1.getNumber(), maxAct1.getNumber(), minAct2.getNumber(),
				maxAct2.getNumber(), this, GameScrollPane.TYPE.PAYOFFS);

		if (usablePanel == null) {
			usablePanel = new JPanel(new GridLayout(1, 1));
		}
		usableScroll = new GameScrollPane(currentGame, minAct1.getNumber(), maxAct1.getNumber(), minAct2.getNumber(),
				maxAct2.getNumber(), this, GameScrollPane.TYPE.USABLE);

		// Created only once, so across setGame calls the text area and its single document
		// listener are kept.
		if (descScr == null) {
			descScr = new JScrollPane(
					gameDescArea = new BeveledTextArea("", new Font("monospaced", Font.PLAIN, 14), Color.BLACK));
			gameDescArea.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
			gameDescArea.JTA.setLineWrap(true);
			gameDescArea.JTA.setWrapStyleWord(true);
			// the notes typed here are the game's description, which Save and Solve read
			gameDescArea.JTA.getDocument().addDocumentListener(new DocumentListener() {
				public void insertUpdate(DocumentEvent e) {
					// An empty text area is stored as a null description, not as an empty string.
					currentGame.description = gameDescArea.getText().isEmpty() ? null : gameDescArea.getText();
				}
				public void removeUpdate(DocumentEvent e) { insertUpdate(e); }
				public void changedUpdate(DocumentEvent e) { }
			});
			descScr.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));			

		}
		// Loading the text fires the listener above, which writes the text straight back into
		// currentGame.description; a null description clears the area and stays null.
		gameDescArea.JTA.setText(currentGame.description);

		// The panels may already be on screen, so after swapping their children they need
		// revalidate and repaint to lay out and show the new tables.
		payoffPanel.removeAll();
		payoffPanel.add(payoffScroll);
		usablePanel.removeAll();
		usablePanel.add(usableScroll);
		payoffPanel.revalidate();
		payoffPanel.repaint();
		usablePanel.revalidate();
		usablePanel.repaint();
	}

	@SuppressWarnings("serial")
	public JSplitPane getControlPanel() {

		numAct1 = NumberTextFields.getIntegerTextField(currentGame.m1() + "");
		numAct1.setToolTipText("The number of actions for player 1");

		numAct2 = NumberTextFields.getIntegerTextField(currentGame.m2() + "");
		numAct2.setToolTipText("The number of actions for player 2");

		discount = NumberTextFields.getDoubleTextField(currentGame.delta() + "");
		discount.setToolTipText("The discount rate");

		JFormattedTextField optionFields[] = { numAct1, numAct2, discount };

		for (int i = 0; i < optionFields.length; i++) {
			optionFields[i].setFont(RGGui.optionFont);
			optionFields[i].setHorizontalAlignment(JTextField.RIGHT);
			optionFields[i].addFocusListener(this);
		}

		digitBox = new NumSpinner(this, displayDigits, 0, 16);
		digitBox.setToolTipText("The number of digits of precision to show in the table");
		// Initial window is actions 1 through min(m, 20); for m1 = 50 it is 1..20. The spinner
		// model rejects a start value outside 1..m, so each player needs at least one action.
		minAct1 = new NumSpinner(this, 1, 1, m1);
		maxAct1 = new NumSpinner(this, Math.min(m1, maxActsVisible), 1, m1);
		minAct2 = new NumSpinner(this, 1, 1, m2);
		maxAct2 = new NumSpinner(this, Math.min(m2, maxActsVisible), 1, m2);

		GridLayout gl;
		// The 8x2 grid fills row by row: four label/field rows, a row of the two "Show" headers,
		// then rows for the min spinners, "thru" labels and max spinners, so player 1's window
		// sits in the left column and player 2's in the right.
		JPanel stgGmOptPnl = new JPanel(gl = new GridLayout(8, 2));
		stgGmOptPnl.setPreferredSize(new Dimension(controlPanelWidth, controlPanelLength - 5));
		gl.setHgap(10);
		gl.setVgap(14);

		JLabel templab;
		stgGmOptPnl.add(templab = new JLabel("<html><align=\"right\">No. of Player<p>1 Actions</html>",
				SwingConstants.RIGHT));
		templab.setToolTipText(numAct1.getToolTipText());
		stgGmOptPnl.add(numAct1);
		stgGmOptPnl.add(templab = new JLabel("<html><align=\"right\">No. of Player<p>2 Actions</html>",
				SwingConstants.RIGHT));
		templab.setToolTipText(numAct2.getToolTipText());
		stgGmOptPnl.add(numAct2);
		stgGmOptPnl.add(templab = new JLabel("<html><align=\"right\">\u03B4 [discount]</html>", SwingConstants.RIGHT));
		templab.setToolTipText(discount.getToolTipText());
		stgGmOptPnl.add(discount);
		stgGmOptPnl.add(templab = new JLabel("<html><align=\"right\">Display<p>Digits</html>", SwingConstants.RIGHT));
		templab.setToolTipText(digitBox.getToolTipText());

		stgGmOptPnl.add(digitBox);
		stgGmOptPnl.add(templab = new JLabel("<html><align=\"center\">Show P1<p>Actions</html>", SwingConstants.CENTER));
		templab.setToolTipText(
				"<html>Use these spinners to change which actions" + "<br>are displayed for player 1");
		stgGmOptPnl.add(templab = new JLabel("<html><align=\"center\">Show P2<p>Actions</html>", SwingConstants.CENTER));
		templab.setToolTipText(
				"<html>Use these spinners to change which actions" + "<br>are displayed for player 2");

		stgGmOptPnl.add(minAct1);
		stgGmOptPnl.add(minAct2);
		stgGmOptPnl.add(new JLabel("<html><align=\"center\">thru</html>", SwingConstants.CENTER));
		stgGmOptPnl.add(new JLabel("<html><align=\"center\">thru</html>", SwingConstants.CENTER));
		stgGmOptPnl.add( maxAct1);
		stgGmOptPnl.add(maxAct2);

		// The empty label below the options takes any extra height; the listener resets the
		// divider on each resize so the options keep a fixed 400-pixel height.
		final JSplitPane controlPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, stgGmOptPnl, new JLabel());
		controlPanel.setDividerSize(0);
		controlPanel.addComponentListener(new ComponentListener() {
			public void componentResized(final ComponentEvent e) {
				controlPanel.setDividerLocation(controlPanelLength);
			}

			public void componentMoved(final ComponentEvent e) {
			}

			public void componentShown(final ComponentEvent e) {
			}

			public void componentHidden(final ComponentEvent e) {
			}
		});

		stgGmOptPnl.setBorder(BorderFactory.createCompoundBorder(emptyBorder, BorderFactory
				.createCompoundBorder(BorderFactory.createTitledBorder("Stage Game Options"), emptyBorder)));

		controlPanel.setDividerLocation(controlPanelLength);
		controlPanel.setBorder(null);

		return controlPanel;
	}

	@SuppressWarnings("serial")
	public class NumSpinner extends JSpinner {

		SpinnerNumberModel snm;

		public NumSpinner(final ChangeListener cl, final int val, final int min, final int max) {
			super(new SpinnerNumberModel(val, min, max, 1));
			snm = ((SpinnerNumberModel) getModel());

			this.setFont(RGGui.optionFont);
			((JSpinner.DefaultEditor) getEditor()).getTextField().setHorizontalAlignment(SwingConstants.CENTER);
			((JSpinner.DefaultEditor) getEditor()).getTextField().setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
			
			this.setBorder(null);	

			this.addChangeListener(cl);
		}

		public int getNumber() {
			// Parses the value's string form back into an int.
			return Integer.parseInt(super.getValue().toString());
		}

		public void setMaximum(final int max) {
			snm.setMaximum(max);
		}

		public void setMinimum(final int min) {
			snm.setMinimum(min);
		}

		public void setNumber(final Object value) {
			// Goes through the model, so the listener gets a change event like a user edit.
			snm.setValue(value);
		}
	}

	/**
	 * Keeps each player's window between 5 and 20 actions wide by moving the other end of the
	 * window. Raising player 1's max from 20 to 25 gives a span of 25, so min becomes max(1,
	 * 25-20+1) = 6, giving 6..25. Setting min to 18 while max is 20 (span 3) raises max to min(m1,
	 * 22); with m1 = 20 it stays 20, so near the last action the window can stay narrower than
	 * five.
	 */
	public void stateChanged(final ChangeEvent e) {
		if (stateChanging) {
			return;
		}
		stateChanging = true;

		if (e.getSource() == minAct1 || e.getSource() == maxAct1) { // Player 1 actions
			final boolean wasMax = e.getSource() == maxAct1;

			final int min = minAct1.getNumber(), max = maxAct1.getNumber(), range = max - min + 1;
			if (range < minActsVisible) {
				if (wasMax) {
					minAct1.setValue(Math.max(1, max - minActsVisible + 1));
				} else {
					maxAct1.setValue(Math.min(m1, min + minActsVisible - 1));
				}
			} else if (range > maxActsVisible) {
				if (wasMax) {
					minAct1.setValue(Math.max(1, max - maxActsVisible + 1));
				} else {
					maxAct1.setValue(Math.min(m1, min + maxActsVisible - 1));
				}

			}

		} else if (e.getSource() == minAct2 || e.getSource() == maxAct2) { // Player 2 actions
			final boolean wasMax = e.getSource() == maxAct2;
			final int min = minAct2.getNumber(), max = maxAct2.getNumber(), range = max - min + 1;
			if (range < minActsVisible) {
				if (wasMax) {
					minAct2.setValue(Math.max(1, max - minActsVisible + 1));
				} else {
					maxAct2.setValue(Math.min(m2, min + minActsVisible - 1));
				}
			} else if (range > maxActsVisible) {
				if (wasMax) {
					minAct2.setValue(Math.max(1, max - maxActsVisible + 1));
				} else {
					maxAct2.setValue(Math.min(m2, min + maxActsVisible - 1));
				}
			}
		} else if (e.getSource() == digitBox) { // New digit display
			displayDigits = digitBox.getNumber();
		}

		// The guard is cleared before pushing bounds, and bounds are pushed after every spinner
		// event, including digitBox changes.
		stateChanging = false;
		payoffScroll.setActionBounds(minAct1.getNumber(), maxAct1.getNumber(), minAct2.getNumber(), maxAct2.getNumber());
		usableScroll.setActionBounds(minAct1.getNumber(), maxAct1.getNumber(), minAct2.getNumber(), maxAct2.getNumber());
	}

	public void focusGained(final FocusEvent e) {
	}

	/**
	 * A changed count makes a bimatrix game straight away, or otherwise only if the user accepts
	 * the prompt; if the prompt returns false the game is left as it was.
	 */
	public void focusLost(final FocusEvent e) {
		if (e.getSource() == numAct1 || e.getSource() == numAct2) { // New number of actions
			final int new_m1 = numAct1.getNumber(), new_m2 = numAct2.getNumber();
			if (new_m1 != m1 || new_m2 != m2) {
				if (currentGame instanceof BimatrixGame || GameScrollPane.setToMatrixPrompt()) {
					setGame(StageGameMethods.toBimatrixGame(currentGame, new_m1, new_m2));
				}
			}
		} else if (e.getSource() == discount) { // New discount
			final double delta = currentGame.delta();
			double newDisc = discount.getNumber();
			// Both ends are excluded: 0 or 1.0 is rejected and the field is restored to the game's
			// current discount.
			if (newDisc <= 0 || newDisc >= 1) {
				JOptionPane.showMessageDialog(null, "The discount rate must be in (0,1)", "", JOptionPane.WARNING_MESSAGE);
				discount.setValue(delta);
			} else {
				currentGame.setDiscount(newDisc);
			}
		}
	}

	/**
	 * Each setNumber below fires stateChanged, which may clamp the partner spinner against the new
	 * limits; the explicit max values set afterwards fix the final window. setScrollPanes runs
	 * last because it reads the reset spinner values.
	 */
	public void setGame(final Game game) {
		currentGame = game;
		m1 = game.m1();
		m2 = game.m2();
		numAct1.setValue(m1);
		numAct2.setValue(m2);
		discount.setValue(game.delta());

		minAct1.setMaximum(m1);
		minAct1.setNumber(1);
		minAct2.setMaximum(m2);
		minAct2.setNumber(1);
		maxAct1.setMaximum(m1);
		// After a game change the window is reset to 1..min(m, 20).
		maxAct1.setNumber(Math.min(m1, maxActsVisible));
		maxAct2.setMaximum(m2);
		maxAct2.setNumber(Math.min(m2, maxActsVisible));

		graphPanel.removeAll();
		graphPanel.removeAll();

		// Returns to the payoff tab, since the graph panel has just been emptied and would be
		// rebuilt only when tab 3 is selected again.
		gameTabs.setSelectedIndex(0);
		graphExists = false;
		setScrollPanes();
	}

	public Game getGame() {
		return currentGame;
	}

	public double getDelta() {
		return currentGame.delta();
	}

	/**
	 * Cached count, kept equal to currentGame.m2() by the constructor and setGame.
	 */
	public int getM2() {
		return m2;
	}

	public int getM1() {
		return m1;
	}
}
