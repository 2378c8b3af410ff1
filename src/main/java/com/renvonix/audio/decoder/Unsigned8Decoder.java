/*
 * Turns 8-bit samples into 16-bit ones by taking off a 128 offset and moving the result to the
 * high byte, within a set sample count.
 */
package com.renvonix.audio.decoder;

import java.io.IOException;

public class Unsigned8Decoder implements SampleSource {
    private RandomReader reader;
    private long remaining;

    public Unsigned8Decoder(RandomReader reader, long numSamples) {
	    this.reader = reader;
	    this.remaining = numSamples;
    }

    public int read(short[] samples, int inSize) {
		if (remaining == 0) return -1;

		if (inSize > remaining) {
			inSize = (int)remaining;
			remaining = 0;
		} else {
			remaining -= inSize;
		}// 1 byte is 1 sample

		byte[] bytes = new byte[inSize];
		int count;
		try {
			count = reader.readBytes(bytes, 0, inSize);
			if (count == -1) return -1;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}

		for (int i = 0; i < count; i++) {
			// The byte is read as signed before the offset comes off: byte 0 gives (0 - 128) << 8
			// = -32768.
			int b = bytes[i];
			samples[i] = (short) ((b - 128) << 8);
		}
		return count;
    }
}
