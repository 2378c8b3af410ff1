/*
 * Stands in for the device under Robolectric, with all state static and shared between tests.
 * launch() registers the raw sounds with ShadowMediaPlayer, empties the microphone and the
 * playback capture, hooks the speaker listener and starts DudeActivity; close() tears the activity
 * down and unhooks the listener. Tests feed the Mic through say(), advance time with waitFor or
 * idle, and read back the played PCM with heard() and holds().
 */
package com.renvonix.dudefree;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Looper;

import com.renvonix.audio.device.AudioSource;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The device's part, as Robolectric plays it: a microphone that says what it is given at real-time
 * pace, a speaker that keeps what the app plays, MediaPlayer sounds, and a clock that waits.
 */
public class Host {
   static final int[] sounds = {R.raw.swoosh12, R.raw.boing1_new, R.raw.boing2, R.raw.boing3, R.raw.bonk7, R.raw.zipout2};
   static final Mic mic = new Mic();
   static final ByteArrayOutputStream played = new ByteArrayOutputStream();
   /**
    * Playback rate of the first write after clearHeard; volatile because an audio thread sets it
    * and the test thread reads it.
    */
   static volatile int playedRate;
   static final ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, bytes, format) -> {
      // Locked on played, as heard and clearHeard are, since tracks write from their own threads.
      synchronized (played) {
         if (played.size() == 0) playedRate = track.getPlaybackRate();
         played.write(bytes, 0, bytes.length);
      }
   };

   static DataSource sound(int id) {
      return DataSource.toDataSource("android.resource://com.renvonix.dudefree/" + id);
   }

   /** Launches DudeActivity as Android does: create, start, resume, visible, to a quiet microphone. */
   static ActivityController<DudeActivity> launch() {
      for (int id : sounds) {
         // MediaInfo of 300 ms duration with no preparation delay.
         ShadowMediaPlayer.addMediaInfo(sound(id), new ShadowMediaPlayer.MediaInfo(300, 0));
      }
      // The mic and the capture are static, so leftovers from an earlier test are cleared first.
      mic.clear();
      clearHeard();
      ShadowAudioRecord.setSource(mic);
      ShadowAudioTrack.addAudioDataListener(speaker);
      return Robolectric.buildActivity(DudeActivity.class).create().start().resume().visible();
   }

   static void close(ActivityController<DudeActivity> controller) {
      controller.pause().stop().destroy();
      // Unhooked so that later tests' tracks do not add to this capture; the idle lets work posted
      // during destroy run.
      ShadowAudioTrack.removeAudioDataListener(speaker);
      idle(100);
   }

   /** Sleeps in real time and moves the main looper's clock on as far, until done or ms have passed. */
   static boolean waitFor(long ms, BooleanSupplier done) {
      long start = System.currentTimeMillis(), last = start;
      // done is checked before the timeout, so a condition already true returns at once; the
      // looper moves on by exactly the real time that passed, so a 12 ms park advances it 12 ms.
      while (!done.getAsBoolean()) {
         if (last - start >= ms) return false;
         LockSupport.parkNanos(10_000_000L);
         long now = System.currentTimeMillis();
         shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
         last = now;
      }
      return true;
   }

   static void idle(long ms) {
      waitFor(ms, () -> false);
   }

   /** Waits for the promotion dialog and presses its button, as a user would. */
   static AlertDialog press(int button) {
      waitFor(3000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
      AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
      // The 50 ms idle lets the work the click leaves on the looper run before returning.
      dialog.getButton(button).performClick();
      idle(50);
      return dialog;
   }

   /**
    * Whether heard holds the middle run samples of what was said (all of it, when run is longer),
    * each scaled by the gain of boost.
    */
   static boolean holds(short[] heard, short[] said, int boost, int run) {
      // Boost 0 gives gain 1.0, boost 3 gives 1.3, and boost 20 gives 3.0.
      float gain = (float) (boost + 10) * 0.1F;
      int first = 0, last = said.length - 1;
      while (said[first] == 0) first++;
      while (said[last] == 0) last--;
      run = Math.min(run, last - first + 1);
      // Centers the window: a span of 0..22049 with run 2000 starts at (0+22049-2000)/2 = 10024.
      int from = (first + last - run) / 2;
      // Tries every start in heard; each expected sample is the scaled value clamped to ±32767 and
      // cast, as 16-bit output would hold it.
      for (int h = 0; h + run <= heard.length; h++) {
         int k = 0;
         while (k < run && heard[h + k] == (short) Math.max(-32767, Math.min(32767, (int) (said[from + k] * gain)))) k++;
         if (k == run) return true;
      }
      return false;
   }

   /** Hands MyView a touch event, stamped with the looper's clock. */
   static void touch(android.view.View view, int action, float x, float y) {
      long now = android.os.SystemClock.uptimeMillis();
      // The down time is kept from ACTION_DOWN so that later moves and the up share it, as one
      // gesture requires.
      if (action == android.view.MotionEvent.ACTION_DOWN) downTime = now;
      view.dispatchTouchEvent(android.view.MotionEvent.obtain(downTime, now, action, x, y, 0));
   }

   static long downTime;

   static short[] heard() {
      synchronized (played) {
         byte[] bytes = played.toByteArray();
         short[] samples = new short[bytes.length / 2];
         // Little-endian: the low byte is masked to 0..255 and the shifted high byte keeps the
         // sign; an odd last byte is dropped.
         for (int i = 0; i < samples.length; i++) samples[i] = (short) ((bytes[2 * i] & 0xff) | (bytes[2 * i + 1] << 8));
         return samples;
      }
   }

   static void clearHeard() {
      synchronized (played) {
         played.reset();
      }
   }

   /** The microphone: what it was told to say, then silence, delivered at the recording's rate. */
   static class Mic implements ShadowAudioRecord.AudioRecordSource {
      short[] queued = new short[0];
      int position;
      /**
       * Counts every sample handed out, silence included; volatile so that test threads can poll
       * it.
       */
      volatile long delivered;
      int rate = 44100;

      synchronized void say(short[] samples) {
         short[] rest = new short[queued.length - position + samples.length];
         System.arraycopy(queued, position, rest, 0, queued.length - position);
         System.arraycopy(samples, 0, rest, queued.length - position, samples.length);
         queued = rest;
         position = 0;
      }

      synchronized void clear() {
         queued = new short[0];
         position = 0;
      }

      @Override
      public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
         // Sleeps outside the lock for as long as the samples last, about 92.9 ms for 4096 at
         // 44100 Hz, so say() is not held up.
         LockSupport.parkNanos(size * 1_000_000_000L / rate);
         synchronized (this) {
            int n = Math.max(0, Math.min(size, queued.length - position));
            System.arraycopy(queued, position, buffer, offset, n);
            java.util.Arrays.fill(buffer, offset + n, offset + size, (short) 0);
            position += n;
         }
         delivered += size;
         return size;
      }
   }

   /** The speaker: hands short writes on as little-endian bytes, at the pace of its playback rate. */
   @Implements(AudioTrack.class)
   public static class Speaker extends ShadowAudioTrack {
      int rate;

      @Implementation
      protected int native_set_playback_rate(int rate) {
         // Kept so that native_write_short can pace itself and getPlaybackRate, which the speaker
         // listener reads, returns it.
         this.rate = rate;
         return AudioTrack.SUCCESS;
      }

      @Implementation
      protected int native_get_playback_rate() {
         return rate;
      }

      @Implementation
      protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
         short[] part = java.util.Arrays.copyOfRange(data, offset, offset + size);
         // Hands the samples on as little-endian bytes through the inherited byte write and
         // returns its byte count halved to samples.
         int written = native_write_byte(AudioSource.shortsToBytes(part, size), 0, size * 2, AudioFormat.ENCODING_PCM_16BIT, blocking);
         // Paces like a real track: 4096 samples at 33075 Hz take about 123.8 ms; 44100 is used
         // until a rate is set.
         LockSupport.parkNanos(size * 1_000_000_000L / (rate > 0 ? rate : 44100));
         return written / 2;
      }
   }
}
