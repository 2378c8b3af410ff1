/*
 * Audio stream settings: the rate and buffer size are stored as given. A new object's minimumLevel
 * is 0, so the constructor always raises it to 1 and sets bitsPerSample to 16.
 */
package com.renvonix.audio;

public class StreamConfig {
   private int minimumLevel;
   public int bitsPerSample;
   public int sampleRate;
   public int bufferSize;

   public StreamConfig(int sampleRate, int bufferSize) {
      this.sampleRate = sampleRate;
      this.bufferSize = bufferSize;
      if(this.minimumLevel < 1) {
         this.minimumLevel = 1;
         this.bitsPerSample = 16;
      }

   }
}
