package edu.princeton.repeatedgames.rgsolve.utilities;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class FractionTest {

	/** Decimals become the first continued-fraction convergent within the tolerance. */
	@Test
	void convergentsOfDecimals() {
		assertEquals("3/4", new Fraction(0.75).toString());
		assertEquals("-1/2", new Fraction(-0.5).toString());
		assertEquals("2", new Fraction(2.0).toString());
		assertEquals("1/3", new Fraction(1.0 / 3).toString());
		// With too few convergents the last one computed is returned: pi -> 3, 22/7.
		assertEquals("22/7", Fraction.getFraction(Math.PI, 1E-10, 4).toString());
		assertEquals("355/113", Fraction.getFraction(Math.PI, 1E-6, 15).toString());
	}

	/** Results are reduced, the sign sits in the numerator, and division by zero is refused. */
	@Test
	void arithmetic() {
		Fraction half = new Fraction(1, 2), third = new Fraction(1, -3);
		assertEquals("1/6", half.add(third).toString());
		assertEquals("5/6", half.subtract(third).toString());
		assertEquals("-1/6", half.multiply(third).toString());
		assertEquals("-3/2", half.over(third).toString());
		assertEquals("0", half.subtract(half).toString());
		assertEquals("\\frac{1}{2}", half.getLatexString());
		assertEquals(-1.0 / 3, third.getValue());
		assertThrows(IllegalArgumentException.class, () -> new Fraction(1, 0));
		assertThrows(IllegalArgumentException.class, () -> Fraction.ZERO.getReciprocal());
	}
}
