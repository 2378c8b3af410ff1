/*
 * Defines the sample count of one stream buffer as a shared constant.
 */
package com.renvonix.audio.engine;

public class AudioEngine {
   /**
    * Samples in one stream buffer.
    */
   public static final int BUF_SIZE = 4096;
}
