/*
 * Reads little-endian 16-bit stereo frames from a RandomReader and writes one sample per frame,
 * the clamped sum of both channels. The count given at construction is in four-byte frames.
 */
package com.renvonix.audio.decoder;

import java.io.IOException;

// Decode 16-bit little-endian stereo data, summed to mono
public class StereoToMonoDecoder implements SampleSource {
    private RandomReader reader;
    private long remaining;

    public StereoToMonoDecoder(RandomReader reader, long numSamples) {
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

		count /= 4;
		int j = 0;
		for (int i = 0; i < count; i++) {
	    	int b1 = (bytes[j++] & 0xFF);
	    	int b2 = (bytes[j++] << 8);
            int b3 = (bytes[j++] & 0xFF);
            int b4 = (bytes[j++] << 8);
            // Channels are added, not averaged, then clamped to plus or minus 32767: 20000 + 20000
            // = 40000 becomes 32767, and -32768 never comes out.
            int s = (b1 + b2) + (b3 + b4);
            if (s >  Short.MAX_VALUE)  { s =  +Short.MAX_VALUE; }
            if (s < (-Short.MAX_VALUE)){ s = -Short.MAX_VALUE; }
	    	samples[i] = (short)s;
		}
		return count;
    }
}
