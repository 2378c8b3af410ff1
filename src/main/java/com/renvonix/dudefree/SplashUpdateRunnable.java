/*
 * UI-thread step that shows the activity's first-time dialog once SplashDelayThread has finished
 * waiting.
 */
package com.renvonix.dudefree;

class SplashUpdateRunnable implements Runnable {
    final SplashDelayThread thread;

    SplashUpdateRunnable(SplashDelayThread thread) {
        this.thread = thread;
    }

    public void run() {
        this.thread.activity.showFirstTimeDialog();
    }
}
