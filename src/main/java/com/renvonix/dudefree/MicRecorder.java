package com.renvonix.dudefree;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.renvonix.audio.device.AudioSource;
import com.renvonix.audio.StreamConfig;
import com.renvonix.audio.ValueHolder;
import com.renvonix.util.AudioPrefs;
import com.renvonix.util.AudioSession;

/**
 * A recorder that reads from the microphone and writes the samples into an audio stream.
 */
public class MicRecorder {

	
	
	public String settingsKey = "\nMicRecorderSettings";
	
	protected boolean running;

	public boolean enabled;

	/**
	 * Record to this stream.
	 */
	protected AudioSource stream;
	protected ValueHolder listener;
	public DudeActivity activity;
	
	/**
	 * Android AudioRecord object, from which are obtained hardware samples.
	 */
	protected AudioRecord audioRecord;

	protected int unusedCount = 0;
	protected int unusedOffset = 0;

	public StreamConfig settings;
	protected int samplesFilled = 0;


	/**
	 * Class constructor.
	 * 
	 * @param activity
	 *            the owning activity
	 * @param settings
	 *            stream-source settings
	 */
	public MicRecorder(DudeActivity activity, StreamConfig settings) {
		this.activity = activity;
		this.settings = settings;
	}

	/**
	 * Pause listening to the microphone.
	 */
	public void pause() {
		if (audioRecord != null) {
			stopRecording();
		}
	}


	/**
	 * Reads one chunk from the microphone into the stream and notifies the listener each
	 * time the stream's buffer has been filled.
	 */

	protected short[] readBuffer = new short[4000];

	/**
	 * Needs startRecording to have succeeded first. Reads at most 1000 samples per call, though
	 * readBuffer holds 4000.
	 */
	public void readChunk() {

		// quick read from mic
		int read = audioRecord.read(readBuffer, 0, 1000);

		stream.writeSamples(readBuffer, read);
    samplesFilled += read;
		
    // The listener fires once per stream.buffer.length counted samples, and any overshoot is
    // dropped. With a 4096-sample buffer and 1000-sample reads, it fires on the fifth read at
    // 5000, then the count restarts at 0.
    if(samplesFilled>=stream.buffer.length){
      samplesFilled=0;			
      listener.setValue(0);
    }
			

	

	}


	// Tries the configured sample rate first, then common fallbacks; the rate that works is
	// stored as the new default
	private AudioRecord createRecord() {
		// The configured rate is tried first. If it equals a fallback, that rate is simply tried
		// twice.
		int[] sampleRates = new int[] { settings.sampleRate, 11025, 22050, 44100, 8000 };
		AudioRecord updateAudioRecord;

		for (int i = 0; i < sampleRates.length; i++) {
			try {
				int bufferSize = AudioRecord.getMinBufferSize(sampleRates[i],
						AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

				// Enforces a floor of 8192 bytes. A negative error code from getMinBufferSize is
				// also raised to this floor.
				if (bufferSize < 8192) {
					bufferSize = 8192;
				}

				updateAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRates[i],
						AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
						bufferSize);

				// A record that fails to initialize is released before the next rate is tried.
				if (updateAudioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
					// The defaults are saved only when a fallback rate had to be used.
					if (settings.sampleRate != sampleRates[i]) {
						settings.sampleRate = sampleRates[i];
						AudioPrefs.saveDefaultSettings(activity, sampleRates[i],
								AudioFormat.ENCODING_PCM_16BIT);
					}
					return updateAudioRecord;
				} else {
					updateAudioRecord.release();
				}
			}
			catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}

		// Returns null when no rate gives an initialized record.
		return null;
	}


	/**
	 * Creates an AudioRecord if there is no usable one and starts recording. If no
	 * AudioRecord could be initialized, it is released and cleared.
	 */
	public void startRecording() {

		// An initialized record is reused. An uninitialized one is released before a new one is
		// created.
		if (audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
			if (audioRecord != null && audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
				try {
					audioRecord.release();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			audioRecord = createRecord();

		}

		// After this branch, audioRecord is either null or initialized.
		if (audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
			try {
				audioRecord.release();
				audioRecord = null;
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				AudioSession.prepare();
				audioRecord.startRecording();

			}
			catch (Exception x) {
				x.printStackTrace();
			}
		}
	}

	/**
	 * Stops the AudioRecord; if stopping fails, the AudioRecord is released and cleared.
	 */
	public void stopRecording() {
		// A clean stop keeps the record for the next startRecording. Only a failed stop releases
		// it.
		boolean status = false;

		if (audioRecord != null) {
			try {
				if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
					audioRecord.stop();
				}
				status = true;
			}
			catch (Exception x) {
				x.printStackTrace();
				status = false;
			}

			if (status == false) {
				try {
					audioRecord.release();
					audioRecord = null;
				}
				catch (Exception x) {
					x.printStackTrace();
				}
			}
		}
	}

}
