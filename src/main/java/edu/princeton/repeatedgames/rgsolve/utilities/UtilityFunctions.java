package edu.princeton.repeatedgames.rgsolve.utilities;

public final class UtilityFunctions {

    /** Used to test whether two values differ by a very small number:
     * 2^(-52) = 2.220446049250313e-16. */
    final static double minDouble = Math.pow(2, -52);
        
    private UtilityFunctions() {}
    
    /** Sum of all entries of a 1D array. */
    public static double sumArray(double[] arr) {
        double sum = 0;
        for (int i = 0; i < arr.length; ++i) {
            sum += arr[i];
        }
        return sum;
    }
        
    /** Tests whether the probabilities sum to one.  See minDouble. */
    public static boolean isValidTransition(double[] probs) {
        if (Math.abs(sumArray(probs) - 1.0) < (minDouble * probs.length)) {
            return true;
        } else return false;
    }
        
    /** Returns the expectation of X under the given probabilities. */
    public static double getExpect(double[] X, double[] probs) {
        double val = 0;
        for (int s = 0; s < probs.length; ++s) {
            val += X[s] * probs[s]; 
        }
        return val;
    }
    
    public static BitSetFixed[] cloneBitSetArray(BitSetFixed[] bitsets) {
    	BitSetFixed[] clone = new BitSetFixed[bitsets.length];
    	for (int i = 0; i < bitsets.length; ++i) {
    		clone[i] = (BitSetFixed)bitsets[i].clone();
    	}
    	return clone;
    }
    
    public static double max(double[] arr) {
        if (arr == null) throw new IllegalArgumentException("input is null!");
        double max = arr[0];
        for (int k = 1; k < arr.length; ++k) if (arr[k] > max) max = arr[k];
        return max;
    }

    public static int maxIndex(double[] arr) {
        if (arr == null) throw new IllegalArgumentException("input is null!");
        int maxIndex = 0;
        for (int k = 1; k < arr.length; ++k) if (arr[k] > arr[maxIndex]) maxIndex = k;
        return maxIndex;
    }

    /** Returns the sup distance between two vectors v1 and v2. */
    public static double getSupDistance(double[] v1, double[] v2) {
        if (v1.length != v2.length) throw new IllegalArgumentException("Arrays must have same dimension.");
        double dist = 0.0;
        for (int i = 0; i < v1.length; ++i) {
            dist = Math.max(dist, Math.abs(v1[i] - v2[i]));
        }
        return dist;
    }

}
