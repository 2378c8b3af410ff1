package com.renvonix.dudefree;

import android.media.MediaPlayer;

class FirstSoundCompletionListener implements MediaPlayer.OnCompletionListener {
    final DudeScene scene;

    FirstSoundCompletionListener(DudeScene scene2) {
        this.scene = scene2;
    }

    /**
     * Restarts the character after playSound paused its recording for a sound.
     */
    public void onCompletion(MediaPlayer mp) {
        this.scene.character.restart();
    }
}
