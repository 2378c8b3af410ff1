/*
 * Runs the processor's runPlayback on its own thread so the caller of play returns at once; an
 * exception is printed and ends the thread.
 */
package com.renvonix.dudefree;

class PlaybackThread extends Thread {
    final AudioProcessor processor;

    PlaybackThread(AudioProcessor processor) {
        super();
        this.processor = processor;
    }

    @Override
    public void run() {
        try {
            processor.runPlayback();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
