package edu.princeton.repeatedgames.rgsolve.utilities;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class MatrixTextUtilitiesTest {

	/** A matrix written at full precision reads back unchanged. */
	@Test
	void fullPrecisionRoundTrip() {
		double[][] m = { { 0.1, -2.5, 3 }, { 1E-3, 123456.789, 0 } };
		String s = MatrixTextUtilities.getMaxPrecisionMatrixString(m);
		assertEquals("0.1\t-2.5\t3\n0.001\t123456.789\t0", s);
		assertArrayEquals(m, MatrixTextUtilities.getMatrixFromString(s, 2, 3));
	}

	/** Reading pads missing entries with zeros, ignores extra ones, and rejects non-numbers. */
	@Test
	void readingRules() {
		double[][] m = MatrixTextUtilities.getMatrixFromString("  1   2 9\r\n3", 3, 2);
		assertArrayEquals(new double[][] { { 1, 2 }, { 3, 0 }, { 0, 0 } }, m);
		assertArrayEquals(new double[2][2], MatrixTextUtilities.getMatrixFromString(" \n ", 2, 2));
		assertArrayEquals(new double[][] { { 1, 2 }, { 0, 0 } }, MatrixTextUtilities.getMatrixFromString("1 2\n", 2, 2));
		assertThrows(IllegalArgumentException.class, () -> MatrixTextUtilities.getMatrixFromString("", 1, 1));
		assertThrows(NumberFormatException.class, () -> MatrixTextUtilities.getMatrixFromString("1 x", 1, 2));
	}

	/** Zero-one text and bit sets round trip row by row. */
	@Test
	void zeroOneRoundTrip() {
		boolean[][] b = { { true, false, true }, { false, false, true } };
		String s = MatrixTextUtilities.booleanToZeroOne(b);
		assertEquals("1 0 1 \n0 0 1 ", s);
		BitSetFixed bits = MatrixTextUtilities.zeroOneToBitSet(s, 2, 3);
		assertEquals("101001", bits.toString());
		assertEquals(s, MatrixTextUtilities.bitSetToZeroOne(bits, 3));
		assertEquals("101000", MatrixTextUtilities.zeroOneToBitSet("1 0 1\n", 2, 3).toString());
	}

	/** Padded columns fit the widest integer part. */
	@Test
	void paddedColumns() {
		assertEquals("   1.50 -123.00\n  -0.25    4.00",
				MatrixTextUtilities.getMatrixString(new double[][] { { 1.5, -123 }, { -0.25, 4 } }, 2));
	}
}
