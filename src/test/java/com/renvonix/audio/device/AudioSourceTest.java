/*
 * Tests AudioSource buffering through its package fields. Writes go through writeSamples to a
 * recording sink and a temporary file, and reads come from buffer and readBuffer. Each test gets a
 * fresh source with a no-op position listener and no sample limit.
 */
package com.renvonix.audio.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvonix.audio.RecordingListener;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AudioSourceTest {
   @Rule
   public TemporaryFolder folder = new TemporaryFolder();
   AudioSource source;
   /** What the sink was handed: position, then the samples. */
   List<String> forwarded = new ArrayList<>();

   @Before
   public void open() throws Exception {
      source = new AudioSource(RuntimeEnvironment.getApplication());
      source.file = new RandomAccessFile(folder.newFile(), "rw");
      source.positionListener = (track, position) -> {};
      // Records only the samples between readAt and readAt+inSize, so each entry shows exactly the
      // span handed to the sink.
      source.sink = new RecordingListener() {
         public void onAudioData(int position, int readAt, int inSize, short[] data) {
            forwarded.add(position + ":" + Arrays.toString(Arrays.copyOfRange(data, readAt, readAt + inSize)));
         }

         public void onStatus(int status) {}
      };
      // A static setting, raised here so that no write is cut short by a limit.
      AudioSource.sampleLimit = Integer.MAX_VALUE;
   }

   static short[] ramp(int from, int count) {
      short[] samples = new short[count];
      for (int i = 0; i < count; i++) samples[i] = (short) (from + i);
      return samples;
   }

   static boolean waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
      for (int i = 0; i < 200 && !done.getAsBoolean(); i++) Thread.sleep(10);
      return done.getAsBoolean();
   }

   @Test
   public void aChunkAcrossTheBufferEndReachesTheSinkWholeAndTheFullBufferIsSaved() throws Exception {
      source.writeSamples(ramp(0, 4000), 4000);
      source.writeSamples(ramp(4000, 256), 256);
      // The second write is split at the 4096-sample buffer end: 96 samples at position 4000, then
      // 160 at position 4096.
      assertEquals(Arrays.asList(
            "0:" + Arrays.toString(ramp(0, 4000)),
            "4000:" + Arrays.toString(ramp(4000, 96)),
            "4096:" + Arrays.toString(ramp(4096, 160))), forwarded);
      assertTrue(waitFor(() -> source.writeDone));
      // Only the filled 4096-sample buffer reaches the file, as 8192 bytes; the 160 samples past
      // it are not yet written.
      assertEquals(4096 * 2, source.file.length());
   }

   @Test
   public void aRefillReadsNoMoreSamplesThanTheFileHolds() throws Exception {
      byte[] bytes = AudioSource.shortsToBytes(ramp(1, 100), 100);
      source.file.write(bytes);
      source.file.seek(0);
      source.startRead(0);
      assertTrue(waitFor(() -> source.readReady));
      // readBuffer holds exactly the 100 samples, so the read was sized to the file rather than to
      // a full buffer.
      assertArrayEquals(ramp(1, 100), source.readBuffer);
   }

   @Test
   public void playbackAtTheBufferEndWaitsForTheRefill() {
      source.buffer = ramp(0, 4096);
      source.bufferPos = 4000;
      source.length = 10000;
      source.autoRefill = false;
      short[] samples = new short[200];
      // Only 96 samples remain before 4096; with autoRefill off, the next call returns 0 until
      // readReady is set, and reading then continues from the start of readBuffer.
      assertEquals(96, source.read(samples, 200));
      assertEquals(0, source.read(samples, 200));
      source.readBuffer = ramp(5000, 4096);
      source.readReady = true;
      assertEquals(200, source.read(samples, 200));
      assertArrayEquals(ramp(5000, 200), samples);
   }
}
