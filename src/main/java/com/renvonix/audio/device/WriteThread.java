/*
 * Writes writeCount samples of writeBuffer as little-endian bytes at the file's current pointer.
 */
package com.renvonix.audio.device;

import java.io.IOException;

class WriteThread extends Thread {

	final AudioSource source;

	WriteThread(AudioSource source) {
		this.source = source;
	}

	public void run() {

			byte[] b = AudioSource.shortsToBytes(source.writeBuffer, source.writeCount);

            try {
                source.file.write(b, 0, b.length);
            }catch(IOException e1){
                e1.printStackTrace();
            }


		// Set even after an IOException, so later writes can still start.
		source.writeDone = true;
	}
}
