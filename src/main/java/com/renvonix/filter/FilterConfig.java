/*
 * Base for a filter design: it stores the cutoff frequency, sample rate and resonance, and
 * converts frequencies to radians per sample. Subclasses fill the three coefficients, which the
 * getters expose to FilterState.
 */
package com.renvonix.filter;

public abstract class FilterConfig {
   protected int sampleRate;
   protected double resonance;
   protected int frequency;
   protected double coeffA;
   protected double coeffB;
   protected double coeffC;

   public FilterConfig(int frequency, int sampleRate, double resonance) {
      this.frequency = frequency;
      this.sampleRate = sampleRate;
      this.resonance = resonance;
   }

   /**
    * Example: 1000 Hz at 8000 samples per second gives 2π * 1000 / 8000 = π/4, about 0.785 radians
    * per sample.
    */
   protected double normalizeFrequency(double value) {
      return 2.0D * Math.PI * value / this.sampleRate;
   }

   protected double angularFrequency() {
      return this.normalizeFrequency(this.frequency);
   }

   public double getCoeffA() {
      return this.coeffA;
   }

   public double getCoeffB() {
      return this.coeffB;
   }

   public double getCoeffC() {
      return this.coeffC;
   }
}
