/*
 * Runnable that, when run, asks the activity to show its ads by calling setAdsVisible(true).
 */
package com.renvonix.dudefree;

class ActivityStartRunnable implements Runnable {
    final DudeActivity activity;

    ActivityStartRunnable(DudeActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.setAdsVisible(true);
    }
}
