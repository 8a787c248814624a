package edu.princeton.plot.helpercomponents;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.Scrollable;
import javax.swing.border.BevelBorder;

/**
 * A text area with a lowered bevel, inside a panel whose titled border shows a label (none when the
 * label is empty). The panel scrolls like its text area, so a wrapping area in a JScrollPane wraps
 * at the viewport width.
 */
@SuppressWarnings("serial")
public class BeveledTextArea extends JPanel implements Scrollable {

	/** The inner text area. */
	public JTextArea JTA;

	/**
	 * @param title the label shown in the titled border, or "" for none
	 * @param font the font of the text
	 * @param color the colour of the text
	 */
	public BeveledTextArea(String title, Font font, Color color) {
		super(new BorderLayout());
		JTA = new JTextArea();
		JTA.setFont(font);
		JTA.setForeground(color);
		JTA.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED),
				BorderFactory.createEmptyBorder(2, 4, 2, 4)));
		add(JTA, BorderLayout.CENTER);
		if (title != null && !title.isEmpty())
			setBorder(BorderFactory.createTitledBorder(title));
	}

	public void setText(String s) {
		JTA.setText(s);
	}

	public String getText() {
		return JTA.getText();
	}

	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		return JTA.getScrollableUnitIncrement(visibleRect, orientation, direction);
	}

	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		return JTA.getScrollableBlockIncrement(visibleRect, orientation, direction);
	}

	public boolean getScrollableTracksViewportWidth() {
		return JTA.getLineWrap();
	}

	public boolean getScrollableTracksViewportHeight() {
		return false;
	}
}
