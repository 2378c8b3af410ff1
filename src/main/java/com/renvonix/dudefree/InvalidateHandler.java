/*
 * Handler that turns message 2 from DudeScene.requestRedraw into an invalidate of the game view on
 * the handler's thread; it ignores other messages.
 */
package com.renvonix.dudefree;

import android.os.Handler;
import android.os.Message;

class InvalidateHandler extends Handler {
    final DudeScene scene;

    InvalidateHandler(DudeScene scene) {
        this.scene = scene;
    }

    public void handleMessage(Message msg) {
        if (msg.what == 2) {
            this.scene.gameView.invalidate();
        }
    }
}
