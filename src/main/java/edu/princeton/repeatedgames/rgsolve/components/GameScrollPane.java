package edu.princeton.repeatedgames.rgsolve.components;

import edu.princeton.repeatedgames.rgsolve.games.BimatrixGame;
import edu.princeton.repeatedgames.rgsolve.games.Game;
import edu.princeton.repeatedgames.rgsolve.games.StageGameMethods;

import java.awt.Component;
import java.awt.FontMetrics;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A table of the stage game in the Game tab, showing player 1's actions minAct1..maxAct1 as rows
 * and player 2's actions minAct2..maxAct2 as columns (1-based, inclusive). TYPE.PAYOFFS shows
 * "g1, g2" in each cell with parent.displayDigits decimals; TYPE.USABLE shows whether each action
 * profile is usable. Every edit is written straight into the game, which is the parent's
 * currentGame.
 */
@SuppressWarnings("serial")
public class GameScrollPane extends JScrollPane {
	public enum TYPE {PAYOFFS, USABLE}

	Game game;
	GameComponents_new parent;
	TYPE type;
	int minAct1, maxAct1, minAct2, maxAct2;

	JTable table;
	GameTableModel model;
	JList<String> rowHeader;

	public GameScrollPane(Game game, int minAct1, int maxAct1, int minAct2, int maxAct2, GameComponents_new parent, TYPE type) {
		this.game = game;
		this.parent = parent;
		this.type = type;

		table = new JTable(model = new GameTableModel());
		table.setFont(RGGui.optionFont);
		table.setRowHeight(table.getFontMetrics(RGGui.optionFont).getHeight() + 8);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.getTableHeader().setReorderingAllowed(false);
		// a value still being typed is committed when the table loses focus (e.g. to the Solve button)
		table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		DefaultTableCellRenderer center = new DefaultTableCellRenderer();
		center.setHorizontalAlignment(SwingConstants.CENTER);
		table.setDefaultRenderer(String.class, center);

		rowHeader = new JList<String>();
		rowHeader.setFixedCellHeight(table.getRowHeight());
		rowHeader.setFixedCellWidth(50);
		rowHeader.setCellRenderer(new ListCellRenderer<String>() {
			public Component getListCellRendererComponent(JList<? extends String> list, String value, int index,
					boolean isSelected, boolean cellHasFocus) {
				JLabel lab = new JLabel(value, SwingConstants.CENTER);
				lab.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
				return lab;
			}
		});
		rowHeader.setBackground(getBackground());

		setViewportView(table);
		setRowHeaderView(rowHeader);
		setCorner(UPPER_LEFT_CORNER, new JLabel("P1 \\ P2", SwingConstants.CENTER));
		setActionBounds(minAct1, maxAct1, minAct2, maxAct2);
	}

	/**
	 * Shows player 1's actions minAct1..maxAct1 and player 2's actions minAct2..maxAct2 (1-based,
	 * inclusive, clamped to the size of this pane's game) with the parent's current number of
	 * display digits.
	 */
	public void setActionBounds(int minAct1, int maxAct1, int minAct2, int maxAct2) {
		if (table.isEditing()) table.getCellEditor().stopCellEditing();
		this.minAct1 = Math.max(1, Math.min(minAct1, game.m1()));
		this.maxAct1 = Math.max(this.minAct1, Math.min(maxAct1, game.m1()));
		this.minAct2 = Math.max(1, Math.min(minAct2, game.m2()));
		this.maxAct2 = Math.max(this.minAct2, Math.min(maxAct2, game.m2()));
		model.fireTableStructureChanged();

		// column widths that fit the widest entry at the current number of digits
		FontMetrics fm = table.getFontMetrics(RGGui.optionFont);
		for (int j = 0; j < model.getColumnCount(); j++) {
			int w = 60;
			if (type == TYPE.PAYOFFS) {
				for (int i = 0; i < model.getRowCount(); i++) {
					w = Math.max(w, fm.stringWidth((String) model.getValueAt(i, j)) + 16);
				}
			}
			table.getColumnModel().getColumn(j).setPreferredWidth(w);
		}
		String[] rowLabels = new String[model.getRowCount()];
		for (int i = 0; i < rowLabels.length; i++) {
			rowLabels[i] = (this.minAct1 + i) + "";
		}
		rowHeader.setListData(rowLabels);
	}

	/**
	 * Asks whether the current game, which is defined by rules or code rather than by payoff
	 * matrices, may be converted to a bimatrix game.
	 * @return true if the user answers Yes
	 */
	public static boolean setToMatrixPrompt() {
		return JOptionPane.showConfirmDialog(null, "The current game is defined by rules or code, not by payoff matrices.\n"
				+ "This change converts it to a bimatrix game. Continue?", "Convert to Bimatrix Game",
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
	}

	private String format(double x) {
		return String.format("%." + parent.displayDigits + "f", x);
	}

	/**
	 * Cells of the visible action window; cell (i,j) is the action profile (minAct1+i, minAct2+j)
	 * in 1-based numbering.
	 */
	class GameTableModel extends AbstractTableModel {
		public int getRowCount() {
			return maxAct1 - minAct1 + 1;
		}

		public int getColumnCount() {
			return maxAct2 - minAct2 + 1;
		}

		public String getColumnName(int j) {
			return (minAct2 + j) + "";
		}

		public Class<?> getColumnClass(int j) {
			return (type == TYPE.USABLE) ? Boolean.class : String.class;
		}

		public boolean isCellEditable(int i, int j) {
			return true;
		}

		public Object getValueAt(int i, int j) {
			int a1 = minAct1 - 1 + i, a2 = minAct2 - 1 + j;
			if (type == TYPE.USABLE) return game.actionUsable(a1, a2);
			return format(game.payoff1(a1, a2)) + ", " + format(game.payoff2(a1, a2));
		}

		public void setValueAt(Object value, int i, int j) {
			int a1 = minAct1 - 1 + i, a2 = minAct2 - 1 + j;
			if (type == TYPE.USABLE) {
				game.setActionUsable(a1, a2, (Boolean) value);
				return;
			}

			// "g1, g2": a number left as shown keeps the game's exact value
			String[] s = value.toString().trim().split("[,;\\s]+");
			double g1, g2;
			try {
				g1 = s[0].equals(format(game.payoff1(a1, a2))) ? game.payoff1(a1, a2) : Double.parseDouble(s[0]);
				g2 = s[1].equals(format(game.payoff2(a1, a2))) ? game.payoff2(a1, a2) : Double.parseDouble(s[1]);
			} catch (RuntimeException e) {
				JOptionPane.showMessageDialog(null, "Enter the two payoffs as \"g1, g2\".", "", JOptionPane.WARNING_MESSAGE);
				return;
			}
			if (g1 == game.payoff1(a1, a2) && g2 == game.payoff2(a1, a2)) return;

			if (game instanceof BimatrixGame) {
				((BimatrixGame) game).setPayoff(a1, a2, g1, g2);
				parent.graphExists = false;
			}
			else if (setToMatrixPrompt()) {
				final BimatrixGame bg = StageGameMethods.toBimatrixGame(game, game.m1(), game.m2());
				bg.setPayoff(a1, a2, g1, g2);
				// setGame replaces this pane, so it waits until the editor is done
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						parent.setGame(bg);
					}
				});
			}
		}
	}
}
