/*
 * Feeds one second of a 10000-high sine through a 700 Hz, 44100 Hz low-pass with resonance 1.0 and
 * measures the peak over the last half, after start-up settling. At 700 and 100 Hz it stays near
 * 10000; at 7000 Hz it must drop below 200.
 */
package com.renvonix.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FilterDesignTest {
   /** The loudest output over the second half of a second of a 10000-high tone. */
   static double peak(int hz) {
      FilterDesign design = new FilterDesign(700, 44100, 1.0);
      design.computeCoefficients();
      IirFilter filter = new IirFilter(design);
      short[] in = new short[44100];
      for (int i = 0; i < in.length; i++) in[i] = (short) (10000 * Math.sin(2 * Math.PI * hz * i / 44100.0));
      double[] out = new double[in.length];
      filter.process(in, out, in.length);
      double peak = 0;
      for (int i = in.length / 2; i < in.length; i++) peak = Math.max(peak, Math.abs(out[i]));
      return peak;
   }

   @Test
   public void aLowPassAtResonanceOnePassesItsCutoffWholeAndDampsHighTones() {
      assertEquals(10000, peak(700), 100);
      assertEquals(10000, peak(100), 300);
      assertTrue(peak(7000) < 200);
   }
}
