package com.renvonix.audio.device;

import java.io.IOException;

class ReadThread extends Thread {

	final AudioSource source;

	ReadThread(AudioSource source) {
		this.source = source;
	}

	/**
	 * Fills readBuffer from the file's current pointer, two bytes per sample, with no more samples
	 * than the file has left. readReady is set even after an IOException.
	 */
	public void run() {
		try {
			int left = (int) ((source.file.length() - source.file.getFilePointer()) / 2);
			if (left < 1) {
				source.readCount = 0;
			} else if (left < source.readCount) {
				source.readCount = left;
			}
			
			byte[] b = new byte[source.readCount * 2];
			source.file.readFully(b, 0, source.readCount * 2);
			source.readBuffer = source.bytesToShorts(b);

		} catch (IOException e) {
			e.printStackTrace();
		}
		source.readReady = true;
	}
}
