/*
 * End-to-end Robolectric tests of the talk-back loop: Host's Mic says tone phrases at 44100 Hz,
 * the app records them, and Host's speaker captures the reply. Each test starts listening after OK
 * on the promotion; talk() waits for a reply to finish, and Host.holds checks that a centered run
 * of the phrase comes back scaled by the boost gain.
 */
package com.renvonix.dudefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.SeekBar;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.Speaker.class)
public class TalkBackTest {
   ActivityController<DudeActivity> controller;
   DudeActivity activity;

   @Before
   public void listen() {
      controller = Host.launch();
      activity = controller.get();
      // OK dismisses the promotion, which must happen before the microphone opens.
      Host.press(AlertDialog.BUTTON_POSITIVE);
      waitUntilListening();
   }

   @After
   public void close() {
      Host.close(controller);
   }

   DudeScene scene() {
      return ((MyView) activity.findViewById(R.id.myview)).game;
   }

   void waitUntilListening() {
      long from = Host.mic.delivered;
      // More than half a second, 22050 samples at 44100 Hz, must be delivered after the call, so
      // recording reads are running.
      assertTrue(Host.waitFor(3000, () -> Host.mic.delivered > from + 44100 / 2));
   }

   /** Tone bursts of the given mean level, each gap long of silence after it. */
   static short[] phrase(int level, int ms, int gapMs, int bursts) {
      // Samples per part: a 500 ms burst gives 22050 and a 1200 ms gap 52920.
      int burst = 44100 * ms / 1000, gap = 44100 * gapMs / 1000;
      short[] samples = new short[bursts * (burst + gap)];
      for (int b = 0; b < bursts; b++) {
         for (int i = 0; i < burst; i++) {
            // A sine's mean absolute value is 2/π of its peak, so a peak of level × 1.57 gives a
            // mean close to level; each burst starts at phase b.
            samples[b * (burst + gap) + i] = (short) (level * 1.57 * Math.sin(2 * Math.PI * 220 * i / 44100.0 + b));
         }
      }
      return samples;
   }

   short[] talk(short[] said, int replyAtLeast) {
      int before = Host.heard().length;
      Host.mic.say(said);
      // The reply counts as done once enough new samples have arrived and the engine is no longer
      // active.
      assertTrue(Host.waitFor(8000, () -> Host.heard().length >= before + replyAtLeast && !activity.audioEngine.active));
      short[] heard = Host.heard();
      return java.util.Arrays.copyOfRange(heard, before, heard.length);
   }

   @Test
   public void aPhraseComesBackLowerAndSlowerWhileTheMouthMovesThenListeningGoesOn() {
      short[] said = phrase(2000, 500, 1200, 1);
      Set<Integer> mouth = new HashSet<>();
      Host.mic.say(said);
      Host.waitFor(8000, () -> {
         if (activity.audioEngine.active) mouth.add(scene().mouth.state);
         return Host.heard().length > 20000 && !activity.audioEngine.active;
      });
      // 44100 × 3/4 = 33075 Hz, so the phrase plays back lower and slower.
      assertEquals(44100 * 3 / 4, Host.playedRate);
      // Gain 1.3 (boost 3), with no boost set by this test.
      assertTrue(Host.holds(Host.heard(), said, 3, 2000));
      assertTrue(mouth.contains(1) || mouth.contains(2));

      waitUntilListening();
      short[] again = phrase(2500, 400, 1200, 1);
      assertTrue(Host.holds(talk(again, 15000), again, 3, 2000));
   }

   @Test
   public void theSoundDialogSetsTheBoostThatScalesTheReply() {
      activity.findViewById(R.id.optionsbutton).performClick();
      Host.idle(50);
      Dialog dialog = ShadowDialog.getLatestDialog();
      ((SeekBar) dialog.findViewById(R.id.seek2)).setProgress(20);
      // The seek bar progress of 20 becomes the boost once OK is pressed; gain 3.0 turns a 3140
      // peak into 9420, well inside 16 bits.
      dialog.findViewById(R.id.options_ok).performClick();
      Host.idle(50);
      assertFalse(dialog.isShowing());

      short[] said = phrase(2000, 500, 1200, 1);
      assertTrue(Host.holds(talk(said, 20000), said, 20, 2000));
   }

   @Test
   public void pauseReleasesAndStoresAndResumeListensAgainWithTheBoost() {
      activity.setVolumeBoost(7);
      talk(phrase(2000, 500, 1200, 1), 20000);
      controller.pause();
      Host.idle(300);
      assertNull(activity.audioEngine.audioRecord);
      assertFalse(scene().running);
      assertEquals(7, PreferenceManager.getDefaultSharedPreferences(activity).getInt("volumeboostNew", -1));
      SharedPreferences audio = activity.getSharedPreferences("audio", Context.MODE_PRIVATE);
      assertTrue(audio.contains("movingAverage"));
      // The phrase moved the baseline halfway from 600 toward its own level.
      int baseLine = audio.getInt("mBaseLine", 0);
      assertTrue(String.valueOf(baseLine), baseLine > 600 && baseLine < 2000);

      // Zeroed before resume, so reading 7 back shows that resume restores it from the stored
      // preference.
      activity.setVolumeBoost(0);
      controller.resume();
      assertEquals(7, activity.getVolumeBoost());
      assertTrue(scene().running);
      assertTrue(Host.waitFor(2000, () -> activity.audioEngine.audioRecord != null));
      waitUntilListening();
      short[] said = phrase(2000, 500, 1200, 1);
      assertTrue(Host.holds(talk(said, 20000), said, 7, 2000));
   }

   /** Runs steps, then expects the microphone open, a phrase to come back and no exception printed. */
   void assertListensCleanlyAfter(Runnable steps) {
      // System.err is swapped for a buffer so that any printed stack trace can be checked, and it
      // is restored in finally even when an assertion fails.
      java.io.ByteArrayOutputStream errors = new java.io.ByteArrayOutputStream();
      java.io.PrintStream err = System.err;
      System.setErr(new java.io.PrintStream(errors, true));
      try {
         steps.run();
         assertTrue(Host.waitFor(2000, () -> activity.audioEngine.audioRecord != null));
         waitUntilListening();
         short[] said = phrase(2000, 500, 1200, 1);
         assertTrue(Host.holds(talk(said, 20000), said, 3, 2000));
      } finally {
         System.setErr(err);
      }
      assertFalse(errors.toString(), errors.toString().contains("Exception"));
   }

   @Test
   public void pauseWhileTheReplyPlaysEndsItCleanlyAndResumeListensAgain() {
      assertListensCleanlyAfter(() -> {
         Host.mic.say(phrase(2000, 1500, 1200, 1));
         assertTrue(Host.waitFor(8000, () -> activity.audioEngine.active && Host.heard().length > 10000));
         // Paused while the reply plays: at least 10000 samples heard and the engine still active.
         controller.pause();
         Host.idle(1000);
         assertNull(activity.audioEngine.audioRecord);
         controller.resume();
      });
   }

   @Test
   public void pausingAndResumingWhileTheMicrophoneStartsLeavesOneListener() {
      assertListensCleanlyAfter(() -> {
         controller.pause();
         controller.resume();
         // The second pause comes 100 ms after the first resume, while the microphone may still be
         // starting.
         Host.idle(100);
         controller.pause();
         controller.resume();
      });
   }

   @Test
   public void aQuietSoundGetsNoReplyAndLowersTheBaseline() {
      Host.mic.say(phrase(250, 500, 1500, 1));
      Host.idle(3000);
      assertEquals(0, Host.heard().length);
      controller.pause();
      assertEquals(540, activity.getSharedPreferences("audio", Context.MODE_PRIVATE).getInt("mBaseLine", 0));
      controller.resume();
   }

   @Test
   public void aPhraseThatStartsMidBlockAndGrowsLouderComesBackWhole() {
      short[] quiet = phrase(1000, 1000, 0, 1), loud = phrase(8000, 500, 1200, 1);
      short[] said = new short[2048 + quiet.length + loud.length];
      System.arraycopy(quiet, 0, said, 2048, quiet.length);
      System.arraycopy(loud, 0, said, 2048 + quiet.length, loud.length);
      // Said just after a read, so the next block of the microphone starts with 2048 silent samples.
      long from = Host.mic.delivered;
      assertTrue(Host.waitFor(1000, () -> Host.mic.delivered > from));
      // The loud burst peaks at 8000 × 1.57 × 1.3 ≈ 16328, below clipping, and run is the whole
      // phrase, so the quiet start, the loud end and the join between them must all come back in
      // one piece.
      assertTrue(Host.holds(talk(said, 44100 * 3 / 2), said, 3, said.length));
   }

   @Test
   public void aQuietSoundAfterLongSilenceLeavesListeningOn() {
      assertListensCleanlyAfter(() -> {
         // After 2.5 s of silence and a quiet sound, a normal phrase must still get its reply.
         Host.idle(2500);
         Host.mic.say(phrase(250, 500, 1500, 1));
         Host.idle(2500);
      });
   }

   @Test
   public void shortPausesInsideAPhraseDoNotEndIt() {
      short[] said = phrase(2000, 300, 200, 3);
      // One reply holds all three bursts with the pauses between them.
      assertTrue(Host.holds(talk(said, 30000), said, 3, 44100 * 1200 / 1000));
   }
}
