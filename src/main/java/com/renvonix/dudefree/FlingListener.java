/*
 * Turns a quick fling into a swipe on the scene, only in stateId 0 or 12, with no drag active,
 * stateTimer not 5 and within 600 ms of the press. Velocity is displacement per millisecond since
 * the press times 150, e.g. 300 px up in 200 ms gives -225, and upward flings are scaled by 1.2 to
 * -270.
 */
package com.renvonix.dudefree;

import android.view.GestureDetector;
import android.view.MotionEvent;

class FlingListener extends GestureDetector.SimpleOnGestureListener {
    final DudeScene owner;

    FlingListener(DudeScene owner) {
        this.owner = owner;
    }

    @Override
    public boolean onFling(MotionEvent start, MotionEvent end, float velocityX,
            float velocityY) {
        if ((this.owner.stateId == 0 || this.owner.stateId == 12)
                && !this.owner.dragActive && this.owner.stateTimer != 5
                && GameUtils.now() < this.owner.pressStartTime + 600L) {
            float deltaY = end.getY() - start.getY();
            float deltaX = end.getX() - start.getX();
            float elapsed = GameUtils.now() - this.owner.pressStartTime;
            float velY = deltaY / elapsed * 150.0F;
            if (velY < 0.0F) {
                velY *= 1.2F;
            }
            float velX = deltaX / elapsed * 150.0F;
            this.owner.handleSwipe(velX, velY);
        }
        return true;
    }
}
