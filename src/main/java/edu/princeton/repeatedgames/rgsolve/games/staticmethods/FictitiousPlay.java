/*
 * Runs fictitious play on a two-player game with m1 and m2 actions and shows the final action
 * distributions in an output window. The one-argument entry point builds a shared static options
 * panel the first time it is needed. It fits the panel's start-action spinners to the game, shows
 * the panel as a modal dialog and turns the choices into starting distributions. The computation
 * method then repeats rounds: it computes each player's expected payoff per action against the
 * opponent's current empirical distribution. It folds a pure best response, or logit choice
 * probabilities when the coefficient is positive, into a running average kept by the private
 * update and getProb helpers.
 */
package edu.princeton.repeatedgames.rgsolve.games.staticmethods;

import edu.princeton.plot.helpercomponents.NumberTextFields;
import edu.princeton.repeatedgames.rgsolve.components.OutputFrame;
import edu.princeton.repeatedgames.rgsolve.games.Game;
import edu.princeton.repeatedgames.rgsolve.utilities.UtilityFunctions;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

public class FictitiousPlay {

	// allow user interface option of logit errors and set the shock coefficient


	/*
	 *  User interface components
	 */
	private static JPanel optPanel;
	/**
	 * Start actions are 1-based, and their maximum is reset to the current game's action count on
	 * each call.
	 */
	private static JSpinner startAct1, startAct2;
	/**
	 * When selected, the listener disables the spinners and their values are ignored when building
	 * the prior.
	 */
	private static JCheckBox useUniformPrior;
	private static NumberTextFields.IntegerTextField numRounds;
	private static JButton explain;
	private static NumberTextFields.DoubleTextField logitCoeff;
	/**
	 * Shown by the Explanation button in a wrapped, read-only text area.
	 */
	private static String EXPLANATION_TEXT = "In fictitious play, in round t+1 players choose best responses to the empirical distribution of their " + 
		"opponents actions in rounds 1 thru t.  If the logit coefficient is set to zero, players play a pure-strategy best response " + 
		"in each round.  If the logit coefficient is greater than zero, player-i utility from their own action a(i) is the expected stage " + 
		"payoff of that action given their opponents mixed-strategy, plus a logit-error term \u03f5[a(i)] which is scaled by the logit coefficient.  " + 
		"This generates a choice probability function in each round.  The user can select whether the starting EDF is uniform over actions, " + 
		"or specific starting actions for each player.";
	
	
	public static double[][] doFictitiousPlay(final Game game)
	{
		// The panel and its fields are static and built once, so settings made in one dialog carry
		// over to the next call.
		if (optPanel == null)
			setOptPanel();
		
		((SpinnerNumberModel) startAct1.getModel()).setMaximum(game.m1());
		((SpinnerNumberModel) startAct2.getModel()).setMaximum(game.m2());
		// a start action chosen for a bigger game is brought into this game's range
		startAct1.setValue(Math.min((Integer) startAct1.getValue(), game.m1()));
		startAct2.setValue(Math.min((Integer) startAct2.getValue(), game.m2()));
		
		// The dialog is modal, so the settings below are read only after it closes, however it is
		// closed.
		JOptionPane.showMessageDialog(
				null, 
				optPanel,
				"Fictitious Play", 
				JOptionPane.QUESTION_MESSAGE);

		double[] edf1_0 = new double[game.m1()];
		double[] edf2_0 = new double[game.m2()];
		if (useUniformPrior.isSelected())
		{
			for (int a1=0; a1<game.m1(); a1++)
				edf1_0[a1] = 1./game.m1();
			for (int a2=0; a2<game.m2(); a2++)
				edf2_0[a2] = 1./game.m2();
		}
		else
		{
			// Spinner values are 1-based, so action 1 maps to index 0, and the prior is a point
			// mass on the chosen action.
			edf1_0[(Integer) startAct1.getValue()-1] = 1;
			edf2_0[(Integer) startAct2.getValue()-1] = 1;
		}

		// The round count is raised to at least 100, and a negative logit coefficient becomes 0,
		// which selects pure best responses.
		return doFictitiousPlay(game,edf1_0,edf2_0,Math.max(numRounds.getNumber(),100),Math.max(logitCoeff.getNumber(),0),true);
	}



	// Actual fictitious play calculation
	public static double[][] doFictitiousPlay(final Game game, double[] edf1_0, double[] edf2_0, int numPlays, double logit_coeff, boolean showOutput)
	{

		long t = System.currentTimeMillis();
		// edf1 and edf2 start as the caller's arrays, which are only read, and after the first
		// round they point at the _new arrays, which later rounds update in place. This works
		// because update writes each index only from the same index. If numPlays is below 1 the
		// loop is skipped and the input arrays themselves are returned.
		double[] edf1 = edf1_0;  //empirical distribution of player 1 actions
		double[] edf2 = edf2_0; //empirical distribution of player 2 actions
		double[] edf1_new = new double[game.m1()];  //updated empirical distribution of player 1 actions
		double[] edf2_new = new double[game.m2()];  //updated empirical distribution of player 2 actions
		double[] prob1 = new double[game.m1()];
		double[] prob2 = new double[game.m2()];
		double[] v1 = new double[game.m1()];  //expected stage payoffs for player 1
		double[] v2 = new double[game.m2()];  //expected stage payoffs for player 2


		// Run fictitious play
		for (int n=1; n<=numPlays; n++)  
		{
			//get stage payoffs
			for (int a1=0; a1<game.m1(); a1++)
			{
				// Both payoff vectors are computed before either distribution is updated, so both
				// players respond to the same round-n histories. Example: edf2 = [0.25, 0.75] with
				// payoffs 4 and 0 against the two opponent actions gives v1[a1] = 1.
				v1[a1] = 0;
				for (int a2=0; a2<game.m2(); a2++)
					v1[a1] += edf2[a2]*game.payoff1(a1,a2);
			}

			for (int a2=0; a2<game.m2(); a2++)
			{
				v2[a2] = 0;
				for (int a1=0; a1<game.m1(); a1++)
					v2[a2] += edf1[a1]*game.payoff2(a1,a2);  
			}

			//update empirical distributions with best response
			if (logit_coeff == 0)
			{
				// Pure branch: the single best action receives weight 1/(n+1) of the history.
				update(edf1_new,edf1,UtilityFunctions.maxIndex(v1),n);
				update(edf2_new,edf2,UtilityFunctions.maxIndex(v2),n);
			}
			else
			{
				// Logit branch: the whole choice distribution is averaged in, rather than one
				// action.
				getProb(prob1,v1,logit_coeff);
				getProb(prob2,v2,logit_coeff);

				update(edf1_new,edf1,prob1,n);
				update(edf2_new,edf2,prob2,n);
			}
			edf1 = edf1_new;
			edf2 = edf2_new;
		}
		// Elapsed time covers only the simulation loop, not the dialog or the formatting.
		t = System.currentTimeMillis() - t;

		// Write output window
		if (showOutput)
		{
			StringBuilder sb = new StringBuilder();
			sb.append(
					"/* ********************* */" + "\n" + "/*    Fictitious Play    */" + "\n" + "/* ********************* */" + 
					"\n\n" + "Number of Rounds: " + numPlays + 
					"\nTime (ms): " + t + 
					(logit_coeff > 0 ? "\nLogit Coefficient: " + logit_coeff : ""));

			String fmt = "%10.6f";
			String fmt2 = "%12.2e";

			// Actions with a share above 0.01 go into the condensed table. The payoff columns show
			// v from the final round, which was computed against the distributions before that
			// round's update.
			ArrayList<Integer> usedActs1 = new ArrayList<Integer>();
			ArrayList<Integer> usedActs2 = new ArrayList<Integer>();
			for (int a1=0; a1<game.m1(); a1++)
				if (edf1[a1] > .01)
					usedActs1.add(a1);
			for (int a2=0; a2<game.m2(); a2++)
				if (edf2[a2] > .01)
					usedActs2.add(a2);

			sb.append("\n\nCondensed Output (Actions with 1% probability of play or more):");

			sb.append("\n\n" + String.format("%29s", "Player 1") + " | " + String.format("%29s", "Player 2"));
			sb.append("\n" + String.format("%7s", "a1") + String.format("%10s", "Pr(a1)") + String.format("%12s", "payoff1")
					+ " | "
					+ String.format("%7s", "a2") + String.format("%10s", "Pr(a2)") + String.format("%12s", "payoff2"));
			sb.append("\n");
			// The 61 dashes span both 29-character halves and the 3-character separator.
			for (int i=0; i<61; i++)
				sb.append('-');
			for (int a=0; a<Math.max(usedActs1.size(), usedActs2.size()); a++)
			{
				// Integer.MAX_VALUE marks the player with fewer listed actions. It fails the range
				// check below, so that side is padded with 29 blanks, the width of the action,
				// probability and payoff columns (7+10+12).
				int a1 = Integer.MAX_VALUE, a2 = Integer.MAX_VALUE;
				if (a < usedActs1.size())
					a1 = usedActs1.get(a);
				if (a < usedActs2.size())
					a2 = usedActs2.get(a);
				sb.append("\n");
				if (a1 < game.m1())
					sb.append(String.format("%7s", "[" + (a1+1) + "]") + 
							String.format(fmt, edf1[a1]) + 
							String.format(fmt2,v1[a1]));
				else
					sb.append(String.format("%29s", ""));
				sb.append(" | ");
				if (a2 < game.m2())
					sb.append(String.format("%7s", "[" + (a2+1) + "]") + 
							String.format(fmt, edf2[a2]) + 
							String.format(fmt2, v2[a2]));
				else
					sb.append(String.format("%29s", ""));
			}

			sb.append("\n\n\nFull Output:");
			sb.append("\n\n" + String.format("%29s", "Player 1") + " | " + String.format("%29s", "Player 2"));
			sb.append("\n" + String.format("%7s", "a1") + String.format("%10s", "Pr(a1)") + String.format("%12s", "payoff1")
					+ " | " + String.format("%7s", "a2") + String.format("%10s", "Pr(a2)") + String.format("%12s", "payoff2"));
			sb.append("\n");
			for (int i=0; i<61; i++)
				sb.append('-');
			// The full table lists every action and pads the player with fewer actions.
			for (int a=0; a<Math.max(game.m1(), game.m2()); a++)
			{
				sb.append("\n");
				if (a < game.m1())
					sb.append(String.format("%7s", "[" + (a+1) + "]") + 
							String.format(fmt, edf1[a]) + 
							String.format(fmt2,v1[a]));
				else
					sb.append(String.format("%29s", ""));
				sb.append(" | ");
				if (a < game.m2())
					sb.append(String.format("%7s", "[" + (a+1) + "]") + 
							String.format(fmt, edf2[a]) + 
							String.format(fmt2, v2[a]));
				else
					sb.append(String.format("%29s", ""));
			}

			new OutputFrame("Fictitious Play",sb.toString());
		}

		// Final distributions, player 1 first.
		return new double[][]{edf1,edf2};
	}


	private static void setOptPanel()
	{
		// initialize panel
		GridLayout gl;
		// With rows fixed at 6, GridLayout derives the column count from the 12 components added
		// below, which gives label-field pairs in two columns.
		optPanel = new JPanel(gl=new GridLayout(6,1));
		gl.setVgap(5);
		gl.setHgap(6);
		optPanel.setPreferredSize(new Dimension(300,210));

		// build components
		numRounds = NumberTextFields.getIntegerTextField();
		numRounds.setHorizontalAlignment(JTextField.CENTER);
		numRounds.setText("10000");
		explain = new JButton("Explanation");
		logitCoeff = NumberTextFields.getDoubleTextField("0");
		logitCoeff.setHorizontalAlignment(JTextField.CENTER);

		// The initial maximum of 10 is replaced by the game's action counts before each dialog.
		startAct1 = new JSpinner(new SpinnerNumberModel(1, 1, 10, 1));
		startAct2 = new JSpinner(new SpinnerNumberModel(1, 1, 10, 1));
		useUniformPrior = new JCheckBox();

		// add components to panel
		optPanel.add(new JLabel("Number of rounds"));
		optPanel.add(numRounds);
		optPanel.add(new JLabel("Uniform Initial Dist", SwingConstants.LEFT));
		optPanel.add(useUniformPrior);
		optPanel.add(new JLabel("Initial Player 1 Action"));
		optPanel.add(startAct1);
		optPanel.add(new JLabel("Initial Player 2 Action"));
		optPanel.add(startAct2);
		optPanel.add(new JLabel("Logit Coefficient"));
		optPanel.add(logitCoeff);
		optPanel.add(new JLabel());
		optPanel.add(explain);

		// make spinner look pretty
		((JSpinner.DefaultEditor) startAct1.getEditor()).getTextField().setHorizontalAlignment(JTextField.CENTER);
		((JSpinner.DefaultEditor) startAct1.getEditor()).getTextField().setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		startAct1.setBorder(null);
		((JSpinner.DefaultEditor) startAct2.getEditor()).getTextField().setHorizontalAlignment(JTextField.CENTER);
		((JSpinner.DefaultEditor) startAct2.getEditor()).getTextField().setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		startAct2.setBorder(null);

		// add appropriate action listeners
		ActionListener al = new FictPlayActionListener(startAct1,startAct2,useUniformPrior,explain);
		useUniformPrior.addActionListener(al);
		explain.addActionListener(al);
	}

	
	private static class FictPlayActionListener implements ActionListener
	{
		JSpinner act1, act2;
		JCheckBox check;
		JButton explain;

		public FictPlayActionListener(JSpinner act1, JSpinner act2, JCheckBox check, JButton explain)
		{
			this.check = check;
			this.act1 = act1;
			this.act2 = act2;
			this.explain = explain;
		}

		@Override
		public void actionPerformed(ActionEvent e) 
		{
			if(e.getSource() == explain)
			{
				JTextArea jta = new JTextArea();
				jta.setOpaque(false);
				jta.setEditable(false);
				jta.setFont(new Font("sans", Font.PLAIN, 14));
				jta.setPreferredSize(new Dimension (340,300));
				jta.setText(EXPLANATION_TEXT);
				jta.setWrapStyleWord(true);
				jta.setLineWrap(true);
				JOptionPane.showMessageDialog(null, jta, "Fictitious Play Info", JOptionPane.INFORMATION_MESSAGE);
			}
			else
			{
				// Checkbox event: the start-action spinners are disabled while the uniform prior
				// is chosen, since their values are then ignored.
				act1.setEnabled(!check.isSelected());
				act2.setEnabled(!check.isSelected());
			}
		}

	}


	///// private static helper functions for the computations /////
	
	private static void update(double[] new_prob_history, double[] prob_history, int br, int numPlays)
	{          
		// The starting distribution counts as one round, so at round n the history holds n
		// observations. Each share is scaled by n/(n+1) and the best response gains 1/(n+1), which
		// keeps the total at 1. Example: [1, 0] with br = 1 at n = 1 gives [0.5, 0.5]; then br = 0
		// at n = 2 gives [0.667, 0.333].
		for (int i=0; i<prob_history.length; i++)
		{
			new_prob_history[i] = prob_history[i]*numPlays/(numPlays+1);
		}
		new_prob_history[br] += 1./(numPlays+1);
	}


	/**
	 * Fills prob in place from v; only the first prob.length entries of v are read.
	 */
	private static void getProb(double[] prob, double[] v, double logit_coeff)
	{
		// Logit choice probabilities are exp(v/logit_coeff) normalised to sum to 1. A smaller
		// coefficient puts more weight on the highest payoff. For example, v = [1, 0] with
		// coefficient 1 gives about [0.731, 0.269]. The coefficient must be nonzero, which the
		// caller ensures by taking the pure best-response branch at zero. The largest payoff is
		// subtracted first, which cancels in the normalisation and keeps exp from overflowing.
		double sum = 0, max = Double.NEGATIVE_INFINITY;
		for (int i=0; i<prob.length; i++)
			max = Math.max(max, v[i]);
		for (int i=0; i<prob.length; i++)
		{
			prob[i] = Math.exp((v[i]-max)/logit_coeff); 
			sum += prob[i];
		}
		for (int i=0; i<prob.length; i++)	
			prob[i] = prob[i]/sum;
	}



	/**
	 * The same running average as the pure version, but with a mixed stage distribution: each
	 * share becomes (old*n + stage)/(n+1). Example: at n = 3, old [0.5, 0.5] and stage [0.8, 0.2]
	 * give [0.575, 0.425].
	 */
	private static void update(double[] new_prob_history, double[] prob_history, double[] prob_stage, int numPlays)
	{          
		for (int a=0; a<prob_history.length; a++)
			new_prob_history[a] = (prob_history[a]*numPlays + prob_stage[a])/(numPlays+1);
	}
}
