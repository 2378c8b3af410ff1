/*
 * Told a track's sample position as AudioSource writes samples.
 */
package com.renvonix.audio.device;

public interface PositionListener {
	void	onPosition(int trackNumber, long pos);
}
