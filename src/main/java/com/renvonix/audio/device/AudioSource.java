/*
 * Moves a track's 16-bit samples between a RandomAccessFile and an in-memory buffer, with file I/O
 * on background threads. read serves buffer and swaps in readBuffer once ReadThread fills it.
 * writeSamples appends to buffer and hands each full buffer to WriteThread. The volatile readReady
 * and writeDone flags are the only handshake with those threads, and sink and positionListener are
 * called without null checks.
 */
package com.renvonix.audio.device;

import android.content.Context;
import android.os.Handler;

import com.renvonix.audio.engine.AudioEngine;
import com.renvonix.audio.RecordingListener;
import com.renvonix.util.Util;

import java.io.RandomAccessFile;

public class AudioSource extends AudioDevice {

    protected RandomAccessFile file;
    protected long length;
    /**
     * Samples ReadThread should fetch; startRead sets it to a full buffer, and the thread lowers
     * it to what the file still holds.
     */
    int readCount;
    protected volatile boolean readReady;
    protected Handler handler;
    protected short[] readBuffer;

    protected int writeCount;
    protected short[] writeBuffer;
    // No write is in progress until startWrite begins one.
    protected volatile boolean writeDone = true;
    protected Context context;

    public short[] buffer = new short[AudioEngine.BUF_SIZE];
    protected int bufferPos;

    protected RecordingListener sink;
    protected String label = "";
    protected PositionListener positionListener;

    public  int trackNumber;
    /**
     * Static, so shared by every source: writeSamples reports once position reaches sampleLimit,
     * and peakPosition keeps the largest start position any source has written.
     */
    public static int sampleLimit;
    public static long peakPosition;
    /**
     * Sample index in the track; read sets it to -1 at the end, so later calls return -1 at once.
     */
    protected int position;
    protected boolean autoRefill = true;
    protected float gain = 1.0f;


    public AudioSource(Context context) {
        name = "AudioSource";
        type = 11;
        this.context = context;
    }



    // Starts a thread that refills readBuffer from the file.
    protected void startRead(int position) {
        // Cleared before the thread starts, so read keeps using the short path until the new block
        // is in readBuffer; the thread reads from the file's current pointer.
        readReady = false;
        readCount = buffer.length;

        new ReadThread(this).start();
    }

    protected void startWrite(short[] samples, int position, int count) {
        // Stays false until WriteThread finishes, so writeSamples starts no second write
        // meanwhile.
        writeDone = false;
        writeBuffer = samples;
        writeCount = count;

        new WriteThread(this).start();
    }

    public boolean writeSamples(short[] samples, int inSize)
    {
        if (inSize > 0)
        {
            // Gain changes the caller's array in place and only above 1.0; with gain 2, 20000
            // becomes 40000 and is clamped to 32767.
            if (gain > 1.0f)
            {
                for(int i=0; i < inSize; i++)
                {
                    int s0 = (int)(samples[i] * gain);
                    if (s0 > Short.MAX_VALUE) { s0 = Short.MAX_VALUE; }
                    if (s0 < -Short.MAX_VALUE) { s0 = -Short.MAX_VALUE; }
                    samples[i] = (short) s0;

                }
            }

            // The buffer is filled to its end, then writing continues at index 0. With a
            // 1024-sample buffer, bufferPos 1000 and inSize 100, k is 24 and bufferPos becomes 76.
            // A block that exactly reaches the end also lands here, leaving zero.
            if (bufferPos+inSize >= buffer.length) {
                // Chunks dont align in size
                int k = buffer.length - bufferPos;
                System.arraycopy(samples, 0, buffer, bufferPos, k);
                sink.onAudioData(position, bufferPos, k, buffer);

                // The full buffer is copied and buffer gets new storage, so WriteThread owns its
                // array while new samples arrive.
                if (writeDone) {
                    // We're not writing anything
                    // so write out the full buffer.
                    readBuffer = new short[AudioEngine.BUF_SIZE];
                    System.arraycopy(buffer, 0, readBuffer, 0, buffer.length);

                    buffer = new short[AudioEngine.BUF_SIZE];
                    startWrite(readBuffer,0,readBuffer.length);
                }
                // Write what is left
                System.arraycopy(samples, k, buffer, 0, inSize - k);
                // Pass it along
                sink.onAudioData(position + k, 0, inSize - k, buffer);

                bufferPos = inSize - k;
            }
            else {
                System.arraycopy(samples, 0, buffer, bufferPos, inSize);
                // Pass it along
                sink.onAudioData(position, bufferPos, inSize, buffer);
                bufferPos += inSize;
            }
            if (position > peakPosition) {
                peakPosition = position;
            }
            positionListener.onPosition(getTrackNumber(),position);
            position += inSize;
            Util.sendMessage(handler, inSize);

            // true tells the caller the sample limit is reached; an empty block also returns
            // false.
            if(position>= sampleLimit) return true;

        }
        return false;
    }

    public  void flush() {}


    /**
     * Little-endian pairs become samples, and an odd trailing byte is ignored: 0x38, 0xFF gives
     * -200.
     */
    short[] bytesToShorts(byte[] data) {
        short[] shorts = new short[data.length/2];

        int j = 0;
        for (int i=0; i < shorts.length; i++) {
            // & 0xff forces to unsigned (0-255)
            int value = (data[j++] & 0xff);
            // the high byte carries the sign
            value += (data[j++] << 8);
            shorts[i] = (short)value;
        }

        return shorts;
    }

    /**
     * Inverse of bytesToShorts for the first size samples: -200 becomes 0x38, 0xFF.
     */
    public static byte[] shortsToBytes(short[] shorts, int size) {
       byte[] bytes = new byte[size*2];

        int j = 0;
        for (int i=0; i < size; i++) {
            short s = shorts[i];
            try {
                bytes[j++] = (byte) (s & 0xff);
                bytes[j++] = (byte) (s >> 8);
            }catch(Exception e1){
                e1.printStackTrace();
            }
        }

        return bytes;
    }

    public int read(short[] samples, int inSize) {
        int size = inSize;
        if (position == -1) {
            return -1;
        } else {
            // If beyond end of what we have available...
            if (bufferPos + inSize > buffer.length) {
                // Copy what is left in buffer
                int k = buffer.length - bufferPos;
                System.arraycopy(buffer, bufferPos, samples, 0, k);

                // The refill is taken only when ReadThread has finished and the track goes past
                // this block.
                if (readReady && (position+k) < length) {
                    // The readBuffer is filled so copy it
                    // Then copy what we need
                    System.arraycopy(readBuffer, 0, buffer, 0, readBuffer.length);
                    // The rest follows the k samples already copied: with bufferPos 1000, inSize
                    // 100 and a 1024-sample buffer, 76 come from the refill and bufferPos becomes
                    // 76.
                    System.arraycopy(buffer, 0, samples, buffer.length - bufferPos, inSize - k);
                    bufferPos = inSize - k;

                    if ((position+buffer.length) < length  && autoRefill) {
                        // Start reading the next chunk
                        startRead(0);
                    }
                } else {
                    // We're not ready
                    // so fill what we can and return; the next read waits for the refill
                    bufferPos = buffer.length;
                    // Only k samples count, and bufferPos at the end sends the next call here
                    // again with k = 0.
                    size = k;
                }
            } else {
                // We can copy directly out of buffer
                System.arraycopy(buffer, bufferPos, samples, 0, inSize);
                // Pass it along
                sink.onAudioData(position, bufferPos, inSize, buffer);
                bufferPos += inSize;
            }

            position += size;
            Util.log("trakcnr:"+trackNumber+ "  nrofsamples:"+size + " pos:"+position + " mlengt:"+length);

            if (position >= length) {
                // End of track: tell the sink it stopped
                sink.onStatus(0);
                position = -1;
            }
            // A stopped source returns -1 even though samples were copied and position advanced.
            if (stopped) {
                return -1;
            } else {
                return size;
            }
        }
    }

    public int getTrackNumber() {
        return trackNumber;
    }
}
