/*
 * Decodes AU files into 16-bit samples. open checks the magic tag, reads the big-endian header,
 * seeks to the sample data and picks a SampleSource by encoding code. read opens lazily and pulls
 * samples through that source; once it gets nothing, it closes the file and notifies the listener.
 */
package com.renvonix.audio.decoder;

import java.io.File;
import java.io.IOException;

public class AuDecoder extends AudioFileDecoder {

    private long dataSize, dataOffset, headerExtra;
	private int encoding;

    public AuDecoder(File originFile, CompletionListener listener) {
		super(originFile, listener);
		print("AU File: "+originFile);
		reader = null;
		decoder = null;
    }

    /**
     * Returns -1 if the file cannot be opened. After completion decoder is null again, so a
     * further call reopens the file and starts from the beginning.
     */
    public int read(short[] samples, int inSize) {
		if (decoder == null) {
			if (!open()) return -1;
		}

		int read = decoder.read(samples, inSize);
		if (read <= 0) {
			reader.close();
	    	decoder = null;
	    	if (listener != null) listener.onComplete();
		}
		return read;
    }

    public boolean open() {
		if (decoder != null) return true;

		try {
			// A set description is opened as a path name; otherwise the File given to the
			// constructor is used.
			if( description != null )
			{
				reader = new RandomReader( description );
			}else{
				reader = new RandomReader( file );
			}

			if (reader.readBigEndian(4) != combineBytes('.', 's', 'n', 'd')) {
            	reader.close();
            	return false;
			} else {
				// The six header fields are read in this fixed order, four bytes each. Samples start at
				// the data offset that the header gives.
				dataOffset = reader.readBigEndian(4);
				dataSize = reader.readBigEndian(4);
				encoding = (int) reader.readBigEndian(4);
				sampleRate = (int) reader.readBigEndian(4);
				channelCount = (int) reader.readBigEndian(4);
				headerExtra = reader.readBigEndian(4);
				reader.seek(dataOffset);

			    // decodeSize is a sample count: codes 1 and 2 take one byte per sample, so the
			    // byte size stands, while code 3 takes two.
			    long decodeSize = dataSize;
			    if (encoding == 3) {
			        // Set to 16-bit
			        decodeSize /= 2;
			    }

			    if (encoding == 1) {
			        decoder = new MuLawDecoder(reader, decodeSize);
			    } else if (encoding == 2) {
			        decoder = new Signed8Decoder(reader, decodeSize);
			    } else if (encoding == 3) {
			        decoder = new BigEndian16Decoder(reader, decodeSize);
			    } else {
			        print("Don't support AU format: "+encoding);
			        reader.close();
			        return false;
			    }

		    	return true;
			}
		} catch (IOException e) {
	    	print(e.getMessage());
	    	if (reader != null) reader.close();
	    	return false;
		}
    }

}
