/*
 * Waits on a background thread until the activity's inventoryLoaded flag is set or 2000 ms have
 * passed, checking every 50 ms, then posts SplashUpdateRunnable to the UI thread.
 */
package com.renvonix.dudefree;

class SplashDelayThread extends Thread {
    final DudeActivity activity;

    SplashDelayThread(DudeActivity activity) {
        this.activity = activity;
    }

    public void run() {
        long start = System.currentTimeMillis();
        while (!this.activity.inventoryLoaded && System.currentTimeMillis() - start < 2000) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt is only logged, and polling goes on until the flag is set or the
                // 2000 ms limit is reached.
                e.printStackTrace();
            }
        }
        this.activity.runOnUiThread(new SplashUpdateRunnable(this));
    }
}
