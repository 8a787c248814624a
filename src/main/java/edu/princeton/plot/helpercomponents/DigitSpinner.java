package edu.princeton.plot.helpercomponents;

import java.text.ParseException;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeListener;

/**
 * A spinner for a number of digits, from 0 to 20.
 */
@SuppressWarnings("serial")
public class DigitSpinner extends JSpinner {

	/**
	 * @param digits the starting number of digits
	 * @param listener registered on this spinner if not null
	 */
	public DigitSpinner(int digits, ChangeListener listener) {
		super(new SpinnerNumberModel(digits, 0, 20, 1));
		if (listener != null)
			addChangeListener(listener);
	}

	/** Returns the number of digits, including one typed but not yet committed. */
	public int getDigits() {
		try {
			commitEdit();
		} catch (ParseException e) {
		}
		return ((Number) getValue()).intValue();
	}

	/** Also accepts the number as a String; it is clamped to the spinner's range. */
	@Override
	public void setValue(Object value) {
		if (value instanceof String) {
			SpinnerNumberModel m = (SpinnerNumberModel) getModel();
			int v = Integer.parseInt(((String) value).trim());
			value = Math.max((Integer) m.getMinimum(), Math.min((Integer) m.getMaximum(), v));
		}
		super.setValue(value);
	}
}
