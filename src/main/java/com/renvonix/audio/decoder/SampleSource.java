/*
 * Pull interface for decoded 16-bit samples; implementations here return the count filled, or -1
 * when done.
 */
package com.renvonix.audio.decoder;

public interface SampleSource {
    int read(short[] samples, int inSize);
}
