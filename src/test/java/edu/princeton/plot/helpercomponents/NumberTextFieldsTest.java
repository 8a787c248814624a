/*
 * Checks that the double and integer number fields report the number in their text, and report 0
 * when the text is not a number they accept.
 */
package edu.princeton.plot.helpercomponents;

import static org.junit.jupiter.api.Assertions.*;

import java.text.ParseException;

import org.junit.jupiter.api.Test;

class NumberTextFieldsTest {

	/** Numbers are read from the shown text; values round-trip exactly; bad text reads as 0. */
	@Test
	void doubleFieldReadsWhatIsShown() throws ParseException {
		NumberTextFields.DoubleTextField f = new NumberTextFields.DoubleTextField("1.0E-12");
		assertEquals(1E-12, f.getNumber());
		f.setValue(0.95);
		// The shown text is the plain decimal, not an exponent form.
		assertEquals("0.95", f.getText());
		f.commitEdit();
		assertEquals(0.95, f.getValue());
		f.setText(" .6 ");
		assertEquals(0.6, f.getNumber());
		f.setText("abc");
		// Text that does not parse, and NaN, both read as 0.
		assertEquals(0, f.getNumber());
		f.setText("NaN");
		assertEquals(0, f.getNumber());
	}

	@Test
	void integerFieldReadsWhatIsShown() {
		NumberTextFields.IntegerTextField f = NumberTextFields.getIntegerTextField("40000");
		assertEquals(40000, f.getNumber());
		f.setValue(7);
		assertEquals(7, f.getNumber());
		f.setText("2.5");
		// Fractional text in an integer field reads as 0, not as a truncated 2.
		assertEquals(0, f.getNumber());
	}
}
