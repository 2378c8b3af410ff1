/*
 * Runs the app once for a set time and asserts nothing. It launches DudeActivity, optionally feeds
 * a WAV to the microphone and presses OK, then draws the decor view to a PNG and saves everything
 * played as a mono 16-bit WAV.
 */
package com.renvonix.dudefree;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.renvonix.audio.decoder.WavDecoder;
import com.renvonix.audio.device.AudioSource;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would, with Robolectric as its host (see README):
 * -Dmic=phrase.wav (16-bit mono) is what the microphone hears, -Dok=true presses the promotion's
 * OK, -Dseconds=N is how long it runs. It writes target/launch/screen.png and reply.wav.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.Speaker.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
   @Test
   public void run() throws IOException {
      File out = new File("target/launch");
      out.mkdirs();
      ActivityController<DudeActivity> controller = Host.launch();
      String wav = System.getProperty("mic", "");
      if (!wav.isEmpty()) {
         File file = new File(wav);
         // File length over two bounds the sample count, since the header bytes are counted too.
         short[] samples = new short[(int) file.length() / 2];
         // A failed decode returns a negative count, which is taken as zero samples, so the
         // microphone stays silent.
         int n = Math.max(0, new WavDecoder(file, null).read(samples, samples.length));
         Host.mic.say(java.util.Arrays.copyOf(samples, n));
      }
      if (Boolean.getBoolean("ok")) Host.press(AlertDialog.BUTTON_POSITIVE);
      // Five seconds when -Dseconds is not given.
      Host.idle(Long.getLong("seconds", 5) * 1000);

      View screen = controller.get().getWindow().getDecorView();
      // NATIVE graphics mode makes draw produce real pixels for the PNG.
      Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
      screen.draw(new Canvas(bitmap));
      try (FileOutputStream png = new FileOutputStream(new File(out, "screen.png"))) {
         bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
      }
      Host.close(controller);

      // Read after close, so the capture includes everything played until teardown.
      short[] reply = Host.heard();
      try (DataOutputStream reply_wav = new DataOutputStream(new FileOutputStream(new File(out, "reply.wav")))) {
         // Falls back to 44100 Hz when nothing was played and no rate was captured.
         int rate = Host.playedRate > 0 ? Host.playedRate : 44100;
         ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
         // Standard 44-byte PCM header: RIFF size is 36 plus the data bytes, format 1, one
         // channel, byte rate rate*2, block align 2, 16 bits; 1000 samples give 2000 data bytes
         // and a RIFF size of 2036.
         header.put("RIFF".getBytes()).putInt(36 + reply.length * 2).put("WAVEfmt ".getBytes()).putInt(16)
               .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
               .put("data".getBytes()).putInt(reply.length * 2);
         reply_wav.write(header.array());
         reply_wav.write(AudioSource.shortsToBytes(reply, reply.length));
      }
      System.out.println("Launcher: wrote " + out + "/screen.png and reply.wav (" + reply.length + " samples at " + Host.playedRate + " Hz)");
   }
}
