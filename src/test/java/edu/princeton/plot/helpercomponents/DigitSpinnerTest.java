package edu.princeton.plot.helpercomponents;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JSpinner;

import org.junit.jupiter.api.Test;

class DigitSpinnerTest {

	/** Settings pass the digits as a String; out-of-range values are clamped; typed text counts. */
	@Test
	void acceptsStringsAndTypedDigits() {
		Object[] source = new Object[1];
		DigitSpinner s = new DigitSpinner(4, e -> source[0] = e.getSource());
		s.setValue("14");
		assertEquals(14, s.getDigits());
		assertSame(s, source[0]);
		s.setValue(" 99 ");
		assertEquals(20, s.getDigits());
		((JSpinner.DefaultEditor) s.getEditor()).getTextField().setText("9");
		assertEquals(9, s.getDigits());
	}
}
