package edu.princeton.repeatedgames.rgsolve.utilities;

import java.util.BitSet;

/**
 * A BitSet that keeps a fixed length, reported by length() and used by toString().
 */

public class BitSetFixed extends BitSet
{

	/**
	 * Fixed bit count from the constructor. Bits set at or beyond it still exist but are ignored
	 * by length() and toString().
	 */
	int length;
	
	public BitSetFixed(int length)
	{
		super(length);
		this.length = length;
	}
	
	/**
	 * 
	 * @return A String of the bits in the BitSetFixed
	 */
	public String toString()
	{
		String s = new String();
		
		for(int i=0; i<length; i++)
		{
			s += get(i) ? "1" : "0";
		}
		
		return s;
	}
	
	/**
	 * Returns the fixed length, not BitSet's highest set bit plus one, so trailing clear bits
	 * still count.
	 */
	public int length()
	{
		return length;
	}
	
	/**
	 * 
	 * @param size	the size of the BitSetFixed
	 * @return	a BitSetFixed with every bit set to 1
	 */
	public static BitSetFixed getAllTrue(int size)
	{
		BitSetFixed bsf = new BitSetFixed(size);
		
		bsf.set(0, size, true);
		
		return bsf;
	}
	
}
