package com.renvonix.dudefree.audio;

import android.content.Context;

import com.renvonix.audio.decoder.AbstractAudio;
import com.renvonix.audio.decoder.CompletionListener;
import com.renvonix.audio.decoder.WavDecoder;
import com.renvonix.dudefree.DudeActivity;

import java.io.File;
import java.util.Arrays;

public class SampleLoader implements CompletionListener {

	static String prefix="sample_";
	AbstractAudio reader;
	short[] samples = new short[17000];
	
	
	public void loadSamples(Context context, int i, String soundSet) {

		File filesDir = context.getFilesDir();

		File sampleFile;
		String file = "";

		// Only sound set "8" selects a file name; every other set leaves it empty.
		if (soundSet.equals("8")) {
			file = DudeActivity.soundFiles[i + 1];
		}

		sampleFile = new File(filesDir, "/" + file);

		// The result is not used.
		hasSample(file, filesDir.getAbsolutePath());

		if (WavDecoder.isWav(sampleFile)) {
			reader = new WavDecoder(sampleFile, this);
			// The array is sized by the file's bytes, then cut to the samples read. If the file is
			// not a wav, the 17000-sample default stays.
			samples = new short[(int) sampleFile.length()];
			int count = reader.read(samples, samples.length);
			if (count >= 0) samples = Arrays.copyOf(samples, count);
		}

	}

	/**
	 * Checks whether the directory holds a .wav file with the given name.
	 */
	public boolean hasSample(String file, String dirName) {

    File existDir = new File(dirName);
    boolean ok = false;

    // Returns false when the directory cannot be listed or holds no matching .wav file. The name
    // must match exactly.
    if (existDir.listFiles() != null) {
      if (existDir.listFiles(new WavFilter(this)).length > 0) {
        File[] files = existDir.listFiles(new WavFilter(this));

        for (int i = 0; i < files.length; i++)
          if (files[i].getName().equals(file)) {
            ok = true;
            break;
          }
    }
    }
    return ok;
  }

	@Override
	public void onComplete() {

	}
}
