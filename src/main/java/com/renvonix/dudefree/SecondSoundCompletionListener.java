/*
 * Completion listener for the player that playSound rebuilds; when that player finishes, it calls
 * restart on the scene's character.
 */
package com.renvonix.dudefree;

import android.media.MediaPlayer;

class SecondSoundCompletionListener implements MediaPlayer.OnCompletionListener {
    final DudeScene scene;

    SecondSoundCompletionListener(DudeScene scene) {
        this.scene = scene;
    }

    public void onCompletion(MediaPlayer mp) {
        this.scene.character.restart();
    }
}
