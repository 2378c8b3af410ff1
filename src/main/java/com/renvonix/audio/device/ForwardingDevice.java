/*
 * Stores the audio it is told about: onAudioData writes into store, and flush and onStatus flush
 * it, flush with status 0.
 */
package com.renvonix.audio.device;

import com.renvonix.audio.RecordingListener;

public class ForwardingDevice extends AudioDevice implements RecordingListener {
	SampleStore store;

	public void flush() {
		super.flush();
		if (store != null) store.flushTo(0);
	}

	public void onAudioData(int position, int readAt, int inSize, short[] data) {
		store.writeAt(position, readAt, inSize, data);
	}

	public void onStatus(int status) {
		store.flushTo(status);
	}
}
