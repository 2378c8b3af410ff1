/*
 * Reads microphone blocks on a RecordingThread, compares each block's mean absolute level with a
 * long background average and an adaptive baseLine, and gathers speech into outputBuffer. When a
 * segment ends or the buffer fills, play(1) hands that buffer to the PlaybackStream and a
 * PlaybackThread writes it to the AudioTrack, then restarts listening. The volatile flags
 * listening, active, stopped, playbackDone and recorder coordinate the recording thread, the
 * playback thread and UI calls. createRecord must run first, since it builds synth, audioTrack and
 * both level histories. pause saves the background average and baseLine to the "audio"
 * preferences, and createRecord reads them back.
 */
package com.renvonix.dudefree;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.renvonix.audio.StreamConfig;
import com.renvonix.dudefree.audio.Complex;
import com.renvonix.dudefree.audio.Fft;
import com.renvonix.dudefree.audio.PlaybackStream;
import com.renvonix.dudefree.audio.SampleBank;
import com.renvonix.dudefree.audio.SampleVoice;
import com.renvonix.dudefree.pitch.MovingAverage;
import com.renvonix.dudefree.pitch.PitchDetector;
import com.renvonix.filter.FilterDesign;
import com.renvonix.filter.IirFilter;

/**
 * Audio capture, speech detection and playback. Listens to mic input and
 * plays the captured audio back via speaker.
 */
public class AudioProcessor extends MicRecorder {

    /**
     * Extra wait that RecordingThread adds before opening the mic; runPlayback sets 20 or 10 and
     * restart sets 20.
     */
    int delayMs;

    /**
     * Fed either outputBuffer for speech or the effect samples; created once in createRecord and
     * kept across pauses.
     */
    private PlaybackStream synth;
    /**
     * Built in createRecord and released and nulled by releaseAudio, so play and runPlayback need
     * createRecord to have run since the last pause.
     */
    private AudioTrack audioTrack;

    /**
     * Set by RecordingThread when it opens the mic; readChunk discards audio for warmupMs after
     * it.
     */
    protected long recordStart;
    /**
     * True from the first block above background until the segment finishes or the buffer fills.
     */
    private boolean inSpeech;
    /**
     * Set once a block passes baseLine/2; finishSegment plays only phrases and adapts baseLine
     * differently for them.
     */
    private boolean inPhrase;

    /**
     * Copy of the last block that did not start speech; it feeds levelHistory, and copyPending can
     * prepend its loud tail to a phrase.
     */
    private short[] pendingBlock;

    private DudeScene controller;

    /**
     * 4096 samples in both detection modes.
     */
    private int blockSize;

    /**
     * Background estimate over sampleRate*2 absolute sample levels, taken only from blocks outside
     * speech.
     */
    private MovingAverage levelHistory;
    /**
     * Holds 3 tone-power values in mid-tone mode; finishSegment resets it.
     */
    private MovingAverage noiseHistory;
    /**
     * Absolute levels of the last three blocks of a phrase, compared with speechAverage to spot
     * loud bursts and pauses.
     */
    private MovingAverage speechWindow;
    /**
     * Absolute levels of the phrase since it started or last surged; runPlayback also sends its
     * average to the controller.
     */
    private MovingAverage speechAverage;

    /**
     * False only while runPlayback runs; waitForPlayback spins until it turns true again.
     */
    private volatile boolean playbackDone = true;
    /**
     * Length of the finished segment, e.g. 22050 samples at 44100 Hz gives 500 ms.
     */
    private int speechLengthMs;
    /**
     * Mean absolute sample of the block just read.
     */
    private int averageLevel;
    /**
     * True for effect playback (any mode but 1), which changes the playback rate, the stop test
     * and skips the gain.
     */
    private boolean altPlayback;

    private Context context;

    /**
     * Holds up to maxBufferSize plus one block so the block that crosses the limit still fits.
     */
    private short[] outputBuffer;
    private short[] playBuffer = new short[1000];
    private int volume;
    private int outputCount;

    /**
     * Quiet blocks tolerated in the current segment; finishSegment trims pauseCount/3 blocks from
     * the end.
     */
    private int pauseCount;
    /**
     * Ten seconds of samples, the longest segment kept.
     */
    private int maxBufferSize;
    /**
     * Set by pauseRecording; while set, runPlayback does not restart listening.
     */
    private boolean paused;
    /**
     * Set by waitForPlayback so the playback that is ending does not restart listening.
     */
    private boolean pendingStop;
    /**
     * Multiplier applied to speech samples when autoGain is on; setVolume derives it.
     */
    float gain = 1.0f;

    private short[] frameBuffer;
    private double[] windowedFrame;
    private double[] tonePower;
    private int filterFrequency;
    private int fftSize;
    private IirFilter filter;
    private PitchDetector toneDetector;
    private MovingAverage playLevels;
    /**
     * Adaptive speech level: loaded from preferences (default 600), updated by finishSegment and
     * kept at 400 or more there.
     */
    private int baseLine = 300;
    private int overlap = 1000;
    /**
     * Plays bank samples for the effect modes 4 to 6.
     */
    private SampleVoice effects;
    private boolean useFft = false;
    private boolean useHighTone = false;
    private boolean useMidTone = false;
    private boolean useEnergy2 = false;
    private boolean resetPending;
    private double[] hannWindow;

    // Energy-based speech detection
    private boolean useSpectral = false; // enable spectral/energy mode

    boolean autoGain = true;
    // microphone warmup (ms)
    int warmupMs = 200; // adjustable

    // pause tolerance
    int maxPauseCount = 5; // adjustable

    // speech thresholds in dB
    private int speechThreshold = 65; // start detection threshold
    /**
     * Works out to 52 with the threshold of 65.
     */
    private int stopThreshold = (int) (speechThreshold * 0.8F); // stop detection threshold (must be
                            // less than speechThreshold)
    int energyDb = 0;
    double rms = 0.0;

    /**
     * Scratch buffer that absorbs warmup reads so they never reach the detector.
     */
    private short[] silentBuffer;

    /**
     * Set to 500 ms by createRecord; RecordingThread zeroes it after its first wait.
     */
    int startDelay;

    /**
     * Reference RMS for toDb; with the floor of -80, an RMS of 2000 gives 20*log10(1e8) - 80 = 80
     * dB.
     */
    double refRms = 20e-6; // reference for dB
    int dbFloor = -80; // offset for dB conversion

    /**
     * Leaves stopped true so the first createRecord call starts capture, and registers itself with
     * the scene.
     */
    public AudioProcessor(DudeActivity activity, DudeScene controller, StreamConfig config) {
        super(activity, config);
        unusedCount = 0;
        // At 44100 Hz, the read buffer is 22050 samples. startListening sizes the output buffer.
        readBuffer = new short[settings.sampleRate / 2];
        this.controller = controller;
        context = activity;
        SampleBank bank = new SampleBank(activity,3, "8");
        effects = new SampleVoice(bank, context);
        this.controller.setCharacter(this);
        stopped = true;
    }

    /**
     * Clears listening first so the recording loop ends, stops playback, releases both audio
     * objects, then saves the levels createRecord restores.
     */
    @Override
    public void pause() {
        listening = false;
        // Ends a playback in progress before its track is released.
        waitForPlayback();
        active = false;
        releaseAudio();

        SharedPreferences.Editor prefs = context.getSharedPreferences("audio",
                Context.MODE_PRIVATE).edit();
        // levelHistory is null until createRecord has run, so the average is saved only after
        // capture has started once.
        if (levelHistory != null) prefs.putInt("movingAverage",
                levelHistory.average());
        prefs.putInt("mBaseLine", baseLine);
        // commit writes synchronously, so the values exist before stopped is set.
        prefs.commit();
        stopped = true;
    }

    /**
     * RecordingThread reads while this is true; it is cleared when a segment goes to playback and
     * set again when listening resumes.
     */
    volatile boolean listening;
    /**
     * True before the first createRecord and after pause; createRecord acts only while it is set.
     */
    volatile boolean stopped;
    /**
     * True while a playback runs; clearing it ends runPlayback's write loops.
     */
    volatile boolean active;
    // The newest recording thread; an older one stops rather than read beside it.
    volatile RecordingThread recorder;

    /**
     * Does nothing unless stopped, so repeated calls are harmless. The thread started by
     * startListening first waits at least startDelay ms, which leaves time for the history setup
     * below before any readChunk.
     */
    public void createRecord() {
        if (stopped) {
            stopped = false;
            activity.raiseVolume();
            enabled = false;
            pendingStop = false;
            samplesFilled = 0;
            unusedCount = 0;
            startDelay = 500; // debounce
            if (synth == null) synth = new PlaybackStream(context);
            if (audioTrack == null) createAudioTrack();
            listening = true;
            active = false;
            startListening();
            // Prefilling the history with the saved average makes it full at once, so
            // tryStartSegment can fire on the first block.
            levelHistory = new MovingAverage(settings.sampleRate * 2);
            noiseHistory = new MovingAverage(3);
            SharedPreferences prefsIn = context.getSharedPreferences("audio", Context.MODE_PRIVATE);
            int movingAverage = prefsIn.getInt("movingAverage", 100);
            for (int i = 0; i < levelHistory.getSize(); i++)
                levelHistory.add(movingAverage);
            baseLine = prefsIn.getInt("mBaseLine", 600);
        }
    }

    /**
     * Uses the minimum buffer for mono 16-bit PCM at the capture rate, in streaming mode.
     */
    public void createAudioTrack() {
        int bufferSize = AudioTrack.getMinBufferSize(settings.sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, settings.sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
    }

    /**
     * Each call allocates fresh buffers and a new RecordingThread; replacing recorder makes any
     * older thread stop reading.
     */
    public void startListening() {
        if (!stopped) {
            if (useSpectral) {
                initSpectralMode();
            } else {
                blockSize = 4096;
                overlap = 2048;
                readBuffer = new short[blockSize];
                maxBufferSize = settings.sampleRate * 10;
                outputBuffer = new short[maxBufferSize + blockSize];
            }
            recorder = new RecordingThread(this);
            recorder.start();
        }
    }

    /**
     * A failing stop is ignored so release still runs and the field is cleared.
     */
    public void releaseRecord() {
        if (audioRecord != null) try {
            audioRecord.stop();
        } catch (Exception ex) {
        }
        if (audioRecord != null) audioRecord.release();
        audioRecord = null;
    }

    /**
     * Nulling audioTrack lets createRecord build a new one after a pause.
     */
    void releaseAudio() {
        try {
            releaseRecord();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        if (audioTrack != null) {
            try {
                audioTrack.pause();
                audioTrack.flush();
                audioTrack.release();
                audioTrack = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Called in a loop by RecordingThread while listening.
     */
    @Override
    public void readChunk() {

        if (resetPending) {
            // flush preroll garbage samples
            for (int flushIndex = 0; flushIndex < readBuffer.length; flushIndex++)
                readBuffer[flushIndex] = 0;
            unusedCount = 0;
            outputCount = 0;

            resetPending = false;
        }

        int readCount = 0;
        if (audioRecord != null) {
            if (System.currentTimeMillis() < this.recordStart + warmupMs) {
                // consume warmup and discard
                if (silentBuffer == null)
                    silentBuffer = new short[readBuffer.length];
                readCount = audioRecord.read(silentBuffer, 0, silentBuffer.length);
                // do not feed silence to speech detector
            }
            else {
                // Fills readBuffer from index 0; with useSpectral false every block goes to
                // processLevel.
                readCount = audioRecord.read(readBuffer, 0, readBuffer.length);
                if (useSpectral)
                    processSpectral(readCount);
                else processLevel(readCount);
            }
        }

    }

    /**
     * Analysis runs once at least blockSize samples have been counted.
     */
    private void processLevel(int readCount) {
        if (readCount > 0) unusedCount += readCount;
        if (unusedCount >= blockSize) {
            computeAverageLevel();
            updateState();
            // Runs after updateState, so a block that stayed quiet is the one copyBlock just saved
            // in pendingBlock.
            addToHistory(readCount);
        }
    }

    /**
     * Mean of absolute samples, e.g. a sum of 2,048,000 over 4096 samples gives 500; unusedCount
     * is at least blockSize here, so the division is never by zero.
     */
    private void computeAverageLevel() {
        long sum = 0;
        for (int i = 0; i < unusedCount; i++)
            sum += Math.abs(readBuffer[i]);
        averageLevel = (int) (sum / unusedCount);
    }

    private void addToHistory(int readCount) {
        // Only blocks outside speech reach the background history.
        if (!inSpeech && pendingBlock != null) for (int i = 0; i < pendingBlock.length; i++) {
            levelHistory.add(Math.abs(pendingBlock[i]));
        }
    }

    /**
     * In a phrase, a window above three times the phrase average surges, three blocks under half
     * of it count as a pause up to maxPauseCount, and anything else is appended. Below phrase
     * level, passing baseLine/2 (300 for a baseLine of 600) starts a phrase, twice the background
     * keeps the block, and otherwise pauses are counted.
     */
    private void updateState() {
        if (inSpeech) {
            if (inPhrase) {
                if (speechWindow.average() > speechAverage.average() * 3) continueSegment();
                else if (speechWindow.getCount() >= blockSize * 3 && speechWindow.average() < speechAverage.average() / 2) {
                    if (pauseCount < maxPauseCount) {
                        pauseCount++;
                        finishBlock();
                    } else finishSegment();
                } else finishBlock();
            } else {
                if (averageLevel > baseLine / 2) startSegment();
                else if (averageLevel > levelHistory.average() * 2) finishBlock();
                else if (pauseCount < maxPauseCount) {
                    pauseCount++;
                    finishBlock();
                } else finishSegment();
            }
        } else {
            boolean started = tryStartSegment();
            if (!started) {
                copyBlock();
            }
        }
        // A fresh buffer and a zero count make the next block start at index 0.
        readBuffer = new short[blockSize];
        unusedCount = 0;
    }

    /**
     * Reallocates only when the block size changes.
     */
    private void copyBlock() {
        if (pendingBlock == null || pendingBlock.length != unusedCount) pendingBlock = new short[unusedCount];
        System.arraycopy(readBuffer, 0, pendingBlock, 0, unusedCount);
    }

    /**
     * Copies the previous block from its first chunk whose mean reaches start into the front of
     * outputBuffer, so an onset just before the current block is kept; if no chunk reaches it,
     * nothing is copied.
     */
    private void copyPending(int start) {
        if (pendingBlock != null) {
            int offset = findStartIndex(pendingBlock, start, blockSize);
            if (offset >= 0) {
                int length = pendingBlock.length - offset;
                outputCount = 0;
                System.arraycopy(pendingBlock, offset, outputBuffer, 0, length);
                outputCount = length;
            }
        }
    }

    /**
     * The length argument is replaced by the rest of the block from offset, e.g. offset 409 of
     * 4096 appends 3687 samples, clipped to the space left.
     */
    private void appendBlock(int offset, int length) {
        length = unusedCount - offset;
        if (outputCount + length >= outputBuffer.length) length = outputBuffer.length - outputCount;
        System.arraycopy(readBuffer, offset, outputBuffer, outputCount, length);
        // speechWindow is null outside a phrase, so only phrase audio updates the two averages.
        if (speechWindow != null) for (int i = offset; i < offset + length; i++) {
            int level = Math.abs(readBuffer[i]);
            speechWindow.add(level);
            speechAverage.add(level);
        }
        outputCount += length;
    }

    /**
     * After appending, a buffer with no room for another block ends the segment early and plays
     * it.
     */
    private void finishBlock() {
        int liveOffset = findEndIndex(readBuffer, unusedCount, blockSize, baseLine);
        appendBlock(0, unusedCount);
        if (outputCount + blockSize >= outputBuffer.length) {
            // Trims the quiet tail found by findEndIndex, e.g. an end at 818 removes 4096 - 818 =
            // 3278 samples.
            outputCount -= unusedCount - liveOffset;
            inSpeech = false;
            listening = false;
            play(1);
        }
    }

    /**
     * Discards the lower-level audio gathered so far and begins the phrase from this block.
     */
    private void startSegment() {
        inPhrase = true;
        pauseCount = 0;
        outputBuffer = new short[maxBufferSize + blockSize];
        outputCount = 0;
        int startOffset = findStartIndex(readBuffer, baseLine / 3, blockSize);
        // A loud first chunk means the onset may lie in the previous block, so its loud tail is
        // copied ahead of this one.
        if (startOffset == 0) copyPending(baseLine / 3);
        speechWindow = new MovingAverage(blockSize * 3);
        speechAverage = new MovingAverage(maxBufferSize);
        appendBlock(0, unusedCount);
    }

    /**
     * Restarting speechAverage makes later comparisons measure against the phrase since this
     * surge.
     */
    private void continueSegment() {
        // The louder block is appended to the phrase captured so far.
        inPhrase = true;
        pauseCount = 0;
        if (speechWindow == null) speechWindow = new MovingAverage(blockSize * 3);
        speechAverage = new MovingAverage(maxBufferSize);
        appendBlock(0, unusedCount);
    }

    /**
     * Needs a full background history and a block above twice its average, e.g. above 200 for a
     * background of 100.
     */
    private boolean tryStartSegment() {
        boolean started = true;
        if (levelHistory.getCount() >= levelHistory.getSize() && averageLevel > levelHistory.average() * 2) {
            inSpeech = true;
            pauseCount = 0;
            outputBuffer = new short[maxBufferSize + blockSize];
            outputCount = 0;
            // A block above baseLine/2 opens a phrase at once, from its first chunk reaching
            // baseLine/3; otherwise appending starts at the first chunk reaching the background
            // average.
            if (averageLevel > baseLine / 2) {
                inPhrase = true;
                speechWindow = new MovingAverage(blockSize * 3);
                speechAverage = new MovingAverage(maxBufferSize);
                appendBlock(findStartIndex(readBuffer, baseLine / 3, blockSize), unusedCount);
            }
            else appendBlock(findStartIndex(readBuffer, levelHistory.average(), blockSize), unusedCount);
        } else started = false;
        return started;
    }

    /**
     * Drops pauseCount/3 blocks of trailing quiet, e.g. 5 pauses remove one 4096-sample block.
     */
    private void finishSegment() {
        noiseHistory.reset();
        outputCount -= pauseCount / 3 * blockSize;
        speechLengthMs = (int) ((float) outputCount / settings.sampleRate * 1000.0F);
        inSpeech = false;
        listening = false;
        speechWindow = null;
        MovingAverage average = new MovingAverage(outputCount);
        for (int i = 0; i < outputCount; i++)
            average.add(Math.abs(outputBuffer[i]));
        int avg = average.average();
        // A phrase moves baseLine halfway to its mean (mean 1000, baseLine 600 gives 800);
        // otherwise baseLine shrinks by 10 percent (600 to 540).
        if (inPhrase) baseLine = (avg + baseLine) / 2;
        else baseLine = (int) (baseLine * 0.9F);
        if (baseLine < 400) baseLine = 400;
        // Listening was cleared above, so only a non-phrase segment resumes it at once; a phrase
        // resumes after playback.
        if (inPhrase) play(1);
        else listening = true;
        inPhrase = false;
    }

    public int getVolume() {
        return volume;
    }

    /**
     * Volume 5 gives a gain of 1.5; values of 0 or below clamp the gain at 1.0.
     */
    public void setVolume(int volume) {
        this.volume = volume;
        this.gain = (float) (volume + 10) * 0.1F;
        if (this.gain < 1.0F) this.gain = 1.0F;
    }

    /**
     * Mode 1 plays the captured speech; modes 4, 5 and 6 play bank samples 0, 1 and 2 through the
     * same stream.
     */
    public void play(int mode) {
        active = true;
        altPlayback = true;
        if (mode == 1) {
            altPlayback = false;
            // The stream reads outputBuffer directly, so it must not be reallocated until playback
            // ends.
            synth.buffer = outputBuffer;
            synth.setLength(outputCount);
        } else {
            if (mode == 4) effects.play(0, 0.0F, 0.0F);
            else if (mode == 5) effects.play(1, 0.0F, 0.0F);
            else if (mode == 6) effects.play(2, 0.0F, 0.0F);
            synth.buffer = effects.samples;
            synth.rewindToEnd();
            for (int index = 0; index < playBuffer.length; index++) {
                playBuffer[index] = 0;
            }
        }
        // Sends (2, 1), the same values runPlayback sends during its first 100 ms.
        controller.onPointerMoved(2, 1);
        Thread playThread = new PlaybackThread(this);
        try {
            // The track is started before the thread so its writes go to a playing track.
            audioTrack.play();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        playThread.start();
    }

    /**
     * Runs on PlaybackThread, writing ~100 ms chunks from synth to the track until the stop test
     * fails.
     */
    void runPlayback() {
        synth.flush();
        int state;
        if (!altPlayback) {
            // Speech plays at three quarters of the capture rate, e.g. 33075 Hz for 44100 Hz,
            // which lowers its pitch.
            state = audioTrack.setPlaybackRate(settings.sampleRate - settings.sampleRate / 4);
        } else {
            // Tries 22050, then 44100, then 11025, until setPlaybackRate succeeds.
            int rate = 22050;
            state = audioTrack.setPlaybackRate(rate);
            if (state != AudioTrack.SUCCESS) {
                rate = 44100;
                state = audioTrack.setPlaybackRate(rate);
            }
            if (state != AudioTrack.SUCCESS) {
                rate = 11025;
                state = audioTrack.setPlaybackRate(rate);
            }
        }
        playbackDone = false;
        long startTime = GameUtils.now();
        playLevels = new MovingAverage(blockSize);
        // Integer division gives 44 * 100 = 4400 samples per chunk at 44100 Hz.
        int chunkSize = settings.sampleRate / 1000 * 100;
        playBuffer = new short[chunkSize];
        int readStatus = synth.read(playBuffer, chunkSize);
        for (int index = 0; index < playBuffer.length; index++) {
            playLevels.add(Math.abs(playBuffer[index]));
        }
        int totalWritten = 0;
        boolean firstWrite = true;
        // Speech stops after outputCount samples, and an effect at its end. Either stops when synth
        // returns -1, or when active is cleared.
        while ((altPlayback || totalWritten < outputCount) && readStatus != -1 && active) {
            // Speech is amplified by gain and clamped to ±32767 so samples do not wrap.
            if (autoGain && !altPlayback) for (int j = 0; j < playBuffer.length; j++) {
                int scaled = (int) (playBuffer[j] * this.gain);
                if (scaled > 32767) scaled = 32767;
                else if (scaled < -32767) scaled = -32767;
                playBuffer[j] = (short) scaled;
            }
            int written = 0;
            // Writes 100 samples per call and loops until the chunk is written or active is
            // cleared.
            while (written < chunkSize && active) {
                int writeStatus = audioTrack.write(playBuffer, written, 100);
                if (writeStatus > 0) {
                    if (firstWrite) firstWrite = false;
                    written += writeStatus;
                }
            }
            totalWritten += written;
            // For the first 100 ms the controller gets fixed values; later it gets the playing
            // level and the phrase average.
            if (System.currentTimeMillis() - startTime < 100L) controller.onPointerMoved(2, 1);
            else if (playLevels != null && speechAverage != null) controller.onPointerMoved(playLevels.average(), speechAverage.average());

            playBuffer = new short[chunkSize];
            readStatus = synth.read(playBuffer, chunkSize);
            if (playLevels != null) for (int i = 0; i < playBuffer.length; i++)
                playLevels.add(Math.abs(playBuffer[i]));

        }
        delayMs = 20;
        // The else pairs with the inner if, so pendingStop is consumed only when not paused;
        // otherwise listening restarts with a 20 ms wait after speech or 10 ms after an effect.
        if (!paused) if (!pendingStop) {
            listening = true;
            if (altPlayback) delayMs = 10;
            startListening();
            controller.beginHold();
        } else {
            pendingStop = false;
        }
        active = false;
        audioTrack.pause();
        audioTrack.flush();
        unusedCount = 0;
        // Set last, so waitForPlayback returns only after the track is paused and flushed.
        playbackDone = true;
    }

    /**
     * Restarts listening only when no playback is running or ending; paused is cleared either way.
     */
    public void restart() {
        if (!active && playbackDone) {
            listening = true;
            delayMs = 20;
            startListening();
        }
        paused = false;
    }

    /**
     * The read loop ends, and runPlayback will not restart listening until restart.
     */
    public void pauseRecording() {
        paused = true;
        listening = false;
    }

    /**
     * Acts only when sound is enabled; pendingStop keeps the ending playback from restarting
     * listening.
     */
    public void waitForPlayback() {
        if (controller.soundEnabled) {
            if (active) {
                pendingStop = true;
                // Keeps clearing active until runPlayback finishes and sets playbackDone.
                while (!playbackDone)
                    active = false;
            }
            if (listening) listening = false;
            active = false;
        }
    }

    /**
     * Scans chunks of part/10 samples and returns the start of the first whole chunk with a mean
     * at most threshold/3 (200 for 600); with none, returns length.
     */
    private static int findEndIndex(short[] samples, int length, int part, int threshold) {
        int chunk = part / 10;
        if (samples != null) {
            int sum = 0;
            for (int i = 0; i < length; i++) {
                if (i > 0 && i % chunk == 0) {
                    if (sum / chunk <= threshold / 3) return i - chunk;
                    sum = 0;
                }
                sum += Math.abs(samples[i]);
            }
        }
        return length;
    }

    private static int findStartIndex(short[] samples, int threshold, int count) {
        // A count of 4096 gives 409-sample chunks. Each boundary tests the mean of the chunk just
        // ended and returns that chunk's start; the last chunk, full or partial, is tested after
        // the loop. A count under 10 makes chunk 0, and the modulo throws.
        int chunk = count / 10;
        if (samples != null) {
            int sum = 0;
            for (int i = 0; i < samples.length; i++) {
                if (i > 0 && i % chunk == 0) {
                    if (sum / chunk >= threshold) return i - chunk;
                    sum = 0;
                }
                sum += Math.abs(samples[i]);
            }
            // For 4096 samples, 4095 / 409 * 409 = 4090, the start of the final 6-sample chunk,
            // whose sum is still divided by 409.
            if (sum / chunk >= threshold) return (samples.length - 1) / chunk * chunk;
            return -1;
        }
        return 0;
    }

    /**
     * Reads blockSize + overlap = 6144 samples per block in this mode.
     */
    private void initSpectralMode() {
        energyDb = 0;
        rms = 0.0;
        refRms = 20e-6;
        dbFloor = -80;
        blockSize = 4096;
        overlap = 2048;
        readBuffer = new short[blockSize + overlap];
        maxBufferSize = settings.sampleRate * 10;
        outputBuffer = new short[maxBufferSize + blockSize];
        // tone detector

        if (useMidTone) {
            filterFrequency = 700;
            FilterDesign design = new FilterDesign(filterFrequency, settings.sampleRate, 1.0);
            design.computeCoefficients();
            filter = new IirFilter(design);
            toneDetector = new PitchDetector(settings.sampleRate);
            tonePower = new double[2];
            fftSize = overlap;
            frameBuffer = new short[fftSize];
            windowedFrame = new double[fftSize];
            hannWindow = new double[fftSize];
            for (int hw = 0; hw < hannWindow.length; hw++) {
                // Hann window over fftSize points, 0 at both ends and 1 in the middle.
                hannWindow[hw] =  0.5 * (1 -  Math.cos((2.0 * Math.PI * hw) / (hannWindow.length - 1)));
            }
            tonePower[1] = 0.0;
        }
    }

    /**
     * Mid-tone analysis runs only on reads exactly overlap long; the other analyses wait for a
     * full block.
     */
    private void processSpectral(int readCount) {
        if (readCount > 0) {

            if (useMidTone) if (readCount == overlap) measureMidTone(readCount);
            unusedCount += readCount;

            if (unusedCount >= blockSize) {

                if (useHighTone) measureHighTone();
                if (useFft) runFft();
                if (useEnergy2) detectEnergy(readCount);

            }
        }
    }

    private void runFft() {
        double[] buffer = new double[unusedCount];
        for (int i = 0; i < unusedCount; i++)
            buffer[i] = readBuffer[i] / 32768.0 * 100.0;
        Complex[] fftBuffer = new Complex[unusedCount];
        for (int i = 0; i < unusedCount; i++)
            fftBuffer[i] = new Complex(buffer[i], 0.0);
        Fft.fft(fftBuffer);
    }

    /**
     * Copies the latest read into the frame, filters it into windowedFrame, applies the Hann
     * window and keeps the detector's result as tone power.
     */
    private void measureMidTone(int readCount) {
        System.arraycopy(readBuffer, unusedCount, frameBuffer, 0, readCount);
        filter.process(frameBuffer, windowedFrame, fftSize);
        for (int i = 0; i < windowedFrame.length; i++)
            windowedFrame[i] *= hannWindow[i];
        tonePower[0] = toneDetector.detectPitch(1000.0, windowedFrame);
        noiseHistory.add((int) tonePower[0]);
    }

    /**
     * Uses the whole read buffer as the frame, though the filter processes only fftSize samples of
     * it.
     */
    private void measureHighTone() {
        frameBuffer = readBuffer.clone();
        filter.process(frameBuffer, windowedFrame, fftSize);
        for (int i = 0; i < windowedFrame.length; i++)
            windowedFrame[i] *= hannWindow[i];
        tonePower[0] = toneDetector.detectPitch(1200.0, windowedFrame);
    }

    /**
     * Energy-based detection
     *
     * @param readCount number of valid shorts in readBuffer
     */
    private void detectEnergy(int readCount) {
        // RMS is taken over the whole buffer, including positions past readCount.
        rms = computeRms(readBuffer);
        energyDb = toDb(rms, refRms, dbFloor);

        // Above 65 dB starts a segment; in speech, more than 52 dB resets the pause count, and a
        // fifth consecutive quieter block or a full buffer ends it and plays it.
        if (!inSpeech) {
            if (energyDb > speechThreshold) {
                outputBuffer = new short[maxBufferSize + blockSize];
                outputCount = 0;
                pauseCount = 0;
                speechWindow = new MovingAverage(blockSize * 3);
                speechAverage = new MovingAverage(maxBufferSize);

                inSpeech = true;
                appendBlock(0, unusedCount);

            }
        } else {
            appendBlock(0, unusedCount);
            if (energyDb > stopThreshold) {
                pauseCount = 0;
                if (outputCount + blockSize >= outputBuffer.length) {
                    inPhrase = true;
                    finishSegment();
                }
            }
            else if (pauseCount > 3) {
                inPhrase = true;
                finishSegment();
            }
            else {
                pauseCount++;
                if (outputCount + blockSize >= outputBuffer.length) {
                    inPhrase = true;
                    finishSegment();
                }
            }
        }

        // Fresh buffer and zero count so the next block starts at index 0.
        readBuffer = new short[blockSize + overlap];
        unusedCount = 0;
    }

    /**
     * Each square is at most 32768 * 32768, which fits in an int; e.g. all samples at 1000 give an
     * RMS of 1000.
     */
    private double computeRms(short[] buffer) {
        double sum = 0;
        for (int i = 0; i < buffer.length; i++) {
            sum += buffer[i] * buffer[i];
        }
        return Math.sqrt(sum / buffer.length);
    }

    /**
     * An RMS of 2000 with ref 20e-6 and floor -80 gives 160 - 80 = 80.
     */
    private int toDb(double rms, double ref, int floor) {
        return (int) (20 * Math.log10(rms / ref)) + floor;
    }
}
