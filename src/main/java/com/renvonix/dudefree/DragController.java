/*
 * Moves a pair of eyes in response to touch. A touch inside a small box above the centre pushes
 * the eyes apart horizontally; leaving the box starts a return that pulls them back at half speed,
 * and otherwise each eye is pushed from its own centre. constrainOffset caps the left eye's offset
 * and derives the right one from it. After each touch, offsets are copied into the pupil fields,
 * and while the scene is not interactive the closed-eye styles switch.
 */
package com.renvonix.dudefree;

import android.content.Context;

public class DragController {
    float touchY;
    float touchX;
    /**
     * Converts dp to pixels; at density 2 each touch moves the eyes 12 px.
     */
    float density = 1.0f;
    DudeScene scene;

    public IrisEye leftEye;
    public IrisEye rightEye;

    public ClosedEye leftClosedEye;
    public ClosedEye rightClosedEye;
    public boolean engaged;
    public boolean returning;
    public long lastSwipeTime;
    public boolean cooldown;
    float eyeWidth;
    float eyeHeight;

    public DragController(Context ctx, DudeScene scene, IrisEye leftEye, IrisEye rightEye, ClosedEye leftClosedEye, ClosedEye rightClosedEye) {
        this.scene = scene;
        this.leftEye = leftEye;
        this.rightEye = rightEye;
        this.leftClosedEye = leftClosedEye;
        this.rightClosedEye = rightClosedEye;
        this.density = ctx.getResources().getDisplayMetrics().density;
        // Eye size is copied once at construction, so later changes in the scene are not seen.
        this.eyeWidth = this.scene.eyeWidth;
        this.eyeHeight = this.scene.eyeHeight;
    }

    /**
     * Marks the touch as ended and leaves both the pushed and returning phases.
     */
    public void reset() {
        this.scene.touchEnded = true;
        this.returning = false;
        this.engaged = false;
    }

    /**
     * Uses only the left eye's height for both box sizes: half of it and twice it.
     */
    boolean inRange(float centerX, float centerY, float px, float py) {
        return GameUtils.isPointInRect(px, py, centerX, centerY, leftEye.eyeHeight / 2.0f, leftEye.eyeHeight * 2.0f);
    }

    public void lookRight(float x, float y) {
        leftEye.lookRight(x, y);
        rightEye.lookRight(x, y);
    }

    public void lookLeft(float x, float y) {
        leftEye.lookLeft(x, y);
        rightEye.lookLeft(x, y);
    }

    /**
     * Inside range, each event pushes the eyes' X offsets apart. On leaving, they enter a
     * returning phase that pulls back at half speed. Otherwise both eyes follow the touch via
     * pushFrom, offset by plus and minus eyeWidth.
     */
    public void onTouch(float centerX, float centerY, float touchX, float touchY) {
        float dragSpeed = 6 * density;
        this.touchX = touchX;
        this.touchY = touchY;
        // The box and the push origins sit half an eye height above centreY.
        float py = centerY - leftEye.eyeHeight / 2.0f;
        boolean physicsUpdate = false;
        if (inRange(centerX, py, touchX, touchY)) {
            engaged = true;
            returning = false;
            leftEye.offsetX += dragSpeed;
            rightEye.offsetX -= dragSpeed;
            physicsUpdate = true;
        } else if (engaged) {
            engaged = false;
            returning = true;
        } else if (returning) {
            leftEye.offsetX -= dragSpeed / 2;
            rightEye.offsetX += dragSpeed / 2;
            physicsUpdate = true;
        } else {
            leftEye.pushFrom(centerX - eyeWidth, py, touchX, touchY);
            rightEye.pushFrom(centerX + eyeWidth, py, touchX, touchY);
        }

        // Only the two phases that change X offsets directly need the limit.
        if (physicsUpdate) constrainOffset();

        this.touchY = touchY;
        // While not interactive, upward offset switches both indicators to style 0. They go back
        // to style 1 only after 1000 ms with no upward offset.
        if (!scene.isInteractive() ) {
            if (leftEye.offsetY < 0.0f) {
                cooldown = true;
                lastSwipeTime = GameUtils.now();
                leftClosedEye.setStyle(0);
                rightClosedEye.setStyle(0);
            }
            else if (cooldown) {
                if (GameUtils.now() - lastSwipeTime > 1000L) {
                    cooldown = false;
                    leftClosedEye.setStyle(1);
                    rightClosedEye.setStyle(1);
                }
            }
        }
        // The pupil fields take the raw offsets, so the eyes draw whatever constrainOffset left.
        leftEye.pupilRadius = leftEye.offsetX;
        leftEye.pupilMaxRadius = leftEye.offsetY;
        rightEye.pupilRadius = rightEye.offsetX;
        rightEye.pupilMaxRadius = rightEye.offsetY;
    }

    // constrain eye movement distance
    void constrainOffset() {
        // An iris 40 px wide gives a limit of 30 px.
        float maxRadius = (leftEye.irisWidth * 0.75f);
        float minOffset = 1f * density;
        // Length of the left offset, with the squared sum truncated to int before the integer
        // square root.
        float offsetLength = GameUtils.integerSqrt(
                (int) (leftEye.offsetX * leftEye.offsetX +
                        (leftEye.offsetY * leftEye.offsetY))
        );
        if (returning) {
            if (Math.abs(offsetLength) > maxRadius) {
                leftEye.offsetX = (leftEye.offsetX / offsetLength) * maxRadius;
                leftEye.offsetY = (leftEye.offsetY / offsetLength) * maxRadius;
                // While returning, the right eye is scaled by the left eye's length to half the
                // limit, so it shrinks faster.
                rightEye.offsetX = (rightEye.offsetX / offsetLength) * (maxRadius / 2.0f);
                rightEye.offsetY = (rightEye.offsetY / offsetLength) * (maxRadius / 2.0f);
            }

            // Returning ends once the right X offset is within 1 dp of zero.
            if (rightEye.offsetX < minOffset && rightEye.offsetX > -minOffset) {
                rightEye.offsetX = 0.0f;
                leftEye.offsetX = 0.0f;
                leftEye.offsetY = 0.0f;
                returning = false;
            }
        } else if (Math.abs(offsetLength) > maxRadius) {
            // Outside returning, the left offset is scaled back to the limit and the right eye
            // mirrors it in X.
            leftEye.offsetX = (leftEye.offsetX / offsetLength) * maxRadius;
            leftEye.offsetY = (leftEye.offsetY / offsetLength) * maxRadius;
            rightEye.offsetX = -leftEye.offsetX;
            rightEye.offsetY = leftEye.offsetY;
        }
    }
}
