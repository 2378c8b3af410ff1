package com.renvonix.dudefree.audio;

import android.content.Context;

/**
 * Holds one sample loader per voice and hands out the samples each of them loaded.
 */

public class SampleBank {

	SampleLoader[] loaders;

	int count;

	public SampleBank(Context context, int numVoices, String soundSet) {

		count = numVoices;

		loadAll(context, count, soundSet);
	}

	/**
	 * wheel wraps at count, which is loaders.length, so loader i always loads sample index i.
	 */
	void loadAll(Context context, int type, String soundSet) {

		int wheel = 0;
		loaders = new SampleLoader[count];
		for (int i = 0; i < loaders.length; i++) {
			loaders[i] = new SampleLoader();
			loaders[i].loadSamples(context, wheel, soundSet);
			wheel++;
			if (wheel >= count) {
				wheel = 0;
			}
		}
	}

	/**
	 * which must be in 0..count-1.
	 */
	public short[] getSamples(int which) {
		return loaders[which].samples;
	}

}
