/*
 * Tests the WAV and AU decoders against files built byte by byte in a temporary folder. Small
 * builders make RIFF chunks, fmt bodies, PCM samples and AU headers, file() writes them end to
 * end, and read() pulls up to 1000 samples through AudioFileDecoder.read. The cases cover rejected
 * formats, AU data offsets, truncated WAVs, stereo mixing, pad bytes, missing files and 32-bit
 * reduction.
 */
package com.renvonix.audio.decoder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DecoderTest {
   @Rule
   public TemporaryFolder folder = new TemporaryFolder();

   File file(byte[]... parts) throws IOException {
      File file = folder.newFile();
      try (FileOutputStream out = new FileOutputStream(file)) {
         for (byte[] part : parts) out.write(part);
      }
      return file;
   }

   static ByteBuffer buffer(int size, ByteOrder order) {
      return ByteBuffer.allocate(size).order(order);
   }

   /** A RIFF chunk, with the pad byte that an odd size takes. */
   static byte[] chunk(String tag, byte[] body) {
      // The size field counts the body only, not the header or the pad; a 3-byte body gives a
      // 12-byte array whose size field reads 3.
      return buffer(8 + body.length + (body.length & 1), ByteOrder.LITTLE_ENDIAN).put(tag.getBytes()).putInt(body.length).put(body).array();
   }

   static byte[] fmt(int format, int channels, int bits) {
      // Builds a 16-byte body at 44100 Hz: format tag, channels, rate, byte rate, block align,
      // bits; fmt(1, 2, 16) gives byte rate 176400 and block align 4.
      return chunk("fmt ", buffer(16, ByteOrder.LITTLE_ENDIAN).putShort((short) format).putShort((short) channels).putInt(44100)
            .putInt(44100 * channels * bits / 8).putShort((short) (channels * bits / 8)).putShort((short) bits).array());
   }

   static byte[] samples(ByteOrder order, int... values) {
      ByteBuffer bytes = buffer(values.length * 2, order);
      for (int value : values) bytes.putShort((short) value);
      return bytes.array();
   }

   static byte[] riff(byte[]... chunks) {
      // The RIFF size counts the WAVE tag plus every chunk, and the array adds the 8-byte RIFF
      // header on top of that.
      int size = 4;
      for (byte[] chunk : chunks) size += chunk.length;
      ByteBuffer bytes = buffer(size + 8, ByteOrder.LITTLE_ENDIAN).put("RIFF".getBytes()).putInt(size).put("WAVE".getBytes());
      for (byte[] chunk : chunks) bytes.put(chunk);
      return bytes.array();
   }

   /** An AU header of the given data offset and encoding, with any annotation after it. */
   static byte[] au(int offset, int encoding, int dataSize) {
      // The six fields fill 24 bytes; any offset beyond that is padded with 'a' bytes, which the
      // decoder must skip as annotation.
      ByteBuffer bytes = buffer(offset, ByteOrder.BIG_ENDIAN).put(".snd".getBytes()).putInt(offset).putInt(dataSize).putInt(encoding).putInt(8000).putInt(1);
      while (bytes.hasRemaining()) bytes.put((byte) 'a');
      return bytes.array();
   }

   static short[] read(AudioFileDecoder decoder) {
      short[] samples = new short[1000];
      int count = decoder.read(samples, samples.length);
      // A negative count becomes null, which is what the tests expect from a file that fails to
      // open.
      return count < 0 ? null : Arrays.copyOf(samples, count);
   }

   @Test
   public void formatsWithNoDecoderFailToOpen() throws IOException {
      assertFalse(new AuDecoder(file(au(24, 5, 8), new byte[8]), null).open());
      assertFalse(new WavDecoder(file(riff(fmt(3, 1, 32), chunk("data", new byte[8]))), null).open());
      assertFalse(new WavDecoder(file(riff(fmt(1, 4, 16), chunk("data", new byte[16]))), null).open());
   }

   @Test
   public void auSamplesStartAtTheDataOffsetOfTheHeader() throws IOException {
      byte[] data = samples(ByteOrder.BIG_ENDIAN, 1000, -2, 3);
      assertArrayEquals(new short[] {1000, -2, 3}, read(new AuDecoder(file(au(24, 3, 6), data), null)));
      // Offset 40 puts 16 annotation bytes before the data, yet the same three samples come back.
      assertArrayEquals(new short[] {1000, -2, 3}, read(new AuDecoder(file(au(40, 3, 6), data), null)));
   }

   /** Reads on a thread of its own, so that a decoder that never returns fails the test. */
   static short[] readWithin(AudioFileDecoder decoder) throws InterruptedException {
      // The array cell lets the lambda hand its result out; a daemon thread cannot keep the JVM
      // alive if the decoder hangs, and the isAlive check fails the test after five seconds.
      short[][] samples = {{-1}};
      Thread reader = new Thread(() -> samples[0] = read(decoder));
      reader.setDaemon(true);
      reader.start();
      reader.join(5000);
      assertFalse(reader.isAlive());
      return samples[0];
   }

   @Test
   public void aWavThatEndsBeforeItsChunksFailsToOpen() throws Exception {
      assertEquals(null, readWithin(new WavDecoder(file(riff(fmt(1, 1, 16))), null)));
      // The first file has no data chunk; the second is 36 bytes long and is cut to 30, which ends
      // inside the fmt body.
      assertEquals(null, readWithin(new WavDecoder(file(Arrays.copyOf(riff(fmt(1, 1, 16)), 30)), null)));
   }

   @Test
   public void aStereoWavGivesOneSampleAFrameAndOddChunksArePadded() throws IOException {
      byte[] frames = samples(ByteOrder.LITTLE_ENDIAN, 100, 200, -100, -50, 7, 8);
      File stereo = file(riff(fmt(1, 2, 16), chunk("data", frames), chunk("LIST", new byte[8])));
      // Each stereo frame comes back as the sum of its two channels (100+200=300), and the LIST
      // chunk after the data adds no samples.
      assertArrayEquals(new short[] {300, -150, 15}, read(new WavDecoder(stereo, null)));
      // The 3-byte LIST body carries a pad byte, which must be skipped to find fmt at the right
      // offset.
      File odd = file(riff(chunk("LIST", new byte[3]), fmt(1, 1, 16), chunk("data", samples(ByteOrder.LITTLE_ENDIAN, 5, -6))));
      assertArrayEquals(new short[] {5, -6}, read(new WavDecoder(odd, null)));
   }

   @Test
   public void aMissingFileIsNoWavAndFailsToOpen() {
      File missing = new File(folder.getRoot(), "missing.wav");
      assertFalse(WavDecoder.isWav(missing));
      assertEquals(null, read(new WavDecoder(missing, null)));
      assertFalse(new AuDecoder(missing, null).open());
   }

   @Test
   public void thirtyTwoBitSamplesKeepTheirHighSixteenBits() throws IOException {
      byte[] data = buffer(12, ByteOrder.BIG_ENDIAN).putInt(0x12345678).putInt(0xFFFE80FF).putInt(0x00FF00FF).array();
      short[] samples = new short[3];
      assertEquals(3, new BigEndian32Decoder(new RandomReader(file(data)), 3).read(samples, 3));
      // Only the high half is kept, with no rounding: 0xFFFE80FF gives 0xFFFE, that is -2, even
      // though its low half is above 0x8000.
      assertArrayEquals(new short[] {0x1234, -2, 0xFF}, samples);
   }
}
