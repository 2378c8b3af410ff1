package com.renvonix.dudefree;

class RecordingThread extends Thread {
    final AudioProcessor processor;

    RecordingThread(AudioProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void run() {
        try {
            long start = System.currentTimeMillis();
            // Waits delayMs plus startDelay in 10 ms steps before opening the mic. Zeroing
            // startDelay means later restarts wait only delayMs. A thread that a newer one has
            // replaced meanwhile ends here.
            while (System.currentTimeMillis() - start < this.processor.delayMs
                    + this.processor.startDelay) {
                GameUtils.sleep(10L);
                if (this.processor.recorder != this) return;
            }
            this.processor.startDelay = 0;
            // The mic is opened only when no stream exists. Otherwise the thread exits at once, so
            // no two threads read.
            if (this.processor.audioRecord == null) {
                if (this.processor.audioRecord == null) {
                    // Stamps the start of the warmup window that readChunk discards.
                    this.processor.recordStart = System.currentTimeMillis();
                    this.processor.listening = true;
                    this.processor.active = false;
                    this.processor.startRecording();
                }
                else try {
                    this.processor.recordStart = System.currentTimeMillis();
                    this.processor.audioRecord.startRecording();
                    this.processor.listening = true;
                    this.processor.active = false;
                    this.processor.startRecording();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                this.processor.running = true;
                try {
                    // Reads until listening is cleared, the processor is stopped or a newer thread
                    // takes over. The stream is stopped and released either way.
                    while (this.processor.listening && !this.processor.stopped && this.processor.recorder == this)
                        this.processor.readChunk();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                this.processor.releaseRecord();
                this.processor.running = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
