/*
 * Turns big-endian 32-bit values from a RandomReader into 16-bit samples, within a sample budget
 * set at construction; a request is trimmed to what is left, and -1 means the budget or the file
 * is used up.
 */
package com.renvonix.audio.decoder;

import java.io.IOException;

// Decode 32-bit big-endian data into 16-bit samples.
public class BigEndian32Decoder implements SampleSource {
    private RandomReader reader;
    private long remaining;

    public BigEndian32Decoder(RandomReader reader, long numSamples) {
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
    	}

    	byte[] bytes = new byte[inSize * 4];
    	int count;
    	try {
    	    count = reader.readBytes(bytes, 0, inSize * 4);
    	    if (count == -1) return -1;
    	} catch (IOException e) {
    	    e.printStackTrace();
    	    return -1;
    	}

    	// A partial trailing sample is dropped. The high 16 bits of each sample are kept.
    	count /= 4;
    	int j = 0;
    	for (int i = 0; i < count; i++) {
    	    int b1 = (bytes[j++] << 24);
    	    int b2 = ((bytes[j++] & 0xFF) << 16);
    	    int b3 = ((bytes[j++] & 0xFF) << 8);
    	    int b4 = (bytes[j++] & 0xFF);
    	    // b1 is not masked, so it carries the sign; the lower three bytes fill separate bits,
    	    // and the arithmetic shift keeps the top two bytes: 0x12 0x34 0x56 0x78 gives 0x1234.
    	    int s = ((b2 + b3 + b4) | b1) >> 16;
    	    samples[i] = (short)s;
    	}
    	return count;
    }
}
