/*
 * Expands 8-bit mu-law bytes from a RandomReader into 16-bit samples through a 256-entry table,
 * within a sample count set at construction.
 */
package com.renvonix.audio.decoder;

import java.io.IOException;

// Decodes MuLaw encoded sample data into 16-bit samples.
public class MuLawDecoder implements SampleSource {
    private RandomReader reader;
    private long remaining;
    // Lookup table for MuLaw decode.
    private static short[] decodeTable = null;

    public MuLawDecoder(RandomReader reader, long numSamples) {
	    this.reader = reader;
	    this.remaining = numSamples;
	    // The table is static: the first constructor builds it and later instances share it.
	    if (decodeTable == null) {
			decodeTable = new short[256];
			for (int i = 0; i < 256; i++) {
				decodeTable[i] = decodeMuLaw(i);
			}
	    }
    }

    private short decodeMuLaw(int mu) {
		// After inversion the top bit is the sign, then three exponent bits and four mantissa
		// bits; byte 0x00 gives 15360 + 16384 - 132 = 31612, kept positive because the inverted
		// sign bit is set.
		mu = ~ mu;
		int sign = (mu & 0x80);
		int exponent = (mu >> 4) & 0x07;
		int mantissa = mu & 0x0F;
		int sample = mantissa << (exponent + 3);
		sample += 0x80 << exponent;
		sample -= 0x84;
		return (short)(sign == 0 ? -sample : sample);
    }

    public int read(short[] samples, int inSize) {
	    if (remaining == 0) return -1;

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
            // The signed byte is shifted into 0 to 255, so -128 reads entry 0 and 127 reads entry
            // 255.
            int b = bytes[i] + 128;
            samples[i] = decodeTable[b];
	    }
	    return count;
    }
}
