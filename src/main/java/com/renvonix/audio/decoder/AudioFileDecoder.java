/*
 * Shared state for file decoders: the file, its reader, the SampleSource a subclass picks when
 * opening, the listener, and the parsed rate and channel count.
 */
package com.renvonix.audio.decoder;

import java.io.File;

/*
    A decoder for audio files.
    Subclasses handle formats such as AU and WAV.
*/
public abstract class AudioFileDecoder extends AbstractAudio {

    protected File file;
    protected SampleSource decoder;
    protected CompletionListener listener;
    protected RandomReader reader;
    protected String description;
    protected int channelCount;
	protected int sampleRate;


    public AudioFileDecoder(File file, CompletionListener listener) {
	super("Audio File Decoder", AbstractAudio.SOURCE);
	this.file = file;
	this.listener = listener;
    }

	/**
	 * Packs four values big-endian, keeping the low eight bits of each, so combineBytes(1, 2, 3,
	 * 4) is 0x01020304, the same as readBigEndian(4) gives for those bytes.
	 */
	public static long combineBytes(int b1, int b2, int b3, int b4) {
		return ((b1 & 0xFFL) << 24) + 
			((b2 & 0xFFL) << 16) + 
			((b3 & 0xFFL) << 8) +
			(b4 & 0xFFL);
    }

}
