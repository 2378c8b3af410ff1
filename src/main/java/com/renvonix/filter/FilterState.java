/*
 * Holds the coefficients and the three-slot input and output history that a running filter keeps
 * between blocks. The indices start at 0 and the histories at zero, so the first outputs behave as
 * if earlier samples were silent.
 */
package com.renvonix.filter;

public abstract class FilterState {
   public double coeffA;
   public double coeffB;
   public double coeffC;
   public double gain;
   public double[] inputHistory;
   public double[] outputHistory;
   public int head;
   public int oldIndex;
   public int prevIndex;

   /**
    * The coefficients are copied as numbers. Recomputing a FilterConfig later does not change a
    * filter already built from it.
    */
   public FilterState(double coeffA, double coeffB, double coeffC) {
      this.coeffA = coeffA;
      this.coeffB = coeffB;
      this.coeffC = coeffC;
      this.gain = 1.0D;
      this.inputHistory = new double[3];
      this.outputHistory = new double[3];
   }

   public FilterState(FilterConfig config) {
      // The design's coefficients must be computed before this is called, or the filter receives
      // zeros.
      this(config.getCoeffA(), config.getCoeffB(), config.getCoeffC());
   }
}
