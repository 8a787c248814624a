package edu.princeton.repeatedgames.rgsolve.utilities;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.BitSet;

/**
 * This class contains static methods for reading and writing matrices to Strings.
 * 
 */

public class MatrixTextUtilities
{

	private MatrixTextUtilities(){	}	//	This class cannot be instantiated

	public static final DecimalFormat fullPrec = new DecimalFormat("0.###############");
	
	/**
	 * Reads an M x N double matrix from a String with one row per line and
	 * whitespace-separated values.  Missing entries are left as zero.
	 */

	public static double[][] getMatrixFromString(String s, int M, int N) {

		// Null or empty input throws here, so the check below only returns early for
		// whitespace-only text. That text yields an all-zero matrix.
		if (s == null || s.length() == 0) throw new IllegalArgumentException("String s cannot be null!");

		double[][] arr = new double[M][N];
		int k = 0;
		if (s == null || s.length() == 0 || s.trim().replaceAll("\\s+", " ").equals(""))
			return arr;
		
		ArrayList<String[]> splitList = new ArrayList<String[]>();

			// Each line is trimmed and split on whitespace runs. Trimming also drops a trailing
			// '\r'.
			while ((k = s.indexOf('\n')) != -1)
			{
				splitList.add(s.substring(0,k).trim().replaceAll("\\s+", " ").split(" ") );
				s = s.substring(k + 1);
			}

		// A trailing newline leaves no last row, so the missing rows stay zero.
		if (s.trim().length() > 0)
			splitList.add(s.trim().replaceAll("\\s+", " ").split(" ") );

		// read the actual numerical values into the return array

		for (int i = 0; i < Math.min(splitList.size(), M); i++)
		{
			for (int j = 0; j < Math.min(splitList.get(i).length,N); j++)
			{
				try
				{
					// A blank line between rows splits to one empty token, which fails to parse
					// and is rethrown.
					arr[i][j] = Double.parseDouble(splitList.get(i)[j]);
				}
				catch (NumberFormatException e)				
				{
					e.printStackTrace();
					throw e;
				}
			}
		}
		return arr;
	}
	
	/**
	 * Displays a matrix as a String with tab-separated values (not padded), with
	 * up to 15 fractional digits.
	 */
	
	public static String getMaxPrecisionMatrixString(double[][] array)
	{
		StringBuilder s = new StringBuilder();
		
		for (int i = 0; i < array.length; i++)
		{
			// Every row is assumed to have as many columns as row 0.
			for (int j = 0; j < array[0].length; j++)
			{
				s.append(fullPrec.format(array[i][j]));
				if (j != array[0].length-1)
					s.append('\t');
			}
			if (i != array.length-1)
				s.append('\n');
			}
		return s.toString();
	}
	
	/**
	 * Displays a matrix as a String with padded columns.  The numbers
	 * will be displayed with numDigits digits after the decimal point.
	 */
	
	public static String getMatrixString(double[][] array, int numDigits)
	{
		// Needs at least one row, since the column count comes from row 0.
		double[] maxEntry = new double[array[0].length];
		for (int i = 0; i < array.length; i++)
		{
			for (int j = 0; j < array[0].length; j++)
			{
				if (Math.abs(array[i][j]) > maxEntry[j])
					maxEntry[j] = Math.abs(array[i][j]);
			}
		}
		
		int[] colLength = new int[array[0].length];
		for (int j = 0; j < array[0].length; j++)
		{
			// Counts the integer digits of the column's largest magnitude, with a floor of 2. For
			// 123.4 this is 3. For an all-zero column, log10 gives -infinity, which casts to a
			// large negative int, so the floor applies.
			colLength[j] = Math.max((int)Math.log10(maxEntry[j])+1, 2);
		}
		
		StringBuilder s = new StringBuilder();
		
		for (int i = 0; i < array.length; i++)
		{
			for (int j = 0; j < array[0].length; j++)
			{
				// The 3 extra characters leave room for sign, decimal point and a separating
				// space. For 3 digits and numDigits 2 this gives "%8.2f".
				s.append
				(String.format("%"+(colLength[j]+3+numDigits)+"."+numDigits+"f", array[i][j]));
			}
			if (i < array.length-1)
				s.append('\n');
			}
		return s.toString();
	}
	
	
	public static String bitSetToZeroOne(BitSet bitset, int numcols)
	{
		StringBuilder sb = new StringBuilder();
		
		// A plain BitSet's length() stops at its highest set bit, so trailing zeros are not
		// printed. BitSetFixed reports its full fixed length.
		for (int i = 0; i < bitset.length(); i++)
		{
			if(i > 0 && i%numcols == 0)
				sb.append("\n");
			sb.append(bitset.get(i) ? "1 " : "0 ");
		}
		
		return sb.toString();
	}
	
	public static String booleanToZeroOne(boolean[][] bools)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bools.length; i++)
		{
			for (int j = 0; j < bools[0].length; j++)
			{
				sb.append(bools[i][j] ? "1 " : "0 ");
			}
			if (i < bools.length-1)
				sb.append("\n");
		}
		return sb.toString();
	}
	
	public static BitSetFixed zeroOneToBitSet(String s, int M, int N)
	{
		BitSetFixed bitset = new BitSetFixed(M*N);
		int k = 0;
		if (s == null || s.length() == 0 || s.trim().replaceAll("\\s+", " ").equals(""))
			return bitset;
		
		ArrayList<String[]> splitList = new ArrayList<String[]>();

			while ((k = s.indexOf('\n')) != -1)
			{
				splitList.add(s.substring(0,k).trim().replaceAll("\\s+", " ").split(" ") );
				s = s.substring(k + 1);
			}

		// A trailing newline leaves no last row, so the missing rows stay zero.
		if (s.trim().length() > 0)
			splitList.add(s.trim().replaceAll("\\s+", " ").split(" ") );

		// read the actual numerical values into the return array

		for (int i = 0; i < Math.min(splitList.size(), M); i++)
		{
			for (int j = 0; j < Math.min(splitList.get(i).length,N); j++)
			{
				try
				{
					// Stored row-major at i*N+j. Any integer other than 1 clears the bit, and
					// non-integers throw.
					bitset.set(i*N+j, Integer.parseInt(splitList.get(i)[j]) == 1);
				}
				catch (NumberFormatException e)				
				{
					e.printStackTrace();
					throw e;
				}
			}
		}
		
		return bitset;
	}
}
