/*
 * Represents rational numbers as a long numerator over a positive long denominator, and turns
 * doubles into such fractions through continued-fraction convergents. The double constructor and
 * the one-argument getFraction read the shared static MAX_CONVERGENTS, which setMaxConvergents
 * changes only after checking it is at least 3, so a change affects every later conversion. add,
 * subtract and multiply reduce by gcd before building the result, while the two-argument
 * constructor only fixes the sign and does not reduce.
 */
package edu.princeton.repeatedgames.rgsolve.utilities;

import javax.swing.JOptionPane;

/**
 *
 * Fraction: This class stores fractions in the form <numerator / denominator>,
 * and allows the user to input non-integer numbers, specifying a tolerance and number
 * of convergents.
 * 
 */

public class Fraction {
    
    // Constants
    public static final Fraction ONE = new Fraction(1,1);
    public static final Fraction ZERO = new Fraction(0,1);
    public static final double TOLERANCE = 1.0e-10;
    /**
     * Sizes the convergent arrays in getFraction; values below 3 would leave no loop step, so the
     * setter rejects them.
     */
    public static int MAX_CONVERGENTS = 15;
    
    private long numerator;
    private long denominator;
  
    // Constructors
    
    public Fraction( long n, long d ) {
    	if (d==0)
    		throw new IllegalArgumentException("divide by zero");
    	// keep the sign in the numerator
    	if (d < 0) {
    		n = -n;
    		d = -d;
    	}
    	numerator = n;
        denominator = d;
    }
    
    public Fraction(double value) {
    	Fraction f = Fraction.getFraction(value);
    	numerator = f.numerator;
        denominator = f.denominator;
    }


    
    /**
     * Returns false when the dialog is cancelled or the input is not an integer of at least 3. A
     * cancelled dialog gives null, which fails to parse.
     */
    public static boolean setMaxConvergents() {
    	String s = JOptionPane.showInputDialog(null,"Choose number of convergents:","Fraction Convergents",JOptionPane.QUESTION_MESSAGE);
    	try {
    		// A value below 3 throws from the int overload and is caught here too, so it shows the
    		// same parse error.
    		setMaxConvergents(Integer.parseInt(s));
    	}
        catch (Exception exc) {
        	JOptionPane.showMessageDialog(null,"Could not parse input", "Error", JOptionPane.ERROR_MESSAGE);
        	return false;
        }
        return true;
    }
    
    
    // Public Methods

    public Fraction add( Fraction f ) {
        long num = numerator*f.denominator + f.numerator*denominator;
        long den = denominator*f.denominator;
        // gcd can come out negative (gcd(-6, 4) is -2), leaving den negative; the constructor's
        // sign flip restores it. A zero numerator gives gcd equal to den, so the result is 0/1.
        long gcd = gcd(num,den);
        num /= gcd;
        den /= gcd;
        Fraction sum = new Fraction( num, den );
        return sum;
    }

    public Fraction subtract( Fraction f ) {
        long num = numerator*f.denominator - f.numerator*denominator;
        long den = denominator*f.denominator;
        long gcd = gcd(num,den);
        num /= gcd;
        den /= gcd;
        Fraction diff = new Fraction( num, den );
        return diff;
    }

    public Fraction multiply( Fraction f ) {
        long num = numerator*f.numerator;
        long den = denominator*f.denominator;
        long gcd = gcd(num,den);
        num /= gcd;
        den /= gcd;
        Fraction product = new Fraction( num, den );
        return product;
    }

    public Fraction over(Fraction f) {
    	return multiply(f.getReciprocal());
    }
    
    public Fraction getReciprocal() {
    	if (numerator != 0)
    		return new Fraction(denominator,numerator);
    	else
    		throw new java.lang.IllegalArgumentException( "divide by zero");
    }
    
    public double getValue() {
    	return (double)numerator / denominator;
    }


    /**
     * Whole numbers and zero print without a slash.
     */
    public String toString() {
        if ((denominator > 1) && (numerator != 0))
            return (numerator + "/" + denominator);
        else
            return (numerator + "");
    }



    // Static Methods

    public static long gcd(long A, long B) {
        // Euclid's algorithm: gcd(12, 18) steps through (18, 12), (12, 6), (6, 0) and returns 6.
        // Java's % keeps the dividend's sign.
        while (B != 0) {
          long temp = B;
          B = A % B;
          A = temp;
        }
        return A;
    }
    
    public static Fraction getFraction(double x) {
    	return getFraction(x, Fraction.TOLERANCE, Fraction.MAX_CONVERGENTS);
    }

    //  Continued fraction convergents
    public static Fraction getFraction(double x, double tolerance, int maxConvergents) {
    	
    	double val = x;
    	
    	long[] p = new long[maxConvergents];
        long[] q = new long[maxConvergents];
        long[] a = new long[maxConvergents];
    	
    	// p1 = 0, q1 = 1, p2 = 1, q2 = 0
    	p[0] = 0;
    	// These seeds make the first step give p[2]/q[2] equal to the integer part over 1.
    	q[0] = 1;
    	p[1] = 1;
    	q[1] = 0;
    	
    	int i = 2;
    	for (;i<maxConvergents; i++) {
    		
    		// floor keeps every later term positive for negative input: -0.5 gives a term of -1,
    		// then x becomes 2.
    		a[i] = Math.round(Math.floor(x)); // a[i]
            p[i] = (a[i])*p[i-1] + p[i-2]; // h[n] = a[n] * h[n-1] + h[n-2]
            q[i] = (a[i])*q[i-1] + q[i-2]; // k[n] = a[n] * k[n-1] + k[n-2]
            // x = 0.75 gives terms 0, 1, 3 and convergents 0/1, 1/1, 3/4, stopping at 3/4.
            if (Math.abs(val - (double)p[i]/q[i]) < tolerance) {
            	return new Fraction(p[i], q[i]);
            }
            x = 1.0 / (x - a[i]); // Get the next term
    	}
    	
    	// No convergent met the tolerance; i now equals maxConvergents, so i-1 is the last one
    	// computed.
    	Fraction result = new Fraction(p[i-1], q[i-1]);
    	
    	return result;
    }
    
    public String getLatexString(){
        if ((denominator > 1) && (numerator != 0))
        	return "\\frac{" + numerator + "}{" +  denominator + "}";
        else
            return (numerator + "");
    }
    
	public static void setMaxConvergents(int max) {
		if (max < 3)
			throw new IllegalArgumentException("Maximum convergents must be at least 3");
		MAX_CONVERGENTS = max;
	}
}
