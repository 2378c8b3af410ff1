package com.renvonix.dudefree;

class SplashUpdateRunnable implements Runnable {
    final SplashDelayThread thread;

    SplashUpdateRunnable(SplashDelayThread thread2) {
        this.thread = thread2;
    }

    /**
     * Runs on the UI thread, where Android dialogs have to be shown.
     */
    public void run() {
        this.thread.activity.showFirstTimeDialog();
    }
}
