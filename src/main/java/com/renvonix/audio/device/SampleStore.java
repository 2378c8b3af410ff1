/*
 * Receives sample ranges at track positions and flush requests with a status.
 */
package com.renvonix.audio.device;

public interface SampleStore {
	public void writeAt(int position, int readAt, int inSize, short[] data);
	public void flushTo(int status);
}
