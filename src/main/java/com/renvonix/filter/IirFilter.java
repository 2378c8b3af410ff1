/*
 * Second-order recursive filter over blocks of 16-bit samples. Its history and head persist in the
 * object, so consecutive calls filter one continuous stream.
 */
package com.renvonix.filter;

public class IirFilter extends FilterState {
   public IirFilter(FilterDesign design) {
      super(design);
   }

   /**
    * count must not exceed the length of either array. Each output is written as a double without
    * clamping.
    */
   public void process(short[] input, double[] output, int count) {
      for(int index = 0; index < count; ++index) {
         this.inputHistory[this.head] = input[index];
         // Ring buffer of three samples: oldIndex is two steps back, prevIndex one step back
         this.oldIndex = this.head - 2;
         if(this.oldIndex < 0) {
            this.oldIndex += 3;
         }

         this.prevIndex = this.head - 1;
         if(this.prevIndex < 0) {
            this.prevIndex += 3;
         }

         // The output is twice A * (x[n] + 2x[n-1] + x[n-2]) plus C * y[n-1] minus B * y[n-2]. The
         // result is stored in the history, so the next sample uses it as y[n-1].
         this.outputHistory[this.head] = (this.coeffA * (this.inputHistory[this.head] + 2.0D * this.inputHistory[this.prevIndex] + this.inputHistory[this.oldIndex]) + this.coeffC * this.outputHistory[this.prevIndex] - this.coeffB * this.outputHistory[this.oldIndex]) * 2.0D;
         output[index] = this.outputHistory[this.head];
         // Advancing last means the slot just written becomes "one step back" for the next sample.
         this.head = (this.head + 1) % 3;
      }

   }
}
