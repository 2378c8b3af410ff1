package com.renvonix.audio.decoder;

import android.util.Log;

import java.io.File;
import java.io.IOException;

public class WavDecoder extends AudioFileDecoder {

    private long dataLength;
    private int formatTag;
    private int byteRate,blockAlign,bitsPerSample;

    public WavDecoder(File originalFile, CompletionListener listener) {
	    super(originalFile, listener);

		reader = null;
		decoder = null;
    }

    /**
     * Checks only the RIFF tag and the WAVE tag after the 4-byte size field. Any IOException gives
     * false.
     */
    public static boolean isWav(File file) {
		try {
            RandomReader reader = new RandomReader(file);
            long riffTag = reader.readBigEndian(4);
            if (riffTag != combineBytes('R', 'I', 'F', 'F')) {
                reader.close();
                return false;
            }

            reader.skip(4);
            long waveTag = reader.readBigEndian(4);
            reader.close();
            return (waveTag == combineBytes('W', 'A', 'V', 'E'));
		} catch (IOException e) {}
		return false;
    }

    /**
     * Opens the file on first use. When the decoder runs dry, the file is closed and decoder
     * cleared, so the next call starts again from the beginning.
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

    /**
     * Parses the RIFF header and chunk list, then picks a SampleSource from the format and sample
     * width. Returns false, with the file closed, if a tag or chunk is missing, samples are wider
     * than 32 bits, or the format or channel count has no decoder.
     */
    public boolean open() {
		if (decoder != null) return true;

		try {
		    if( description != null ){
		    	reader = new RandomReader( description );	
		    }else{
		    	reader = new RandomReader( file );
		    }

            long riffTag = reader.readBigEndian(4);
            long riffSize = reader.readLittleEndian(4);
            if (riffTag != combineBytes('R', 'I', 'F', 'F')) {
            	reader.close();
            	return false;
            }

            long waveTag = reader.readBigEndian(4);
            if (waveTag != combineBytes('W', 'A', 'V', 'E')) {
            	reader.close();
            	return false;
            }

            // Read chunks until we have format and data
            long dataPos = 0;
            // Bit 0x01 marks the fmt chunk as seen and 0x02 the data chunk. The loop ends once
            // both are set.
            int state = 0;
            while (state != 0x03) {
                long chunkType = reader.readBigEndian(4);
                long chunkSize = reader.readLittleEndian(4);
                // Reads past the end of the file give a negative size.
                if (chunkSize < 0) {
                	reader.close();
                	return false;
                }
                if (chunkType == combineBytes('f','m','t',' ')) {
                	state |= 0x01;

                	// If this is the format chunk
                	formatTag = (int) reader.readLittleEndian(2);
                	channelCount = (int) reader.readLittleEndian(2);
                    sampleRate = (int) reader.readLittleEndian(4);
                    byteRate = (int) reader.readLittleEndian(4);
                    blockAlign = (int) reader.readLittleEndian(2);
                    bitsPerSample = (int) reader.readLittleEndian(2);

                    // Skip the rest
                    if (chunkSize > 16) {
                        reader.skip((int)(chunkSize - 16));
                    }
                } else if (chunkType == combineBytes('d','a','t','a')) {
                    state |= 0x02;

                    // This is the data chunk
                    dataPos = reader.getPosition();
                    dataLength = chunkSize;

                    // If 16-bit sample use half the size, a quarter for stereo pairs
                    if (bitsPerSample == 16)
                    {
                        if(channelCount==2)
                        {
                            if(blockAlign==4) // and 4-byte blockalign
                            {
                                dataLength /= 4;
                            }
                        }else // or if mono
                        {
                            // and thus half the size
                            dataLength /= 2;
                        }
                    }

                    // 32-bit is 4 bytes per sample
					if (bitsPerSample == 32) {
						dataLength /= 4;
					}
                } else {
                    // Ignore the rest (LIST etc), with the pad byte that follows an odd size
                    reader.skip((int)(chunkSize + (chunkSize & 1)));
                }
            }

            // Only formatTag 1 and formatTag 7 get a decoder.
            switch (formatTag) {
                case 1:
                    // Linear PCM
                    if (bitsPerSample <= 8) {
                        decoder = new Unsigned8Decoder(reader, dataLength);

                    } else if (bitsPerSample <= 16) {
                         if(channelCount==2)
                         {
				            decoder = new StereoToMonoDecoder(reader, dataLength);
                         }else if (channelCount==1)
                         {
				            decoder = new LittleEndian16Decoder(reader, dataLength);
                         }else
                         {
                            reader.close();
                            return false;
                         }

                    } else if (bitsPerSample <= 32) {
				        decoder = new BigEndian32Decoder(reader, dataLength);
                    } else {
                    	reader.close();
                    	return false;
                    }
                    break;
                case 7:
                    // MuLaw
					decoder = new MuLawDecoder(reader, dataLength);
					break;
                default:
                	Log.v("WavReader", "Don't support WAV format: "+formatTag);
                	reader.close();
                	return false;
            }

	    	// Chunk parsing moved the pointer, so this returns it to the first sample byte before
	    	// decoding.
	    	reader.seek(dataPos);
	    	return true;
		} catch (IOException e) {
			if (reader != null) reader.close();
		}
		return false;
    }

}
