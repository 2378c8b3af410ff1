/*
 * Background loop that, while the scene's running flag is set, waits through GameUtils.sleep(10)
 * and then advances the scene one tick.
 */
package com.renvonix.dudefree;

class GameLoopThread extends Thread {
    final DudeScene scene;

    GameLoopThread(DudeScene scene) {
        this.scene = scene;
    }

    public void run() {
        while (this.scene.running) {
            GameUtils.sleep(10);
            this.scene.updateState();
        }
    }
}
