package edu.princeton.repeatedgames.rgsolve.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;

/**
 * Splash window shown for about two seconds at start-up. The constructor returns at once; when
 * the splash closes, the main window is made visible (as soon as its construction has finished,
 * which is when gui.thisMenu is set).
 */
@SuppressWarnings("serial")
public class RGSolveSplashScreen extends JWindow implements ActionListener {
	static final int SPLASH_MS = 2000;

	RGGui gui;
	Timer timer;

	public RGSolveSplashScreen(RGGui gui) {
		this.gui = gui;

		JPanel pan = new JPanel(new BorderLayout());
		pan.setBackground(Color.WHITE);
		pan.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED),
				BorderFactory.createEmptyBorder(20, 20, 20, 20)));
		JLabel title = new JLabel("rgsolve for Java", SwingConstants.CENTER);
		title.setFont(new Font("sansserif", Font.BOLD, 32));
		pan.add(title, BorderLayout.NORTH);
		pan.add(new JLabel("Repeated Games Solver", SwingConstants.CENTER), BorderLayout.CENTER);
		pan.add(new JLabel("Version: June 2013", SwingConstants.CENTER), BorderLayout.SOUTH);
		setContentPane(pan);

		setSize(new Dimension(420, 200));
		setLocationRelativeTo(null);
		setVisible(true);

		timer = new Timer(SPLASH_MS, this);
		timer.setRepeats(false);
		timer.start();
	}

	public void actionPerformed(ActionEvent e) {
		// the main window may still be under construction; look again shortly
		if (gui.thisMenu == null) {
			timer.setInitialDelay(100);
			timer.restart();
			return;
		}
		dispose();
		gui.setVisible(true);
	}
}
