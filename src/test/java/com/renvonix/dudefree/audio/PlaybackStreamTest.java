/*
 * Checks that a looping PlaybackStream plays once, then rewinds exactly once: a 100-sample buffer
 * read 60 at a time gives 60, 40, 60 and 40, then -1.
 */
package com.renvonix.dudefree.audio;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlaybackStreamTest {
   @Test
   public void aLoopingStreamPlaysToItsEndThenRewindsOnce() {
      PlaybackStream stream = new PlaybackStream(RuntimeEnvironment.getApplication());
      stream.buffer = new short[100];
      for (int i = 0; i < 100; i++) stream.buffer[i] = (short) i;
      stream.setLength(100);
      stream.flush();
      stream.looping = true;
      short[] samples = new short[60];
      assertEquals(60, stream.read(samples, 60));
      assertEquals(40, stream.read(samples, 60));
      // 60 shows the short read continued from where the first read stopped.
      assertEquals(60, samples[0]);
      assertEquals(60, stream.read(samples, 60));
      // 0 shows the rewind restarted at the buffer's start.
      assertEquals(0, samples[0]);
      assertEquals(40, stream.read(samples, 60));
      assertEquals(-1, stream.read(samples, 60));
   }
}
