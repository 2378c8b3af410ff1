/*
 * Completion listener that calls restart on the scene's character when the player finishes.
 */
package com.renvonix.dudefree;

import android.media.MediaPlayer;

class FirstSoundCompletionListener implements MediaPlayer.OnCompletionListener {
    final DudeScene scene;

    FirstSoundCompletionListener(DudeScene scene) {
        this.scene = scene;
    }

    public void onCompletion(MediaPlayer mp) {
        this.scene.character.restart();
    }
}
