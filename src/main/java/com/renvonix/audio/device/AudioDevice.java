/*
 * Base for devices chained through next; the default flush forwards to next, so a flush travels
 * down the chain.
 */
package com.renvonix.audio.device;

import android.graphics.Paint;

public abstract class AudioDevice {

	public AudioDevice	 next;
    public	int		 	 type = 0;
    public	String		 name = "Device";
    public	boolean 	 stopped;
    Paint				 paint = new Paint();


    final	String[] effectNames = { "CHORUS", "PHASER", "REVERB", "COMPRESSOR", "DELAY", "PITCHSHIFTER", "EQUALIZER" };


    public void flush() {
        if (next != null) next.flush();
    }


}
