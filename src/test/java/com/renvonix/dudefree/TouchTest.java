/*
 * Robolectric tests that drive the dude view with synthetic touch events and then check three
 * things: the scene's state, the files handed to MediaPlayer, and the voice audio written out
 * through Host. Each test begins in launch, which presses the dialog's positive button and waits
 * until the audio engine has an AudioRecord. After that it registers a create listener, so every
 * later MediaPlayer shadow is collected in players in creation order. The gesture helpers separate
 * DOWN, MOVE and UP events with Host.idle, so the time between events is what makes a gesture a
 * hold, a fling or a slow swipe.
 */
package com.renvonix.dudefree;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.renvonix.audio.decoder.WavDecoder;
import com.renvonix.dudefree.animation.RandomBehavior;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.Speaker.class)
public class TouchTest {
   ActivityController<DudeActivity> controller;
   DudeActivity activity;
   MyView view;
   DudeScene scene;
   /**
    * Filled only by the listener set in launch, so players made during start-up are never counted.
    */
   final List<ShadowMediaPlayer> players = new ArrayList<>();

   @Before
   public void launch() {
      controller = Host.launch();
      activity = controller.get();
      view = activity.findViewById(R.id.myview);
      scene = view.game;
      Host.press(AlertDialog.BUTTON_POSITIVE);
      assertTrue(Host.waitFor(3000, () -> activity.audioEngine.audioRecord != null));
      // The listener is registered after recording starts, so any sounds created while launching
      // stay out of players.
      ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
   }

   @After
   public void close() {
      // The create listener is static on ShadowMediaPlayer, so it is cleared before closing to
      // keep it out of the next test.
      ShadowMediaPlayer.setCreateListener(null);
      Host.close(controller);
   }

   /** Presses at x, y and holds it for ms, the finger still there. */
   void hold(float x, float y, long ms) {
      Host.touch(view, ACTION_DOWN, x, y);
      Host.idle(ms);
      // The second event at the same point lets the view see the press again once ms have passed;
      // no UP is sent.
      Host.touch(view, ACTION_MOVE, x, y);
   }

   void fling(float dx, float dy, long ms) {
      // The start is 100 raw pixels below the centre, not scaled. With dx 200 and ms 100, the MOVE
      // lands at +100 after 50 ms and the UP at +200 after 100 ms.
      float x = scene.viewCenterX, y = scene.viewCenterY + 100;
      Host.touch(view, ACTION_DOWN, x, y);
      Host.idle(ms / 2);
      Host.touch(view, ACTION_MOVE, x + dx / 2, y + dy / 2);
      Host.idle(ms / 2);
      Host.touch(view, ACTION_UP, x + dx, y + dy);
   }

   /** The sounds MediaPlayer was asked to play, in order. */
   List<Integer> sounds() {
      List<Integer> played = new ArrayList<>();
      // Each player maps to the first scene sound whose Host.sound path equals its data source;
      // players matching none are skipped.
      for (ShadowMediaPlayer player : players) {
         for (int id : scene.soundIds) {
            if (Host.sound(id).equals(player.getDataSource())) {
               played.add(id);
               break;
            }
         }
      }
      return played;
   }

   /** Expects the voice sample to come out of AudioTrack whole at 22050 Hz, then listening again. */
   void assertPlays(String sample) {
      // 30000 caps the reference; n is how many samples the decoder actually filled.
      short[] wav = new short[30000];
      int n = new WavDecoder(new File(activity.getFilesDir(), sample), null).read(wav, wav.length);
      // Read before waiting, so it reflects the mouth while the sample is still starting.
      int mouth = scene.mouth.state;
      // Done only once more has been heard than the sample holds and the engine is no longer
      // active.
      assertTrue(Host.waitFor(5000, () -> Host.heard().length > n && !activity.audioEngine.active));
      assertTrue(mouth != 0);
      assertEquals(22050, Host.playedRate);
      assertTrue(sample, Host.holds(Host.heard(), java.util.Arrays.copyOf(wav, n), 0, n));
      assertTrue(Host.waitFor(2000, () -> activity.audioEngine.audioRecord != null));
      // Cleared so a second assertPlays in the same test compares only its own sample.
      Host.clearHeard();
   }

   @Test
   public void eyeAndFacePokesPlayTheirSamples() {
      hold(scene.leftEye.centerX, scene.leftEye.centerY, 250);
      assertPlays("nose2.wav");
      Host.touch(view, ACTION_UP, scene.leftEye.centerX, scene.leftEye.centerY);
      // The second poke waits for state 12 with a zero timer, so it starts from a fresh state.
      assertTrue(Host.waitFor(2000, () -> scene.stateId == 12 && scene.stateTimer == 0));

      // Unlike the fling start, this offset below centre is scaled by scene.scale.
      hold(scene.viewCenterX, scene.viewCenterY + 60 * scene.scale, 250);
      assertPlays("heee.wav");
   }

   @Test
   public void holdingTheCornerTwoSecondsLaughs() {
      hold(scene.cornerX, scene.cornerY, 250);
      Host.idle(1900);
      // 250 plus 1900 makes 2150 ms pressed; this event lets the view see the press past two
      // seconds.
      Host.touch(view, ACTION_MOVE, scene.cornerX, scene.cornerY);
      assertPlays("laugh5.wav");
   }

   void assertFlingEndsInIdle(float dx, float dy, int state, int... soundsInOrder) {
      fling(dx, dy, 100);
      // Checked right after the fling, before any waiting.
      assertEquals(state, scene.stateId);
      assertTrue(Host.waitFor(9000, () -> scene.stateId == 12 && !scene.jumpPending));
      // Within half a pixel of the view's middle, so the face has slid back.
      assertEquals(scene.viewWidth / 2, scene.viewCenterX, 0.5f);
      assertEquals(scene.viewHeight / 2, scene.viewCenterY, 0.5f);
      List<Integer> played = sounds();
      // Only the first soundsInOrder.length sounds are checked; more may follow, but fewer make
      // get throw.
      for (int i = 0; i < soundsInOrder.length; i++) assertEquals(played.toString(), soundsInOrder[i], (int) played.get(i));
      assertTrue(Host.waitFor(2000, () -> activity.audioEngine.audioRecord != null));
      // Cleared so the next call's sounds() sees only its own fling.
      players.clear();
   }

   @Test
   public void flingsFallBounceAndSlideBackToIdle() {
      assertFlingEndsInIdle(0, -200, 9, R.raw.zipout2, R.raw.boing1_new);
      assertFlingEndsInIdle(0, 200, 13, R.raw.boing1_new, R.raw.boing2);
      assertFlingEndsInIdle(200, 0, 7, R.raw.boing3, R.raw.bonk7);
   }

   @Test
   public void theIrisesFollowATouchSettleBackAndTheEyesBlink() {
      // x 20 lies left of the eye and 150 above centre, so both iris offsets go negative.
      Host.touch(view, ACTION_DOWN, 20, scene.viewCenterY - 150);
      assertTrue(scene.leftEye.offsetX < 0 && scene.leftEye.offsetY < 0);
      Host.touch(view, ACTION_UP, 20, scene.viewCenterY - 150);
      assertTrue(Host.waitFor(1000, () -> scene.leftEye.isCentered() && scene.rightEye.isCentered()));

      assertTrue(Host.waitFor(6000, () -> scene.leftClosedEye.currentDrawable == scene.leftClosedEye.closedEyeDrawable));
      // The blink must close within 6 s and reopen within 1 s after that.
      assertTrue(Host.waitFor(1000, () -> scene.leftClosedEye.currentDrawable == scene.leftClosedEye.stondedDrawable));
   }

   @Test
   public void shortPressesAndTouchesOutsideIdleDoNothing() {
      hold(scene.leftEye.centerX, scene.leftEye.centerY, 100);
      Host.touch(view, ACTION_UP, scene.leftEye.centerX, scene.leftEye.centerY);
      // The 100 ms hold is too short to act. This fling sets state 9, and the later hold and
      // sideways fling made in that state must leave it unchanged and silent.
      fling(0, -200, 100);
      hold(scene.leftEye.centerX, scene.leftEye.centerY, 250);
      fling(200, 0, 100);
      Host.idle(500);
      assertEquals(9, scene.stateId);
      assertEquals(0, Host.heard().length);
   }

   @Test
   public void aSlowSwipeIsNoFling() {
      // The same 200 px as the up fling, but over 700 ms instead of 100.
      fling(0, -200, 700);
      Host.idle(200);
      assertTrue(scene.currentState instanceof RandomBehavior);
      assertTrue(sounds().isEmpty());
   }
}
