/*
 * Audio source that plays its buffer up to length, with position -1 marking the end. read copies
 * the requested number of samples from position, cuts the last chunk short, and returns -1 once
 * the end is reached; flush rewinds to the start.
 */
package com.renvonix.dudefree.audio;

import android.content.Context;

import com.renvonix.audio.device.AudioSource;

public class PlaybackStream extends AudioSource {

	boolean looping;

	public PlaybackStream(Context context) {
		super(context);

	}

	/**
	 * Makes the whole buffer playable without moving position.
	 */
	public void rewindToEnd() {
		length = buffer.length;
	}

	public void setLength(int _len) {
		length = _len;
	}

	@Override
	public void flush() {
		position = 0;
	}

	@Override
	public int read(short[] samples, int samplesRead) {

		// end of file
		if (position == -1) {
			samplesRead = -1;
		} else {

			// Example: with length 1000, position 900 and 256 requested, 100 samples are copied
			// and position reaches 1000, which then becomes -1.
			if (position + samplesRead > length) {

				samplesRead = (int) (length - position);
				try {
					System.arraycopy(buffer, position, samples, 0, samplesRead);

				}
				catch (Exception x) {
					System.arraycopy(buffer, position, samples, 0, samplesRead);
				}
			} else {
				System.arraycopy(buffer, position, samples, 0, samplesRead);
			}
			position += samplesRead;

			if (position >= length) {
				position = -1;
			}

			// looping allows one rewind only, at the end; the flag clears itself.
			if (looping && position == -1) {
				position = 0;
				looping = false;
			}
		}

		return samplesRead;
	}

}
