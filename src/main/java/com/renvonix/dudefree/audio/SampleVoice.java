/*
 * Holds the playback state of a single voice. play points samples at the bank's array for the
 * given index, resets position to 0, sets sampleCount from the array length, and marks the voice
 * busy and ready.
 */
package com.renvonix.dudefree.audio;

import android.content.Context;

public class SampleVoice {

	SampleBank bank;
	public short[] samples;
	int position, sampleCount, index;
	boolean idle, ready;
	int rate;
	int maxHits = 3;
  private Context context;

	public SampleVoice(SampleBank _bank, Context _context) {
    context = _context;
		// index -1 together with idle true means no sample has been assigned until play is called.
		index = -1;
		rate = 20;
		idle = true;
		bank = _bank;
	}

	public void play(int _which, float _volume, float _pan) {
		idle = false;
		index = _which;
		samples = bank.getSamples(_which);
		ready = true;
		sampleCount = samples.length;
		position = 0;
	}


}
