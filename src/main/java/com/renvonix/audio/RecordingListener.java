package com.renvonix.audio;

/**
 * Callback contract delivering audio data blocks and integer status codes.
 */
public interface RecordingListener {
   void onAudioData(int first, int second, int third, short[] data);

   void onStatus(int status);
}
