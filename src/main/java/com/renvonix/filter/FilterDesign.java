package com.renvonix.filter;

public class FilterDesign extends FilterConfig {
   public FilterDesign(int frequency, int sampleRate, double resonance) {
      super(frequency, sampleRate, resonance);
   }

   /**
    * The resonance damps the filter by the sine of the cutoff; at a frequency of zero or half the
    * sample rate the sine is zero, so alpha is zero.
    */
   public void computeCoefficients() {
      double omega = this.angularFrequency();
      double alpha = this.resonance * Math.sin(omega) / 2.0D;
      // Stored halved; IirFilter doubles the combined sum.
      this.coeffB = (1.0D - alpha) / (alpha + 1.0D) * 0.5D;
      double sum = 0.5D + this.coeffB;
      this.coeffC = Math.cos(omega) * sum;
      this.coeffA = (0.5D + this.coeffB - this.coeffC) / 4.0D;
   }
}
