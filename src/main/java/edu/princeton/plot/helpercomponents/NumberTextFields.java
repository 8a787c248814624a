package edu.princeton.plot.helpercomponents;

import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatter;

/**
 * Text fields for integers and doubles. Each field has its own formatter that shows a value with
 * its toString and reads it back with the type's String constructor, so a value such as 1.0E-12 or
 * 0.95 round-trips exactly.
 */
public class NumberTextFields {

	private NumberTextFields() {
	}

	/** Returns a formatter for values of the given class that inserts rather than overwrites. */
	static DefaultFormatter exactFormatter(Class<?> valueClass) {
		DefaultFormatter f = new DefaultFormatter();
		f.setValueClass(valueClass);
		f.setOverwriteMode(false);
		return f;
	}

	/** A text field for an int. */
	@SuppressWarnings("serial")
	public static class IntegerTextField extends JFormattedTextField {

		public IntegerTextField(String initialText) {
			super(NumberTextFields.exactFormatter(Integer.class));
			setText(initialText);
		}

		/** Returns the integer in the shown text, or 0 if the text is not one. */
		public int getNumber() {
			try {
				return Integer.parseInt(getText().trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
	}

	/** A text field for a double; scientific notation such as 1.0E-12 is accepted. */
	@SuppressWarnings("serial")
	public static class DoubleTextField extends JFormattedTextField {

		public DoubleTextField(String initialText) {
			super(NumberTextFields.exactFormatter(Double.class));
			setText(initialText);
		}

		/** Returns the number in the shown text, or 0 if the text is not a number (NaN included). */
		public double getNumber() {
			try {
				double d = Double.parseDouble(getText().trim());
				return Double.isNaN(d) ? 0 : d;
			} catch (NumberFormatException e) {
				return 0;
			}
		}
	}

	public static IntegerTextField getIntegerTextField() {
		return new IntegerTextField("");
	}

	public static IntegerTextField getIntegerTextField(String initialText) {
		return new IntegerTextField(initialText);
	}

	public static DoubleTextField getDoubleTextField() {
		return new DoubleTextField("");
	}

	public static DoubleTextField getDoubleTextField(String initialText) {
		return new DoubleTextField(initialText);
	}
}
