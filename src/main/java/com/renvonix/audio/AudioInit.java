/*
 * Finds a sample rate the device microphone accepts and returns the stream settings stored for a
 * key. initAudio first calls findSampleRate, which tries each candidate rate by building a mono
 * 16-bit AudioRecord and saves the first rate that initializes through AudioPrefs. It then reads
 * the settings back with AudioPrefs.loadSettings, so the saved rate is what gets returned. The
 * static sample-buffer fields are set once, when the class loads.
 */
package com.renvonix.audio;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.widget.Toast;

import com.renvonix.util.AudioPrefs;

public class AudioInit {
   static int sampleRate = 8000;
   static int maxSamples = 4000;
   static int[] samples;
   static int position;
   static int bufferCapacity;
   static int channelCount;
   static int frameSize;

   /**
    * The result of the probe is not checked. If no rate works, the caller gets whatever
    * loadSettings already holds for the key.
    */
   public static StreamConfig initAudio(Activity activity, String key, int preferredRate) {
      findSampleRate(activity, preferredRate, key);
      return AudioPrefs.loadSettings(activity, key);
   }

   // Tries the preferred rate first, then common rates, and saves the first one a recorder accepts
   private static boolean findSampleRate(Activity activity, int preferredRate, String key) {
      // The preferred rate goes first, so it wins whenever the device accepts it. If it equals a
      // fallback, for example 44100, that rate is simply tried twice.
      int[] rates = new int[]{preferredRate, 44100, 22050, 16000, 11025, 8000};

      for(int index = 0; index < rates.length; ++index) {
         try {
            // Mono input at 16-bit PCM. Buffers smaller than 8192 bytes are raised to 8192.
            int minBufferSize = AudioRecord.getMinBufferSize(rates[index], AudioFormat.CHANNEL_IN_MONO,
                  AudioFormat.ENCODING_PCM_16BIT);
            // getMinBufferSize can also return a negative error code. That value is raised to 8192
            // as well, so the recorder constructor decides whether the rate works.
            if(minBufferSize < 8192) {
               minBufferSize = 8192;
            }

            // The recorder listens to the microphone. If it initialized, the rate works.
            AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, rates[index],
                  AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
            if(record.getState() == AudioRecord.STATE_INITIALIZED) {
               try {
                  // A failure to save is only logged. The method still reports success and stops
                  // probing.
                  AudioPrefs.saveSettings(activity, rates[index], AudioFormat.ENCODING_PCM_16BIT, key);
               } catch (Exception e) {
                  e.printStackTrace();
               }

               try {
                  record.stop();
               } catch (Exception e) {
                  Toast.makeText(activity, "exc2:" + e.getMessage(), Toast.LENGTH_SHORT).show();
                  e.printStackTrace();
               }

               try {
                  record.release();
               } catch (Exception e) {
                  Toast.makeText(activity, "exc3:" + e.getMessage(), Toast.LENGTH_SHORT).show();
                  e.printStackTrace();
               }

               // Returning here leaves the remaining rates untried, even when saving or releasing
               // failed.
               return true;
            }

            // A recorder that did not initialize is released before the next rate is tried.
            record.release();
         } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Toast.makeText(activity, "exc1:" + e.getMessage(), Toast.LENGTH_SHORT).show();
         }
      }

      // Reached only when every rate failed. In that case nothing was saved for the key.
      return false;
   }

   static {
      // Runs once at class load: samples gets maxSamples (4000) slots and position starts at 0.
      samples = new int[maxSamples];
      position = 0;
      bufferCapacity = 4000;
      channelCount = 2;
      frameSize = 1024;
   }
}
