/*
 * Turns signed 8-bit samples from a RandomReader into 16-bit ones, within a sample count set at
 * construction.
 */
package com.renvonix.audio.decoder;

import java.io.IOException;

public class Signed8Decoder implements SampleSource {
    private RandomReader reader;
    private long remaining;

    public Signed8Decoder(RandomReader reader, long numSamples) {
    this.reader = reader;
	this.remaining = numSamples;
    }

    public int read(short[] samples, int inSize) {
    if (remaining == 0) return -1;

    // The budget is charged for the full request before the read.
    if (inSize > remaining) {
		inSize = (int)remaining;
		remaining = 0;
    } else {
    	remaining -= inSize;
   } // 1 byte is 1 sample

    byte[] bytes = new byte[inSize];
    int count;
    try {
		count = reader.readBytes(bytes, 0, inSize);
		if (count == -1) return -1;
    } catch (IOException e) {
		e.printStackTrace();
		return -1;
    }

    for(int i = 0; i < count; i++) {
            int b = bytes[i];
            // The byte becomes the high byte: 127 gives 32512 and -128 gives -32768.
            samples[i] = (short) (b << 8);
    }
    return count;
    }
}
