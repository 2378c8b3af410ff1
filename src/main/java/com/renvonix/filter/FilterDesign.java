package com.renvonix.filter;

public class FilterDesign extends FilterConfig {
   public FilterDesign(int frequency, int sampleRate, double resonance) {
      super(frequency, sampleRate, resonance);
   }

   /**
    * A frequency of zero or half the sample rate makes the sine zero, so alpha becomes infinite.
    */
   public void computeCoefficients() {
      double omega = this.angularFrequency();
      double alpha = this.resonance / (2.0D * Math.sin(omega));
      // Stored halved; IirFilter doubles the combined sum.
      this.coeffB = (1.0D - alpha) / (alpha + 1.0D) * 0.5D;
      double sum = 0.5D + this.coeffB;
      this.coeffC = Math.cos(omega) * sum;
      this.coeffA = (0.5D + this.coeffB - this.coeffC) / 4.0D;
   }
}
