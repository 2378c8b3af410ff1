/*
 * Turns big-endian 16-bit byte pairs from a RandomReader into samples, stopping after the sample
 * count given at construction.
 */
package com.renvonix.audio.decoder;

import java.io.IOException;

// Decode 16-bit big-endian data
public class BigEndian16Decoder implements SampleSource {
    private RandomReader reader;
    private long remaining;

    public BigEndian16Decoder(RandomReader reader, long numSamples) {
		this.reader = reader;
		this.remaining = numSamples;
    }

    public int read(short[] samples, int inSize) {
		if (remaining == 0) return -1;

		// The budget is charged for the whole request before reading, so a short read still uses
		// it up; -1 comes once it is spent or at end of file.
		if (inSize > remaining) {
	    	inSize = (int)remaining;
	    	remaining = 0;
		} else {
	    	remaining -= inSize;
		}

		byte[] bytes = new byte[inSize * 2];
		int count;
		try {
	    	count = reader.readBytes(bytes, 0, inSize * 2);
	    	if (count == -1) return -1;
		} catch (IOException e) {
	    	e.printStackTrace();
	    	return -1;
		}

		count /= 2;
		int j = 0;
		for (int i = 0; i < count; i++) {
	    	// The high byte keeps its sign and the low byte is masked: 0xFF, 0x38 gives -256 + 56
	    	// = -200.
	    	int b1 = (bytes[j++] << 8);
	    	int b2 = (bytes[j++] & 0xFF);
	    	int s = b1 + b2;
	    	samples[i] = (short)s;
		}
		return count;
    }
}
